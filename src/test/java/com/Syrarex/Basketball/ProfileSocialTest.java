/*
 * Robolectric tests of the profile hub, the screens its cards open, settings, and the score post
 * made at start, all run against the local GameServer. Helpers build each route: facebookHome and
 * restartToHome go from the launcher to Home, hub and card go from Home to a screen, and started
 * and assertStarted turn what an activity started into a checked intent. Expected lists are
 * rebuilt from the server's users (ranked, row) and compared with the rows the adapters render
 * (rows, drawable). The Facebook session and the LocalGraph account are reset before and after
 * every test, so a login in one test does not carry into the next.
 */
package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavan.CoverFlow;
import com.facebook.LocalGraph;
import com.facebook.Session;
import com.helper.InGameNotification;
import com.helper.SettingsItem;
import com.helper.UserHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/**
 * The profile hub and the screens its cards open (finances, every-day ticket,
 * referrals, friends, leaderboard, achievements), settings, and the score posted to Facebook at start.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSocialTest {

	/** The Facebook stand-in's account (LocalGraph's default). */
	static final String FB_ID = "100000000000001";

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; every test's screens talk to it.
		GameServer.start();
	}

	@Before
	@After
	public void facebookAccount() {
		// Runs both before and after each test, so each test starts with no session and
		// LocalGraph's default account.
		Session.setActiveSession(null);
		LocalGraph.setAccount(FB_ID, "Test", "User", "07/14/1990");
	}

	// ---------------------------------------------------------------- the ways in

	/** Launcher → Login → the Facebook button → Home, as the account LocalGraph holds. */
	static Activity facebookHome() throws Exception {
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		// Uses started rather than a single settle, because the splash screen can look quiet while
		// its timer is still running.
		Intent next = started(splash, 20000);
		assertStarted(LoginActivity.class, next);
		Activity login = AppDriver.launch(next);
		AppDriver.settle(login, 300);
		AppDriver.tap(login, "login_button");
		next = AppDriver.settle(login, 20000);
		assertStarted(HomeActivity.class, next);
		Activity home = AppDriver.launch(next);
		AppDriver.settle(home, 20000);
		return home;
	}

	/** The launcher again, with the user stored: Home (a Facebook user's score post, started with it, left unopened). */
	static Activity restartToHome() throws Exception {
		// Drops intents started by earlier screens, so the next intent read is the splash screen's
		// own.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		Intent next = started(splash, 20000);
		assertStarted(HomeActivity.class, next);
		// The loop below settles Home up to three times and stops early once a round starts
		// nothing; this drains the screens that Home starts on its own.
		Activity home = AppDriver.launch(next);
		// Home opens the Play Games helper at such a start: left unopened
		for (int i = 0; i < 3 && AppDriver.settle(home, 20000) != null; i++)
			;
		// Clears what Home queued, so the next intent a caller reads is one its own tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return home;
	}

	/** Home → the footer's profile button → the profile hub. */
	static Activity hub(Activity home) throws Exception {
		AppDriver.tap(home, "profileI");
		Intent next = AppDriver.settle(home, 10000);
		assertStarted(ProfileNewActivity.class, next);
		Activity hub = AppDriver.launch(next);
		AppDriver.settle(hub, 300);
		return hub;
	}

	/** Taps the hub's card at pos: the screen it starts. */
	static Intent card(Activity hub, int pos) throws Exception {
		// Finds the cover flow by its resource name at run time, then clicks position pos with a
		// null view and pos as the id.
		CoverFlow cards = (CoverFlow) hub.findViewById(hub.getResources().getIdentifier("coverflow", "id", hub.getPackageName()));
		cards.performItemClick(null, pos, pos);
		Intent next = AppDriver.settle(hub, 5000);
		assertNotNull("card " + pos + " opens nothing", next);
		return next;
	}

	/**
	 * The next screen the activity starts, within maxMs: the splash screen's progress runs on a timer for up to
	 * about four and a half seconds with nothing else changing, which AppDriver.settle may take for quiet.
	 */
	static Intent started(Activity activity, long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		Intent next = null;
		// Retries with only the time still left: with maxMs 20000 and a first round that returns
		// null after 4000, the next round gets about 16000.
		while (next == null && System.currentTimeMillis() < end)
			next = AppDriver.settle(activity, end - System.currentTimeMillis());
		return next;
	}

	static void assertStarted(Class<?> expected, Intent next) {
		assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
		// The component's class name is compared, not the intent's action.
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}

	static GameServer.User serverUser(Activity activity) {
		return GameServer.user(new UserHelper(activity).loadUser().getId());
	}

	/** Each row a list's adapter shows: its texts joined by " | ". */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			// Each row is built through getView with no recycled view, so rows beyond the visible
			// area are included too, unlike the list's children.
			collect(list.getAdapter().getView(i, null, list), texts);
			out.add(String.join(" | ", texts));
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that isn't VISIBLE is skipped together with its children, and empty texts are
		// left out, so a row holds only the texts that are shown.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The drawable resource a view of a list row shows (image, or background when image is false). */
	static int drawable(ListView list, int row, int viewId, boolean image) {
		View view = list.getAdapter().getView(row, null, list);
		// The row's root may itself carry the id that is looked for.
		View part = view.getId() == viewId ? view : view.findViewById(viewId);
		// getCreatedFromResId gives the resource the drawable came from, so tests can compare it
		// with R.drawable constants.
		return shadowOf(image ? ((ImageView) part).getDrawable() : part.getBackground()).getCreatedFromResId();
	}

	/** Users by balance, highest first, as the server ranks them. */
	static List<GameServer.User> ranked(List<GameServer.User> users) {
		List<GameServer.User> l = new ArrayList<>(users);
		// Sorts by balance, highest first; List.sort is stable, so users with equal balances keep
		// their server order.
		l.sort((a, b) -> Double.compare(b.balance, a.balance));
		return l;
	}

	static String row(int position, GameServer.User u) {
		// For example, position 2 and a balance of 30.5 give "2 | first last | 30.50"; the balance
		// is passed through float before it is formatted.
		return position + " | " + u.firstName + " " + u.lastName + " | " + String.format("%1$.2f", (float) u.balance);
	}

	// ---------------------------------------------------------------- profile hub

	@Test
	public void eachProfileCardOpensItsScreenAndAGuestGetsThePopUpForTheFacebookOnes() throws Exception {
		Activity hub = hub(StartLoginHomeTest.guestHome());
		assertEquals("Friends", ((TextView) hub.findViewById(R.id.titleMenuT)).getText().toString());
		assertTrue(AppDriver.texts(hub).contains("Profile"));
		// Cards 0 to 7 in order; for a guest, the four Facebook cards at positions 3 to 6 all open
		// the guest pop-up.
		Class<?>[] screens = { EarnMenuActivity.class, FinancesActivity.class, OffersActivity.class, PopUpGuestActivity.class,
				PopUpGuestActivity.class, PopUpGuestActivity.class, PopUpGuestActivity.class, StatisticsActivity.class };
		for (int pos = 0; pos < screens.length; pos++)
			assertStarted(screens[pos], card(hub, pos));
	}

	// ---------------------------------------------------------------- finances

	@Test
	public void financesShowTheServedSumsAndTheirTotal() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		GameServer.User u = serverUser(home);
		u.won = 120;
		u.refferals = 200;
		u.everyDay = 75;
		u.social = 30.5;
		u.offers = 150;
		u.downloadedApps = 10;
		u.buyCoins = 0;
		u.spent = 64;
		// Total row: 120 + 200 + 75 + 30.5 + 150 + 10 + 0 = 585.5; the 64 spent is listed on its
		// own and is not subtracted.
		Activity finances = AppDriver.launch(card(hub(home), 1));
		AppDriver.settle(finances, 10000);
		ListView list = (ListView) finances.findViewById(R.id.listViewF);
		assertEquals(Arrays.asList("Income", "Winning tickets | 120.00", "Referrals | 200.00", "Every-day tickets | 75.00",
				"Social activity | 30.50", "Offers | 150.00", "Downloaded apps | 10.00", "Bought coins | 0.00",
				"Total | " + String.format("%1$.2f", 585.5f), "Spent", "Stakes on tickets | 64.00"), rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(AppDriver.texts(finances).contains("Finances"));
		// Row 0 is the Income header, so row 1 is the winning-tickets row with its icon.
		assertEquals(R.drawable.win_tickets_icon, drawable(list, 1, R.id.imggggggI, true));
	}

	// ---------------------------------------------------------------- every-day ticket

	@Test
	public void theEveryDayTicketShowsWhatTodaysTicketPaysAndMarksTodayOnceItIsPlayed() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		GameServer.User u = serverUser(home);
		Activity finances = AppDriver.launch(card(hub(home), 1));
		AppDriver.settle(finances, 10000);
		ListView incomes = (ListView) finances.findViewById(R.id.listViewF);
		// the day after a ticket at 25 (today's first pays one step more), then today's played at 50
		for (boolean playedToday : new boolean[] { false, true }) {
			// In the first round the last ticket was yesterday at 25; in the second, today's
			// ticket was already played at 50. Today's row must show 50 both times.
			u.everyDayLevel = playedToday ? 50 : 25;
			// Both dates are taken from the server's today; the day before is computed with
			// LocalDate.
			u.everyDayDay = playedToday ? GameServer.today() : java.time.LocalDate.parse(GameServer.today()).minusDays(1).toString();
			// Row 3 of the income list is the every-day row, after the header and two other rows.
			incomes.performItemClick(null, 3, 3);
			Intent next = AppDriver.settle(finances, 5000);
			assertStarted(EveryDayTicketActivity.class, next);
			Activity daily = AppDriver.launch(next);
			AppDriver.settle(daily, 10000);
			assertTrue(AppDriver.texts(daily).contains("Every-day ticket"));
			ListView list = (ListView) daily.findViewById(R.id.listView1);
			List<String> rows = rows(list);
			// Ten rows in all: two days before today, today, and seven after it.
			assertEquals(10, rows.size());
			// two days played before today (amounts 0 and the start), today at the served level, then one step a day up to the end
			assertEquals("TODAY | 50", rows.get(2));
			// After today the amount rises by 25 each day and stops at 150, so rows 6 and 7 both
			// show 150.
			assertEquals(Arrays.asList("75", "100", "125", "150", "150"),
					Arrays.asList(amount(rows.get(3)), amount(rows.get(4)), amount(rows.get(5)), amount(rows.get(6)), amount(rows.get(7))));
			// Rows 0 and 1 are always checked, today's row only in the played round, and every
			// later row stays unchecked.
			for (int i = 0; i < 10; i++)
				assertEquals("row " + i, i < 2 || i == 2 && playedToday ? R.drawable.every_day_betslip_field_checkbox_checkt
						: R.drawable.every_day_betslip_field_checkbox, drawable(list, i, R.id.checkedI, true));
		}
	}

	private static String amount(String row) {
		// Returns the text after the last separator, for example "TODAY | 50" gives "50".
		return row.substring(row.lastIndexOf(" | ") + 3);
	}

	// ---------------------------------------------------------------- referrals

	@Test
	public void referralsShowTheStartInfoGoalsAndTheServedReferralsInOrder() throws Exception {
		// Logs in with server user 1's Facebook id, so the referral list must hold exactly the
		// users whose referrer is user 1.
		GameServer.User ana = GameServer.user(1);
		LocalGraph.setAccount(ana.facebookId, ana.firstName, ana.lastName, "03/15/1990");
		Activity referrals = AppDriver.launch(card(hub(facebookHome()), 4));
		AppDriver.settle(referrals, 3000);
		ListView list = (ListView) referrals.findViewById(R.id.listView1);
		List<String> info = rows(list);
		assertTrue(Arrays.asList(info.get(1).split(" \\| ")).containsAll(Arrays.asList("A friend signs up with your invite", "200")));
		assertTrue(Arrays.asList(info.get(2).split(" \\| ")).containsAll(Arrays.asList("Your referral plays 10 tickets", "100")));
		// Eight information rows before the switch to the referral list.
		assertEquals(8, info.size());

		// This tap switches the same list from the information rows to the served referrals.
		AppDriver.tap(referrals, "refferalsR");
		AppDriver.settle(referrals, 10000);
		List<String> expected = new ArrayList<>();
		// The expected list is ranked by balance and numbered from 1.
		for (GameServer.User x : ranked(GameServer.users()))
			if (x.referrer == ana.id)
				expected.add(row(expected.size() + 1, x));
		assertEquals(2, expected.size());
		assertEquals(expected, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	// ---------------------------------------------------------------- friends

	@Test
	public void friendsRankingShowsTheFacebookFriendsInOrderAndAFacebookInvitePaysForEachNewFriend() throws Exception {
		Activity friends = AppDriver.launch(card(hub(facebookHome()), 3));
		AppDriver.settle(friends, 10000);
		GameServer.User me = serverUser(friends);
		List<GameServer.User> players = new ArrayList<>();
		// The players are the user plus every server user whose Facebook id is among LocalGraph's
		// friends.
		for (GameServer.User x : GameServer.users())
			if (x == me || LocalGraph.friends.contains(x.facebookId))
				players.add(x);
		List<String> expected = new ArrayList<>();
		for (GameServer.User x : ranked(players))
			expected.add(row(expected.size() + 1, x));
		ListView list = (ListView) friends.findViewById(R.id.listView1);
		assertEquals(3, expected.size());
		assertEquals(expected, rows(list));
		for (int i = 0; i < 3; i++)
			assertEquals(expected.get(i).contains("Test User") ? R.drawable.friends_body_green : R.drawable.friends_body,
					drawable(list, i, R.id.containerR, false));

		// the Facebook invite: the requests dialog goes to the invitable friends, the server pays for new ones;
		// an in-game notification queued meanwhile stays queued beside the coins' one
		UserHelper queue = new UserHelper(friends);
		// Loads the stored queue before adding, so the new notification joins whatever is already
		// queued.
		queue.loadInGameNotifications();
		queue.addInGameNotification("100", "Your ticket won");
		double before = me.balance;
		// Emptying invited makes every invitable friend new, so the expected gain is two invite
		// rewards.
		me.invited.clear();
		AppDriver.tap(friends, "facebookInviteR");
		Intent next = AppDriver.settle(friends, 5000);
		assertStarted(FacebookHelperActivity.class, next);
		Activity invite = AppDriver.launch(next);
		AppDriver.settle(invite, 10000);
		assertTrue(invite.isFinishing());
		assertTrue(me.invited.containsAll(LocalGraph.invitableFriends));
		assertEquals(before + 2 * Double.parseDouble(new UserHelper(friends).getFromPreff("inviteFBFriends")), me.balance, 0.001);
		queue.loadInGameNotifications();
		// The queue gives the coins notification first and then the one added before the invite;
		// each call to getInGameNotification takes the next one.
		assertEquals(UIAplication.tags.meMap.get("extraCoins"), queue.getInGameNotification().getMessage());
		InGameNotification queued = queue.getInGameNotification();
		assertNotNull("the notification queued before the invite is gone", queued);
		assertEquals("Your ticket won", queued.getMessage());
	}

	// ---------------------------------------------------------------- leaderboard

	@Test
	public void theLeaderboardShowsThePlayersInOrderAndTheUsersPlace() throws Exception {
		Activity board = AppDriver.launch(card(hub(facebookHome()), 5));
		AppDriver.settle(board, 10000);
		GameServer.User me = serverUser(board);
		List<GameServer.User> all = ranked(GameServer.users());
		List<String> expected = new ArrayList<>();
		// Only the first 50 ranked players, or fewer if the server has fewer users.
		for (GameServer.User x : all.subList(0, Math.min(50, all.size())))
			expected.add(row(expected.size() + 1, x));
		ListView list = (ListView) board.findViewById(R.id.listView1);
		assertEquals(expected, rows(list));
		// The place is 1-based while rows are 0-based, so the user's highlighted row is place - 1.
		int place = all.indexOf(me) + 1;
		assertEquals(R.drawable.friends_body_green, drawable(list, place - 1, R.id.containerR, false));
		assertEquals(String.valueOf(place), ((TextView) board.findViewById(R.id.playerPositionT)).getText().toString());
		assertEquals("Test User", ((TextView) board.findViewById(R.id.playerNameT)).getText().toString());
		assertEquals(String.valueOf(all.size()), ((TextView) board.findViewById(R.id.allPlayerT)).getText().toString());
		assertTrue(AppDriver.texts(board).containsAll(Arrays.asList("out of", "Leaderboard")));
	}

	// ---------------------------------------------------------------- achievements

	@Test
	public void theAchievementsListMarksTheReachedOnesAfterPostingThemToFacebook() throws Exception {
		GameServer.User me = serverUser(facebookHome());
		me.spent = 1500;
		// Only spent is non-zero, so newbie spender (more than 1000 staked) is reached and junior
		// spender (more than 5000) is not.
		me.won = me.everyDay = me.refferals = me.downloadedApps = me.buyCoins = me.social = me.offers = 0;
		// Restarts so the app loads the changed totals before the achievements card is opened.
		Activity achievements = AppDriver.launch(card(hub(restartToHome()), 6));
		Intent post = AppDriver.settle(achievements, 5000);
		assertStarted(FacebookHelperActivity.class, post);
		// The achievements screen starts the helper with request type 4, while the score post at
		// start uses 3.
		assertEquals(4, post.getIntExtra("typeOfRequest", 0));
		Activity helper = AppDriver.launch(post);
		AppDriver.settle(helper, 10000);
		assertTrue(helper.isFinishing());
		assertTrue(LocalGraph.calls.contains("POST me/achievements achievement=http://game-server.example/achievements/htmls/newbie_spender.html"));
		// Hands the helper's result back to the achievements screen, so the list is checked only
		// after the post has finished.
		shadowOf(achievements).receiveResult(post, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
		AppDriver.settle(achievements, 300);

		ListView list = (ListView) achievements.findViewById(R.id.listViewF);
		List<String> rows = rows(list);
		assertEquals(34, rows.size());
		int newbie = rows.indexOf("Newbie Spender | More than 1000 coins staked");
		int junior = rows.indexOf("Junior Spender | More than 5000 coins staked");
		// A reached achievement shows its colour image, and an unreached one shows the drawable
		// whose name ends in bw.
		assertEquals(R.drawable.newbie_spender, drawable(list, newbie, R.id.imageI, true));
		assertEquals(R.drawable.junior_spenderbw, drawable(list, junior, R.id.imageI, true));
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void aLanguageChangeInSettingsRelabelsTheScreenAndIsReportedBack() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		AppDriver.tap(home, "settingsR");
		Intent next = AppDriver.settle(home, 5000);
		assertStarted(SettingsActivity.class, next);
		Activity settings = AppDriver.launch(next);
		AppDriver.settle(settings, 300);
		assertTrue(AppDriver.texts(settings).containsAll(Arrays.asList("Settings", "Language", "Time zone", "Sound")));

		AppDriver.tap(settings, "languageR");
		ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		int de = 0;
		// Scans the dialog's items for the one whose image code is "de".
		while (!((SettingsItem) languages.getAdapter().getItem(de)).getImg().equals("de"))
			de++;
		languages.performItemClick(languages.getAdapter().getView(de, null, languages), de, de);
		AppDriver.settle(settings, 5000);
		// The finally block restores English in both the stored user and the loaded tags, so later
		// tests see English labels even if a check fails.
		try {
			assertTrue(AppDriver.texts(settings).containsAll(Arrays.asList("Einstellungen", "Sprache", "Zeitzone", "Ton")));
			assertEquals("de", serverUser(settings).language);

			settings.onBackPressed();
			AppDriver.settle(settings, 3000);
			assertTrue(settings.isFinishing());
			// Going back after a language change returns RESULT_OK to the screen that opened
			// settings.
			assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		} finally {
			new UserHelper(settings).saveUserLanguage("en");
			UIAplication.tags.loadTags("en");
		}
	}

	@Test
	public void aFacebookLoginInSettingsConvertsTheGuest() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		GameServer.User guest = serverUser(home);
		double before = guest.balance;
		int users = GameServer.users().size();
		AppDriver.tap(home, "settingsR");
		Activity settings = AppDriver.launch(AppDriver.settle(home, 5000));
		AppDriver.settle(settings, 300);

		// an account that no server user has yet
		LocalGraph.setAccount("100000000000024", "Test", "User", "07/14/1990");
		AppDriver.tap(settings, "login_button");
		AppDriver.settle(settings, 10000);
		assertTrue(settings.isFinishing());
		// The user count is unchanged because the guest record is converted in place and no new
		// server user is created.
		assertEquals(users, GameServer.users().size());
		assertEquals("100000000000024", guest.facebookId);
		assertEquals(before + 1500, guest.balance, 0.001);
		// The locally stored user keeps the guest's id after the conversion.
		assertEquals(guest.id, new UserHelper(settings).loadUser().getId());
	}

	// ---------------------------------------------------------------- score at start

	@Test
	public void theStartPostsTheBalanceAsTheFacebookScore() throws Exception {
		Activity home = facebookHome();
		// what the app asks for before it publishes (the share and achievements posts)
		Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(home, Arrays.asList("publish_actions")));
		// Runs the main looper, so the permission request completes before the app is launched
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		// Removes any earlier score, so the final check can only pass on the score posted by this
		// start.
		LocalGraph.scores.remove(FB_ID);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		// Home and the score post start together (the host hands the latest first)
		assertStarted(HomeActivity.class, started(splash, 20000));
		// Home is the latest intent started; the one started before it is the score post.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertStarted(FacebookHelperActivity.class, next);
		assertEquals(3, next.getIntExtra("typeOfRequest", 0));
		// The score extra is the server balance as float text, for example a balance of 1500 gives
		// "1500.0".
		assertEquals(String.valueOf((float) serverUser(splash).balance), next.getStringExtra("score"));
		Activity helper = AppDriver.launch(next);
		AppDriver.settle(helper, 2000);
		assertTrue(helper.isFinishing());
		assertEquals(next.getStringExtra("score"), LocalGraph.scores.get(FB_ID));
	}
}
