/*
 * Signs the player in to Google Play Games each time the activity starts, retrying once before
 * giving up, and then acts on the "mode" extra: it pushes the score and achievement progress,
 * opens the achievements or leaderboard screen, or signs out. A frame animation plays as a loading
 * indicator until one of the exit paths stops it and finishes the activity. The stored Play status
 * in UserHelper decides whether WorkerSetParam reports the sign-in to the server, and that worker
 * clears the status again if the report fails.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.helper.UserHelper;
import com.raltefen.AchievementsParser;
import com.raltefen.UserStatsFinancesParser;

public class GooglePlayHelperActivity extends BaseGameActivity {

	/**
	 * Only WorkerSetParam uses this parser, to send the sign-in parameter.
	 */
	UserStatsFinancesParser parser;
	UserHelper userHelper;
	/**
	 * Counts sign-in failures for this instance: the first failure triggers one retry and the
	 * second closes the activity.
	 */
	int numberOfFail = 0;
	/**
	 * Picks what happens after sign-in: 0 syncs score and achievements, 1 shows achievements, 2
	 * shows the leaderboard, and any other value signs out; it stays 0 when the extra is absent.
	 */
	int mode = 0;

	/**
	 * Background Animation
	 */
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedClients(3);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_helper);

		parser = new UserStatsFinancesParser(this);
		userHelper = new UserHelper(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("mode")) {
				mode = extras.getInt("mode");
			}
		}
		loadingI = (ImageView) findViewById(R.id.loadingI);
		// The layout's loadingI background must be an AnimationDrawable, otherwise this cast
		// throws.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sign-in restarts on every onStart, so returning to this activity runs the whole flow
		// again.
		beginUserInitiatedSignIn();
	}

	@Override
	public void onSignInFailed() {
		userHelper.setGPStatus(false);
		numberOfFail++;
		// With the first failure the count becomes 1 and sign-in is retried; with the second it
		// becomes 2 and the activity tears down the animation and finishes.
		if (numberOfFail < 2) {
			beginUserInitiatedSignIn();
		} else {
			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);
			finish();
		}
	}

	@Override
	public void onSignInSucceeded() {

		// The server report runs only when the stored status was false, and the status is set true
		// right after, so further successful sign-ins do not resend it unless the worker resets
		// the flag.
		if (!userHelper.getGPStatus()) {

			new WorkerSetParam().execute();
		}
		userHelper.setGPStatus(true);

		if (mode == 0) {

			// The balance is cast to int, which truncates the fraction, so 1234.56 is submitted as
			// 1234.
			Games.Leaderboards.submitScore(getApiClient(),
					getString(R.string.leaderboard_euro_basketball_league_leaderboard),
					(int) userHelper.loadUser().getBalance());

			AchievementsParser aParser = new AchievementsParser(this);
			try {
				aParser.loadAchievements();
			} catch (Exception exception) {
				// Returning here also skips the closing timer below, so the activity is finished
				// here instead.
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				finish();
				return;
			}
			// Each group's id chooses which global counter applies to its unachieved entries, and
			// the entry's link without ".html" names a string resource holding the Play Games
			// achievement id; for example, the link "x.html" resolves to the resource "x". Group
			// ids outside 1 to 6 are skipped.
			for (int i = 0; i < aParser.getData().size(); i++) {
				for (int j = 0; j < aParser.getData().get(i).getAchievements()
						.size(); j++) {

					if (!aParser.getData().get(i).getAchievements().get(j)
							.isAchieve()) {

						switch (aParser.getData().get(i).getId()) {
						case 1:
							if (UIAplication.numTicket > 0) {
								Games.Achievements.setSteps(getApiClient(),
										getString(getResources()
												.getIdentifier(
														aParser.getData()
																.get(i)
																.getAchievements()
																.get(j)
																.getLink()
																.replace(
																		".html",
																		""),
														"string",
														getPackageName())),
										UIAplication.numTicket);
							}
							break;

						case 2:
							if (UIAplication.numWinTicket > 0) {
								Games.Achievements.setSteps(getApiClient(),
										getString(getResources()
												.getIdentifier(
														aParser.getData()
																.get(i)
																.getAchievements()
																.get(j)
																.getLink()
																.replace(
																		".html",
																		""),
														"string",
														getPackageName())),
										UIAplication.numWinTicket);
							}
							break;

						case 3:
							// Unlocks only when spending is strictly above the threshold, so
							// spending equal to the threshold does not unlock.
							if (UIAplication.spentBalance > aParser.getData()
									.get(i).getAchievements().get(j).getParam()) {
								Games.Achievements
										.unlock(getApiClient(),
												getString(getResources()
														.getIdentifier(
																aParser.getData()
																		.get(i)
																		.getAchievements()
																		.get(j)
																		.getLink()
																		.replace(
																				".html",
																				""),
																"string",
																getPackageName())));
							}
							break;

						case 4:
							// The cast to int drops the fraction before the value is sent as a
							// step count.
							if (UIAplication.getAllBalance > 0) {
								Games.Achievements.setSteps(getApiClient(),
										getString(getResources()
												.getIdentifier(
														aParser.getData()
																.get(i)
																.getAchievements()
																.get(j)
																.getLink()
																.replace(
																		".html",
																		""),
														"string",
														getPackageName())),
										(int) UIAplication.getAllBalance);
							}
							break;

						case 5:
							if (UIAplication.numRefferals > 0) {
								Games.Achievements.setSteps(getApiClient(),
										getString(getResources()
												.getIdentifier(
														aParser.getData()
																.get(i)
																.getAchievements()
																.get(j)
																.getLink()
																.replace(
																		".html",
																		""),
														"string",
														getPackageName())),
										UIAplication.numRefferals);
							}

							break;

						case 6:
							if (UIAplication.socialBalance > 0) {
								Games.Achievements.setSteps(getApiClient(),
										getString(getResources()
												.getIdentifier(
														aParser.getData()
																.get(i)
																.getAchievements()
																.get(j)
																.getLink()
																.replace(
																		".html",
																		""),
														"string",
														getPackageName())),
										(int) UIAplication.socialBalance);
							}
							break;
						}

					}
				}
			}
		} else if (mode == 1) {
			// Request codes 100 and 1 get no special handling in onActivityResult, which reacts
			// only to 555.
			startActivityForResult(Games.Achievements
					.getAchievementsIntent(getApiClient()), 100);
		} else if (mode == 2) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					getApiClient(), getString(R.string.leaderboard_euro_basketball_league_leaderboard)), 1);
		} else {
			// For an unknown mode the sign-out callback records the status and finishes the
			// activity.
			signOut();
		}

		// In every mode the activity closes two seconds after sign-in succeeds; onTick does
		// nothing.
		new CountDownTimer(2000, 1000) {

			public void onTick(long l) {
			}

			public void onFinish() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingI.clearAnimation();
						loadingFrameAnimation.stop();
						loadingFrameAnimation.setVisible(false, true);
						loadingI.setVisibility(View.GONE);
						finish();
					}
				});

			}
		}.start();

	}

	@Override
	public void onSignOutSucceeded() {
		userHelper.setGPStatus(false);
		// Records that the player signed out on purpose, separate from the connected flag.
		userHelper.setGPSignOutStatus(true);
		loadingI.clearAnimation();
		loadingFrameAnimation.stop();
		loadingFrameAnimation.setVisible(false, true);
		loadingI.setVisibility(View.GONE);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The frame animation is started here because it cannot play before the window is
			// attached, so starting it in onCreate would have no effect.
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Runs setParameter off the main thread. A -1 result clears the stored flag so the parameter
	 * is sent again on a later sign-in.
	 */
	private class WorkerSetParam extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {

			try {
				parser.setParameter("gPlus");
				return 1;
			} catch (Exception ex) {
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The null check keeps the unboxing from throwing; only an explicit -1 resets the
			// status.
			if (result != null && result.intValue() == -1) {
				userHelper.setGPStatus(false);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 555 shows a toast; every code still reaches super, where the base game
		// activity handles sign-in results.
		if (requestCode == 555) {

			switch (resultCode) {
			case Activity.RESULT_OK:
				Toast.makeText(GooglePlayHelperActivity.this, "share",
						Toast.LENGTH_LONG).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(GooglePlayHelperActivity.this, "CANCELED",
						Toast.LENGTH_LONG).show();
				break;

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
