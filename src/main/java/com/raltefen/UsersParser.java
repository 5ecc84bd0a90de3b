package com.raltefen;

import android.content.Context;

import com.models.User;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A reply of "user" rows like getLeaderboards.php, with the user's balance on its message. The
 * referral and the friends rankings read it.
 */
abstract class UsersParser extends ServerParser {
	protected ArrayList<User> users = new ArrayList<User>();
	protected float balance = 0;

	UsersParser(Context c) {
		super(c);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			// A new list for each reply, so a list shown by an adapter stays as it was.
			users = new ArrayList<User>();
			balance = balance(attributes, balance);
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

	public ArrayList<User> getUsers() {
		return users;
	}

	public float getBalance() {
		return balance;
	}
}
