/*
 * Drives the app in Robolectric against the local game server, started once for the class, through
 * launch, login, home, the bet slip, a language change and the server's gates. Each step launches
 * an activity with AppDriver, settles it and asserts which activity it started next; login and
 * guestHome chain these steps for the other tests. The server's gate switches and the Facebook
 * session are static, so the After method resets them, and slip tests empty the slip themselves.
 */
package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.Session;
import com.helper.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start, login, home, picks into the bet slip, the server's gates. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginHomeTest {

	@BeforeClass
	public static void server() throws Exception {
		server.GameServer.start();
	}

	/**
	 * Runs after every test: the server's maintenance flag and minimum version and the active
	 * Facebook session are static, so a test that changes them would otherwise leave them changed
	 * for the next one.
	 */
	@After
	public void gatesOpen() {
		server.GameServer.maintenance = false;
		server.GameServer.minVersion = "1.0";
		Session.setActiveSession(null);
	}

	static void assertStarted(Class<?> expected, Intent next) {
		assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}

	/** The launcher with no user stored ends on the login screen. */
	static Activity login() throws Exception {
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		Intent next = AppDriver.settle(splash, 20000);
		assertStarted(LoginActivity.class, next);
		Activity login = AppDriver.launch(next);
		AppDriver.settle(login, 300);
		return login;
	}

	/** Launcher → Login → guest → Home, its games loaded. */
	static Activity guestHome() throws Exception {
		Activity login = login();
		AppDriver.tap(login, "guestLabelR");
		Intent next = AppDriver.settle(login, 20000);
		assertStarted(HomeActivity.class, next);
		Activity home = AppDriver.launch(next);
		AppDriver.settle(home, 20000);
		return home;
	}

	@Test
	public void guestLoginEndsOnHomeWithTheServedGames() throws Exception {
		Activity home = guestHome();
		assertTrue(new UserHelper(home).loadUser().getId() > 0);
		assertTrue(AppDriver.texts(home).containsAll(java.util.Arrays.asList("Pro League", "Liga", "Cup")));
	}

	@Test
	public void facebookLoginEndsOnHome() throws Exception {
		Activity login = login();
		AppDriver.tap(login, "login_button");
		Intent next = AppDriver.settle(login, 20000);
		assertStarted(HomeActivity.class, next);
		assertTrue(next.getBooleanExtra("loginAsFBUser", false));
		assertTrue(new UserHelper(login).loadUser().getFacebookId().length() > 0);
	}

	@Test
	public void aLanguagePickRelabelsTheLoginScreenAndGoesWithTheLogin() throws Exception {
		Activity login = login();
		assertTrue(AppDriver.texts(login).contains("Play as guest"));
		AppDriver.tap(login, "languageR");
		ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		int de = 0;
		// Finds the adapter position of the item whose image key is de; the list must hold such an
		// item, as the loop has no upper bound.
		while (!((com.helper.SettingsItem) languages.getAdapter().getItem(de)).getImg().equals("de"))
			de++;
		AppDriver.settle(login, 300);
		// getChildAt counts only the rows on screen, so the position is shifted by the first
		// visible one: with de at 5 and row 2 first on screen, child 3 is clicked.
		languages.performItemClick(languages.getChildAt(de - languages.getFirstVisiblePosition()), de, de);
		AppDriver.settle(login, 300);
		assertEquals("de", new UserHelper(login).loadUserLanguage());
		// After the pick the labels come from the German tags, so the Guest label must match that
		// tag and the English text must be gone.
		assertTrue(AppDriver.texts(login).contains(UIAplication.tags.meMap.get("Guest")));
		assertTrue(!AppDriver.texts(login).contains("Play as guest"));
		// the login reports the chosen language
		AppDriver.tap(login, "guestLabelR");
		assertStarted(HomeActivity.class, AppDriver.settle(login, 20000));
		assertEquals("de", server.GameServer.user(new UserHelper(login).loadUser().getId()).language);
		// Puts English back in the preferences and in the static tags, so later tests that look
		// for English texts are not affected.
		new UserHelper(login).saveUserLanguage("en");
		UIAplication.tags.loadTags("en");
	}

	@Test
	public void picksAddReplaceAndRemoveASlipEntryAndTheSeventeenthIsRefused() throws Exception {
		Activity home = homeWithTheFirstCompetitionOpen();
		UIAplication app = (UIAplication) home.getApplication();
		// Tapping 1 adds the game, tapping 2 on the same game replaces its entry, and tapping 2
		// again removes it, so the slip keeps one entry per game.
		pick(home, R.id.container1R);
		assertEquals(1, app.betSlipGames.size());
		assertEquals("fr1", app.betSlipGames.get(0).getUserGameOdd());
		pick(home, R.id.container2R);
		assertEquals(1, app.betSlipGames.size());
		assertEquals("fr2", app.betSlipGames.get(0).getUserGameOdd());
		pick(home, R.id.container2R);
		assertEquals(0, app.betSlipGames.size());

		// "1" on seventeen games, down the tree, each closed competition opened on the way
		ListView tree = (ListView) home.findViewById(R.id.mainTreeView);
		// Walks the tree by row: a game row gets its 1 tapped, and a competition row is tapped
		// open only when the row after it is no game (it is closed) or it is the last row; rows
		// are looked up afresh because each tap can redraw the list.
		for (int row = 0, picked = 0; picked < 17; row++) {
			View view = AppDriver.rowInView(tree, row);
			if (view.findViewById(R.id.container1R) != null) {
				AppDriver.tap(view.findViewById(R.id.container1R));
				picked++;
			} else if (row + 1 == tree.getCount() || AppDriver.rowInView(tree, row + 1).findViewById(R.id.container1R) == null)
				AppDriver.tapRow(tree, row);
			AppDriver.settle(home, 200);
		}
		// Seventeen taps leave sixteen entries: the seventeenth game is refused with the
		// games-maximum alert, whose text is checked against the loaded tag.
		assertEquals(16, app.betSlipGames.size());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(UIAplication.tags.meMap.get("gamesMaxAlertMsg"), shadowOf(alert).getMessage().toString());
		app.betSlipGames.clear();
	}

	/** "1" picked, then a total-points bet from more bets of the same game: it replaces the pick, with its own category. */
	@Test
	public void aBetFromMoreBetsOfAGameGoesIntoTheSlip() throws Exception {
		Activity home = homeWithTheFirstCompetitionOpen();
		UIAplication app = (UIAplication) home.getApplication();
		pick(home, R.id.container1R);
		pick(home, R.id.containerMoreGamesR);
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more instanceof MoreGamesDialog);
		AppDriver.settle(home, 5000);
		ViewGroup rows = (ViewGroup) more.findViewById(R.id.containerL);
		List<View> firstOdds = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i).findViewById(R.id.oddLabel1R) != null)
				firstOdds.add(rows.getChildAt(i).findViewById(R.id.oddLabel1R));
		// Of the rows that carry a first odd, the second is the total-points bet expected at 203.5
		// with category 226.
		AppDriver.tap(firstOdds.get(1));
		assertEquals(1, app.betSlipGames.size());
		assertEquals("tpOver#203.5", app.betSlipGames.get(0).getUserGameOdd());
		assertEquals(226, app.betSlipGames.get(0).getUserGameOddCategory());
		app.betSlipGames.clear();
	}

	@Test
	public void withoutTheServerTheStartOffersARetryThatGoesOn() throws Exception {
		server.GameServer.stop();
		try {
			Activity splash = AppDriver.launch(AppDriver.launcherIntent());
			assertEquals(null, AppDriver.settle(splash, 20000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof NoInternetDialog && dialog.isShowing());
			server.GameServer.start();
			AppDriver.tap(splash, "buttonR");
			assertStarted(LoginActivity.class, AppDriver.settle(splash, 20000));
		} finally {
			// The finally start brings the server back even when an assertion fails, because the
			// other tests share the server started once for the class.
			server.GameServer.start();
		}
	}

	@Test
	public void homeShowsTheBookiePromoAndBackAsksBeforeLeaving() throws Exception {
		// A guest login first leaves a user stored, so the next launch skips the login and goes to
		// Home with the start extra set to 1.
		guestHome();
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		Intent next = AppDriver.settle(splash, 20000);
		assertStarted(HomeActivity.class, next);
		assertEquals(1, next.getIntExtra("start", 0));
		Activity home = AppDriver.launch(next);
		assertStarted(BookieSplashActivity.class, AppDriver.settle(home, 20000));
		// the system: Home is the only activity left in its task
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Home is made to see itself as the only running activity of its task, the case in which
		// back asks before leaving.
		task.numRunning = 1;
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof OnAppExitDialog && exit.isShowing());
		assertTrue(AppDriver.texts(home).contains(UIAplication.tags.meMap.get("exitAppTitle")));
	}

	/** Home after a guest login, the slip empty, the first competition's row tapped open. */
	private static Activity homeWithTheFirstCompetitionOpen() throws Exception {
		Activity home = guestHome();
		((UIAplication) home.getApplication()).betSlipGames.clear();
		ListView tree = (ListView) home.findViewById(R.id.mainTreeView);
		tree.performItemClick(tree.getChildAt(0), 0, tree.getAdapter().getItemId(0));
		AppDriver.settle(home, 300);
		return home;
	}

	/** Taps an odd of the first game row, as the list shows it now. */
	private static void pick(Activity home, int odd) throws Exception {
		ListView tree = (ListView) home.findViewById(R.id.mainTreeView);
		// Child 1 is the row under the opened competition, its first game; children are counted
		// from the first row on screen.
		AppDriver.tap(tree.getChildAt(1).findViewById(odd));
		AppDriver.settle(home, 200);
	}

	@Test
	public void theServersMaintenanceAndMinimumVersionGatesOpenTheirScreens() throws Exception {
		// Maintenance is cleared before the minimum version is raised to 99.0, which the app is
		// below, so each gate opens its own screen; the After method resets both.
		server.GameServer.maintenance = true;
		Activity splash = AppDriver.launch(AppDriver.launcherIntent());
		assertStarted(MaintenanceActivity.class, AppDriver.settle(splash, 20000));
		server.GameServer.maintenance = false;
		server.GameServer.minVersion = "99.0";
		splash = AppDriver.launch(AppDriver.launcherIntent());
		assertStarted(UpdateActivity.class, AppDriver.settle(splash, 20000));
	}
}
