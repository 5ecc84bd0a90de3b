// Stand-in for TapJoy's TapjoyViewNotifier (view callbacks, as the app implements them); not the maker's code.
package com.tapjoy;

public interface TapjoyViewNotifier {

	void viewWillOpen(int viewType);
	void viewWillClose(int viewType);
	void viewDidOpen(int viewType);
	void viewDidClose(int viewType);
}
