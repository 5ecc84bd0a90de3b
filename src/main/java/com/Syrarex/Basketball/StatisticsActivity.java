/*
 * Shows the user's ticket statistics and balance. onCreate binds the views, and when the
 * application's click count is a multiple of 7 it shows a click interstitial. Each onResume sets
 * the localized title and starts Worker, which fetches the stats through the parser. A result of 1
 * fills and animates a two-row list and shows the balance; -2 opens the maintenance screen, -3 the
 * update screen, and any other result shows the no-internet dialog. onActivityResult handles the
 * replies from those screens, and back presses may go through an exit dialog whose callbacks close
 * the app or open the store page.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.FinancesAdapter;
import com.helper.FinancesItem;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;

public class StatisticsActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener{
	
	// UI Aplication
	UIAplication appState;
	
	// UserHelper
	UserHelper userHelper;

	// Parser
	UserStatsFinancesParser parser;

	FinancesAdapter adapter;
	ListView listView;
	
	// Fonts
	Fonts fonts;
	
	//UI
	private TextView balanceT;
	ImageView profileI;
	AnimationDrawable loadingFrameAnimation;
	ImageView loadingI;
	
	/**
	 * Backs the adapter and is cleared before each refill, so repeated resumes do not duplicate
	 * rows.
	 */
	private ArrayList<FinancesItem> mData = new ArrayList<FinancesItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		appState = (UIAplication) this.getApplication();
		userHelper = new UserHelper(this);
		// Initialize fonts
		fonts = new Fonts(this);
		// For example a click count of 14 shows the ad and 15 does not; a count of 0 also
		// qualifies, since 0 % 7 is 0.
		if (appState !=null && appState.clickCount % 7 == 0) {
			ClickAdHelper clickAdHelper = new ClickAdHelper(this);
			clickAdHelper.showClickInter();
		}
		
		profileI = (ImageView) findViewById(R.id.profileI);
		profileI.setImageResource(R.drawable.profile_button_selected);
		balanceT = (TextView) findViewById(R.id.balanceT);
		parser = new UserStatsFinancesParser(this);
		loadingI = (ImageView) findViewById(R.id.loadingI);
		// The loader's background must be an AnimationDrawable; it is started in
		// onWindowFocusChanged and hidden when Worker finishes.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (appState == null) {
			finish();
		} else {
			// set title
			AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
			titleT.setText(UIAplication.tags.meMap.get("Statistics"));
			
			// Runs on every resume, so coming back from the maintenance or update screen fetches
			// the statistics again.
			new Worker().execute();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Starts the animation only once the window has focus and only while the loader is still
		// shown, so it does not restart after Worker has hidden it.
		if( hasFocus && loadingI.getVisibility() == View.VISIBLE)
		{
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	// START NO INTERENT DIALOG INTERFACE
	@Override
	public void onNoInternetButtonClose() {
		// nothing
	}

	@Override
	public void onNoInternetBackClose() {
		// nothing
	}
	// END NO INTERENT DIALOG INTERFACE

	private class Worker extends AsyncTask<String, Integer, Integer> {
		
		/**
		 * Stays -1 if getUserStatsFinances throws, which sends onPostExecute to the no-internet
		 * branch.
		 */
		int returnValue = -1;

		@Override
		protected Integer doInBackground(String... arg0) {

			try {
				returnValue = parser.getUserStatsFinances();
			} catch (Exception e) {
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// No views are touched once the activity is closing.
			if (!isFinishing()) {
				
				loadingI.clearAnimation();
				loadingI.setVisibility(View.GONE);
				
				if ( result == 1 ) {
					
					// The list always holds exactly two rows after a successful fetch: total
					// tickets and winning tickets.
					mData.clear();
					
					mData.add(new FinancesItem(UIAplication.tags.meMap.get("numberOfTicket"), parser.getCuurentUserStatsFinances().getNumberOfTicket(), R.drawable.payed_tickets_icon, 0));

					mData.add(new FinancesItem(UIAplication.tags.meMap.get("numberOfWinTicket"), parser.getCuurentUserStatsFinances().getNumberOfWinTicket(), R.drawable.won_tickets_icon, 0));

					
					listView = (ListView) findViewById(R.id.listView1);
					
					adapter = new FinancesAdapter(StatisticsActivity.this, mData);
					listView.setAdapter(adapter);
					
					
					// Defines animation
					AnimationSet asetAnimationSet = new AnimationSet(true);
					// Defines a Fade-In
					Animation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
					animationFadeIn.setDuration(100);
					asetAnimationSet.addAnimation(animationFadeIn);
					
					// Each row slides down from one own height above into place (fromY -1.0
					// relative to itself, to 0) while it fades in over the same 100 ms.
					Animation asaAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					asaAnimation.setDuration(100);
					asetAnimationSet.addAnimation(asaAnimation);
					
					// Defines the ListView animation
					LayoutAnimationController listAnim = new LayoutAnimationController(asetAnimationSet, 0.5f);
					listView.setVisibility(View.VISIBLE);
					listView.setLayoutAnimation(listAnim);
					
					listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			            @Override
			            public void onAnimationStart(Animation animation) {
			           
			                // The swoosh plays only when the user's sound setting is on.
			                if (userHelper.loadUserSound() && appState != null) {
			                	appState.soundMenager.playSwooshin();
			                }
			            }

			            @Override
			            public void onAnimationRepeat(Animation animation) {
			            }

			            @Override
			            public void onAnimationEnd(Animation animation) {
			            }
			        });
					// Two decimals in the default locale, for example a balance of 12.5 shows as
					// "12.50".
					balanceT.setText(String.format("%1$.2f",parser.getBalance()));
				} else if ( result == -2 ) {
					// Start activity maintenance mode
					Intent intent = new Intent(StatisticsActivity.this, MaintenanceActivity.class);
					// Request code 2000 is matched in onActivityResult to read the tryAgain reply.
					startActivityForResult(intent, 2000);
				} else if ( result == -3 ) {
					// Start activity need for update
					Intent intent = new Intent(StatisticsActivity.this, UpdateActivity.class);
					// Request code 3000 is matched in onActivityResult to read the update reply.
					startActivityForResult(intent, 3000);
				} else {
					// No internet dialog activity
					if (!isFinishing()) {
						NoInternetDialog NoInternetDialog = new NoInternetDialog(StatisticsActivity.this);
						// The dialog reports back through onNoInternetButtonClose and
						// onNoInternetBackClose, which both do nothing, leaving the screen as it
						// is.
						NoInternetDialog.show();
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// With no stored user id above zero the screen closes.
		if (userHelper.loadUser().getId() <= 0) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From maintenance: tryAgain false closes the screen; true or a missing extra keeps it,
		// and the next onResume fetches again.
		if (requestCode == 2000) { // request code
			if (resultCode == Activity.RESULT_OK) { // result code
				// DATA
				if (data.hasExtra("tryAgain")) {
					if (data.getBooleanExtra("tryAgain", false) != true) {
						finish();
					}
				}
			}
		} else if (requestCode == 3000) {
			if (resultCode == Activity.RESULT_OK) {
				// DATA
				if (data.hasExtra("update")) {
					// From update: update false closes the screen; true opens this package's store
					// page and then closes.
					if (data.getBooleanExtra("update", false) != true) {
						finish();
					} else {
						// Update app
						Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=" + this.getPackageName()));
						startActivity(i);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		OnAppExitHelper onAppExitHelper = new OnAppExitHelper(this);
		// checkExit decides whether back shows the exit dialog or falls through to the default
		// back handling.
		if (onAppExitHelper.checkExit()) {
			OnAppExitDialog onAppExitDialog = new OnAppExitDialog(this);
			onAppExitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	// START ON APP EXIT DIALOG INTERFACE
	@Override
	public void onAppExitYesButton() {
		finish();
	}

	@Override
	public void onAppExitNoButton() {
		// nothing
	}

	@Override
	public void onAppExitYesRateButton() {
		// Open the store page to rate the app
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + this.getPackageName()));
		startActivity(i);
		finish();
	}
	// END ON APP EXIT DIALOG INTERFACE
}
