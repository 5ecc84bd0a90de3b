// Stand-in for TapJoy's TapjoyConnectNotifier (connect callbacks, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoyConnectNotifier {

	void connectSuccess();
	void connectFail();
}
