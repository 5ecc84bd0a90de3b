package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.GcmIntentService;
import com.helper.SinishaPackageHelper;
import com.helper.UserHelper;
import com.models.Offer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import server.GameServer;

/** Push message → notification → screen, in-game banner; offer app installed → reward. */
@RunWith(RobolectricTestRunner.class)
public class PushAndInstallTest {

	@BeforeClass
	public static void server() throws Exception {
		GameServer.start();
	}

	/** notificationId → sound and the screen SplashActivity opens; a Home screen shows the message as its banner. */
	@Test
	public void pushMessageNotifiesWithItsSoundAndOpensItsScreen() throws Exception {
		StartLoginHomeTest.guestHome();
		String[][] cases = { { "200", "custom_notif", HomeActivity.class.getName() },
				{ "5", "new_offer", OffersActivity.class.getName() },
				{ "100", "betslip_finished", BetslipHistoryActivity.class.getName() },
				{ "0", "complete_offer", HomeActivity.class.getName() } };
		for (String[] c : cases) {
			String message = "Message " + c[0];
			Notification n = push(c[0], message);
			assertNotNull("no notification for " + c[0], n);
			assertEquals(Uri.parse("android.resource://" + app().getPackageName() + "/raw/" + c[1]), n.sound);
			assertEquals(message, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertNotEquals(0, app().getResources().getIdentifier(c[1], "raw", app().getPackageName()));

			Activity splash = AppDriver.launch(shadowOf(n.contentIntent).getSavedIntent());
			Intent next = AppDriver.settle(splash, 20000);
			assertEquals("screen for " + c[0], c[2], next.getComponent().getClassName());
			if (c[2].equals(HomeActivity.class.getName())) {
				Activity home = AppDriver.launch(next);
				shadowOf(app()).clearNextStartedActivities();
				assertEquals(message, ((TextView) home.findViewById(R.id.inGameNotificationT)).getText().toString());
			}
		}
	}

	/** With the notifications setting off a push queues no banner and starts no service. */
	@Test
	public void pushWithNotificationsOffIsDropped() throws Exception {
		new UserHelper(app()).saveUserNotificationsFlag(false);
		broadcastPush("200", "Dropped");
		assertNull(shadowOf(app()).getNextStartedService());
		UserHelper users = new UserHelper(app());
		users.loadInGameNotifications();
		assertNull(users.getInGameNotification());
	}

	/** A package recorded by an install offer is credited once when it is installed; another package credits nothing. */
	@Test
	public void installOfAClickedOfferPackageCreditsThatOfferOnce() throws Exception {
		Activity home = StartLoginHomeTest.guestHome();
		GameServer.User u = GameServer.user(new UserHelper(app()).loadUser().getId());
		double start = u.balance;
		// The offers screen: tapping the seed's install offer 4 (def 11) records its package and opens its link.
		shadowOf(app()).clearNextStartedActivities();
		Activity offers = AppDriver.launch(new Intent(home, OffersActivity.class));
		assertNull(AppDriver.settle(offers, 20000));
		ListView list = (ListView) offers.findViewById(R.id.listView1);
		int row = 0;
		while (((Offer) list.getAdapter().getItem(row)).getId() != 4)
			row++;
		AppDriver.tapRow(list, row);
		Intent link = AppDriver.settle(offers, 5000);
		assertEquals("http://offerhost.example/app/puzzletime", link.getDataString());

		installed("com.example.other");
		assertEquals(start, u.balance, 0.001);
		installed("com.example.puzzletime");
		assertEquals(start + 300, u.balance, 0.001);
		assertEquals(start + 300, new UserHelper(app()).loadUser().getBalance(), 0.001);
		installed("com.example.puzzletime");
		assertEquals(start + 300, u.balance, 0.001);
		assertEquals(1, new SinishaPackageHelper(app()).instalPackages.size());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** GCM's broadcast as the system delivers it: the sender holds the SEND permission the receiver requires. */
	private static void broadcastPush(String id, String message) throws InterruptedException {
		shadowOf(app()).grantPermissions("com.google.android.c2dm.permission.SEND");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.addCategory(app().getPackageName());
		push.putExtra("bookie_notification_id", id);
		push.putExtra("bookie_message", message);
		systemBroadcast(push);
	}

	/**
	 * Delivers a broadcast as the system does to manifest receivers: to each receiver whose manifest filter matches it
	 * (Robolectric's own registration keeps only the filters' actions), one at a time as an ordered broadcast (GCM sends
	 * its messages so), and to one that requires a permission only if the sender holds it; returns when each has had it.
	 */
	private static void systemBroadcast(Intent intent) throws InterruptedException {
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertFalse("no receiver for " + intent, receivers.isEmpty());
		for (ResolveInfo r : receivers) {
			if (r.activityInfo.permission != null && app().checkCallingOrSelfPermission(r.activityInfo.permission) != PackageManager.PERMISSION_GRANTED)
				continue;
			final boolean[] done = { false };
			app().sendOrderedBroadcast(new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name)), null,
					new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent received) {
							done[0] = true;
						}
					}, null, Activity.RESULT_CANCELED, null, null);
			for (int i = 0; i < 200 && !done[0]; i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertTrue("not delivered: " + intent, done[0]);
		}
	}

	/** Broadcasts the push, runs the service the receiver started and returns the notification it posted. */
	private static Notification push(String id, String message) throws InterruptedException {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		manager.cancelAll();
		broadcastPush(id, message);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		for (int i = 0; i < 100 && nm.size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(50);
		}
		return nm.size() == 0 ? null : nm.getAllNotifications().get(0);
	}

	/** PACKAGE_ADDED as the system sends it, then the receiver's background submission. */
	private static void installed(String packageName) throws InterruptedException {
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quiet = 0;
		for (int i = 0; i < 200 && quiet < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 50;
			Thread.sleep(50);
		}
	}
}
