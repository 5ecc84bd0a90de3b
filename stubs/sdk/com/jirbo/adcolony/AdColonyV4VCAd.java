// Stand-in for AdColony's AdColonyV4VCAd: show plays the video a test offered (AdColony.offerVideo)
// and pays its reward once; without one it only reports the attempt finished; not the maker's code.
package com.jirbo.adcolony;

import java.util.ArrayList;

public class AdColonyV4VCAd extends AdColonyAd {

	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public AdColonyV4VCAd withConfirmationDialog() {
		return this;
	}

	public void show() {
		AdColony.post(new Runnable() {
			@Override
			public void run() {
				boolean played = zoneId != null && zoneId.equals(AdColony.videoZoneId);
				if (played) {
					int amount = AdColony.videoReward;
					AdColony.videoZoneId = null;
					AdColony.videoReward = 0;
					if (listener != null) {
						listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
					}
					AdColonyV4VCReward reward = new AdColonyV4VCReward(amount);
					for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(AdColony.V4VC_LISTENERS)) {
						l.onAdColonyV4VCReward(reward);
					}
					AdColony.notifyAvailability(false, zoneId);
				}
				if (listener != null) {
					listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
				}
			}
		});
	}
}
