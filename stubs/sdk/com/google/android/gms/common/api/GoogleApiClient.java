// Stand-in for Play services' GoogleApiClient: the local games client handed to Games calls; not the maker's code.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	/** Set by the BaseGameActivity stand-in on local sign-in and sign-out. */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
