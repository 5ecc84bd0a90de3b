// Stand-in for Play services' GooglePlayServicesUtil: the local stand-ins are always available; not the maker's code.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
