package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The users this user referred (getRefferalsLeaderboards.php), as "user" rows like
 * getLeaderboards.php, and the user's balance, which is stored on success. Results are 1, -1, -2
 * and -3.
 */
public class RefferalsParser extends UsersParser {
	public RefferalsParser(Context c) {
		super(c);
	}

	public int getRefferalsLeaderboards() throws Exception {
		int result = post(userhelper.getUserServer() + "getRefferalsLeaderboards.php",
				userhelper.loadUser().getId(), new ArrayList<NameValuePair>(), true);
		if (result == 1)
			userhelper.saveUserBalance(balance);
		return result;
	}
}
