// Stand-in for TapJoy's TapjoyNotifier (tap-points query callbacks, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
