/*
 * Builds and shows the list of earning ways each time the screen resumes, and routes a tapped row
 * to its screen by the row's icon id. onResume fills the shared data list, and the item-click
 * listener reads that same list by position, so rows and list entries stay in step. The first
 * window focus plays a one-time drop-in of the rows. Back depends on the start extra read in
 * onCreate: 1 returns to EarnMenuActivity, and any other value may show the exit dialog, whose
 * callbacks close the screen or open the store.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.EarnAndReferalItem;
import com.helper.EarnAndRefferalAdapter;
import com.helper.FishyUserHelper;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.CountryInAppParser;

import java.util.ArrayList;

/**
 * The ways to earn coins (layout activity_earn, shared with BuyCoinsActivity, under the footer):
 * rows with the coins each one pays (startInfo.php values kept in preferences), the offer walls
 * and, where buying is allowed, buying coins. A tap opens the screen for that way. Started from
 * EarnMenuActivity (which stays below) or, with the extra start=1, from OffersActivity (which has
 * finished; back then returns to EarnMenuActivity).
 */
public class EarnActivity extends FragmentActivity implements OnAppExitDialog.OnAppExitDialogCloseListener {

	ListView listView;
	UIAplication appState;
	UserHelper userHelper;
	User user;
	EasyTracker easyTracker;
	TextView balanceT;
	EarnAndRefferalAdapter adapter;
	ArrayList<EarnAndReferalItem> data = new ArrayList<EarnAndReferalItem>();
	/**
	 * Read from the "start" extra; stays 0 when the extra is absent.
	 */
	int start = 0;
	/**
	 * Cleared on the first focus gain, so the row animation plays once per activity instance.
	 */
	boolean showStartAnimation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		appState = (UIAplication) getApplication();
		userHelper = new UserHelper(this);
		easyTracker = EasyTracker.getInstance(this);

		// Without extras, or without a "start" key, start keeps its default of 0.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("start"))
			start = b.getInt("start");

		balanceT = (TextView) findViewById(R.id.balanceT);
		ImageView earnI = (ImageView) findViewById(R.id.earnI);
		earnI.setImageResource(R.drawable.earn_button_selected);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setSoundEffectsEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The app plays its own click sound, and only when the user's sound setting is on;
				// system click sounds are off on the list.
				if (userHelper.loadUserSound() && appState != null)
					appState.soundMenager.playClick();
				// position indexes the same data list the adapter was built from, so the row's
				// icon id picks the case in openItem.
				openItem(data.get(position).getImg());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (appState == null) {
			finish();
			return;
		}

		// The user is reloaded here so the balance shown and the Facebook check in openItem use
		// current values.
		user = userHelper.loadUser();
		// Rebuilt on every resume, so the coin amounts follow the latest start info.
		data.clear();
		// The coin amounts are preference values under the keys given; the offer wall rows below
		// pass null, so they show no amount.
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnEveryDayTicket"), userHelper.getFromPreff("everyDayTicket"), R.drawable.every_day_ticket_icon, 0));
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnShareBetslip"), userHelper.getFromPreff("shareBetslip"), R.drawable.share_icon, 0));
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnInviteFriends"), userHelper.getFromPreff("inviteFBFriends"), R.drawable.invite_friend_icon, 0));
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("refferalSignUp"), userHelper.getFromPreff("refferalSignUp"), R.drawable.facebookinvitefriend, 0));
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnTapJoy"), null, R.drawable.tapjoy_icon, 2));
		data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnSponsorPay"), null, R.drawable.sponsor_pay_icon, 2));
		// Buying is offered under the same checks as on the earn menu: billing set up, an in-app
		// country and no known cheat tool installed.
		if (userHelper.getBillingStatus()) {
			CountryInAppParser countryInAppParser = new CountryInAppParser(this);
			try {
				// A failed load is only logged, and the country check below still runs.
				countryInAppParser.loadInAppCountries();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (countryInAppParser.checkInAppCountry(userHelper.getFromPreff("countryCode"))
					&& !new FishyUserHelper(this).isFu())
				data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("earnBuy"), null, R.drawable.get_coins, 3));
		}

		// A new adapter is made on each resume because data was rebuilt.
		adapter = new EarnAndRefferalAdapter(this, data);
		listView.setAdapter(adapter);

		// Balance with two decimals, e.g. 12.5 shows as "12.50".
		balanceT.setText(String.format("%1$.2f", user.getBalance()));
		AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
		titleT.setText(UIAplication.tags.meMap.get("earnEarn"));
	}

	/**
	 * Opens the screen of the tapped row, known by its icon. Facebook ways need a Facebook user; a
	 * guest gets the guest pop-up instead.
	 */
	void openItem(int img) {
		// A Facebook user is one whose id is non-null and non-empty; a null or empty id counts as
		// a guest.
		boolean facebookUser = user.getFacebookId() != null && user.getFacebookId().length() > 0;
		Intent intent = null;
		String label = null;
		switch (img) {
		case R.drawable.every_day_ticket_icon:
			intent = new Intent(this, EveryDayTicketActivity.class);
			label = "every_day_ticket";
			break;
		case R.drawable.share_icon:
			intent = new Intent(this, BetslipHistoryActivity.class);
			label = "share_betslip";
			break;
		case R.drawable.invite_friend_icon:
			intent = new Intent(this, facebookUser ? FriendsActivity.class : PopUpGuestActivity.class);
			label = "invite_friends";
			break;
		case R.drawable.facebookinvitefriend:
			intent = new Intent(this, facebookUser ? RefferalActivity.class : PopUpGuestActivity.class);
			// start=1 is passed to both the referral screen and the guest pop-up.
			intent.putExtra("start", 1);
			label = "refferals";
			break;
		case R.drawable.tapjoy_icon:
			intent = new Intent(this, TapJoyHelperActivity.class);
			label = "tap_joy";
			break;
		case R.drawable.sponsor_pay_icon:
			intent = new Intent(this, SponsorPayHelperActivity.class);
			label = "sponsor_pay";
			break;
		case R.drawable.get_coins:
			intent = new Intent(this, BuyCoinsActivity.class);
			label = "buy_coins";
			break;
		}
		// An icon id matching no case leaves intent null, so nothing is tracked or started.
		if (intent != null) {
			// The label set in the matched case tells which way was tapped in the analytics event.
			easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", label, null).build());
			startActivity(intent);
			overridePendingTransition(R.anim.hold, R.anim.hold);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back each time a child screen closes, so the flag keeps the animation from
		// replaying.
		if (hasFocus && showStartAnimation) {
			showStartAnimation = false;
			showEarnList();
		}
	}

	/**
	 * The rows drop in one after another, as on the buy coins screen.
	 */
	void showEarnList() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// The list must be visible for its layout animation to run.
		listView.setVisibility(View.VISIBLE);

		// The delay is a fraction of the 100 ms animation, so each row starts 25 ms after the one
		// before.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		listView.setLayoutAnimation(controller);
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				if (userHelper.loadUserSound() && appState != null)
					appState.soundMenager.playSwooshin();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Removing the controller once it has played keeps the drop-in to this one run.
				listView.setLayoutAnimation(null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (start == 1) {
			// Opened from the offers screen, which has finished: back leads to the earn menu.
			startActivity(new Intent(this, EarnMenuActivity.class));
			overridePendingTransition(R.anim.hold, R.anim.hold);
			finish();
			return;
		}
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// checkExit decides whether leaving should first ask through the exit dialog; otherwise
		// back behaves normally.
		if (appExitHelper.checkExit()) {
			OnAppExitDialog dialog = new OnAppExitDialog(this);
			dialog.show();
		} else
			super.onBackPressed();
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
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		// With no stored user id above zero, the screen closes.
		if (userHelper.loadUser().getId() <= 0)
			finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
