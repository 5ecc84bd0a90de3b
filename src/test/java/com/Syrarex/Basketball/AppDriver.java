package com.Syrarex.Basketball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part for the tests and the start command: starts an activity from an intent, lets its main
 * looper (with the clock) and its background tasks run, hands on each activity it starts, taps views by id name
 * and reads the texts a screen shows.
 */
public final class AppDriver {

	private AppDriver() {
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The launcher intent that the manifest declares. */
	public static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Runs the app until it starts another activity (returned) or until it has been quiet (no background task, same
	 * texts) for a while, or until maxMs of real time have passed (null).
	 */
	public static Intent settle(Activity activity, long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		String lastTexts = null;
		int quiet = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			String texts = String.join("\n", texts(activity));
			quiet = busy() || !texts.equals(lastTexts) ? 0 : quiet + 1;
			if (quiet >= 15)
				return null;
			lastTexts = texts;
			Thread.sleep(20);
		}
		return null;
	}

	private static boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** The texts shown: the activity's visible text views, then those of a dialog that is showing. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0)
				out.add(text.replace('\n', ' '));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Taps the view with that id name, in a showing dialog first, else in the activity. */
	public static void tap(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			view = dialog.findViewById(id);
		if (view == null)
			view = activity.findViewById(id);
		if (view == null)
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		view.performClick();
	}
}
