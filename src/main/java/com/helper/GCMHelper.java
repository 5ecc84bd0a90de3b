package com.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Gets the push registration id. A stored id is used as it is; without one the device registers
 * in the background, the id is stored, and the host activity's onGCMLoadFinish runs on the UI
 * thread. getRegid is "0" until an id is known.
 */
public class GCMHelper {

	/**
	 * The host activity implements this to learn that a new id was stored.
	 */
	public interface OnGCMLoadFinishListener {
		void onGCMLoadFinish();
	}

	/**
	 * Placeholder: no push project is set up.
	 */
	private static final String SENDER_ID = "GCM_SENDER_ID";
	private static final String PROPERTY_REG_ID = "gcmRegId";

	private Activity activity;
	private UserHelper userHelper;
	private String regid;

	public GCMHelper(Activity activity) {
		this.activity = activity;
		this.userHelper = new UserHelper(activity);
		regid = userHelper.getFromPreff(PROPERTY_REG_ID);
		if (regid.length() == 0 || regid.equals("0"))
			registerInBackground();
	}

	public String getRegid() {
		return regid;
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
					return gcm.register(SENDER_ID);
				} catch (Exception e) {
					return null;
				}
			}

			// onPostExecute runs on the UI thread.
			@Override
			protected void onPostExecute(String id) {
				if (id == null || id.length() == 0)
					return;
				regid = id;
				userHelper.saveToPreff(PROPERTY_REG_ID, id);
				if (activity instanceof OnGCMLoadFinishListener)
					((OnGCMLoadFinishListener) activity).onGCMLoadFinish();
			}
		}.execute();
	}
}
