/*
 * Confirms a placed bet slip and offers to share it. On each gain of window focus the container
 * animates in with a sound. The share button checks connectivity and a Facebook login, then
 * fetches the user's active tickets in the background Worker, renders the first one as a PNG and
 * hands it to FacebookHelperActivity with request code 1500. The close button, the back key and
 * the return from sharing all end in showAddOrExit, which may show an interstitial before
 * finishing. The click handler and the Worker share clickOnShare, which keeps one share running at
 * a time.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.BetSlipImage;
import com.helper.Fonts;
import com.helper.InternetCheckHelper;
import com.helper.UserHelper;
import com.raltefen.TicketParser;

import java.io.ByteArrayOutputStream;

public class BetSlipPlaced extends Activity implements
		NoInternetDialog.OnNoInternetDialogCloseListener {

	RelativeLayout closeR, shareR, loadingR;
	AutoResizeTextView betSlipT, shareInfoT, shareLabelT;
	Animation betslipPlacedAnimation;
	LinearLayout mainContainerR;

	Fonts font;
	EasyTracker easyTracker;
	TicketParser ticketParsaer;
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	UserHelper userHelper;
	boolean clickOnShare = false;
	/**
	 * PNG bytes of the rendered first ticket, sent to the share activity as the "image" extra.
	 */
	byte[] byteArray;

	// Interstitial shown before the screen closes.
	InterstitialAd interstitialAd;

	UIAplication appState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bet_slip_placed);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Without Google Play Services, interstitialAd stays null, which showAddOrExit treats as
		// having no ad.
		int tempInt = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		// Check if Google Play Services is available ...
		if (tempInt == ConnectionResult.SUCCESS) {

			initialiseInterestial();
		}

		easyTracker = EasyTracker.getInstance(this);
		appState = ((UIAplication) BetSlipPlaced.this.getApplication());

		font = new Fonts(BetSlipPlaced.this);
		ticketParsaer = new TicketParser(BetSlipPlaced.this);

		loadingR = (RelativeLayout) this.findViewById(R.id.loadingR);
		loadingI = (ImageView) this.findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) this.loadingI
				.getBackground();

		userHelper = new UserHelper(BetSlipPlaced.this);

		closeR = (RelativeLayout) this.findViewById(R.id.closeR);
		closeR.setSoundEffectsEnabled(false);
		closeR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (userHelper.loadUserSound()) {
					if (appState != null) {
						appState.soundMenager.playClick();
					}
				}

				showAddOrExit();
			}
		});

		shareR = (RelativeLayout) this.findViewById(R.id.shareR);
		shareR.setSoundEffectsEnabled(false);
		shareR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeated taps while a share is in progress. The flag is cleared again
				// on the offline path and when no ticket can be shared, so the user can retry.
				if (!clickOnShare) {
					clickOnShare = true;

					if (userHelper.loadUserSound()) {
						if (appState != null) {
							appState.soundMenager.playClick();
						}
					}

					if (InternetCheckHelper.isOnline(BetSlipPlaced.this)) {

						// A user without a Facebook id is sent to the guest pop-up and this screen
						// finishes, so sharing never starts.
						if (userHelper.loadUser().getFacebookId() != null
								&& userHelper.loadUser().getFacebookId()
										.length() > 0) {
							// The loading overlay stays up until the Worker's onPostExecute hides
							// it, on either outcome.
							loadingI.setVisibility(View.VISIBLE);
							loadingR.setVisibility(View.VISIBLE);
							loadingFrameAnimation.start();

							new Worker().execute();

						} else {

							Intent i = new Intent(BetSlipPlaced.this,
									PopUpGuestActivity.class);
							startActivity(i);
							finish();
						}
					} else {
						clickOnShare = false;

						// Skips the dialog while the activity is finishing, so no dialog is
						// attached to a screen that is going away.
						if (!isFinishing()) {
							NoInternetDialog dialog = new NoInternetDialog(
									BetSlipPlaced.this);
							dialog.show();
						}
					}
				}
			}
		});

		betSlipT = (AutoResizeTextView) findViewById(R.id.betSlipT);
		betSlipT.setTypeface(font.fontBold);
		betSlipT.setText(UIAplication.tags.meMap.get("betPlacedLbl"));
		betSlipT.setTextColor(Color.WHITE);

		shareInfoT = (AutoResizeTextView) findViewById(R.id.shareInfoT);
		shareInfoT.setTypeface(font.fontBold);
		// Every ### in the localized text is replaced by the stored shareBetslip value, so "Earn
		// ### coins" with a value of 50 reads "Earn 50 coins".
		shareInfoT.setText(UIAplication.tags.meMap.get("earnCoins")
				.replace("###", userHelper.getFromPreff("shareBetslip")));
		shareInfoT.setTextColor(Color.WHITE);

		shareLabelT = (AutoResizeTextView) findViewById(R.id.shareLabelT);
		shareLabelT.setTypeface(font.fontBold);
		shareLabelT.setText(UIAplication.tags.meMap.get("shareBtn"));

		betslipPlacedAnimation = AnimationUtils.loadAnimation(this,
				R.anim.betslip_placed);

		// The listener reads mainContainerR, which is assigned later in onCreate. It only runs
		// once the animation starts in onWindowFocusChanged, and by then the field is set.
		betslipPlacedAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mainContainerR.setVisibility(View.VISIBLE);
				if (userHelper.loadUserSound()) {
					if (appState != null) {
						appState.soundMenager.playBetPlaced();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		mainContainerR = (LinearLayout) this.findViewById(R.id.mainContainerR);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Runs on every gain of focus, so returning to this screen from a dialog or another
			// activity replays the animation and its sound.
			mainContainerR.startAnimation(betslipPlacedAnimation);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);

		// A stored user id of zero or less closes the screen at once.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the share activity, whatever its result code, shows the share message
		// and then leaves through showAddOrExit.
		if (requestCode == 1500) {

			Toast.makeText(BetSlipPlaced.this,
					UIAplication.tags.meMap.get("shareAlertMsg"),
					Toast.LENGTH_SHORT).show();

			showAddOrExit();
		}
	}

	/**
	 * NoInternetDialog close callbacks, and both of them finish this screen.
	 */
	@Override
	public void onNoInternetButtonClose() {

		finish();
	}

	@Override
	public void onNoInternetBackClose() {

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (appState == null) {
			finish();
		}
	}

	/**
	 * Loading starts here and runs asynchronously; showAddOrExit later shows the ad only if
	 * isLoaded() is true by then.
	 */
	void initialiseInterestial() {
		// Create the interstitial ...
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial ...
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			public void onAdLoaded() {
			}

			public void onAdFailedToLoad(int errorCode) {
			}

			public void onAdOpened() {
			}

			public void onAdClosed() {
			}

			public void onAdLeftApplication() {
			}
		});
	}

	/**
	 * Every branch finishes the activity. When getRAddStatus() is true no ad is shown; otherwise a
	 * loaded interstitial is shown first, and an unloaded or absent one is skipped.
	 */
	public void showAddOrExit() {

		if (userHelper.getRAddStatus()) {

			finish();
		}

		else {

			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {

					interstitialAd.show();
					finish();
				} else {
					finish();
				}

			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back takes the same route as the close button, so it may also show the interstitial.
		showAddOrExit();
	}

	/**
	 * Fetches the tickets off the main thread and returns how many there are. On the main thread,
	 * that count decides between sharing and resetting the share button.
	 */
	private class Worker extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {
				// A failed fetch is only logged, and the count then comes from whatever
				// getTickets() holds.
				ticketParsaer.getUserActiveTickets();
			} catch (Exception e) {

				e.printStackTrace();
			}

			int pom = ticketParsaer.getTickets().size();
			return pom;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Only the first ticket in the list is rendered and shared, using the user's odds
			// type.
			if (result > 0) {

				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				loadingR.setVisibility(View.GONE);
				easyTracker.send(MapBuilder.createEvent("ui_action",
						"share_facebook", "betslip_placed_fbshare", null)
						.build());

				BetSlipImage helper = new BetSlipImage(BetSlipPlaced.this,
						ticketParsaer.getTickets().get(0),
						userHelper.loadUserOddsType());

				Bitmap bmp = helper.createBitmap();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The lossless PNG format ignores quality 100. The bytes travel as the image extra
				// together with the ticket id and isActive=true.
				bmp.compress(CompressFormat.PNG, 100, stream);
				byteArray = stream.toByteArray();

				Intent i = new Intent(BetSlipPlaced.this,
						FacebookHelperActivity.class);
				i.putExtra("typeOfRequest", 1);
				i.putExtra("image", byteArray);
				i.putExtra("ticketId", ticketParsaer.getTickets().get(0)
						.getId());
				i.putExtra("isActive", true);
				// Request code 1500 routes the return into onActivityResult, which then closes
				// this screen.
				startActivityForResult(i, 1500);

			} else {
				// With no tickets, the overlay is hidden and the screen stays open.
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				loadingR.setVisibility(View.GONE);
				clickOnShare = false;
			}
		}
	}
}
