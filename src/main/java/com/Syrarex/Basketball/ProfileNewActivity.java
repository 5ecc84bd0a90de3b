/*
 * Shows the profile menu as a cover flow of eight localized cards. Picking a card plays a hide
 * animation, and when it ends the matching screen starts. If the loaded user has no Facebook id,
 * it opens a guest popup or a Google Play helper instead. onCreate sets up analytics, the
 * interstitial ad, the screen-size scale and the user; onResume rebuilds the titles and cover flow
 * on every return and sends guests (id zero or below) to login. Gaining window focus replays the
 * show animation and the bet-slip pointer tutorial. Shared state: showInterst (driven by the ad
 * listener), the user (reloaded on resume) and appState.clickCount, which gates the click ad on
 * every seventh value.
 */
package com.Syrarex.Basketball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasavan.CoverFlow;
import com.brasavan.ReflectingImageAdapter;
import com.brasavan.ResourceImageAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;

import java.util.ArrayList;

public class ProfileNewActivity extends FragmentActivity implements
		OnAppExitDialog.OnAppExitDialogCloseListener {

	UIAplication appState;
	Animation animation_bottom_show, animation_bottom_hide;
	RelativeLayout containerR;
	/**
	 * Set true only when the interstitial reports loaded; every other ad event resets it, so one
	 * load gives at most one back-press ad.
	 */
	boolean showInterst = false;
	UserHelper userHelper;
	InterstitialAd interstitialAd;
	Fonts fonts;
	AutoResizeTextView titleMenuT;
	ImageView profileI;
	/**
	 * Screen diagonal in inches, from the pixel size and densityDpi; above 6 the device is treated
	 * as a tablet.
	 */
	double inches;
	/**
	 * Density multiplier used to size the cover flow spacing, doubled on tablets.
	 */
	float scale;
	ImageView gpI;
	User user;
	/**
	 * Card titles indexed by the same position that closeProfileScreanAndOpen receives; rebuilt on
	 * each resume.
	 */
	ArrayList<String> menuTitle = new ArrayList<String>();
	private EasyTracker easyTracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_new);
		// change sound mode
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Can be null per the checks below; onResume then finishes the screen.
		appState = ((UIAplication) getApplication());
		// easy tracker
		easyTracker = EasyTracker.getInstance(this);
		// analytics
		easyTracker.send(MapBuilder.createEvent("screens", getClass().getName()
				.toString(), null, null).build());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// check google play service
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this
						.getApplicationContext());
		// init interest
		if (status == ConnectionResult.SUCCESS) {
			// Without Play services interstitialAd stays null and showInterst stays false, so back
			// presses go straight to the exit dialog.
			initialiseInterestial();
		}
		// click add
		if (appState != null && appState.clickCount % 7 == 0) {
			ClickAdHelper clickAdHelper = new ClickAdHelper(this);
			clickAdHelper.showClickInter();
		}
		// Pixel sizes are ints, so the squares are int products. Example: 1080x1920 at 480 dpi
		// gives sqrt(4852800) ≈ 2203 / 480 ≈ 4.6 inches; 1600x2560 at 320 dpi gives about 9.4.
		inches = Math.sqrt((metrics.widthPixels * metrics.widthPixels)
				+ (metrics.heightPixels * metrics.heightPixels))
				/ metrics.densityDpi;
		scale = getResources().getDisplayMetrics().density;
		// if tablet
		if (inches > 6) {
			// e.g. density 2.0 becomes 4.0 on a 9.4-inch screen, which widens the card overlap set
			// in onResume.
			scale = scale * 2;
		}
		// fonts
		fonts = new Fonts(this);
		// menu title
		titleMenuT = (AutoResizeTextView) findViewById(R.id.titleMenuT);
		titleMenuT.setTypeface(fonts.fontBold);
		// main container
		containerR = (RelativeLayout) findViewById(R.id.containerR);
		// anim
		animation_bottom_show = AnimationUtils.loadAnimation(this,
				R.anim.animation_bottom_show);
		animation_bottom_hide = AnimationUtils.loadAnimation(this,
				R.anim.animation_bottom_hide);
		// Keeps the container in its hidden end state after the hide animation, so it does not
		// snap back before the next screen appears.
		animation_bottom_hide.setFillAfter(true);
		// user helper
		userHelper = new UserHelper(this);
		// user
		user = userHelper.loadUser();
		// bottom bar
		profileI = (ImageView) findViewById(R.id.profileI);
		profileI.setImageResource(R.drawable.profile_button_selected);
		// google play mode
		gpI = (ImageView) findViewById(R.id.gpI);
	}

	@Override
	protected void onResume() {
		// finish if app state is missing
		if (appState == null) {
			// On this path super.onResume is never called; finish tears the screen down.
			finish();
		} else {
			// google play mode clicked
			if (userHelper.getGPStatus()) {
				// The button opens a choice between leaderboards and achievements, mapped to
				// helper modes 2 and 1, the same modes cards 5 and 6 use.
				gpI.setVisibility(View.VISIBLE);
				gpI.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ProfileNewActivity.this);
						// set title and setings
						CharSequence[] choiceList = {
								UIAplication.tags.meMap
										.get("leaderboardscard.png"),
								UIAplication.tags.meMap
										.get("achievementscard.png") };
						// -1 leaves no item checked, so even the first tap fires the choice
						// listener.
						int selected = -1;
						builder.setSingleChoiceItems(choiceList, selected,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										Intent intent = new Intent(
												ProfileNewActivity.this,
												GooglePlayHelperActivity.class);
										// Index 0 is the leaderboards entry and index 1
										// achievements; any other index adds no mode extra.
										if (whichButton == 0) {
											intent.putExtra("mode", 2);
										} else if (whichButton == 1) {
											intent.putExtra("mode", 1);
										}
										dialog.dismiss();
										if (intent != null) {
											startActivity(intent);
										}
									}
								});

						// create and show alert dialog
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
			} else {
				gpI.setVisibility(View.GONE);
			}
			// add items to cover flow array
			menuTitle.clear();
			// Order is fixed: positions 0 to 7 must match the branches in
			// closeProfileScreanAndOpen.
			menuTitle.add(UIAplication.tags.meMap.get("earncard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("financescard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("offerscard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("friendscard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("refferalscard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("leaderboardscard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("achievementscard.png"));
			menuTitle.add(UIAplication.tags.meMap.get("statisticscard.png"));
			// set cover flow
			final CoverFlow coverFlow = (CoverFlow) findViewById(getResources()
					.getIdentifier("coverflow", "id", "com.Syrarex.Basketball"));
			// Negative spacing makes the cards overlap: scale 2.0 gives -106 px and tablet scale
			// 4.0 gives -213 px after truncation.
			coverFlow.setSpacing((int)(-53.333 * scale));
			// false picks the plain ResourceImageAdapter with no reflection wrapper.
			setupCoverFlow(coverFlow, false);
			// set title
			AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
			titleT.setText(UIAplication.tags.meMap.get("Profile"));
			// get user
			user = userHelper.loadUser();
			// show login if user is guest
			if (user.getId() <= 0) {
				// go to login screen
				Intent intent = new Intent(ProfileNewActivity.this,
						LoginActivity.class);
				// Guests (id zero or below) go to login and this screen closes; onStart runs the
				// same id check.
				startActivity(intent);
				finish();
			}
			// Also reached after the guest redirect, since finish does not return early.
			super.onResume();
		}
	}

	// hlpers
	private void setupCoverFlow(CoverFlow mCoverFlow, boolean isImageAdapter) {
		// Builds the adapter from the stored offers count, wrapped in a reflecting adapter when
		// asked. It then selects position 3, the friends card, shows its title and attaches
		// listeners.
		BaseAdapter coverImageAdapter;
		if (isImageAdapter) {
			coverImageAdapter = new ReflectingImageAdapter(
					new ResourceImageAdapter(this,
							userHelper.loadNumberOfOffers()),
					userHelper.loadNumberOfOffers());
		} else {
			coverImageAdapter = new ResourceImageAdapter(this,
					userHelper.loadNumberOfOffers());
		}

		mCoverFlow.setNumberOfOffers(userHelper.loadNumberOfOffers());
		mCoverFlow.setAdapter(coverImageAdapter);
		// set default
		titleMenuT.setText(menuTitle.get(3));
		// set start position
		mCoverFlow.setSelection(3, false);

		setupListeners(mCoverFlow);
	}

	private void setupListeners(final CoverFlow mCoverFlow) {
		// Silences the system click sound so only the app's own click sound plays.
		mCoverFlow.setSoundEffectsEnabled(false);
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				mCoverFlow.setSoundEffectsEnabled(false);
				// play sound
				if (userHelper.loadUserSound() && appState != null) {
					appState.soundMenager.playClick();
				}
				// close activity
				closeProfileScreanAndOpen(pos);
			}
		});

		mCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int pos, long id) {
						// Negative extra line spacing tightens titles that wrap to two lines.
						titleMenuT.setLineSpacing(-15f, 1f);
						titleMenuT.setText(menuTitle.get(pos));
					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, including returns from dialogs and other screens, so the show
		// animation and tutorial replay each time.
		if (hasFocus) {
			// sound
			if (userHelper.loadUserSound() && appState != null) {
				appState.soundMenager.playSwooshin1();
			}
			// animation
			containerR.setVisibility(View.VISIBLE);
			// Starting the show animation replaces the hidden end state left by the fill-after
			// hide animation.
			containerR.startAnimation(animation_bottom_show);
			betSlipTutorial();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Plays the out sound and the hide animation, and picks the target screen only when that
	 * animation ends; activity is the cover flow position, 0 to 7.
	 */
	void closeProfileScreanAndOpen(final int activity) {
		// sound
		if (userHelper.loadUserSound() && appState != null) {
			appState.soundMenager.playSwooshOut1();
		}
		// close main screan
		containerR.startAnimation(animation_bottom_hide);

		// listner
		animation_bottom_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The hide animation is one shared object, so each call replaces the previous listener
			// and the latest tapped position wins.
			@Override
			public void onAnimationEnd(Animation animation) {
				// check finish prevention
				if (!isFinishing()) {
					// add click add counter
					if (appState != null) {
						// Feeds the every-seventh click ad check in onCreate.
						appState.clickCount++;
					}
					// Every branch below assigns intent, so it is always set before startActivity.
					Intent intent;
					// earn screan
					if (activity == 0) {
						intent = new Intent(ProfileNewActivity.this,
								EarnMenuActivity.class);
					}
					else if (activity == 1) {
						// money screan
						intent = new Intent(ProfileNewActivity.this,
								FinancesActivity.class);
					} else if (activity == 2) {
						// offers screan
						intent = new Intent(ProfileNewActivity.this,
								OffersActivity.class);
					}
					// friends screan
					else if (activity == 3) {
						// Friends needs a non-empty Facebook id; a null or empty id opens the
						// guest popup instead.
						if (user.getFacebookId() != null) {
							if (user.getFacebookId().length() > 0) {
								intent = new Intent(ProfileNewActivity.this,
										FriendsActivity.class);
							} else {
								// go to guest register
								intent = new Intent(ProfileNewActivity.this,
										PopUpGuestActivity.class);
							}
						} else {
							// go to guest register
							intent = new Intent(ProfileNewActivity.this,
									PopUpGuestActivity.class);
						}
					}
					// refferals screan
					else if (activity == 4) {
						if (user.getFacebookId() != null) {
							if (user.getFacebookId().length() > 0) {
								intent = new Intent(ProfileNewActivity.this,
										RefferalActivity.class);
								intent.putExtra("start", 1);
							} else {
								// go to guest register
								intent = new Intent(ProfileNewActivity.this,
										PopUpGuestActivity.class);
							}
						} else {
							// go to guest register
							intent = new Intent(ProfileNewActivity.this,
									PopUpGuestActivity.class);
						}
					}
					// leaderboards screan
					else if (activity == 5) {
						// Facebook users get the app's own leaderboard. Others use the Google Play
						// helper in mode 2 when getGPStatus is true, otherwise the guest popup.
						if (user.getFacebookId() != null) {
							if (user.getFacebookId().length() > 0) {
								// mini leaderboard
								intent = new Intent(ProfileNewActivity.this,
										LeaderboardsActivity.class);
							} else if (userHelper.getGPStatus()) {
								intent = new Intent(ProfileNewActivity.this,
										GooglePlayHelperActivity.class);
								intent.putExtra("mode", 2);
							} else {
								// go to guest register
								intent = new Intent(ProfileNewActivity.this,
										PopUpGuestActivity.class);
							}
						} else if (userHelper.getGPStatus()) {
							intent = new Intent(ProfileNewActivity.this,
									GooglePlayHelperActivity.class);
							intent.putExtra("mode", 2);
						} else {
							// go to guest register
							intent = new Intent(ProfileNewActivity.this,
									PopUpGuestActivity.class);
						}
					}
					// achievements
					else if (activity == 6) {
						// Same rule as leaderboards, with helper mode 1 for achievements.
						if (user.getFacebookId() != null) {
							if (user.getFacebookId().length() > 0) {
								intent = new Intent(ProfileNewActivity.this,
										AchievementsActivity.class);
							} else if (userHelper.getGPStatus()) {
								intent = new Intent(ProfileNewActivity.this,
										GooglePlayHelperActivity.class);
								intent.putExtra("mode", 1);
							} else {
								// go to guest register
								intent = new Intent(ProfileNewActivity.this,
										PopUpGuestActivity.class);
							}
						} else if (userHelper.getGPStatus()) {
							intent = new Intent(ProfileNewActivity.this,
									GooglePlayHelperActivity.class);
							intent.putExtra("mode", 1);
						} else {
							// go to guest register
							intent = new Intent(ProfileNewActivity.this,
									PopUpGuestActivity.class);
						}
					}
					// statisctics
					else {
						// Position 7, and any value not matched above, leads to statistics.
						intent = new Intent(ProfileNewActivity.this,
								StatisticsActivity.class);
					}
					// start intent
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// easy tracker
		easyTracker.activityStart(this);
		// finish activity if user is guest
		if (userHelper.loadUser().getId() <= 0) {
			// The guest guard on start; onResume also sends guests to login.
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// easy tracker
		easyTracker.activityStop(this);
	}

	@Override
	public void onBackPressed() {
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// When checkExit is true, a loaded interstitial is shown if getRAddStatus is false, and
		// the exit dialog then comes from onAdOpened. Otherwise the exit dialog opens directly.
		// When checkExit is false, normal back handling runs.
		if (appExitHelper.checkExit()) {
			// open interstitional if loaded
			if (showInterst && !userHelper.getRAddStatus()) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			} else {
				// open exit dialog
				// create dialog
				OnAppExitDialog customDialog = new OnAppExitDialog(this);
				// show dialog
				customDialog.show();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAppExitYesButton() {
		// Yes closes only this screen.
		finish();
	}

	@Override
	public void onAppExitNoButton() {

	}

	@Override
	public void onAppExitYesRateButton() {
		// Opens the store page for this package through the market scheme, then closes the screen.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
		finish();
	}

	/**
	 * Runs only while the bet slip holds games and numTicket is below three.
	 */
	public void betSlipTutorial() {
		if (appState != null && appState.betSlipGames.size() > 0
				&& UIAplication.numTicket < 3) {
			// get betslip location
			ImageView betslipI = (ImageView) findViewById(R.id.betslipI);
			// Screen coordinates of the bet-slip icon. The pointer's top margin is the icon's top
			// minus its height minus 10: top 1800 with height 120 gives 1670.
			int lok[] = new int[2];
			betslipI.getLocationOnScreen(lok);
			// set pointer
			final ImageView pointerI = (ImageView) findViewById(R.id.pointerI);
			// Stops any loop left from an earlier focus gain before a new one starts.
			pointerI.clearAnimation();
			// get params
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// set pointer
			params.setMargins(lok[0], lok[1] - betslipI.getHeight() - 10, 0, 0);
			// set pointer params
			pointerI.setLayoutParams(params);
			// animation
			final Animation downAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate);
			// Down and up each start the other when they end, so the pointer bounces until its
			// animation is cleared.
			final Animation upAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate_inverse);
			// start loop animation
			pointerI.startAnimation(downAnimation);
			// down listner
			downAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// repeat
					pointerI.startAnimation(upAnimation);
				}
			});
			upAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// repeat
					pointerI.startAnimation(downAnimation);
				}
			});
			pointerI.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests one interstitial using the ad unit from resources; the listener keeps showInterst
	 * true only between loaded and the next ad event.
	 */
	void initialiseInterestial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterst = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				showInterst = false;
			}

			@Override
			public void onAdOpened() {
				// Opening the ad consumes it; the exit dialog is created as the ad opens, so the
				// exit choices are there once the ad is closed.
				showInterst = false;
				if (!isFinishing()) {
					// create dialog
					OnAppExitDialog customDialog = new OnAppExitDialog(
							ProfileNewActivity.this);
					// Show dialog
					customDialog.show();
				}
			}

			@Override
			public void onAdClosed() {
				showInterst = false;
			}

			@Override
			public void onAdLeftApplication() {
				showInterst = false;
			}
		});
	}
}
