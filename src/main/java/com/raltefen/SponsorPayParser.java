package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the last SponsorPay transaction id (pref "sponsorPayTID") to the user's server
 * (setSponsorPayTID.php), so the same transaction is not credited twice; the coins themselves go
 * through addToDownloadedAppsBalance.php. On success the pending flag is cleared. Results are 1,
 * -1, -2 and -3.
 */
public class SponsorPayParser extends ServerParser {

	public SponsorPayParser(Context c) {
		super(c);
	}

	public int setSponsorPayTID() throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("tid", userhelper.getFromPreff("sponsorPayTID")));
		int result = post(userhelper.getUserServer() + "setSponsorPayTID.php",
				userhelper.loadUser().getId(), fields, true);
		if (result == 1)
			userhelper.setSPSave(true);
		return result;
	}
}
