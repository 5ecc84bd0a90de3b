package com.raltefen;

import android.content.Context;

import com.models.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The users this user referred (getRefferalsLeaderboards.php), as "user" rows like
 * getLeaderboards.php, and the user's balance, which is stored on success. Results are 1, -1, -2
 * and -3.
 */
public class RefferalsParser extends ServerParser {
	private ArrayList<User> users = new ArrayList<User>();
	private float balance = 0;

	public RefferalsParser(Context c) {
		super(c);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			// A new list for each reply, so a list shown by an adapter stays as it was.
			users = new ArrayList<User>();
			// Required attribute; an empty value keeps the earlier balance.
			if (attributes.getValue("balance").length() > 0)
				balance = Float.valueOf(attributes.getValue("balance"));
		} else if (localName.equalsIgnoreCase("user") && status.equalsIgnoreCase("YES")) {
			User user = new User();
			user.setId(Integer.valueOf(attributes.getValue("id")));
			user.setBalance(Float.valueOf(attributes.getValue("balance")));
			user.setFirstName(attributes.getValue("firstName"));
			user.setLastName(attributes.getValue("lastName"));
			user.setFacebookId(attributes.getValue("facebookId"));
			users.add(user);
		}
	}

	public int getRefferalsLeaderboards() throws Exception {
		int result = post(userhelper.getUserServer() + "getRefferalsLeaderboards.php",
				userhelper.loadUser().getId(), new ArrayList<NameValuePair>(), true);
		if (result == 1)
			userhelper.saveUserBalance(balance);
		return result;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public float getBalance() {
		return balance;
	}
}
