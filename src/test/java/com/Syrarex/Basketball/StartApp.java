package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in game server, launches the launcher activity from the
 * manifest's intent, lets each screen load, follows each activity started, and prints each screen's name and
 * texts. -Dtaps=idName,idName... taps those views in turn, as the user would, when a screen is still ("back"
 * presses the back key). Screens outside the app (store pages, links, offer walls) are only named.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		server.GameServer.start();
		Deque<String> taps = new ArrayDeque<>();
		String given = System.getProperty("taps", "");
		if (given.length() > 0)
			taps.addAll(Arrays.asList(given.split(",")));
		Deque<Activity> below = new ArrayDeque<>();
		Activity screen = AppDriver.launch(AppDriver.launcherIntent());
		for (int i = 0; i < 40; i++) {
			Intent next = AppDriver.settle(screen, 20000);
			if (next != null && next.getComponent() == null) {
				// a screen outside the app (store page, link, offer wall): the host only notes it
				System.out.println("-> outside the app: " + next.getAction() + " " + next.getDataString());
				continue;
			}
			System.out.println("== " + screen.getClass().getSimpleName());
			for (String text : AppDriver.texts(screen))
				System.out.println("   " + text);
			if (next != null) {
				if (!screen.isFinishing()) {
					below.push(screen);
					AppDriver.pause(screen);
				}
				screen = AppDriver.launch(next);
			} else if (screen.isFinishing() && !below.isEmpty()) {
				AppDriver.closeFinished();
				screen = below.pop();
				AppDriver.resume(screen);
			} else if (taps.isEmpty()) {
				break;
			} else {
				String tap = taps.poll().trim();
				System.out.println("-- tap " + tap);
				if (tap.equals("back"))
					screen.onBackPressed();
				else
					AppDriver.tap(screen, tap);
			}
		}
	}
}
