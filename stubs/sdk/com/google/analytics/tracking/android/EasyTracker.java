// Stand-in for Google Analytics v3's EasyTracker: hits are kept in memory (SENT), nothing is sent; not the maker's code.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	/** Every hit given to send(), in order; a test may read or clear it. */
	public static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> params) {
		SENT.add(new HashMap<String, String>(params));
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
