package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.helper.BetSlipHistoryAdapter;
import com.helper.BetSlipImage;
import com.helper.UserHelper;
import com.models.Game;
import com.models.Ticket;
import com.treeviews.InMemoryTreeStateManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bet slip, ticket placed, active tickets, history, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class BetSlipTest {

	@BeforeClass
	public static void server() throws Exception {
		server.GameServer.start();
	}

	@After
	public void noFacebookSession() {
		Session.setActiveSession(null);
	}

	/** Home → "1" picked on both games of the Cup in the home tree → the footer's bet slip button → the bet slip. */
	private static Activity betSlipWithTwoPicks() throws Exception {
		return betSlipWithTwoPicks(StartLoginHomeTest.guestHome());
	}

	private static Activity betSlipWithTwoPicks(Activity home) throws Exception {
		ListView tree = (ListView) home.findViewById(R.id.mainTreeView);
		int cup = rowWith(tree, "Cup");
		tree.performItemClick(tree.getChildAt(cup), cup, tree.getAdapter().getItemId(cup));
		AppDriver.settle(home, 500);
		for (int i = 0; i < tree.getChildCount(); i++) {
			View one = tree.getChildAt(i).findViewById(R.id.container1R);
			if (one != null)
				AppDriver.tap(one);
		}
		AppDriver.tap(home, "betslipI");
		return next(home, BetSlipActivity.class);
	}

	/** The activity that the given one starts next (checked against the class expected), launched and settled. */
	private static Activity next(Activity from, Class<?> expected) throws Exception {
		return launched(AppDriver.settle(from, 20000), expected);
	}

	/** The activity of that intent (checked against the class expected), launched and settled. */
	private static Activity launched(Intent next, Class<?> expected) throws Exception {
		StartLoginHomeTest.assertStarted(expected, next);
		Activity started = AppDriver.launch(next);
		AppDriver.settle(started, 20000);
		return started;
	}

	/** Taps place bet on the slip; returns the intent of the screen that this opens. */
	private static Intent place(Activity slip) throws Exception {
		AppDriver.tap(slip, "placeBetR");
		Intent next = AppDriver.settle(slip, 20000);
		assertNotNull(next);
		return next;
	}

	/**
	 * Places the same picks again from the slip (the app's own bet-slip list), the ticket placed screen closes,
	 * and returns what the slip starts then (null, or the rate prompt).
	 */
	private static Intent placeAgain(Activity slip, List<Game> picks) throws Exception {
		((UIAplication) slip.getApplication()).betSlipGames.addAll(picks);
		Intent placed = place(slip);
		StartLoginHomeTest.assertStarted(BetSlipPlaced.class, placed);
		shadowOf(slip).receiveResult(placed, Activity.RESULT_CANCELED, null);
		return shadowOf(slip.getApplication()).getNextStartedActivity();
	}

	private static int rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = new ArrayList<>();
			collect(list.getChildAt(i), texts);
			if (texts.toString().contains(text))
				return i;
		}
		throw new AssertionError("no row with " + text);
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	private static server.GameServer.User serverUser(Activity activity) {
		return server.GameServer.user(new UserHelper(activity).loadUser().getId());
	}

	@Test
	public void placingATwoGameTicketTakesTheStakeAndOpensTicketPlaced() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		List<String> texts = AppDriver.texts(slip);
		assertTrue(texts.toString(), texts.contains("Serbia") && texts.contains("Italy") && texts.contains("Place bet"));
		assertEquals("x 2.768", ((TextView) slip.findViewById(R.id.totalOdds)).getText().toString());
		AppDriver.tap(slip, "plusI");
		assertEquals("15", ((TextView) slip.findViewById(R.id.totalStakeET)).getText().toString());
		server.GameServer.User user = serverUser(slip);
		double balance = user.balance, everyDay = user.everyDay;

		Intent placed = place(slip);

		StartLoginHomeTest.assertStarted(BetSlipPlaced.class, placed);
		// the first ticket of a day also pays the every-day reward
		assertEquals(balance - 15 + user.everyDay - everyDay, user.balance, 0.001);
		assertEquals(String.format("%1$.2f", user.balance), ((TextView) slip.findViewById(R.id.balanceT)).getText().toString());
		assertTrue(((UIAplication) slip.getApplication()).betSlipGames.isEmpty());
		Activity done = AppDriver.launch(placed);
		AppDriver.settle(done, 3000);
		assertTrue(AppDriver.texts(done).toString(), AppDriver.texts(done).contains("Ticket placed!"));
	}

	@Test
	public void sharingThePlacedTicketOnFacebookPaysTheShareReward() throws Exception {
		Activity login = StartLoginHomeTest.login();
		AppDriver.tap(login, "login_button");
		Activity slip = betSlipWithTwoPicks(next(login, HomeActivity.class));
		Activity done = AppDriver.launch(place(slip));
		AppDriver.settle(done, 1000);
		server.GameServer.User user = serverUser(done);
		double balance = user.balance, reward = Double.parseDouble(new UserHelper(done).getFromPreff("shareBetslip"));

		AppDriver.tap(done, "shareR");
		Intent share = AppDriver.settle(done, 20000);
		Activity facebook = launched(share, FacebookHelperActivity.class);
		shadowOf(done).receiveResult(share, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

		assertEquals(balance + reward, user.balance, 0.001);
		assertEquals("Ticket shared!", ShadowToast.getTextOfLatestToast());
		assertTrue(done.isFinishing());
	}

	@Test
	public void aTicketRefusedForWantOfCoinsOpensNoCoins() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		serverUser(slip).balance = 5;

		Intent next = place(slip);

		StartLoginHomeTest.assertStarted(NoCoinsActivity.class, next);
		assertEquals(2, ((UIAplication) slip.getApplication()).betSlipGames.size());
		Activity noCoins = AppDriver.launch(next);
		AppDriver.settle(noCoins, 3000);
		assertTrue(AppDriver.texts(noCoins).toString(), AppDriver.texts(noCoins).contains("You are out of coins! Get more to keep betting."));
	}

	@Test
	public void theActiveListShowsThePlacedTicketWithItsGames() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		place(slip);
		AppDriver.tap(slip, "activeR");
		Activity active = next(slip, BetSlipActiveActivity.class);
		ListView tree = (ListView) active.findViewById(R.id.mainTreeView);
		assertEquals(1, tree.getAdapter().getCount());

		tree.performItemClick(tree.getChildAt(0), 0, tree.getAdapter().getItemId(0));
		AppDriver.settle(active, 1000);

		List<String> texts = AppDriver.texts(active);
		assertTrue(texts.toString(), texts.contains("Serbia") && texts.contains("Greece") && texts.contains("Italy")
				&& texts.contains("Turkey"));
	}

	@Test
	public void historyFiltersAndPages() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		List<Game> picks = new ArrayList<>(((UIAplication) slip.getApplication()).betSlipGames);
		for (int i = 0; i < 11; i++)
			placeAgain(slip, picks);
		AppDriver.tap(slip, "historyR");
		Activity history = next(slip, BetslipHistoryActivity.class);
		ListView tree = (ListView) history.findViewById(R.id.mainTreeView);
		// last week: a page of ten, the eleventh when the list is scrolled to its end
		assertEquals(10, tree.getAdapter().getCount());
		tree.setSelection(9);
		AppDriver.settle(history, 20000);
		assertEquals(11, tree.getAdapter().getCount());

		// eight days later the tickets are no longer of the last week, but still of the last month
		TextView none = (TextView) history.findViewById(R.id.noBetSlipT);
		server.GameServer.advance(8 * 24 * 60);
		try {
			AppDriver.tap(history, "allR");
			AppDriver.settle(history, 20000);
			assertEquals(10, tree.getAdapter().getCount());
			assertEquals(View.GONE, none.getVisibility());
			AppDriver.tap(history, "lastWeekR");
			AppDriver.settle(history, 20000);
			assertTrue(AppDriver.texts(history).contains("No tickets in this period."));
			AppDriver.tap(history, "lastMonthR");
			AppDriver.settle(history, 20000);
			assertEquals(10, tree.getAdapter().getCount());
			assertEquals(View.GONE, none.getVisibility());
		} finally {
			server.GameServer.advance(-8 * 24 * 60);
		}
	}

	@Test
	public void theStakeStaysBetweenTheMinimumAndTheBalance() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		TextView stake = (TextView) slip.findViewById(R.id.totalStakeET);
		AppDriver.tap(slip, "minusI");
		assertEquals("10", stake.getText().toString());
		stake.setText("995");
		stake.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppDriver.tap(slip, "plusI");
		// a second tap on the same view is taken as such only after the first one's touch time
		AppDriver.settle(slip, 100);
		AppDriver.tap(slip, "plusI");
		assertEquals("1000", stake.getText().toString());
		// a stake of 1000 or more is read back as it is written
		stake.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("1000", stake.getText().toString());
		assertEquals("2767.5", ((TextView) slip.findViewById(R.id.refoundsT)).getText().toString());
	}

	@Test
	public void theFifthPlacedTicketOpensTheRatePromptOnce() throws Exception {
		Activity slip = betSlipWithTwoPicks();
		List<Game> picks = new ArrayList<>(((UIAplication) slip.getApplication()).betSlipGames);
		Intent rate = null;
		for (int i = 1; i <= 6; i++) {
			Intent next = placeAgain(slip, picks);
			if (i == 5)
				rate = next;
			else
				assertNull(next);
		}
		StartLoginHomeTest.assertStarted(RateActivity.class, rate);
		Activity prompt = AppDriver.launch(rate);
		AppDriver.settle(prompt, 3000);
		assertTrue(AppDriver.texts(prompt).toString(), AppDriver.texts(prompt).contains("Enjoying the game? Rate it on Google Play!"));
	}

	/**
	 * A running game's quarter bets, as the ticket lists and the share image judge them: an unplayed quarter ("-:-")
	 * counts no points, a tie that a later quarter beats is no tie, and a game with no quarter yet is judged.
	 */
	@Test
	public void quarterBetsOfARunningGameCountOnlyPlayedQuarters() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BetSlipHistoryAdapter list = new BetSlipHistoryAdapter(activity, new HashSet<Long>(), new InMemoryTreeStateManager<Long>(), 3, new ArrayList<Ticket>(), true);
		BetSlipImage image = new BetSlipImage(activity, new Ticket(), 1);
		String[][] cases = { { "20:20,22:18,25:20", "qsEqual", "false" }, { "25:20,-:-,-:-", "qsEqual", "false" },
				{ "20:18,-:-,-:-,-:-", "tpOver#60.5", "false" }, { "", "s11", "false" }, { "", "tpUnder#10.5", "true" } };
		for (String[] c : cases) {
			Game game = new Game();
			game.setScore("45:38");
			game.setScoreHT("");
			game.setPeriods(c[0]);
			game.setUserGameOdd(c[1]);
			assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), list.gameState(game));
			assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), image.gameState(game));
		}
	}
}
