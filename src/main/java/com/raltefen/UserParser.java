package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.helper.Installation;
import com.models.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The user's server (getServer.php), guest and Facebook login (loginGuestUser.php, loginUser.php,
 * all three on the root address) and the push registration id (sendPlatform.php on the user's
 * server). A login stores the returned user, token and server. Results are 1, -1, -2 and -3.
 */
public class UserParser extends ServerParser {
	private User loggedUser;
	private String token;
	private String server;

	public UserParser(Context c) {
		super(c);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			loggedUser = null;
			token = null;
			server = null;
		} else if (localName.equalsIgnoreCase("user") && status.equalsIgnoreCase("YES")) {
			loggedUser = new User();
			loggedUser.setId(Integer.valueOf(attributes.getValue("id")));
			loggedUser.setBalance(Float.valueOf(attributes.getValue("balance")));
			loggedUser.setFirstName(attributes.getValue("firstName"));
			loggedUser.setLastName(attributes.getValue("lastName"));
			loggedUser.setFacebookId(attributes.getValue("facebookId"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("token") && status.equalsIgnoreCase("YES")) {
			token = currentValue.toString();
		} else if (localName.equalsIgnoreCase("server") && status.equalsIgnoreCase("YES")) {
			server = currentValue.toString();
		}
	}

	/**
	 * Asks the root server which server holds the user and stores it as the user's server.
	 */
	public int getServer() throws Exception {
		int result = post(context.getString(R.string.rootAddress) + "getServer.php",
				userhelper.loadUser().getId(), new ArrayList<NameValuePair>(), false);
		if (result == 1) {
			if (server == null) return -1;
			userhelper.saveUserServer(server);
		}
		return result;
	}

	public int loginGuestUser() throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("uuid", Installation.id(context)));
		fields.add(new BasicNameValuePair("code", userhelper.loadUserLanguage()));
		return login("loginGuestUser.php", fields);
	}

	/**
	 * fromGuest is true when a guest becomes this Facebook user (guest pop-up, settings), false
	 * from the login screen.
	 */
	public int loginUser(String firstName, String lastName, String facebookId, String birthday,
			String refferalId, boolean fromGuest, String businessIds, String fbToken) throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("uuid", Installation.id(context)));
		fields.add(new BasicNameValuePair("code", userhelper.loadUserLanguage()));
		fields.add(new BasicNameValuePair("firstName", firstName));
		fields.add(new BasicNameValuePair("lastName", lastName));
		fields.add(new BasicNameValuePair("facebookId", facebookId));
		fields.add(new BasicNameValuePair("birthday", birthday));
		fields.add(new BasicNameValuePair("refferalId", refferalId));
		fields.add(new BasicNameValuePair("fromGuest", fromGuest ? "YES" : "NO"));
		fields.add(new BasicNameValuePair("businessIds", businessIds));
		fields.add(new BasicNameValuePair("fbToken", fbToken));
		int result = login("loginUser.php", fields);
		// The business ids went with the login, so they need not be sent again.
		if (result == 1 && businessIds != null && businessIds.length() > 0)
			userhelper.setBusinessSave(true);
		return result;
	}

	private int login(String name, ArrayList<NameValuePair> fields) {
		int result = post(context.getString(R.string.rootAddress) + name,
				userhelper.loadUser().getId(), fields, false);
		if (result == 1) {
			if (loggedUser == null || token == null || server == null) return -1;
			userhelper.saveUser(loggedUser);
			userhelper.saveUserToken(token);
			userhelper.saveUserServer(server);
			// The SIM's country, or "wr" (unknown): the next load of Home looks it up then.
			userhelper.getCountryCode();
		}
		return result;
	}

	/**
	 * Sends the push registration id; nothing is sent while there is none.
	 */
	public int sendPlatform(String regId) throws Exception {
		if (regId == null || regId.length() == 0) return -1;
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("regId", regId));
		fields.add(new BasicNameValuePair("platform", "android"));
		int result = post(userhelper.getUserServer() + "sendPlatform.php",
				userhelper.loadUser().getId(), fields, true);
		if (result == 1)
			userhelper.setIsUserGCMRegIdSaved(true);
		return result;
	}
}
