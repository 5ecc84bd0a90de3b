// Stand-in for TapJoy's TapjoyConnect: connecting succeeds locally; the offer wall shows nothing and
// no points are earned unless a test calls earnTapPoints. Callbacks are posted on the main thread;
// not the maker's code.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {

	public static final String CURRENCY_NAME = "Tap Points";

	private static TapjoyConnect instance;
	private static int tapPoints;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags,
			final TapjoyConnectNotifier notifier) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		post(new Runnable() {
			@Override
			public void run() {
				notifier.connectSuccess();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** Test hook: the user earned this many points on the wall. */
	public static synchronized void earnTapPoints(int amount) {
		tapPoints += amount;
	}

	public static synchronized int getTapPointsBalance() {
		return tapPoints;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
	}

	public void appResume() {
	}

	public void appPause() {
	}

	public void showOffers(final TapjoyOffersNotifier notifier) {
		post(new Runnable() {
			@Override
			public void run() {
				notifier.getOffersResponse();
			}
		});
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		post(new Runnable() {
			@Override
			public void run() {
				notifier.getUpdatePoints(CURRENCY_NAME, getTapPointsBalance());
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		post(new Runnable() {
			@Override
			public void run() {
				int left;
				synchronized (TapjoyConnect.class) {
					if (amount > tapPoints) {
						left = -1;
					} else {
						tapPoints -= amount;
						left = tapPoints;
					}
				}
				if (left < 0) {
					notifier.getSpendPointsResponseFailed("Balance too low");
				} else {
					notifier.getSpendPointsResponse(CURRENCY_NAME, left);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
