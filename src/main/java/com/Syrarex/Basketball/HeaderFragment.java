/*
 * Draws the shared screen header, with the title, the formatted balance, a settings button and a
 * banner for in-game notifications. onCreate loads the fonts and animations, onCreateView binds
 * the views and the settings click, and onResume creates the UserHelper, refreshes the balance and
 * runs the banner's show-then-hide animation chain. Outside SettingsActivity the settings button
 * opens it. Inside it, the button plays a hide animation whose end finishes that activity, so the
 * button also closes the settings screen. A user whose id is not positive is sent to LoginActivity
 * instead.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.InGameNotification;
import com.helper.ObservableScrollView;
import com.helper.UserHelper;

public class HeaderFragment extends Fragment {
	/**
	 * Screen density, used to size the title shadow in device pixels; at a density of 2 the 4 dp
	 * radius becomes 8 px.
	 */
	float scale;
	private TextView balanceT;
	private AutoResizeTextView titleT;

	RelativeLayout settingsR;

	UserHelper userHelper;

	RelativeLayout inGameNotificationR;
	private AutoResizeTextView inGameNotificationT;
	Animation animation_top_show_inGame, animation_top_hide_inGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appState = ((UIAplication) getActivity().getApplication());
		fonts = new Fonts(getActivity());
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		scale = getResources().getDisplayMetrics().density;

		animation_top_hide = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_top_hide);
		// Fill-after keeps the views hidden once the animation ends, so they do not jump back into
		// view before the activity finishes.
		animation_top_hide.setFillAfter(true);
		animation_top_hide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Two views run this same animation, so the end callback can arrive more than
				// once; the isFinishing check stops a second finish call.
				if (!getActivity().isFinishing()) {
					getActivity().finish();
				}
			}
		});

		animation_top_show_inGame = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_top_show);

		animation_top_hide_inGame = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_top_hide);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.header, container, false);

		inGameNotificationR = (RelativeLayout) view
				.findViewById(R.id.inGameNotificationR);

		inGameNotificationT = (AutoResizeTextView) view
				.findViewById(R.id.inGameNotificationT);
		inGameNotificationT.setTypeface(fonts.font);
		inGameNotificationT.setTextColor(0xffffffff);

		titleT = (AutoResizeTextView) view.findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontBold);
		titleT.setShadowLayer(4 * scale, 0, 0, Color.parseColor("#000000"));

		balanceT = (TextView) view.findViewById(R.id.balanceT);
		balanceT.setTypeface(fonts.font);

		settingsR = (RelativeLayout) view.findViewById(R.id.settingsR);
		settingsR.setSoundEffectsEnabled(false);
		settingsR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (appState != null) {
					// appState can be null, so each use of it is guarded.
					appState.clickCount = appState.clickCount + 1;
				}

				if (userHelper.loadUserSound()) {
					if (appState != null)
						appState.soundMenager.playClick();
				}

				// A positive id marks a logged-in user; any other id goes to the login screen and
				// closes the current one.
				if (userHelper.loadUser().getId() > 0) {
					System.gc();

					if (!(getActivity() instanceof SettingsActivity)) {
						settingsR
								.setBackgroundResource(R.drawable.settings_button_click);

						Intent intent = new Intent(getActivity(),
								SettingsActivity.class);
						// The screen is started from the host activity with request code 100, so
						// the result goes to that activity's onActivityResult and not to this
						// fragment.
						getActivity().startActivityForResult(intent, 100);

					} else {

						Intent i = new Intent();
						// RESULT_OK is set before the hide animation starts, so the caller
						// receives it when the animation's end finishes this activity.
						getActivity().setResult(getActivity().RESULT_OK, i);

						ObservableScrollView scrollView = (ObservableScrollView) getActivity()
								.findViewById(R.id.scrollView1);
						RelativeLayout bgR = (RelativeLayout) getActivity()
								.findViewById(R.id.bgR);
						scrollView.startAnimation(animation_top_hide);

						bgR.startAnimation(animation_top_hide);

						if (userHelper.loadUserSound()) {
							if (appState != null)
								appState.soundMenager.playSwooshOut();
						}

					}
				} else {

					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();

				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {

		// userHelper is created here and not in onCreate, so the settings click relies on onResume
		// having run first.
		userHelper = new UserHelper(getActivity());
		userHelper.loadInGameNotifications();

		if (!(getActivity() instanceof SettingsActivity)) {
			settingsR.setBackgroundResource(R.drawable.settings_button);
		} else
			settingsR
					.setBackgroundResource(R.drawable.settings_button_click);

		// Shows two decimals in the default locale, so 12.5 appears as "12.50".
		balanceT.setText(String.format("%1$.2f",
				userHelper.loadUser().getBalance()));

		// The banner appears after a 1 s delay, and the end of its show animation starts the hide
		// animation, which waits another 5 s. Each resume replaces the earlier listeners.
		animation_top_show_inGame.setStartOffset(1 * 1000);
		animation_top_show_inGame
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						inGameNotificationR.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						inGameNotificationR
								.startAnimation(animation_top_hide_inGame);
					}
				});

		animation_top_hide_inGame.setStartOffset(5 * 1000);
		animation_top_hide_inGame
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The click listener is removed once the banner is gone, so a hidden
						// banner cannot react to taps.
						inGameNotificationR.setVisibility(View.GONE);
						inGameNotificationR.setOnClickListener(null);
					}
				});

		final InGameNotification notification = userHelper.getInGameNotification();
		if (notification != null) {

			inGameNotificationT.setText(notification.getMessage());
			inGameNotificationR.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						Intent intent = null;

						// An id that is not numeric throws here; the empty catch then swallows the
						// exception, so the tap does nothing.
						int idNotification = Integer.valueOf(notification
								.getId());

						// Ids 0 and 200 only hide the banner, 100 opens the bet slip history, and
						// any other id opens the offers screen.
						if (idNotification == 0 || idNotification == 200) {
							inGameNotificationR.setVisibility(View.INVISIBLE);
						} else if (idNotification == 100)
							intent = new Intent(getActivity(),
									BetslipHistoryActivity.class);
						else {
							intent = new Intent(getActivity(),
									OffersActivity.class);
						}

						inGameNotificationR.setVisibility(View.INVISIBLE);

						if (intent != null) {

							startActivity(intent);
							// The current activity finishes after the target starts, so going back
							// does not return to it.
							getActivity().finish();
						}

					} catch (Exception ex) {

					}
				}
			});
			inGameNotificationR.startAnimation(animation_top_show_inGame);
		}

		super.onResume();
	}

	Animation animation_top_hide;

	Fonts fonts;

	UIAplication appState;
}
