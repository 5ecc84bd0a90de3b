package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.UserHelper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/**
 * Live scores and their refresh, game info, the draw's tables, jerseys and bracket, the team
 * players dialog, statistics. Each test has a fresh stand-in server, so its clock starts with the seed's games:
 * 102 (Lake City Lions - Bay Stars, USA) and 202 (Valle Azul - Sierra Blanca, Spain) live, 103 finished, 101 to come.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresInfoDrawTest {

	@Before
	public void startServer() throws Exception {
		GameServer.start();
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	/** Home → Live tab → the live games under their competitions, competitions expanded. */
	private static LiveScoreActivity liveScores() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		AppDriver.tap(home, "liveR");
		LiveScoreActivity live = (LiveScoreActivity) AppDriver.launch(started(LiveScoreActivity.class, AppDriver.settle(home, 10000)));
		AppDriver.settle(live, 10000);
		ListView tree = (ListView) live.findViewById(R.id.mainTreeView);
		for (int i = tree.getChildCount() - 1; i >= 0; i--)
			tree.performItemClick(tree.getChildAt(i), i, tree.getItemIdAtPosition(i));
		AppDriver.settle(live, 1000);
		return live;
	}

	@Test
	public void liveTabListsTheLiveGamesAndARefreshChangesTheScore() throws Exception {
		LiveScoreActivity live = liveScores();
		List<String> texts = AppDriver.texts(live);
		int usa = texts.indexOf("Pro League"), spain = texts.indexOf("Liga");
		assertTrue(texts.toString(), usa >= 0 && usa < texts.indexOf("Lake City Lions") && texts.indexOf("Bay Stars") < spain
				&& spain < texts.indexOf("Valle Azul"));
		assertTrue("finished and coming games are not live: " + texts, !texts.contains("Desert Suns") && !texts.contains("Cup"));

		String before = score(live, "Lake City Lions");
		String after = before;
		// the app refreshes live scores every 30 s; the server's clock moves on with each request
		for (long end = System.currentTimeMillis() + 40000; after.equals(before) && System.currentTimeMillis() < end; )
			if (AppDriver.settle(live, 1000) == null)
				after = score(live, "Lake City Lions");
		// the screen never stops its refresh timer (not even when it is left): stop it here
		live.timerAutoRefresh.cancel();
		assertNotEquals(before, after);
	}

	@Test
	public void gameRowOpensGameInfoWithEachTab() throws Exception {
		LiveScoreActivity live = liveScores();
		AppDriver.tap(row(live, "Lake City Lions"));
		Intent intent = started(GameInfoActivity.class, AppDriver.settle(live, 2000));
		live.timerAutoRefresh.cancel();
		Activity info = AppDriver.launch(intent);
		AppDriver.settle(info, 10000);
		List<String> texts = AppDriver.texts(info);
		// header, then head to head: competition, arena, referee, the last games' form and three earlier meetings
		assertEquals(texts.toString(), 0, texts.indexOf("Lake City Lions"));
		assertTrue(texts.toString(), texts.contains("Bay Stars") && texts.get(1).matches("\\d+ : \\d+"));
		assertTrue(texts.toString(), texts.containsAll(List.of("Pro League", "Lakeside Center", "C. Ruiz")));
		assertEquals(4, ((LinearLayout) info.findViewById(R.id.headerL)).getWeightSum(), 0);
		ViewGroup container = (ViewGroup) info.findViewById(R.id.containerL);
		assertEquals(8, container.getChildCount());

		AppDriver.tap(info, "statsR");
		AppDriver.settle(info, 1000);
		texts = AppDriver.texts(info);
		assertTrue(texts.toString(), texts.containsAll(List.of("Shots on target", "Possession", "Fouls")));
		assertEquals(10, container.getChildCount());

		AppDriver.tap(info, "playByPlayR");
		AppDriver.settle(info, 1000);
		assertTrue(container.getChildCount() > 0);
		TextView minute = (TextView) container.getChildAt(0).findViewById(R.id.minutesT);
		assertTrue(minute.getText().toString(), minute.getText().toString().matches("'\\d+"));

		AppDriver.tap(info, "tableR");
		AppDriver.settle(info, 1000);
		texts = AppDriver.texts(info);
		int first = texts.indexOf("Harbor Hawks");
		assertTrue(texts.toString(), first > 0 && texts.subList(first - 1, first + 11).equals(
				List.of("1", "Harbor Hawks", "16", "96", "2", "Desert Suns", "16", "41", "3", "Lake City Lions", "16", "-30")));
		// the screen's onPause stops its 30 s refresh; nothing pauses it here
		((GameInfoActivity) info).timerAutoRefresh.cancel();
	}

	@Test
	public void drawShowsGroupsJerseysAndTheBracket() throws Exception {
		Activity draw = draw();
		List<String> texts = AppDriver.texts(draw);
		// group A has four teams, group B five
		int a = texts.indexOf("A"), b = texts.indexOf("B");
		assertTrue(texts.toString(), a >= 0 && b > a);
		assertEquals(List.of("Spain", "45", "0", "3", "France", "12", "1", "2", "Italy", "-20", "2", "1", "Greece", "-37", "3", "0"),
				texts.subList(a + 4, a + 20));
		assertEquals("Croatia", texts.get(b + 4 + 16));

		AppDriver.tap(draw, "jerseyR");
		AppDriver.settle(draw, 2000);
		ListView list = (ListView) draw.findViewById(R.id.listView1);
		assertEquals(9, list.getAdapter().getCount());
		texts = AppDriver.texts(draw);
		assertTrue(texts.toString(), texts.containsAll(List.of("Spain", "France", "Italy")));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.jersey1I)).getDrawable());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.jersey2I)).getDrawable());

		AppDriver.tap(draw, "costurR");
		AppDriver.settle(draw, 1000);
		// quarter-finals: the first two are played, the semi-final waits for their winners
		assertEquals("Spain", text(draw, R.id.firstTeamT4_1));
		assertEquals("Germany", text(draw, R.id.secondTeamT4_1));
		assertTrue(text(draw, R.id.firstTeamScoreT4_1).matches("\\d+"));
		assertEquals("Turkey", text(draw, R.id.secondTeamT4_4));
		assertTrue(text(draw, R.id.firstTeamT2_1), List.of("Spain", "Germany").contains(text(draw, R.id.firstTeamT2_1)));
		assertTrue(text(draw, R.id.secondTeamT2_1), List.of("Lithuania", "France").contains(text(draw, R.id.secondTeamT2_1)));
		assertEquals("", text(draw, R.id.firstTeamT1_1));
	}

	@Test
	public void drawTeamRowOpensItsPlayers() throws Exception {
		Activity draw = draw();
		ListView list = (ListView) draw.findViewById(R.id.listView1);
		AppDriver.tap(list.getChildAt(0).findViewById(R.id.groupFirstR));
		AppDriver.settle(draw, 5000);
		List<String> texts = AppDriver.texts(draw);
		int title = texts.indexOf("Spain");
		int dialog = texts.lastIndexOf("Spain");
		assertTrue(texts.toString(), dialog > title);
		// the served squad: twelve players, the first two as the stand-in names them
		assertEquals(List.of("Filip Lopez", "PG", "Goran Evans", "SG"), texts.subList(dialog + 1, dialog + 5));
	}

	@Test
	public void statisticsShowTheServedCounts() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		// two tickets on game 101, one on each side; once it is played one has won
		GameServer.User user = GameServer.user(new UserHelper(home).loadUser().getId());
		for (String pick : new String[] { "fr1&oddValue=1.55", "fr2&oddValue=2.35" })
			post("addTicket.php", "userId=" + user.id + "&token=" + user.token + "&idGame=101&bet=10&oddType=" + pick);
		GameServer.advance(300);

		AppDriver.tap(home, "profileI");
		Activity profile = AppDriver.launch(started(ProfileNewActivity.class, AppDriver.settle(home, 10000)));
		AppDriver.settle(profile, 2000);
		AdapterView<?> cards = (AdapterView<?>) profile.findViewById(R.id.coverflow);
		cards.performItemClick(null, 7, 7);
		Activity statistics = AppDriver.launch(started(StatisticsActivity.class, AppDriver.settle(profile, 5000)));
		AppDriver.settle(statistics, 10000);
		List<String> texts = AppDriver.texts(statistics);
		int played = texts.indexOf("Tickets played");
		assertTrue(texts.toString(), played >= 0);
		assertEquals(List.of("Tickets played", "2", "Tickets won", "1"), texts.subList(played, played + 4));
		assertEquals(String.format("%.2f", GameServer.user(user.id).balance), text(statistics, R.id.balanceT));
	}

	/** Home → footer's table button → the draw, on its group tables. */
	private static Activity draw() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		AppDriver.tap(home, "tableI");
		Activity draw = AppDriver.launch(started(DrawActivity.class, AppDriver.settle(home, 10000)));
		AppDriver.settle(draw, 10000);
		return draw;
	}

	private static Intent started(Class<? extends Activity> cls, Intent intent) {
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The live score row of the game with that home team. */
	private static View row(Activity live, String homeTeam) {
		ListView tree = (ListView) live.findViewById(R.id.mainTreeView);
		for (int i = 0; i < tree.getChildCount(); i++) {
			View home = tree.getChildAt(i).findViewById(R.id.homeTeamT);
			if (home != null && ((TextView) home).getText().toString().equals(homeTeam))
				return ((ViewGroup) tree.getChildAt(i)).getChildAt(0);
		}
		throw new AssertionError("no row of " + homeTeam);
	}

	private static String score(Activity live, String homeTeam) {
		return ((TextView) row(live, homeTeam).findViewById(R.id.scoreT)).getText().toString();
	}

	/** A form POST to the stand-in server, as the app sends them. */
	private static String post(String endpoint, String form) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL(GameServer.ADDRESS + endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
