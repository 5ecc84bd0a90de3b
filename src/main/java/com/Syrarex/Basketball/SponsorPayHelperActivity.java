/*
 * Sends the user to the SponsorPay offer wall and credits the coins they earned there. onCreate
 * records a screen event, loads the stored user, starts SponsorPay with the user id when it is
 * positive, and opens the offer wall for a result. When the wall returns, the activity asks the
 * currency server for new coins. A positive delta with an unseen transaction id is saved, reported
 * by WorkTaskSP, added to a local unsubmitted amount and tracked, then Worker syncs the balance
 * and closes the screen. An error, a zero delta or a repeated id closes it at once.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.SponsorPayParser;
import com.raltefen.UserStatsFinancesParser;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;

public class SponsorPayHelperActivity extends Activity {

	// UI Aplication
	UIAplication appState;
	
	//User stats finance parser
	UserStatsFinancesParser parser;
	
	// Easy Tracker
	EasyTracker easyTracker = null;
	
	// UserHelper
	UserHelper userHelper;
	
	// User
	User user;
	
	/**
	 * Taken from the background of loadingI; it is started only when a new delta is credited and
	 * stopped by Worker.onPostExecute.
	 */
	AnimationDrawable loadingFrameAnimation;
	
	ImageView loadingI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_pay_helper);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		appState = (UIAplication) this.getApplication();
		// Easy tracker
		easyTracker = EasyTracker.getInstance(this);
		// Send a screen event.
		easyTracker.send(MapBuilder.createEvent("screens", this.getClass().getName(), null, null).build());
		// User helper
		userHelper = new UserHelper(this);
		// The id of this user decides whether SponsorPay gets a user identifier; later callbacks
		// reload the user from storage rather than using this field.
		user = userHelper.loadUser();
		// Load in game notifications
		userHelper.loadInGameNotifications();
		// Parser
		parser = new UserStatsFinancesParser(this);
		loadingI = (ImageView) findViewById(R.id.loadingI);
		// The layout must give loadingI an AnimationDrawable background, otherwise this cast
		// throws.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
		// SponsorPay uses the user id as the unique user identifier when available
		if (user.getId() > 0) {
			// A positive id is passed as its decimal string, for example id 42 becomes "42"; an id
			// of zero or less passes null instead.
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", String.valueOf(user.getId()), "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
		} else {
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
		}

		Intent i = SponsorPayPublisher.getIntentForOfferWallActivity(getApplicationContext(), Boolean.valueOf(true));
		// Request code 5689 is the only one onActivityResult acts on; the result code and data are
		// not examined.
		this.startActivityForResult(i, 5689);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the offer wall, including a cancel, triggers a coin request.
		if (requestCode == 5689) {
			SPVirtualCurrencyConnector.shouldShowToastNotification(false);
			SPCurrencyServerListener _currencyListener = new SPCurrencyServerListener() {
				@Override
				public void onSPCurrencyServerError(SPCurrencyServerErrorResponse _errorResponse) {
					// A server error closes the screen without crediting anything.
					finish();
				}

				@Override
				public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse transaction) {
					// A delta of zero or less, and a transaction id equal to the stored one
					// (ignoring case), both finish without crediting.
					if (transaction.getDeltaOfCoins() > 0 ) {
						// I save latest transaction id on prefference and compare them
						if (!userHelper.getFromPreff("sponsorPayTID").equalsIgnoreCase(transaction.getLatestTransactionId())) {
							
							// The new id is stored before crediting, so a later callback that
							// carries the same latest transaction id takes the else branch and is
							// not credited again.
							userHelper.saveToPreff("sponsorPayTID", transaction.getLatestTransactionId()); //save tid in preef
							userHelper.setSPSave(false);
							// Worker thread that reports the SponsorPay offer
							new WorkTaskSP().execute();
							
							//add points locals
							userHelper.addToUnsubmittedDownloadedAppsAmount((int)transaction.getDeltaOfCoins());
							
							// Easy tracker 
							easyTracker.send(MapBuilder.createEvent("conversions","sponsor_pay", String.valueOf(userHelper.loadUser().getId()), null).build());

							// start animation
							loadingFrameAnimation.start();
							
							// Worker pushes the balance through the parser and closes the activity
							// once it ends, whether or not the push succeeded.
							new Worker().execute();

						} else {
							finish();
						}
					} else {
						finish();
					}
				}
			};
			SponsorPayPublisher.requestNewCoins(getApplicationContext(), _currencyListener);
		}
	}
	
	class WorkTaskSP extends AsyncTask<String, Integer, Integer> {
				
		/**
		 * Stays -1 when the activity is already finishing or setSponsorPayTID throws.
		 */
		int returnValue = -1;
		@Override
		protected Integer doInBackground(String... params) {

			// Skips the report when the activity is already closing.
			if (!isFinishing()) {
				// Create SponsorPayParser
				SponsorPayParser sponsorPayParser = new SponsorPayParser(SponsorPayHelperActivity.this);
				try {
					returnValue = sponsorPayParser.setSponsorPayTID();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return returnValue;
		}
		@Override
		protected void onPostExecute(Integer result) {

		}
	}
	
	private class Worker extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Becomes 1 only if addToDownloadedAppsBalance returns normally; onPostExecute ignores
			// the value.
			Integer returnValue = -1;
			try {
				parser.addToDownloadedAppsBalance();
				returnValue = 1;
			} catch (Exception e) {
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The loader is stopped and hidden before finish so the animation does not keep
			// running.
			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		// The user is reloaded here; with no stored user id above zero the screen closes.
		if (userHelper.loadUser().getId() <= 0) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The application cast in onCreate left appState null, so there is nothing to work with
		// and the screen closes.
		if (appState == null) {
			finish();
		}
	}
}
