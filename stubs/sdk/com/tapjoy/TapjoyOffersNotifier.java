// Stand-in for TapJoy's TapjoyOffersNotifier (offer-wall callbacks, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoyOffersNotifier {

	void getOffersResponse();
	void getOffersResponseFailed(String error);
}
