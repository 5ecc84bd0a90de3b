/*
 * Shows how referrals earn coins and, on request, the user's referral leaderboard fetched in the
 * background. onCreate wires the views, tab clicks and animations, onResume rebuilds the info rows
 * from localized tag strings and stored preference values, and onWindowFocusChanged plays the
 * entry animation and reveals the list. Switching tabs flips referalList, then changeListAnimation
 * slides the current rows out before changeList either restores the info adapter or starts Worker.
 * Worker's onPostExecute uses the result code to pick the referral adapter, a maintenance or
 * update screen, or a no-internet dialog.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.EarnAndReferalItem;
import com.helper.EarnAndRefferalAdapter;
import com.helper.Fonts;
import com.helper.FriendsAndLeaderboardsAdapter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.RefferalsParser;

import java.util.ArrayList;

public class RefferalActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener,OnAppExitDialog.OnAppExitDialogCloseListener
{
	UIAplication appState;

	RelativeLayout facebookInviteR;
	RelativeLayout aboutR, refferalsR;
	AutoResizeTextView aboutT, refferalsT;
	AutoResizeTextView inviteT, coinsT;
	ImageView profileI;
	LinearLayout containerL;
	LinearLayout bottomCOntainerL;
	private TextView balanceT, noRefferalT;
	RefferalsParser parser;
	EasyTracker easyTracker = null;
	UserHelper userHelper;

	EarnAndRefferalAdapter adapter;
	ArrayList<EarnAndReferalItem> data = new ArrayList<EarnAndReferalItem>();

	Animation animation_top_show, animation_bottom_show, animation_bottom_hide;
	FriendsAndLeaderboardsAdapter adapterRefferal;
	/**
	 * Read from the "start" extra. 0 makes the container visible at once and shows the list on
	 * focus, while 1 animates the container in and shows the list when that animation ends. It is
	 * set to -1 after a failed fetch, so neither branch runs on later focus gains.
	 */
	int start = 0;
	ListView listView;
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	/**
	 * True while the referrals tab is selected. Tab clicks only start a transition when this value
	 * actually changes, and Worker drops its result if the value is back to false.
	 */
	boolean referalList = false;
	User user;
	Fonts fonts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refferal);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		easyTracker = EasyTracker.getInstance(this);
		appState = ((UIAplication) getApplication());

		userHelper = new UserHelper(this);

		Bundle tmp = getIntent().getExtras();
		if (tmp != null) {
			if (tmp.containsKey("start")) {
				start = tmp.getInt("start");
			}
		}

		if(appState!=null)
		{
			// The click interstitial shows whenever clickCount is a multiple of 7, including 0, so
			// counts 0, 7 and 14 all show it.
			if (appState.clickCount % 7 == 0) {
	
				ClickAdHelper clickAdHelper = new ClickAdHelper(this);
				clickAdHelper.showClickInter();
			}	
		}
	
		facebookInviteR = (RelativeLayout) findViewById(R.id.facebookInviteR);
		facebookInviteR.setSoundEffectsEnabled(false);
		facebookInviteR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("ui_action", // Category
						"referrals_screan", // Action
						"invite_friend_facebook", // Label
						null // Value
						).build());
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playClick();
				}
				Intent intent = new Intent(RefferalActivity.this, FacebookHelperActivity.class);
				startActivity(intent);
			}
		});
		
		fonts = new Fonts(this);
		noRefferalT=(TextView)findViewById(R.id.noRefferalT);
		noRefferalT.setTypeface(fonts.fontBold);

		animation_top_show = AnimationUtils.loadAnimation(RefferalActivity.this, R.anim.animation_top_show_blue_header);
		animation_bottom_show = AnimationUtils.loadAnimation(RefferalActivity.this, R.anim.animation_bottom_show);
		animation_bottom_hide = AnimationUtils.loadAnimation(RefferalActivity.this, R.anim.animation_bottom_hide);
		animation_bottom_hide.setFillAfter(true);
		
		balanceT=(TextView)findViewById(R.id.balanceT);
		
		profileI=(ImageView)findViewById(R.id.profileI);
		profileI.setImageResource(R.drawable.profile_button_selected);
		
		inviteT=(AutoResizeTextView)findViewById(R.id.inviteT);
		inviteT.setTypeface(fonts.fontBold);

		coinsT=(AutoResizeTextView)findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontBold);
		// The coin reward for inviting Facebook friends comes from stored preferences, not from
		// the tag map.
		coinsT.setText(userHelper.getFromPreff("inviteFBFriends"));
		
		containerL=(LinearLayout)findViewById(R.id.containerL);
		bottomCOntainerL=(LinearLayout)findViewById(R.id.bottomContainerL);
		// With any other start value the container is made visible by animation_top_show's start
		// listener in onWindowFocusChanged.
		if (start == 0) {
			containerL.setVisibility(View.VISIBLE);
		}
		
		profileI=(ImageView)findViewById(R.id.profileI);
		profileI.setImageResource(R.drawable.profile_button_selected);

		aboutT = (AutoResizeTextView) findViewById(R.id.aboutT);
		aboutT.setTypeface(fonts.fontBold);
		aboutT.setTextColor(Color.parseColor("#251500"));

		refferalsT = (AutoResizeTextView) findViewById(R.id.refferalsT);
		refferalsT.setTypeface(fonts.fontBold);
		refferalsT.setTextColor(Color.parseColor("#ffffff"));

		aboutR = (RelativeLayout) findViewById(R.id.aboutR);
		aboutR.setSoundEffectsEnabled(false);
		aboutR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aboutT.setTextColor(Color.parseColor("#251500"));
				refferalsT.setTextColor(Color.parseColor("#ffffff"));
				noRefferalT.setVisibility(View.GONE);
				

				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playClick();
				}

				// Acts only when leaving the referrals tab. The flag is cleared before
				// changeListAnimation so that changeList takes the info branch once the rows have
				// animated out.
				if (referalList) {
					listView = (ListView) findViewById(R.id.listView1);
					referalList = false;
					changeListAnimation();
				}
			}
		});

		refferalsR = (RelativeLayout) findViewById(R.id.refferalsR);
		refferalsR.setSoundEffectsEnabled(false);
		refferalsR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refferalsT.setTextColor(Color.parseColor("#251500"));
				aboutT.setTextColor(Color.parseColor("#ffffff"));
				
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playClick();
				}

				// The flag is set before the transition so that changeList takes the branch that
				// fetches referrals.
				if (!referalList) {
					referalList = true;
					changeListAnimation();
				}
			}
		});

		parser = new RefferalsParser(this);

		loadingI = (ImageView) findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

		// Loaded once here; its id is passed to the leaderboard adapter to mark the current user's
		// row.
		user = userHelper.loadUser();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without the application state there are no tag strings to show, so the screen closes.
		if(appState==null)
		{
			finish();
		}
		else
		{
			noRefferalT.setText(UIAplication.tags.meMap.get("noRefferals"));
			noRefferalT.setVisibility(View.GONE);
			
			//Get string from preff and  set data to Listview
			inviteT.setText(UIAplication.tags.meMap.get("faceBtnInvite"));
			aboutT.setText(UIAplication.tags.meMap.get("infoBtn"));
			refferalsT.setText(UIAplication.tags.meMap.get("refferalsBtn"));

			// Rebuilt on every resume so the rows reflect current preferences. The first row (icon
			// -1, last argument 1) is the info header. Each other row pairs a tag text whose "###"
			// is replaced by a stored number with a stored coin value and an icon; for example, a
			// text "Play ### tickets" with a stored number "5" becomes "Play 5 tickets".
			data.clear();
			data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("refferalInfo"), null, -1, 1));
			data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("refferalSignUp"), userHelper.getFromPreff("refferalSignUp"), R.drawable.facebookinvitefriend, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalPlayTickets")).replace("###",
					userHelper.getFromPreff("refferalPlayTicketsNumber")), userHelper.getFromPreff("refferalPlayTicketsCoins"), R.drawable.yourrefferalplayedtickets, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalWonTickets")).replace("###",
					userHelper.getFromPreff("refferalWonTicketsNumber")), userHelper.getFromPreff("refferalWonTicketsCoins"), R.drawable.yourrefferalwontickets, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalSpendCoins")).replace("###",
					userHelper.getFromPreff("refferalSpendCoins")), userHelper.getFromPreff("refferalSpendCoinsGet"), R.drawable.yourrefferalspendmoney, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalWonCoins")).replace("###",
					userHelper.getFromPreff("refferalWonCoins")), userHelper.getFromPreff("refferalWonCoinsGet"), R.drawable.yourrefferalwoncoins, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalBalanceCoins")).replace("###",
					userHelper.getFromPreff("refferalBalanceCoins")), userHelper.getFromPreff("refferalBalanceCoinsGet"), R.drawable.yourrefferalballanceisxxxcoins, 0));
			data.add(new EarnAndReferalItem((UIAplication.tags.meMap.get("refferalWonTicketsCoins")).replace("###",
					userHelper.getFromPreff("refferalBetslipEarnCoins")), userHelper.getFromPreff("refferalBetslipEarnCoinsGet"), R.drawable.yourrefferalbetslipearn, 0));

			listView = (ListView) findViewById(R.id.listView1);
			
			adapter = new EarnAndRefferalAdapter(RefferalActivity.this, data);
			
			// While the referrals tab is shown, the fresh info adapter is only kept for
			// changeList, so the leaderboard stays on screen.
			if (!referalList) {
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The title is set on every focus change, both gain and loss.
		AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
		titleT.setText(UIAplication.tags.meMap.get("Refferals"));
		
		
		if (hasFocus) {
			// Hidden on each focus gain so that showList can reveal it with its row animation.
			listView.setVisibility(View.INVISIBLE);

			if (start == 1) {
				containerL.startAnimation(animation_top_show);
			} else if (start == 0) {
				showList();
			}
			
			bottomCOntainerL.setVisibility(View.VISIBLE);
			bottomCOntainerL.startAnimation(animation_bottom_show);
			// Registered on each focus gain; when start is 1, the end callback is what reveals the
			// list.
			animation_top_show.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (userHelper.loadUserSound() && appState!=null) {
						appState.soundMenager.playLockup();
					}
					containerL.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					showList();
				}
			});

		}
		super.onWindowFocusChanged(hasFocus);
	}

	// Show List Animation
	void showList() {
		// Rows fade in and slide down from one row height above over 100 ms. The 0.5 delay
		// staggers each row 50 ms (0.5 of 100 ms) after the previous one.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(controller);
		listView.setVisibility(View.VISIBLE);
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playSwooshin();
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Removing the controller stops the entry animation from replaying on later layout
				// passes.
				listView.setLayoutAnimation(null);
			}
		});
	}

	// Change list animation
	void changeListAnimation() {

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// Keeps the rows invisible after the fade-out until changeList swaps the adapter.
		set.setFillAfter(true);

		listView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		// Rows leave bottom first, staggered by 25 ms (0.25 of 100 ms).
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

		// With no rows there is nothing to animate out, so changeList runs directly and the
		// listener is not installed.
		if (listView.getChildCount() > 0) {
			listView.setLayoutAnimation(controller);

		} else {
			changeList();
			return;
		}

		listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playSwooshOut();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listView.setLayoutAnimation(null);
				// The adapter is switched only after every row has finished leaving.
				changeList();
			}
		});
	}

	// Change List
	void changeList() {

		// The info branch stops any running spinner and reattaches the info adapter built in
		// onResume. The referrals branch marks its tab, shows the spinner and hides the list until
		// Worker finishes.
		if (!referalList) {
			listView.setLayoutAnimation(null);
			loadingFrameAnimation.stop();
			loadingI.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			aboutR.setBackgroundResource(R.drawable.blue_header_button_selected);
			refferalsR.setBackgroundResource(R.drawable.blue_header_button);
			aboutT.setTextColor(Color.parseColor("#251500"));
			refferalsT.setTextColor(Color.parseColor("#ffffff"));
			showList();
		} else {
			aboutR.setBackgroundResource(R.drawable.blue_header_button);
			refferalsR.setBackgroundResource(R.drawable.blue_header_button_selected);
			aboutT.setTextColor(Color.parseColor("#ffffff"));
			refferalsT.setTextColor(Color.parseColor("#251500"));
			
			loadingI.setVisibility(View.VISIBLE);
			loadingFrameAnimation.start();
			listView.setVisibility(View.INVISIBLE);
			new Worker().execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);

		// An id of 0 or less means no user is logged in, so the screen closes.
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
	public void onNoInternetButtonClose() {

	}

	@Override
	public void onNoInternetBackClose() {

	}

	// Async Task - get Refferal data
	private class Worker extends AsyncTask<String, Integer, Integer> {

		/**
		 * Starts at -1, so an exception during the fetch falls through to the no-internet branch
		 * of onPostExecute.
		 */
		int returnValue = -1;

		@Override
		protected Integer doInBackground(String... arg0) {
			try {

				// Empties the shared user list before each fetch; onPostExecute reads the same
				// list through parser.getUsers().
				parser.getUsers().clear();
				returnValue = parser.getRefferalsLeaderboards();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// If the activity is finishing, the result is dropped and no views are touched.
			if (!isFinishing()) {
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);

				if (result == 1) {
					// The user went back to the info tab while loading. The spinner is already
					// hidden and changeList has already shown the info list.
					if (!referalList) {
						return;
					}
					listView.setVisibility(View.VISIBLE);
					adapterRefferal = new FriendsAndLeaderboardsAdapter(RefferalActivity.this, R.layout.friends_item, parser.getUsers(), user.getId());

					listView.setAdapter(adapterRefferal);
					
					// The balance is shown with two decimals, so a balance of 12.5 appears as
					// "12.50".
					balanceT.setText(String.format("%1$.2f", Float.valueOf(parser.getBalance())));
					showList();
					
					

					// An empty leaderboard shows the no-referrals message in place of the list.
					if (parser.getUsers().size() == 0) {
						
						noRefferalT.setVisibility(View.VISIBLE);
						
						listView.setVisibility(View.GONE);
					}

				} else if (result == -2) {
					// A -2 code opens the maintenance screen and a -3 code opens the update
					// screen. Their replies come back through onActivityResult under request codes
					// 2000 and 3000.
					Intent intent = new Intent(RefferalActivity.this, MaintenanceActivity.class);
					startActivityForResult(intent, 2000);
				} else if (result == -3) {
					Intent intent = new Intent(RefferalActivity.this, UpdateActivity.class);
					startActivityForResult(intent, 3000);
				} else {
					// Any other code, including the default -1, lands here. Setting start to -1
					// stops later focus gains from replaying the entry sequence.
					start = -1;

					if (!isFinishing()) {
						NoInternetDialog dialog = new NoInternetDialog(RefferalActivity.this);
						dialog.show();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A maintenance reply with tryAgain false closes the screen. With true or no extra, the
		// screen stays and nothing is fetched again here.
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			if (data.hasExtra("tryAgain")) {
				if (!data.getBooleanExtra("tryAgain", false)) {
					finish();
				}
			}
		} else if (requestCode == 3000 && resultCode == RESULT_OK) {
			// An update reply of true opens the store page for this package and closes the screen,
			// and false just closes it. A reply without the extra leaves the screen open.
			if (data.hasExtra("update")) {
				if (!data.getBooleanExtra("update", false)) {
					finish();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
					finish();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// OnAppExitHelper decides whether back asks for exit confirmation or simply leaves this
		// screen.
		if (appExitHelper.checkExit()) {
			OnAppExitDialog dialog = new OnAppExitDialog(this);
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAppExitYesButton() {
		finish();
	}

	@Override
	public void onAppExitNoButton() {

	}

	@Override
	public void onAppExitYesRateButton() {
		// The rate option opens the store page for this package before closing the screen.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
		finish();
	}
}
