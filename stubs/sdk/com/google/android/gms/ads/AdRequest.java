// Stand-in for Play services ads' AdRequest: an empty request; not the maker's code.
package com.google.android.gms.ads;

public class AdRequest {

	/** Error code passed to onAdFailedToLoad: there is no ad to show. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
