// Stand-in for the app's in-app billing helper IabHelper, with the app's own call forms: setup
// succeeds; the inventory holds a plain price for every SKU asked and no owned purchase; every
// purchase flow answers unpaid (user cancelled, no Purchase). The key is ignored: nothing is
// verified or accepted. Only a test's own call (addOwnedPurchase) puts an owned purchase in the
// inventory. Callbacks are posted on the main thread; not the maker's code.
package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	public static final String PRICE = "$0.99";

	private static final List<Purchase> OWNED = new ArrayList<Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Test hook: the account owns this purchase until it is consumed. */
	public static synchronized void addOwnedPurchase(Purchase purchase) {
		OWNED.add(purchase);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener, List<String> moreSkus) {
		final Inventory inventory = new Inventory();
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				inventory.addSkuDetails(new SkuDetails(sku, PRICE));
			}
		}
		synchronized (IabHelper.class) {
			for (Purchase purchase : OWNED) {
				inventory.addPurchase(purchase);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
			String extraData) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "User canceled."), null);
			}
		});
	}

	/** No purchase screen is ever started, so no result belongs to the helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean owned;
		synchronized (IabHelper.class) {
			owned = OWNED.remove(purchase);
		}
		post(new Runnable() {
			@Override
			public void run() {
				IabResult result = owned ? new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned.");
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void dispose() {
		disposed = true;
	}

	private void post(final Runnable callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					callback.run();
				}
			}
		});
	}
}
