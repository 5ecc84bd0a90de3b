/*
 * Shows the settings screen where the user picks language, time zone and odds format from
 * SettingsDialog lists, toggles sound and notifications, and signs in or out of Google Play and
 * Facebook. Pressing a row highlights it, and releasing it opens a dialog whose choice comes back
 * through onSelect, which saves it via UserHelper and may set the changes flag that onBackPressed
 * reports as RESULT_OK. Facebook sign-in runs from the UiLifecycleHelper session callback through
 * guestToUser, an optional referral lookup, then a profile and business-id request, and ends in
 * the WorkerLogin task that logs the user in on the server. The Facebook helper needs every
 * lifecycle method forwarded to it, and session changes are acted on only between onResume and
 * onPause.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.GCMHelper;
import com.helper.ObservableScrollView;
import com.helper.SettingsItem;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.ChangeLanguageParser;
import com.raltefen.LanguageParser;
import com.raltefen.OffersParser;
import com.raltefen.TagsParser;
import com.raltefen.UserParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for its own dialogs, its scroll view, the GCM helper and the no-internet
 * dialog; the GCM and no-internet callbacks are empty here.
 */
public class SettingsActivity extends FragmentActivity implements
		SettingsDialog.OnItemSelectListener, ObservableScrollView.ScrollViewListener,
		GCMHelper.OnGCMLoadFinishListener, NoInternetDialog.OnNoInternetDialogCloseListener {

	/**
	 * Application object that holds the click count shared across screens and the sound manager;
	 * sound calls check it for null first.
	 */
	UIAplication appState;
	ObservableScrollView scrollView;
	RelativeLayout bgR, languageR, timezoneR, loginGPR, oddsR, soundR, notificationR, settingsR;
	Animation animation_top_hide, animation_top_show;
	ImageView languageI, soundI, notificationsI, oddsI, languageClickI, oddsClickI,
			soundClickI, notificationClickI, timeZoneClickI, loadingI;
	AutoResizeTextView languageT, timezoneT, loginGPT, oddsT, soundT, notificationT;
	TextView offsetT, loginFBBalanceT;
	/**
	 * Density multiplier used for the Facebook button padding; onCreate doubles it on screens
	 * whose diagonal is above six inches.
	 */
	float scale = 0;
	LoginButton authButton;
	private UiLifecycleHelper uiHelper;

	/**
	 * Set once a selected language, odds type or time zone differs from the stored one, and never
	 * reset, so onBackPressed returns RESULT_OK if any of them changed during this visit. The
	 * sound and notification toggles do not set it.
	 */
	boolean changes = false;

	User user;
	UserHelper userHelper;
	ChangeLanguageParser parser;
	Fonts fonts;
	UserParser userParser;
	OffersParser offersParser;
	EasyTracker easyTracker;
	RelativeLayout loadingR;
	AnimationDrawable loadingFrameAnimation;
	GCMHelper gcmHelper;
	/**
	 * Time zone list, rebuilt and sorted on each release of the time zone row; onSelect indexes it
	 * by dialog position, so the dialog and this field must share the sorted order.
	 */
	ArrayList<SettingsItem> dataTimeZone;

	/**
	 * Facebook id of the inviting user, filled by getRequestData; it stays "0" when no referral
	 * request is stored and is sent as is to the login call.
	 */
	String refferalId = "0";

	/**
	 * Session callback handed to UiLifecycleHelper; it forwards every state change to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * True between onResume and onPause; session changes that arrive while the screen is not
	 * resumed are ignored.
	 */
	private boolean isResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settings);

		// While this screen is shown, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		appState = (UIAplication) getApplication();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		fonts = new Fonts(this);
		userHelper = new UserHelper(this);
		user = userHelper.loadUser();

		loginFBBalanceT = (TextView) findViewById(R.id.loginFBBalanceT);
		loginFBBalanceT.setTypeface(fonts.fontBold);
		loginFBBalanceT.setText(userHelper.getFromPreff("fromGuestToUser"));
		// On opening, the interstitial is shown when the shared click count is already a multiple
		// of seven, zero included; only releases of the language, odds and time zone rows advance
		// the count.
		if(appState != null) {
			if(appState.clickCount % 7 == 0) {
				ClickAdHelper clickAdHelper = new ClickAdHelper(this);
				clickAdHelper.showClickInter();
			}
		}

		// Diagonal in inches is the pixel diagonal over dots per inch, e.g. 1080x1920 at 480 dpi
		// gives sqrt(1166400 + 3686400) ≈ 2203 px, about 4.6 inches.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double diagonalInches = Math.sqrt(x + y) / dm.densityDpi;
		scale = getResources().getDisplayMetrics().density;

		// Above six inches the density scale doubles. At density 1.0 the Facebook button's left
		// padding then becomes (int)(50 * 2 + 0.5) = 100 px instead of 50.
		if (diagonalInches > 6) {
			scale *= 2;
		}
		easyTracker = EasyTracker.getInstance(this);

		gcmHelper = new GCMHelper(this);

		loadingR = (RelativeLayout) findViewById(R.id.loadingR);
		loadingI = (ImageView) findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

		parser = new ChangeLanguageParser(this);

		settingsR = (RelativeLayout) findViewById(R.id.settingsR);
		settingsR.setBackgroundResource(R.drawable.settings_button_click);

		animation_top_show = AnimationUtils.loadAnimation(this, R.anim.animation_top_show);
		animation_top_show.setDuration(300);

		// The hide animation keeps its end state and finishes the activity when it ends, which is
		// how onBackPressed closes the screen. Because the same animation runs on two views, the
		// isFinishing check keeps finish from being called twice.
		animation_top_hide = AnimationUtils.loadAnimation(this, R.anim.animation_top_hide);
		animation_top_hide.setFillAfter(true);
		animation_top_hide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isFinishing()) {
					finish();
				}
			}
		});
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView1);
		scrollView.setVisibility(View.VISIBLE);
		bgR = (RelativeLayout) findViewById(R.id.bgR);
		bgR.setVisibility(View.VISIBLE);

		// Scrolling hides any row highlight left visible by a press that never got its ACTION_UP.
		scrollView.setScrollViewListener(this);

		bgR.startAnimation(animation_top_show);
		scrollView.startAnimation(animation_top_show);

		offsetT = (TextView) findViewById(R.id.offsetT);
		offsetT.setTypeface(fonts.fontBold);

		loginGPT = (AutoResizeTextView) findViewById(R.id.loginGPT);
		loginGPT.setTypeface(fonts.fontBold);
		languageR = (RelativeLayout) findViewById(R.id.languageR);
		languageClickI = (ImageView) findViewById(R.id.languageClickI);

		languageR.setSoundEffectsEnabled(false);
		// Returning true on ACTION_DOWN keeps the ACTION_UP coming to this listener; every other
		// action returns false.
		languageR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						languageClickI.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						// Each release of the language, odds or time zone row advances the shared
						// count, and every seventh one (7, 14, 21 …) shows the interstitial.
						appState.clickCount++;
						if(appState.clickCount % 7 == 0) {
							ClickAdHelper clickAdHelper = new ClickAdHelper(SettingsActivity.this);
							clickAdHelper.showClickInter();
						}
						if (userHelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playClick();
							}
						}
						languageClickI.setVisibility(View.INVISIBLE);

						// The language list is loaded fresh on each release. If loading throws,
						// the dialog still opens with whatever getData returns; type 0 tells
						// onSelect that this is the language choice.
						LanguageParser languageParser = new LanguageParser(
								SettingsActivity.this);
						try {
							languageParser.loadLanguage();
						} catch (Exception e) {
							e.printStackTrace();
						}
						SettingsDialog languageDialog = new SettingsDialog(
								SettingsActivity.this, languageParser.getData(), 0);
						languageDialog.show();
						break;
					default:
						returnValue = false;
						break;
				}
				return returnValue;
			}
		});

		oddsR = (RelativeLayout) findViewById(R.id.oddsR);
		oddsClickI = (ImageView) findViewById(R.id.oddsClickI);
		oddsR.setSoundEffectsEnabled(false);
		oddsR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This listener starts from false, and only down and up set it to true, so every
				// other action goes unhandled, as in the other rows.
				boolean returnValue = false;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						oddsClickI.setVisibility(View.VISIBLE);
						returnValue = true;
						break;
					case MotionEvent.ACTION_UP:
						appState.clickCount++;
						if(appState.clickCount % 7 == 0) {
							ClickAdHelper clickAdHelper = new ClickAdHelper(SettingsActivity.this);
							clickAdHelper.showClickInter();
						}
						if (userHelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playClick();
							}
						}

						oddsClickI.setVisibility(View.INVISIBLE);

						// Positions 0, 1 and 2 are traditional, decimal and American. onSelect
						// stores the position as the odds type and onCreate maps the same numbers
						// back to icons, so this order must stay in step with both; type 2 marks
						// the odds choice.
						ArrayList<SettingsItem> dataOdds = new ArrayList<SettingsItem>();
						dataOdds.add(new SettingsItem(
								UIAplication.tags.meMap.get("odds0"),
								"odds_icon_tradicional"));
						dataOdds.add(new SettingsItem(
								UIAplication.tags.meMap.get("odds1"),
								"odds_icon_decimal"));
						dataOdds.add(new SettingsItem(
								UIAplication.tags.meMap.get("odds2"),
								"odds_icon_american"));

						SettingsDialog dialog = new SettingsDialog(
								SettingsActivity.this, dataOdds, 2);
						dialog.show();
						returnValue = true;
						break;
				}
				return returnValue;
			}
		});

		timezoneR = (RelativeLayout) findViewById(R.id.timeZoneR);
		timeZoneClickI = (ImageView) findViewById(R.id.timeZoneClickI);
		timezoneR.setSoundEffectsEnabled(false);
		timezoneR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						timeZoneClickI.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						appState.clickCount++;
						if(appState.clickCount % 7 == 0) {
							ClickAdHelper clickAdHelper = new ClickAdHelper(SettingsActivity.this);
							clickAdHelper.showClickInter();
						}
						if (userHelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playClick();
							}
						}
						timeZoneClickI.setVisibility(View.INVISIBLE);
						dataTimeZone = new ArrayList<SettingsItem>();
						String[] availableIds = TimeZone.getAvailableIDs();
						for (int i = 0; i < availableIds.length; ++i) {
							// The current offset of each zone, in milliseconds, is its raw offset
							// plus its DST savings when daylight time is in effect right now.
							TimeZone zone = TimeZone.getTimeZone(availableIds[i]);
							long diff = zone.getRawOffset();
							if (zone.inDaylightTime(new Date())) {
								diff += zone.getDSTSavings();
							}
							// Integer division truncates toward zero, so the sign rides on the
							// hour. A -3:30 zone has diff -12600000, giving hour -3 and min -30,
							// shown as "-3:30" after Math.abs; +5:45 gives 20700000, 5 and 45,
							// shown as "5:45". The raw diff is also kept on the item.
							long hour = (diff / (60 * 60 * 1000) % 24);
							long min = (diff / (60 * 1000)) % 60;

							dataTimeZone.add(new SettingsItem(availableIds[i],
									"timezone_icon", String.format("%d:%02d", hour, Math.abs(min)), diff));
							if (availableIds[i].matches(".*/.*")) {
							} else {
							}
						}
						// Sorted by SettingsItem's own ordering before the dialog gets it; type 1
						// marks the time zone choice.
						Collections.sort(dataTimeZone);

						SettingsDialog timezoneDialog = new SettingsDialog(
								SettingsActivity.this, dataTimeZone, 1);
						timezoneDialog.show();
						break;
					default:
						returnValue = false;
						break;
				}
				return returnValue;
			}
		});
		loginGPR = (RelativeLayout) findViewById(R.id.loginGPR);
		loginGPR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes mode 3 to GooglePlayHelperActivity when the stored Google Play status is
				// signed in, and 0 otherwise; onResume relabels the row on return.
				Intent i = new Intent(SettingsActivity.this,
						GooglePlayHelperActivity.class);
				if (userHelper.getGPStatus()) {
					i.putExtra("mode", 3);
				} else {
					i.putExtra("mode", 0);
				}

				startActivity(i);

			}
		});
		authButton = (LoginButton) findViewById(R.id.login_button);
		// Asks for the public profile and the birthday; makeMeRequest turns the birthday into the
		// date sent at login.
		authButton.setReadPermissions(Arrays.asList("public_profile", "user_birthday"));
		authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Each padding adds 0.5 before the int cast, so values round to the nearest pixel instead
		// of truncating.
		authButton.setPadding((int) (50 * scale + 0.5f),
				(int) (1 * scale + 0.5f), (int) (2 * scale + 0.5f),
				(int) (20 * scale + 0.5f));
		authButton.setTextColor(Color.WHITE);
		authButton.setTypeface(fonts.fontBold);
		// Text size follows the screen size bucket: 36sp on xlarge, 28sp on large, 18sp otherwise.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		} else {
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		// A non-empty stored Facebook id means the account is already linked, so the button shows
		// logout and the guest-to-user balance text is hidden; a null or empty id gives the login
		// look.
		if (user.getFacebookId() != null) {
			if (user.getFacebookId().length() > 0) {
				authButton.setText(UIAplication.tags.meMap.get("logout"));
				authButton.setBackgroundResource(R.drawable.logout_facebook_button);
				loginFBBalanceT.setVisibility(View.GONE);
			} else {
				authButton.setText(UIAplication.tags.meMap.get("login"));
				authButton.setBackgroundResource(R.drawable.login_with_facebook_button);
			}
		} else {
			authButton.setBackgroundResource(R.drawable.login_with_facebook_button);
			authButton.setText(UIAplication.tags.meMap.get("login"));
		}
		languageT = (AutoResizeTextView) findViewById(R.id.languageT);
		languageT.setTypeface(fonts.fontBold);
		languageT.setTextColor(Color.parseColor("#D8D8D8"));
		timezoneT = (AutoResizeTextView) findViewById(R.id.timeZoneT);
		timezoneT.setTypeface(fonts.fontBold);
		timezoneT.setTextColor(Color.parseColor("#D8D8D8"));
		oddsT = (AutoResizeTextView) findViewById(R.id.oddsT);
		oddsT.setTypeface(fonts.fontBold);
		oddsT.setTextColor(Color.parseColor("#D8D8D8"));
		soundT = (AutoResizeTextView) findViewById(R.id.soundT);
		soundT.setTypeface(fonts.fontBold);
		soundT.setTextColor(Color.parseColor("#D8D8D8"));
		notificationT = (AutoResizeTextView) findViewById(R.id.notificationT);
		notificationT.setTypeface(fonts.fontBold);
		notificationT.setTextColor(Color.parseColor("#D8D8D8"));
		oddsI = (ImageView) findViewById(R.id.oddsI);
		// The helper must be created before any lifecycle forwarding, and it must receive
		// onResume, onPause, onActivityResult, onSaveInstanceState and onDestroy for the session
		// callback to fire.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		if (userHelper.loadUserSound()) {
			if (appState != null) {
				appState.soundMenager.playSwooshin();
			}
		}

		languageI = (ImageView) findViewById(R.id.languageI);
		// The stored language code is also the drawable name of its icon.
		languageI.setImageResource(getResources().getIdentifier(
				userHelper.loadUserLanguage(), "drawable", getPackageName()));

		// Any odds type other than 0 or 1 falls through to the American icon.
		int oddsType = userHelper.loadUserOddsType();
		if (oddsType == 0) {
			oddsI.setImageResource(R.drawable.odds_icon_tradicional);
		} else if (oddsType == 1) {
			oddsI.setImageResource(R.drawable.odds_icon_decimal);
		} else {
			oddsI.setImageResource(R.drawable.odds_icon_american);
		}

		offsetT.setText(userHelper.loadUserTimeZoneOffset());
		soundI = (ImageView) findViewById(R.id.soundI);
		notificationsI = (ImageView) findViewById(R.id.notificationI);

		if (userHelper.loadUserSound()) {
			soundI.setImageResource(R.drawable.sound_on);
		} else {
			soundI.setImageResource(R.drawable.sound_off);
		}

		if (userHelper.loadUserNotificationsFlag()) {
			notificationsI.setImageResource(R.drawable.notifications_on);
		} else {
			notificationsI.setImageResource(R.drawable.notifications_off);
		}

		soundR = (RelativeLayout) findViewById(R.id.soundR);
		soundClickI = (ImageView) findViewById(R.id.soundClickI);
		soundR.setSoundEffectsEnabled(false);
		soundR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						soundClickI.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						// The click sound plays before the toggle, so turning sound off still
						// clicks and turning it on is silent.
						if (userHelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playClick();
							}
						}
						soundClickI.setVisibility(View.INVISIBLE);
						// The stored flag and the icon flip together and take effect at once; this
						// toggle leaves changes untouched.
						if (userHelper.loadUserSound()) {
							soundI.setImageResource(R.drawable.sound_off);
							userHelper.saveUserSound(false);
						} else {
							soundI.setImageResource(R.drawable.sound_on);
							userHelper.saveUserSound(true);
						}
						break;
					default:
						returnValue = false;
						break;
				}
				return returnValue;
			}
		});

		notificationR = (RelativeLayout) findViewById(R.id.notificationR);
		notificationClickI = (ImageView) findViewById(R.id.notificationClickI);
		notificationR.setSoundEffectsEnabled(false);
		notificationR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						notificationClickI.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						if (userHelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playClick();
							}
						}

						notificationClickI.setVisibility(View.INVISIBLE);
						// Flips the stored notification flag and its icon together; like the sound
						// toggle it does not set changes.
						if (userHelper.loadUserNotificationsFlag()) {
							notificationsI.setImageResource(R.drawable.notifications_off);
							userHelper.saveUserNotificationsFlag(false);
						} else {
							notificationsI.setImageResource(R.drawable.notifications_on);
							userHelper.saveUserNotificationsFlag(true);
						}
						break;
					default:
						returnValue = false;
						break;
				}
				return returnValue;
			}
		});

		if (user.getFacebookId() != null) {
			if (user.getFacebookId().length() > 0) {
				authButton.setText(UIAplication.tags.meMap.get("logout"));
			} else {
				authButton.setText(UIAplication.tags.meMap.get("login"));
			}
		} else {
			authButton.setText(UIAplication.tags.meMap.get("login"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishes when the application object is missing. Otherwise it marks the screen resumed
		// for session callbacks and sets every label from the current tags map, which also picks
		// up text changed while another screen was on top.
		if (appState == null) {
			finish();
		} else {
			uiHelper.onResume();
			isResumed = true;
			if (userHelper.getGPStatus()) {
				loginGPT.setText(UIAplication.tags.meMap.get("logout"));
			} else {
				loginGPT.setText(UIAplication.tags.meMap.get("login"));
			}

			AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
			titleT.setText(UIAplication.tags.meMap.get("Settings"));

			languageT.setText(UIAplication.tags.meMap.get("lanBtn"));
			timezoneT.setText(UIAplication.tags.meMap.get("zoneBtn"));
			oddsT.setText(UIAplication.tags.meMap.get("oddBtn"));
			soundT.setText(UIAplication.tags.meMap.get("Sound"));
			notificationT.setText(UIAplication.tags.meMap.get("Notifications"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// A callback that arrives while paused is dropped, so no redirect or login starts from the
		// background.
		if (isResumed) {
			if (session != null && session.isOpened()) {
				// Saves the access token before reloading the user. A user with no Facebook id,
				// null or empty, is upgraded from guest; a user already linked is left alone.
				userHelper.saveToPreff("fbusto", session.getAccessToken());
				user = userHelper.loadUser();
				if (user.getFacebookId() == null) {
					guestToUser(session);
				} else {
					if (user.getFacebookId().length() == 0) {
						guestToUser(session);
					}
				}
			} else {
				// Whenever the session is null or not open, the local user is deleted and the app
				// returns to LoginActivity.
				userHelper.deleteUser();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	public void guestToUser(Session session) {
		loadingR.setVisibility(View.VISIBLE);
		// An empty click listener makes the loading overlay consume taps, so the settings rows
		// underneath cannot be used during login.
		loadingR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		loadingFrameAnimation.start();
		// With a stored referral request id, the referrer is looked up first and getRequestData
		// then calls makeMeRequest; otherwise the profile request starts at once.
		if (userHelper.getReferalRequestId() != null) {
			getRequestData(userHelper.getReferalRequestId());
		} else {
			makeMeRequest(session);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		// 2000 is the maintenance screen started by WorkerLogin: tryAgain false closes settings
		// and true leaves it open. 3000 is the update screen: update true opens the store listing
		// for this package through ACTION_VIEW and closes, and false just closes.
		if (requestCode == 2000) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("tryAgain")) {
					if (!data.getBooleanExtra("tryAgain", false)) {
						finish();
					}
				}
			}
		} else if (requestCode == 3000) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("update")) {
					if (!data.getBooleanExtra("update", false)) {
						finish();
					} else {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri
								.parse("market://details?id="
										+ getPackageName()));
						startActivity(marketIntent);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}


	@Override
	public void onSelect(String item, int type, int position) {
		// type is the code the dialog was opened with (0 language, 1 time zone, 2 odds); for
		// language and odds, item is also used as a drawable name.
		if (type == 0) {
			easyTracker.send(MapBuilder.createEvent("ui_action", "change_language", item, null).build());
			// changes is set only when the chosen language differs, ignoring case, from the stored
			// one.
			if (changes == false) {
				if (!userHelper.loadUserLanguage().equalsIgnoreCase(item)) {
					changes = true;
				}
			}
			userHelper.saveUserLanguage(item);
			// The language is marked unsaved before Worker sends it to the server on a background
			// thread; its result is not checked here.
			userHelper.setIsSavedUserLanguage(false);
			new Worker().execute();
			languageI.setImageResource(getResources().getIdentifier(item, "drawable", getPackageName()));
			try {
				// Replaces the shared tags map, reloads it in the new language and relabels this
				// screen; if loading throws, the labels keep their previous text.
				UIAplication.tags = new TagsParser(this);
				UIAplication.tags.loadTags(item);
				if (userHelper.getGPStatus()) {
					loginGPT.setText(UIAplication.tags.meMap.get("logout"));
				} else {
					loginGPT.setText(UIAplication.tags.meMap.get("login"));
				}
				AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
				titleT.setText(UIAplication.tags.meMap.get("Settings"));
				languageT.setText(UIAplication.tags.meMap.get("lanBtn"));
				timezoneT.setText(UIAplication.tags.meMap.get("zoneBtn"));
				oddsT.setText(UIAplication.tags.meMap.get("oddBtn"));
				soundT.setText(UIAplication.tags.meMap.get("Sound"));
				notificationT.setText(UIAplication.tags.meMap.get("Notifications"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			oddsI.setImageResource(getResources().getIdentifier(item, "drawable", getPackageName()));
			if (changes == false) {
				if (userHelper.loadUserOddsType() != position) {
					changes = true;
				}
			}
			// The position, not the item, is stored as the odds type; the analytics label stays
			// fractional for position 0.
			userHelper.saveUserOddsType(position);
			String typeOdd = "fractional";
			if(position == 1){
				typeOdd = "decimal";
			} else if(position == 2){
				typeOdd = "american";
			}
			easyTracker.send(MapBuilder.createEvent("ui_action", "change_odd_type", typeOdd, null).build());
		} else if (type == 1) {
			// position indexes the sorted dataTimeZone from the last time zone dialog. Its small
			// text is the formatted offset, and both the zone id and that text are saved.
			offsetT.setText(dataTimeZone.get(position).getSmallText());
			if (changes == false) {
				if (!userHelper.loadUserTimeZoneOffset().equalsIgnoreCase(
						dataTimeZone.get(position).getSmallText())) {
					changes = true;
				}
			}
			userHelper.saveUserTimeZone(dataTimeZone.get(position).getTitle(), dataTimeZone
					.get(position).getSmallText());
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();

		// super is not called. RESULT_OK is set only when something changed, so otherwise the
		// caller gets the default canceled result. The hide animation's end listener then closes
		// the screen.
		if (changes == true) {
			this.setResult(RESULT_OK, returnIntent);
		}
		scrollView.startAnimation(animation_top_hide);
		bgR.startAnimation(animation_top_hide);
		if (userHelper.loadUserSound()) {
			if (appState != null) {
				appState.soundMenager.playSwooshOut();
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		languageClickI.setVisibility(View.INVISIBLE);
		oddsClickI.setVisibility(View.INVISIBLE);
		timeZoneClickI.setVisibility(View.INVISIBLE);
		soundClickI.setVisibility(View.INVISIBLE);
		notificationClickI.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		// A stored user id of zero or below means there is no account, so the screen closes before
		// it is shown.
		if (userHelper.loadUser().getId() <= 0) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}

	// -----------------------------------------------------------------------------
	// User cu Facebook
	// -----------------------------------------------------------------------------

	private void makeMeRequest(final Session session) {
		com.facebook.Request request = com.facebook.Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(final GraphUser user, Response response) {
						// The business-id request runs only when this session is still the active
						// one and the profile came back.
						if (session == Session.getActiveSession()) {
							if (user != null) {
								com.facebook.Request request = new com.facebook.Request(session,
										"/me/ids_for_business", null, HttpMethod.GET,
										new com.facebook.Request.Callback() {
											public void onCompleted(Response response) {
												String businessID = "";
												if (response != null) {
													if (response.getError() == null) {
														try {
															JSONArray jsonArray = response
																	.getGraphObject()
																	.getInnerJSONObject()
																	.getJSONArray("data");
															// Joins all business ids with semicolons, e.g. ids
															// 11 and 22 give "11;22". When there is more than
															// one id, 1.0 is also stored under the
															// "businessssaaa" preference.
															for (int i = 0; i < jsonArray.length(); i++) {
																JSONObject jsonObj = (JSONObject) jsonArray
																		.get(i);
																businessID += jsonObj.get("id");
																if (i != jsonArray.length() - 1) {
																	businessID += ";";
																}
															}
															if (jsonArray.length() > 1) {
																userHelper
																		.saveToPreff(
																				"businessssaaa",
																				1.0);
															}
														} catch (JSONException e) { // error apeared
															// A malformed business-id response shows the error
															// toast and stops here without logging in.
															Toast.makeText(
																	SettingsActivity.this,
																	UIAplication.tags.meMap
																			.get("faceErrorMsg"),
																	Toast.LENGTH_LONG).show();
															return;
														}

														// The birthday arrives as MM/dd/yyyy and is sent as
														// yyyy-MM-dd; with no birthday the placeholder
														// 0000-00-00 is sent instead.
														SimpleDateFormat format = new SimpleDateFormat(
																"MM/dd/yyyy");
														Date date = null;
														try {
															if (user.getBirthday() != null
																	&& format != null) {
																date = format.parse(user
																		.getBirthday());
															}
															SimpleDateFormat format2 = new SimpleDateFormat(
																	"yyyy-MM-dd");
															if (date != null && format2 != null) {
																// The argument order must match WorkerLogin: first
																// name, last name, Facebook id, birthday, referrer
																// id, business ids, access token. WorkerLogin skips
																// the login unless exactly seven values arrive.
																new WorkerLogin()
																		.execute(
																				user.getFirstName(),
																				user.getLastName(),
																				user.getId(),
																				format2.format(date),
																				refferalId,
																				businessID,
																				Session.getActiveSession()
																						.getAccessToken());
															} else {
																new WorkerLogin()
																		.execute(
																				user.getFirstName(),
																				user.getLastName(),
																				user.getId(),
																				"0000-00-00",
																				refferalId,
																				businessID,
																				Session.getActiveSession()
																						.getAccessToken());
															}
														} catch (ParseException e) { // error apeared
															Toast.makeText(
																	SettingsActivity.this,
																	UIAplication.tags.meMap
																			.get("faceErrorMsg"),
																	Toast.LENGTH_LONG).show();
														}
													} else { // error apeared
														Toast.makeText(SettingsActivity.this,
																UIAplication.tags.meMap.get("faceErrorMsg"),
																Toast.LENGTH_LONG).show();
													}
												} else { // error apeared
													Toast.makeText(SettingsActivity.this,
															UIAplication.tags.meMap
																	.get("faceErrorMsg"),
															Toast.LENGTH_LONG).show();
												}
											}
										});
								request.executeAsync();
							}
						}
						// The profile response's own error is checked separately, so a failed
						// profile request shows the error toast and never starts the nested
						// request.
						if (response.getError() != null) {
							Toast.makeText(
									SettingsActivity.this,
									UIAplication.tags.meMap
											.get("faceErrorMsg"),
									Toast.LENGTH_LONG).show();
						}
					}
				});
		request.executeAsync();

	}

	@Override
	public void onGCMLoadFinish() {
	}

	@Override
	public void onNoInternetButtonClose() {
	}

	@Override
	public void onNoInternetBackClose() {
	}

	// -----------------------------------------------------------------------------
	// Invite Friends
	// -----------------------------------------------------------------------------

	private void getRequestData(final String inRequestId) {
		// Fetches the invite request object and copies the sender's id from its from property into
		// refferalId.
		com.facebook.Request request = new com.facebook.Request(Session.getActiveSession(),
				inRequestId, null, HttpMethod.GET, new Request.Callback() {
					public void onCompleted(final Response response) {

						final GraphObject graphObject = response.getGraphObject();

						final FacebookRequestError error = response.getError();

						// Only two cases stop the chain: a JSON failure reading the sender, or an
						// error on a response that has no from property. In every other case
						// makeMeRequest follows, with refferalId left at "0" if no sender was
						// read.
						boolean didError = false;

						if (graphObject != null) {
							if (graphObject.getProperty("from") != null) {

								try {
									final JSONObject fromObject = (JSONObject) graphObject
											.getProperty("from");

									refferalId = fromObject.getString("id");

								} catch (final JSONException e) {
									didError = true;
								}
							} else if (error != null) {
								didError = true;
							}
						}

						if (!didError) {
							makeMeRequest(Session.getActiveSession());
						}
					}
				});
		com.facebook.Request.executeBatchAsync(request);
	}

	private void deleteRequest(final String inRequestId) {

		// A null id does nothing. Otherwise the invite request is deleted, and the stored referral
		// id is cleared in the callback whatever the response.
		if (inRequestId != null) {
			com.facebook.Request request = new com.facebook.Request(Session.getActiveSession(),
					inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
						public void onCompleted(final Response response) {
							userHelper.setReferalRequestId(null);
						}
					});
			com.facebook.Request.executeBatchAsync(request);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Relabels the Facebook button on every focus change from the user held in the field; that
		// field is refreshed only in onCreate and onSessionStateChange.
		if (user.getFacebookId() != null) {
			if (user.getFacebookId().length() > 0) {
				authButton.setText(UIAplication.tags.meMap.get("logout"));
			} else {
				authButton.setText(UIAplication.tags.meMap.get("login"));
			}
		} else {
			authButton.setText(UIAplication.tags.meMap.get("login"));
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Sends the newly saved language through ChangeLanguageParser off the main thread; an
	 * exception leaves -1, and onPostExecute ignores the result.
	 */
	private class Worker extends AsyncTask<String, Integer, Integer> {
		int returnValue = -1;

		protected Integer doInBackground(String... params) {
			parser = new ChangeLanguageParser(SettingsActivity.this);
			try {
				returnValue = parser.setUserLanguage();
			} catch (Exception e) {
			}
			return returnValue;
		}

		protected void onPostExecute(Integer result) {
		}
	}

	private class WorkerLogin extends AsyncTask<String, Integer, Integer> {
		int returnValue = -1;

		/**
		 * Runs off the main thread; any exception, including one from the platform or offers calls
		 * after a successful login, turns the result into -1.
		 */
		protected Integer doInBackground(String... params) {
			try {
				userParser = new UserParser(SettingsActivity.this);
				if (params.length == 7) {
					returnValue = userParser.loginUser(params[0], params[1], params[2], params[3],
							params[4], true, params[5], params[6]);
				}
				// Only a result of exactly 1 registers the GCM id and loads active offers; other
				// positive results still close the screen in onPostExecute without these calls.
				if (returnValue == 1) {
					userParser.sendPlatform(gcmHelper.getRegid());
					offersParser = new OffersParser(SettingsActivity.this);
					offersParser.getActiveOffers();
				}
			} catch (Exception e) {
				returnValue = -1;
			}
			return returnValue;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Integer result) {
			// Runs on the main thread and removes the overlay and its tap blocker first. A
			// positive result deletes the invite request and closes the screen, -2 opens
			// maintenance with code 2000, -3 opens update with code 3000, and anything else shows
			// the Facebook error toast.
			loadingFrameAnimation.stop();
			loadingI.clearAnimation();
			loadingR.setVisibility(View.GONE);
			loadingR.setOnClickListener(null);
			if (result > 0) {
				deleteRequest(userHelper.getReferalRequestId());
				System.gc();
				finish();
			} else if (result == -2) {
				Intent i = new Intent(SettingsActivity.this,
						MaintenanceActivity.class);
				startActivityForResult(i, 2000);
			} else if (result == -3) {
				Intent i = new Intent(SettingsActivity.this, UpdateActivity.class);
				startActivityForResult(i, 3000);
			} else {
				Toast.makeText(SettingsActivity.this,
						UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
			}
		}
	}
}
