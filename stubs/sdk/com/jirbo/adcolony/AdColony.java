// Stand-in for AdColony's AdColony entry point: no video is available and nothing is earned unless a
// test calls offerVideo; listener calls are posted on the main thread; not the maker's code.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

	static final List<AdColonyV4VCListener> V4VC_LISTENERS = new ArrayList<AdColonyV4VCListener>();
	static final List<AdColonyAdAvailabilityListener> AVAILABILITY_LISTENERS = new ArrayList<AdColonyAdAvailabilityListener>();

	/** Zone of the video on offer (null: none) and what watching it earns. */
	static String videoZoneId;
	static int videoReward;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		V4VC_LISTENERS.add(listener);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		AVAILABILITY_LISTENERS.add(listener);
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}

	/** Test hook: a video becomes available in this zone; watching it earns amount. */
	public static void offerVideo(String zoneId, int amount) {
		videoZoneId = zoneId;
		videoReward = amount;
		notifyAvailability(true, zoneId);
	}

	static void notifyAvailability(final boolean available, final String zoneId) {
		post(new Runnable() {
			@Override
			public void run() {
				for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(AVAILABILITY_LISTENERS)) {
					listener.onAdColonyAdAvailabilityChange(available, zoneId);
				}
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
