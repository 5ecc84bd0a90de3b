// Stand-in for TapJoy's TapjoySpendPointsNotifier (spend callbacks, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {

	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
