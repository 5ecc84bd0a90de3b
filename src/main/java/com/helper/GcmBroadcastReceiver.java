/*
 * Receives push message broadcasts. Only when the user notification flag is on does it record the
 * message as an in-game notification and hand the intent to GcmIntentService.
 */
package com.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		UserHelper userHelper = new UserHelper(context);
		userHelper.loadInGameNotifications();
		// With the flag off, nothing below runs: no entry is stored and GcmIntentService is not
		// started.
		if(userHelper.loadUserNotificationsFlag() ) {
			 Bundle extras = intent.getExtras();
			 if(extras != null){
			 // The id key alone decides whether the id and message pair is stored.
			 if(extras.containsKey("bookie_notification_id")) userHelper.addInGameNotification(extras.getString("bookie_notification_id"), extras.getString("bookie_message"));
			 }

			ComponentName comp = new ComponentName(context.getPackageName(),
					GcmIntentService.class.getName());
			// Start the service, keeping the device awake while it is launching
			startWakefulService(context, (intent.setComponent(comp)));
			setResultCode(Activity.RESULT_OK);
		}
	}

}
