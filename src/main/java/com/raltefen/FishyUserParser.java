package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports a suspicious user to the user's server: the installed package names after a purchase
 * that failed the order checks (packageNames.php), or a known cheat tool on the device
 * (sendFishy.php). Called outside try blocks, so nothing is thrown. Results are 1, -1, -2 and -3.
 */
public class FishyUserParser extends ServerParser {

	public FishyUserParser(Context c) {
		super(c);
	}

	/**
	 * names holds every installed package name followed by ";".
	 */
	public int packageNames(int userId, String names) {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("packageNames", names));
		return post(userhelper.getUserServer() + "packageNames.php", userId, fields, true);
	}

	public int sendFishy(int userId) {
		return post(userhelper.getUserServer() + "sendFishy.php", userId, new ArrayList<NameValuePair>(), true);
	}
}
