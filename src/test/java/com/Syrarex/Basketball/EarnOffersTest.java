/*
 * Robolectric tests that drive the app's earn flows against the local GameServer, which is started
 * once for the class. Each test reaches a screen through earnMenu, restart and next: next settles
 * an activity, asserts the class of the intent it started, then launches that intent, so helpers
 * chain one screen to the next. Outside services are simulated through static hooks (SponsorPay,
 * TapJoy, LocalGraph, Games, EasyTracker). Results are checked on the live server user that
 * serverUser returns, and sometimes on the locally stored user. earnMenu changes the server's
 * country code, and the @After method sets it back to US.
 */
package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.LocalGraph;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;
import com.helper.EarnAndReferalItem;
import com.helper.UserHelper;
import com.models.Offer;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/** Earn menu, buy coins, offers, the TapJoy and SponsorPay walls, the guest pop-up, Play Games. */
@RunWith(RobolectricTestRunner.class)
public class EarnOffersTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started before any test so every screen's requests find the server; it runs once per
		// class, not once per test.
		GameServer.start();
	}

	@After
	public void country() {
		// earnMenu writes this static field, so resetting it keeps one test's country out of the
		// next test's look-up.
		GameServer.countryCode = "US";
	}

	/** Home → the footer's earn button → the earn menu, for a guest in the country the server's look-up gives. */
	static Activity earnMenu(String country) throws Exception {
		// Set before Home is built so that the country look-up made during the flow returns this
		// value.
		GameServer.countryCode = country;
		Activity home = StartLoginHomeTest.guestHome();
		AppDriver.tap(home, "earnI");
		return next(home, EarnMenuActivity.class);
	}

	/** After its pause the earn menu shows its buttons and starts the SponsorPay screen: that intent. */
	static Intent loaded(Activity menu) throws Exception {
		// The menu starts the SponsorPay screen by itself, so it is asserted here; callers may
		// launch it or leave it unopened.
		Intent next = AppDriver.settle(menu, 10000);
		assertEquals(SponsorPayHelperActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the app again from the launcher (the stored user skips Login): Home. */
	static Activity restart() throws Exception {
		// With a user already stored, the launcher's first screen starts Home directly, so next
		// asserts HomeActivity.
		return next(AppDriver.launch(AppDriver.launcherIntent()), HomeActivity.class);
	}

	/** The screen the activity starts next (the last one started, on top), launched; it must be of that class. */
	static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent next = AppDriver.settle(from, 20000);
		// A null intent becomes a null class name, so a screen that started nothing fails as a
		// mismatch instead of throwing a NullPointerException.
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return AppDriver.launch(next);
	}

	static GameServer.User serverUser(Activity activity) {
		// Reads the locally stored user id and returns the server's live object; tests write its
		// fields to set up a state and read them to check credits.
		return GameServer.user(new UserHelper(activity).loadUser().getId());
	}

	@Test
	public void earnMenuHidesBuyOutsideTheInAppCountriesAndItsSponsorPayWallCreditsOnce() throws Exception {
		// BR is outside the countries where buying is shown, so the buy row must be GONE.
		Activity menu = earnMenu("BR");
		Activity sponsorPay = AppDriver.launch(loaded(menu));
		assertEquals(View.GONE, menu.findViewById(R.id.buyR).getVisibility());
		assertTrue(AppDriver.texts(menu).containsAll(Arrays.asList("Earn coins", "Earn", "Offers")));

		GameServer.User user = serverUser(menu);
		double before = user.balance;
		Intent wall = AppDriver.settle(sponsorPay, 5000);
		// Credits 60 coins to the wall under "sp-" plus the server id before the wall returns
		// RESULT_OK; the balance must grow by exactly 60.
		SponsorPayPublisher.earnCoins(60, "sp-" + user.id);
		shadowOf(sponsorPay).receiveResult(wall, Activity.RESULT_OK, null);
		AppDriver.settle(sponsorPay, 10000);
		assertTrue(sponsorPay.isFinishing());
		assertEquals(before + 60, user.balance, 0.001);
	}

	@Test
	public void buyingCoinsEndsUnpaidAndCreditsNothing() throws Exception {
		Activity menu = earnMenu("US");
		loaded(menu);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.buyR).getVisibility());
		AppDriver.tap(menu, "buyR");
		Activity buy = next(menu, BuyCoinsActivity.class);
		AppDriver.settle(buy, 5000);
		assertTrue(AppDriver.texts(buy).containsAll(Arrays.asList("Handful of coins for $0.99", "2000")));

		GameServer.User user = serverUser(buy);
		double before = user.balance, bought = user.buyCoins;
		// Clears the recorded hits so the loop below only sees what this tap sent.
		EasyTracker.SENT.clear();
		AppDriver.tapRow((ListView) buy.findViewById(R.id.listView1), 0);
		AppDriver.settle(buy, 5000);
		boolean launched = false;
		// A purchase launch is detected by a hit labelled Coins2000; the hits are copied into a
		// new list before the loop reads them.
		for (Map<String, String> hit : new ArrayList<Map<String, String>>(EasyTracker.SENT))
			launched |= "Coins2000".equals(hit.get("label"));
		assertTrue(launched);
		// No payment completes, so the balance, the bought-coins total and lUSAtOBC all stay where
		// they were.
		assertEquals(before, user.balance, 0.001);
		assertEquals(bought, user.buyCoins, 0.001);
		assertEquals(0, new UserHelper(buy).lUSAtOBC());
	}

	@Test
	public void anOffersActionCompletesItAndTheBalanceGrowsByItsCoins() throws Exception {
		Activity menu = earnMenu("US");
		loaded(menu);
		AppDriver.tap(menu, "offerR");
		Activity offers = next(menu, OffersActivity.class);
		AppDriver.settle(offers, 10000);
		assertTrue(AppDriver.texts(offers).containsAll(Arrays.asList("Place 3 tickets", "0/3")));
		GameServer.User user = serverUser(offers);
		double before = user.balance;

		ListView list = (ListView) offers.findViewById(R.id.listView1);
		int news = 0;
		// Scans the adapter for offer definition 12, the offer whose tap opens a link.
		while (((Offer) list.getAdapter().getItem(news)).getIdOfferDef() != 12)
			news++;
		AppDriver.tapRow(list, news);
		Intent link = AppDriver.settle(offers, 5000);
		assertEquals("http://offerhost.example/news", link.getDataString());
		// Handing RESULT_OK back from the link completes the offer; its 20 coins must reach the
		// server user and the stored local user alike.
		shadowOf(offers).receiveResult(link, Activity.RESULT_OK, null);
		AppDriver.settle(offers, 10000);
		assertEquals(before + 20, user.balance, 0.001);
		assertEquals(before + 20, new UserHelper(offers).loadUser().getBalance(), 0.001);
	}

	/** A completed offer whose id is part of one kept earlier ("12" after "123") is kept for sending too, once. */
	@Test
	public void completedOffersWhoseIdsContainOneAnotherAreAllKeptForSending() {
		UserHelper helper = new UserHelper(InstrumentationRegistry.getInstrumentation().getTargetContext());
		// Empties the stored list so entries left by other tests don't change the joined result.
		helper.resetUnsubmitedCompleteOffer();
		helper.addUnsubmitedCompletedOffer("123");
		helper.addUnsubmitedCompletedOffer("12");
		helper.addUnsubmitedCompletedOffer("12");
		// Entries are joined by ";" in the order they were added: "12" is still kept even though
		// "123" contains it, and the repeated "12" is not added a second time.
		assertEquals("123;12", helper.getUnsubmitedCompleteOffer());
	}

	@Test
	public void noCoinsLeadsToTheTapJoyWallWhosePointsAreCreditedOnce() throws Exception {
		// guestHome is used only to create a user; its balance is set to 0 before the restart so
		// that Home finds no coins at start.
		GameServer.User user = serverUser(StartLoginHomeTest.guestHome());
		user.balance = 0;
		Activity home = restart();
		// Home opens the no-coins pop-up over the Play Games helper it started first
		Activity noCoins = next(home, NoCoinsActivity.class);
		// Once the no-coins intent has been taken, the next intent queued by Home is the Play
		// Games helper.
		assertEquals(GooglePlayHelperActivity.class.getName(), AppDriver.settle(home, 100).getComponent().getClassName());
		AppDriver.settle(noCoins, 1500);
		assertTrue(AppDriver.texts(noCoins).contains("You are out of coins! Get more to keep betting."));
		AppDriver.tap(noCoins, "getCoinsR");
		Activity tapJoy = next(noCoins, TapJoyHelperActivity.class);

		// the wall is showing; the user earns 40 points there and comes back
		TapjoyConnect.earnTapPoints(40 - TapjoyConnect.getTapPointsBalance());
		// The pause and resume pair acts out a trip to the wall and back; after it the helper must
		// have finished and credited the 40 points.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tapJoy);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tapJoy);
		AppDriver.settle(tapJoy, 10000);
		assertTrue(tapJoy.isFinishing());
		assertEquals(40, user.balance, 0.001);
		// The points are spent once credited, so the TapJoy balance ends at 0.
		assertEquals(0, TapjoyConnect.getTapPointsBalance());
	}

	@Test
	public void tapJoyPointsLeftFromAnEarlierVisitAreCreditedAtTheNextStart() throws Exception {
		GameServer.User user = serverUser(StartLoginHomeTest.guestHome());
		double before = user.balance;
		TapjoyConnect.earnTapPoints(30 - TapjoyConnect.getTapPointsBalance());
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		// A second settle gives the start-up work more time after the first one returns.
		AppDriver.settle(splash, 20000);
		AppDriver.settle(splash, 5000);
		assertEquals(before + 30, user.balance, 0.001);
	}

	@Test
	public void theGuestPopUpsFacebookLoginTurnsTheGuestIntoAFacebookUser() throws Exception {
		// The birthday is given in month/day/year form; the checks below expect the server to
		// store it as year-month-day.
		LocalGraph.setAccount("100000000000077", "Nina", "Guest", "03/09/1992");
		Activity menu = earnMenu("US");
		loaded(menu);
		GameServer.User user = serverUser(menu);
		double before = user.balance;
		AppDriver.tap(menu, "earnR");
		Activity earn = next(menu, EarnActivity.class);
		ListView ways = (ListView) earn.findViewById(R.id.listView1);
		int invite = 0;
		// Scans the rows for "Invite friends"; for a guest, that row opens the pop-up.
		while (!((EarnAndReferalItem) ways.getAdapter().getItem(invite)).getName().equals("Invite friends"))
			invite++;
		AppDriver.tapRow(ways, invite);
		Activity popUp = next(earn, PopUpGuestActivity.class);
		AppDriver.settle(popUp, 1500);
		assertTrue(AppDriver.texts(popUp).containsAll(Arrays.asList("Log in with Facebook and earn", "1500")));

		AppDriver.tap(popUp, "login_button");
		AppDriver.settle(popUp, 10000);
		assertTrue(popUp.isFinishing());
		// The guest's own server record takes the Facebook id and the 1500-coin reward, and no new
		// user is made.
		assertEquals("100000000000077", user.facebookId);
		assertEquals("1992-03-09", user.birthday);
		assertEquals(before + 1500, user.balance, 0.001);
		assertEquals("100000000000077", new UserHelper(popUp).loadUser().getFacebookId());
	}

	@Test
	public void playGamesSignsInAtStartSubmitsTheScoreAndShowsTheLeaderboard() throws Exception {
		GameServer.User user = serverUser(StartLoginHomeTest.guestHome());
		// The balance of 1000 becomes the submitted leaderboard score, and spent 1500 is enough to
		// unlock newbie spender.
		user.balance = 1000;
		user.spent = 1500;
		Activity home = restart();
		// Home opens the bookie promo over the Play Games helper it started first
		assertEquals(BookieSplashActivity.class.getName(), AppDriver.settle(home, 20000).getComponent().getClassName());
		Activity playGames = next(home, GooglePlayHelperActivity.class);
		AppDriver.settle(playGames, 5000);
		assertTrue(playGames.isFinishing());
		assertEquals(Long.valueOf(1000), Games.SCORES.get(home.getString(R.string.leaderboard_euro_basketball_league_leaderboard)));
		assertTrue(Games.UNLOCKED.contains(home.getString(R.string.newbie_spender)));
		// A sign-in at start records "gPlus" in the server user's params.
		assertTrue(user.params.contains("gPlus"));

		// signed in, the profile hub offers the boards
		AppDriver.tap(home, "profileI");
		Activity profile = next(home, ProfileNewActivity.class);
		AppDriver.settle(profile, 1500);
		AppDriver.tap(profile, "gpI");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Activity board = next(profile, GooglePlayHelperActivity.class);
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, AppDriver.settle(board, 5000).getAction());
	}
}
