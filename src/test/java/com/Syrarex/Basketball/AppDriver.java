package com.Syrarex.Basketball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part for the tests and the start command: starts an activity from an intent, lets its main
 * looper (with the clock) and its background tasks run, hands on each activity it starts, taps views by id name
 * and reads the texts a screen shows.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The activities launched in this run that are not yet destroyed. */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/**
	 * Starts the activity as the system does: created, resumed, shown, and its window given the focus. The screens
	 * that have finished are taken down first (paused, stopped, destroyed), as the system does once the next shows.
	 */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		closeFinished();
		// frames come only as the clock moves (settle), so an animation that restarts itself cannot hold the looper
		ShadowChoreographer.setPaused(true);
		ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
		running.add(started);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return started.windowFocusChanged(true).get();
	}

	/** Takes down the finished screens of this run; those of an earlier test's run are only forgotten. */
	public static void closeFinished() {
		for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
			Activity activity = controller.get();
			if (activity.getApplication() != RuntimeEnvironment.getApplication()) {
				running.remove(controller);
			} else if (activity.isFinishing()) {
				running.remove(controller);
				if (activity.isResumed())
					controller.pause();
				controller.stop().destroy();
			}
		}
	}

	/** A screen goes to the back (paused) while another covers it, and comes back (resumed) once that one is done. */
	public static void pause(Activity activity) {
		controller(activity).pause();
	}

	public static void resume(Activity activity) {
		controller(activity).resume();
	}

	private static ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> controller : running)
			if (controller.get() == activity)
				return controller;
		throw new IllegalArgumentException("not running: " + activity);
	}

	/** The launcher intent that the manifest declares. */
	public static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Runs the app until it starts another activity (returned) or until it has been quiet (no background task, same
	 * texts and progress bars) for four seconds, or until maxMs of real time have passed (null). The app's timers run
	 * in real time.
	 */
	public static Intent settle(Activity activity, long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		String lastTexts = null;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			draw(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			String texts = String.join("\n", texts(activity)) + progress(activity.getWindow().getDecorView());
			if (busy() || !texts.equals(lastTexts))
				quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince > 4000)
				return null;
			lastTexts = texts;
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Draws the activity's window once, as a device draws a frame: a list's layout animation (rows sliding out,
	 * whose end starts the next screen) only runs while the list is drawn. The host draws nothing by itself, so
	 * the frame time a device sets before drawing is set here.
	 */
	private static void draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		try {
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(decor);
			if (info == null || decor.getWidth() == 0 || decor.getHeight() == 0)
				return;
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The progress of the progress bars shown (the splash screen's loading bar moves before any task runs). */
	private static String progress(View view) {
		String out = view instanceof ProgressBar ? " " + ((ProgressBar) view).getProgress() : "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out += progress(((ViewGroup) view).getChildAt(i));
		return out;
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

	/** Taps (touch down, then up) the view with that id name, in a showing dialog first, else in the activity. */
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
		tap(view);
	}

	/** The row at that position of the list, scrolled into view. */
	public static View rowInView(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a row of a list, scrolled into view. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(rowInView(list, position), position, list.getItemIdAtPosition(position));
	}

	/** A finger's tap: the app listens for clicks on some views and for touches on others. */
	public static void tap(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}
}
