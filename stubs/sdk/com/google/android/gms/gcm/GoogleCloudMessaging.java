// Stand-in for Play services' GoogleCloudMessaging: registration gives a local id; the message type
// is read from the intent's "message_type" extra; not the maker's code.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;
	private static String registrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Returns the same local registration id on every call. */
	public String register(String... senderIds) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			if (registrationId == null) {
				registrationId = "local-" + UUID.randomUUID().toString();
			}
			return registrationId;
		}
	}

	/** A pushed message without a "message_type" extra is a regular message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
