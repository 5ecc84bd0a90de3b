// Stand-in for TapJoy's TapjoyEarnedPointsNotifier (earned-points callback, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
