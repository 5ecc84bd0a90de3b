/*
 * Checks against the local game server, restarted for each test, that the start-info parser stores
 * the guest balance and that the games parser, aimed at the saved root address, finds games to bet
 * under sport 2.
 */
package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.helper.UserHelper;
import com.models.Competition;
import com.models.Game;
import com.models.Sport;
import com.raltefen.GamesParser;
import com.raltefen.StartInfoParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The app's own parsers reach the stand-in game server through the host names and its certificate. */
@RunWith(RobolectricTestRunner.class)
public class ServerJoinTest {

	@Before
	public void startServer() throws Exception {
		GameServer.start();
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	@Test
	public void startInfoAndGamesToBetComeFromTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The balance assertion that follows reads a preference this call is expected to have
		// written, so the two must stay in this order.
		assertEquals(1, new StartInfoParser(app).getStartInfo(true));
		assertEquals("1000", new UserHelper(app).getFromPreff("loginGuestBalance"));

		new UserHelper(app).saveUserServer(app.getString(R.string.rootAddress));
		GamesParser parser = new GamesParser(app);
		assertEquals(1, parser.gamesToBet());
		int basketballGames = 0;
		for (Sport sport : parser.getSports())
			if (sport.getId() == 2)
				for (Competition competition : sport.getCompetitions())
					for (Game game : competition.getGames()) {
						// Each game under sport 2 must have status flag 2; the count checked after
						// the loops keeps the test from passing when no game is parsed.
						assertEquals(2, game.getStatusFlag());
						basketballGames++;
					}
		assertTrue("games to bet parsed: " + basketballGames, basketballGames > 0);
	}
}
