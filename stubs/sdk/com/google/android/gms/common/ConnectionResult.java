// Stand-in for Play services' ConnectionResult: the status constant callers compare with; not the maker's code.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
