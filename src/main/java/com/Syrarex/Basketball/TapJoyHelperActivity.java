/*
 * Connects to Tapjoy and then either shows the offer wall or collects the user's earned tap
 * points. onCreate reads an optional showOfferMode extra and requests the connection; a failed
 * connection closes the screen. With the default mode, the first onResume shows offers and clears
 * the mode, so the resume after returning from the wall queries points. Any positive total is
 * spent in full on the server, added locally as unsubmitted, tracked, and synced by Worker, which
 * then closes the activity. A failure or a zero total closes it at once.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.UserHelper;
import com.raltefen.UserStatsFinancesParser;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapJoyHelperActivity extends Activity {

	// UI Aplication
	UIAplication appState;
		
	// Easy Tracker
	EasyTracker easyTracker = null;
	
	// Parser
	UserStatsFinancesParser parser;
	
	// Points
	int totalPoints = 0;
	
	// Show offer mode
	boolean showOfferMode = true;
		
	// UserHelper
	UserHelper userHelper;
	
	AnimationDrawable loadingFrameAnimation;
	
	ImageView loadingI;
	
	// Loading animation
	boolean showLoadingAnimation = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_tap_joy_helper);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		appState = (UIAplication) this.getApplication();
		// Easy tracker
		easyTracker = EasyTracker.getInstance(this);
		
		loadingI = (ImageView) findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
		
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("showOfferMode")) {
				showOfferMode = getIntent().getExtras().getBoolean("showOfferMode");
				// When the caller sets the mode, the loader stays hidden and its animation is
				// never started; without the extra the loader shows until onPause hides it.
				showLoadingAnimation = false;
				loadingI.setVisibility(View.GONE);
			}
		}
				
		// USER HELPER
		userHelper = new UserHelper(this);
		// Load in game notifications
		userHelper.loadInGameNotifications();
		// Parser
		parser = new UserStatsFinancesParser(this);
		
        Hashtable<String, String> flags = new Hashtable<String, String>();
 		   // Tapjoy flags are passed as strings, so logging is disabled with the text "false".
 		   flags.put("enable_logging", "false");
 		   // The connect callbacks hand off to onConnectSuccess, which registers notifiers, and
 		   // onConnectFail, which closes the screen.
 		   TapjoyConnect.requestTapjoyConnect(getApplicationContext(), appState.tapjoyAppID, appState.tapjoySecretKey, flags, new TapjoyConnectNotifier(){
         @Override
         public void connectSuccess() {
                 onConnectSuccess();
         }
         @Override
         public void connectFail() {
                 onConnectFail();
         }});
		
	}

	public void onConnectSuccess() {
		// The earned-points and view notifiers have empty bodies; points are instead read and
		// spent through getTapPoints in onResume.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
				new TapjoyEarnedPointsNotifier() {

					@Override
					public void earnedTapPoints(int amount) {
					}
				});
		
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(
				new TapjoyViewNotifier() {
					@Override
					public void viewWillOpen(int viewType) {
					}
					@Override
					public void viewWillClose(int viewType) {
					}
					@Override
					public void viewDidOpen(int viewType) {
					}
					@Override
					public void viewDidClose(int viewType) {
					}
				});

	}
	
	 public void onConnectFail() {
		 finish();
	 }
	 
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
	 }

	@Override
	protected void onResume() {
		super.onResume();
		
		if (appState == null) {
			finish();
		} else {
			
			// Views are visible now.
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);

			// Tapjoy is told about the resume on every pass, paired with appPause in onPause.
			TapjoyConnect.getTapjoyConnectInstance().appResume();

			// For example, with the default true the first resume shows offers and sets false;
			// coming back from the wall runs onResume again and takes the points branch.
			if (showOfferMode) {
				showOfferMode = false;
				// show "offers" page.
				TapjoyConnect.getTapjoyConnectInstance().showOffers(
						new TapjoyOffersNotifier() {

							@Override
							public void getOffersResponse() {
							}

							@Override
							public void getOffersResponseFailed(
									String error) {
								finish();
							}
						});
			} else {

				// Query the current tap points
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
						new TapjoyNotifier() {
							@Override
							public void getUpdatePointsFailed(String error) {
								finish();
							}

							@Override
							public void getUpdatePoints(
									String currencyName, int pointTotal) {
								totalPoints = pointTotal;
								
								// For example a total of 50 spends 50 on the server and credits 50
								// locally; a total of 0 closes the screen without crediting.
								if (totalPoints > 0) {
									
									// Spend tap points and remove them from the server.
									TapjoyConnect
											.getTapjoyConnectInstance()
											.spendTapPoints(
													totalPoints,
													new TapjoySpendPointsNotifier() {

														@Override
														public void getSpendPointsResponseFailed(
																String error
																) {
															finish();
														}

														@Override
														public void getSpendPointsResponse(
																String currencyName,
																int pointTotal) {

															// Track conversion
															easyTracker.send(MapBuilder.createEvent("conversions", "tap_joy", String.valueOf(userHelper.loadUser().getId()), null).build());

															//add points locals
															userHelper.addToUnsubmittedDownloadedAppsAmount(totalPoints);
															
															new Worker().execute();
														}
													});		
								} else {
									finish();
								}
							}
						});
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(
				false);
		
		TapjoyConnect.getTapjoyConnectInstance().appPause();
		
		// The loader is stopped and hidden on every pause, so it stays hidden once the user
		// returns.
		loadingI.clearAnimation();
		loadingFrameAnimation.stop();
		loadingFrameAnimation.setVisible(false, true);
		loadingI.setVisibility(View.GONE);
	}
	
	private class Worker extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Becomes 1 only when addToDownloadedAppsBalance returns normally; onPostExecute
			// closes the screen whatever the value.
			Integer returnValue = -1;
			try {
				parser.addToDownloadedAppsBalance();
				returnValue = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			finish();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if( hasFocus && showLoadingAnimation)
		{
			// Starts only when focus is gained and no showOfferMode extra was given.
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		// With no stored user id above zero the screen closes.
		if (userHelper.loadUser().getId() <= 0) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
		}
}
