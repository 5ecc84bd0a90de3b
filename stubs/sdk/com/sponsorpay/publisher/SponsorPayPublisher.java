// Stand-in for the SponsorPay SDK's SponsorPayPublisher: the offer wall is a plain Intent that
// nothing answers, and no coins are earned unless a test calls earnCoins; the currency answer is
// posted on the main thread; not the maker's code.
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;

public class SponsorPayPublisher {

	public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";
	public static final String EXTRA_SHOULD_STAY_OPEN = "shouldStayOpen";

	private static double pendingCoins;
	private static String latestTransactionId = "";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		Intent intent = new Intent(ACTION_OFFER_WALL);
		intent.putExtra(EXTRA_SHOULD_STAY_OPEN, shouldStayOpen.booleanValue());
		return intent;
	}

	/** Test hook: the user earned these coins in a transaction with this id. */
	public static synchronized void earnCoins(double coins, String transactionId) {
		pendingCoins += coins;
		latestTransactionId = transactionId;
	}

	/** Answers the coins earned since the last call (usually none) and the latest transaction id. */
	public static void requestNewCoins(Context context, final SPCurrencyServerListener listener) {
		final SPCurrencyServerSuccesfulResponse response;
		synchronized (SponsorPayPublisher.class) {
			response = new SPCurrencyServerSuccesfulResponse(pendingCoins, latestTransactionId);
			pendingCoins = 0;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSPCurrencyDeltaReceived(response);
			}
		});
	}
}
