package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ranking of the user and the Facebook friends who play (getFriendsLeaderboards.php), as "user"
 * rows like getLeaderboards.php. The balance sent with it is stored on success. Results are 1, -1,
 * -2 and -3.
 */
public class FriendsParser extends UsersParser {
	public FriendsParser(Context c) {
		super(c);
	}

	/**
	 * facebookIds holds the Facebook ids of the user's friends, ";"-joined.
	 */
	public int getFriendsLeaderboards(int userId, String facebookIds) throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("facebookIds", facebookIds));
		int result = post(userhelper.getUserServer() + "getFriendsLeaderboards.php", userId, fields, true);
		if (result == 1)
			userhelper.saveUserBalance(balance);
		return result;
	}
}
