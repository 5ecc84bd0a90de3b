package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the stored Facebook business ids (pref "businesssss", ";"-joined) to the user's server
 * (setBusinessIds.php) and marks them as sent on success. Results are 1, -1, -2 and -3.
 */
public class SendBusinessIdsParser extends ServerParser {

	public SendBusinessIdsParser(Context c) {
		super(c);
	}

	public int setBusinessIds() throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("businessIds", userhelper.getFromPreff("businesssss")));
		int result = post(userhelper.getUserServer() + "setBusinessIds.php",
				userhelper.loadUser().getId(), fields, true);
		if (result == 1)
			userhelper.setBusinessSave(true);
		return result;
	}
}
