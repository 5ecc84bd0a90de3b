/*
 * Handles push messages handed over by GcmBroadcastReceiver on a worker thread and turns regular
 * messages carrying both a text and a numeric id into a system notification. The id picks the
 * notification sound and decides whether the notification replaces an earlier one or gets a fresh
 * random slot. Tapping the notification opens SplashActivity with the id in its extras, and the
 * wake lock taken by the receiver is released after the message is processed.
 */
package com.helper;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.SplashActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCM Demo";

	private NotificationManager mNotificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; only regular messages
			 * are handled.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Bundle bundle = intent.getExtras();
				// The id arrives as text and is parsed with Integer.valueOf, so it must be a
				// decimal integer string.
				if (bundle.containsKey("bookie_message") && bundle.containsKey("bookie_notification_id")) sendNotification(bundle.getString("bookie_message"), Integer.valueOf(bundle.getString("bookie_notification_id")));
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void sendNotification(String msg, int id) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle b = new Bundle();
		b.putInt("notificationId", id);

		Random random = new Random();
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtras(b);
		// The action is the message without spaces plus a random number below 1000, so "Bet won"
		// becomes something like "Betwon427". A differing action makes PendingIntent.getActivity
		// with request code 0 return a new intent carrying this id instead of an existing one.
		intent.setAction(msg.replace(" ", "") + String.valueOf(random.nextInt(1000)));
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setLights(Color.BLUE, 2000, 250);
		Uri path = null;

		// Id 0 plays complete_offer, 100 plays betslip_finished, 200 plays custom_notif and every
		// other id plays new_offer; each branch sets path, so this sound replaces the default
		// ringtone set above.
		if (id == 0)
			path = Uri.parse("android.resource://" + this.getPackageName()
					+ "/raw/complete_offer");
		else if(id == 100)
			path = Uri.parse("android.resource://" + this.getPackageName()
				+ "/raw/betslip_finished");
		else if(id == 200)
			path = Uri.parse("android.resource://" + this.getPackageName()
				+ "/raw/custom_notif");
		else {
			path = Uri.parse("android.resource://" + this.getPackageName()
					+ "/raw/new_offer");
			
		}
		
		if(path != null) mBuilder.setSound(path);

		// Id 0 posts under a random notification id from 1000 to 50000999, so such notifications
		// pile up. Other ids reuse their own value, so a newer notification with the same id
		// replaces the older one.
		if (id == 0)
			mNotificationManager.notify(
					random.nextInt(50000000) + 1000, mBuilder.build());
		else
			mNotificationManager.notify(Integer.valueOf(id),
					mBuilder.build());
	}

}
