/*
 * Shows a full-screen popup of daily ticket amounts: it loads the user's ticket stats on a
 * background AsyncTask, then builds a ten-row list of past days, today and future days, each with
 * its amount, and animates the list into view. onCreate wires the views and the pop-up/pop-out
 * animations and starts the Worker. Whenever the window gains focus, the show animation and the
 * loading spinner play. The Worker's onPostExecute either fills the list from the shared counters
 * below or shows NoInternetDialog. Both the close button and back play hideAnimation, whose end
 * finishes the activity.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.EveryDayTicketAdapter;
import com.helper.EveryDayTicketItem;
import com.helper.Fonts;
import com.helper.UserHelper;
import com.raltefen.UserEveryDayTicketParser;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;

public class EveryDayTicketActivity extends Activity implements NoInternetDialog.OnNoInternetDialogCloseListener {

	UIAplication appState = null;
	UserHelper userhelper;
	ListView listView;
	AnimationDrawable loadingFrameAnimation;
	ImageView loadingI;
	LinearLayout mainContainerR;
	AutoResizeTextView titleEveryDayT, descT;
	UserEveryDayTicketParser parser;
	ArrayList<EveryDayTicketItem> data = new ArrayList<EveryDayTicketItem>();
	EveryDayTicketAdapter adapter;
	Calendar c;
	Format dateFormat;
	RelativeLayout closeR;
	Fonts fonts;

	/**
	 * Fallback values for the parsed stats; on a successful load onPostExecute overwrites all four
	 * before building the list.
	 */
	float everyDayTicket = 100;
	int everyDayTicketStart = 25;
	int everyDayTicketStep = 25;
	int everyDayTicketEnd = 150;
	boolean ticketToday = false;
	/**
	 * Row cursor for the list loop, decremented once per row: positive means a past day, zero
	 * means today, negative means a future day.
	 */
	int numberOfPastDayToShow = 0;
	int currentAmount = 0;
	/**
	 * Index of today's row in data, used to scroll the list once it has animated in.
	 */
	int selectPosition = 0;

	Animation showAnimation, hideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_every_day_betslip_popup);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		appState = ((UIAplication) this.getApplication());
		userhelper = new UserHelper(this);
		parser = new UserEveryDayTicketParser(this);

		closeR = (RelativeLayout) findViewById(R.id.closeR);
		closeR.setSoundEffectsEnabled(false);
		closeR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A click sound plays only when the user's sound setting is on and the application
				// state was obtained.
				if (userhelper.loadUserSound()) {
					if (appState != null) {
						appState.soundMenager.playClick();
					}
				}
				// Closing goes through hideAnimation; its onAnimationEnd calls finish, so the
				// pop-out finishes playing first.
				mainContainerR.startAnimation(hideAnimation);
			}
		});

		// Date format for the user's locale, used to label every row except today.
		dateFormat = android.text.format.DateFormat.getDateFormat(this);

		fonts = new Fonts(this);
		titleEveryDayT = (AutoResizeTextView) findViewById(R.id.titleEveryDayT);
		titleEveryDayT.setTextColor(Color.parseColor("#251400"));
		descT = (AutoResizeTextView) findViewById(R.id.descT);
		descT.setText(UIAplication.tags.meMap.get("edtInfo"));
		titleEveryDayT.setText(UIAplication.tags.meMap.get("edtTitle"));
		descT.setTypeface(fonts.font);
		titleEveryDayT.setTypeface(fonts.fontBold);
		descT.setTextColor(Color.WHITE);

		c = Calendar.getInstance();

		mainContainerR = (LinearLayout) findViewById(R.id.mainContainerR);
		mainContainerR.setSoundEffectsEnabled(false);
		
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_out);
		hideAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				EveryDayTicketActivity.this.finish();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				if (userhelper.loadUserSound()) {
					if (appState != null) {
						appState.soundMenager.playPopOut();
					}
				}
			}
		});

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_up);
		showAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				mainContainerR.setVisibility(View.VISIBLE);
				if (userhelper.loadUserSound()) {
					if (appState != null) {
						appState.soundMenager.playPopUp();
					}
				}
			}
		});

		loadingI = (ImageView) findViewById(R.id.loadingI);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
		
		Worker w = new Worker();
		w.execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// This runs on every regain of focus, not only the first, so the pop-up animation and
			// spinner replay, for example after a dialog over this activity closes.
			mainContainerR.startAnimation(showAnimation);
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Start activity.
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Stop activity.
	}

	/**
	 * super is not called, so back only starts the pop-out; the activity finishes when that
	 * animation ends.
	 */
	public void onBackPressed() {
		mainContainerR.startAnimation(hideAnimation);
	}

	@Override
	public void onNoInternetButtonClose() {
	}

	@Override
	public void onNoInternetBackClose() {
	}

	private class Worker extends AsyncTask<String, Integer, Integer> {
		/**
		 * Stays -1 if the parser throws, which onPostExecute treats as a failed load.
		 */
		int returnValue = -1;

		protected Integer doInBackground(String... urls) {
			try {
				// Runs off the UI thread; any exception is swallowed and leaves the -1 failure
				// code.
				returnValue = parser.getEveryDayTicketStatsParser();
			} catch (Exception e) {
			}
			return returnValue;
		}

		protected void onPostExecute(Integer returnValue) {
			// The spinner is stopped and removed whether the load succeeded or not.
			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);

			// Only a result of 1 counts as success; anything else shows the no-internet dialog.
			if (returnValue == 1) {
				everyDayTicket = parser.getEveryDayTicketStatsReturn().getEveryDayTicket();
				userhelper.saveToPreff("everyDayTicket", String.valueOf((int) everyDayTicket));

				everyDayTicketStart = parser.getEveryDayTicketStatsReturn().getEveryDayTicketStart();
				everyDayTicketStep = parser.getEveryDayTicketStatsReturn().getEveryDayTicketStep();
				everyDayTicketEnd = parser.getEveryDayTicketStatsReturn().getEveryDayTicketEnd();
				ticketToday = parser.getEveryDayTicketStatsReturn().isTicketToday();

				// Example: ticket 100, step 25, end 150 gives 4 past rows. The rows are 4 days ago
				// at 0, then 25, 50 and 75 for yesterday, then TODAY at 100 (selectPosition 4),
				// then tomorrow 125, then 150 for the last four rows. A ticket of 0 or equal to
				// end puts TODAY first.
				if (everyDayTicket != 0 && everyDayTicket != everyDayTicketEnd) {
					// Integer truncation: with a step of 25, a ticket of 110 also gives 4 past
					// rows.
					numberOfPastDayToShow = (int) (everyDayTicket / everyDayTicketStep);
				} else {
					currentAmount = (int) everyDayTicket;
					numberOfPastDayToShow = 0;
				}

				for (int i = 0; i < 10; i++) {

					// A fresh Calendar per row keeps the day offsets from adding up across
					// iterations.
					c = Calendar.getInstance();

					if (numberOfPastDayToShow == 0) {
						if (ticketToday) {
							data.add(new EveryDayTicketItem("TODAY", String.valueOf((int) everyDayTicket), true));
						} else {
							data.add(new EveryDayTicketItem("TODAY", String.valueOf((int) everyDayTicket), false));
						}
						selectPosition = i;
					} else if (numberOfPastDayToShow > 0) {

						// The offset is the negated cursor, so a cursor of -2 moves the date two
						// days ahead.
						c.add(Calendar.DAY_OF_MONTH, (0 - numberOfPastDayToShow));
						data.add(new EveryDayTicketItem(dateFormat.format(c.getTime()), String.valueOf(currentAmount), true));

					} else {

						c.add(Calendar.DAY_OF_MONTH, (0 - numberOfPastDayToShow));
						data.add(new EveryDayTicketItem(dateFormat.format(c.getTime()), String.valueOf(currentAmount), false));

					}

					// Growth stops only when the amount equals everyDayTicketEnd exactly; a zero
					// amount restarts at everyDayTicketStart.
					if (currentAmount == 0) {
						currentAmount = everyDayTicketStart;
					} else if (currentAmount == everyDayTicketEnd) {
						currentAmount = everyDayTicketEnd;
					} else {
						currentAmount = currentAmount + everyDayTicketStep;
					}

					numberOfPastDayToShow--;
				}

				listView = (ListView) findViewById(R.id.listView1);
				adapter = new EveryDayTicketAdapter(EveryDayTicketActivity.this, R.layout.everday_betslip_item, data);

				listView.setAdapter(adapter);

				AnimationSet set = new AnimationSet(true);

				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(100);
				set.addAnimation(animation);

				// Each row slides down from one of its own heights above its final position while
				// it fades in.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(100);
				set.addAnimation(animation);

				// The 0.5 delay starts each row half an animation duration (50 ms) after the
				// previous one.
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

				listView.setVisibility(View.VISIBLE);
				listView.setLayoutAnimation(controller);
				listView.setSmoothScrollbarEnabled(true);

				listView.setLayoutAnimationListener(new AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						// Selecting the row before today puts it at the top, so today's row sits
						// second; when today is row 0, nothing is selected.
						if (selectPosition > 0)
							listView.setSelection(selectPosition - 1);

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationStart(Animation animation) {
						if (userhelper.loadUserSound()) {
							if (appState != null) {
								appState.soundMenager.playSwooshin();
							}
						}
					}
				});

			} else {
				// The dialog is skipped if the activity is already finishing, for example after a
				// back press during the load.
				if (!isFinishing()) {
					NoInternetDialog noInet = new NoInternetDialog(EveryDayTicketActivity.this);
					noInet.show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen if the application state is missing, since the sound calls depend on
		// it.
		if (appState == null) {
			finish();
		}
	}

}
