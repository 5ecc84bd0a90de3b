/*
 * Loads leaderboard data for a user id and parses the XML reply into a list of ranked users, the
 * requester's own entry and a total user count. getLeaderboards posts the id to the address from
 * the rootAddress resource and parses the reply with this object as SAX handler. It then turns the
 * message attributes into 1, -1, -2 or -3 as the other parsers do. On any exception the user list
 * is emptied and -1 returned. Results are read through the getters after the call.
 */
package com.raltefen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.Syrarex.Basketball.R;
import com.helper.Version;
import com.models.User;

import java.io.InputStream;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LeaderboardsParser extends DefaultHandler {
	private ArrayList<User> users;
	/**
	 * Set by both user and currentUser elements, so it holds whichever of them was parsed last;
	 * the requester's entry is returned only if currentUser comes after the user elements.
	 */
	private User currentUser;
	/**
	 * Text of the numberOfUsers element, kept as a string.
	 */
	private String numberOfUser;
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	StringBuffer currentValue = null;
	Context context;
	
	/**
	 * The "0" defaults keep user elements from being read until a message element sets status to
	 * "YES".
	 */
	public LeaderboardsParser (Context c){
		users = new ArrayList<User>();
		context = c;
		status="0";  //Status health
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		
	}
	// Starting of the element
	@Override public void startElement(String uri, String localName, String qName, 
			Attributes attrs) throws SAXException {
		currentValue = new StringBuffer();
		// The message element must come first; status gates every later element.
		if (localName.equalsIgnoreCase("message")) {
			status = attrs.getValue("status");
			tokenTest = attrs.getValue("tokenTest");
			maintenance = attrs.getValue("maintenance");
			version = attrs.getValue("minVersion");
		}
		else if (localName.equalsIgnoreCase("user") && status.equalsIgnoreCase("YES")) {
			currentUser = new User();
			// Integer.valueOf and Float.valueOf throw NumberFormatException on a missing or
			// malformed id or balance. That ends the parse and reaches the catch in
			// getLeaderboards.
			currentUser.setId(Integer.valueOf(attrs.getValue("id")));
			currentUser.setBalance(Float.valueOf(attrs.getValue("balance")));
			currentUser.setFirstName(attrs.getValue("firstName"));
			currentUser.setLastName(attrs.getValue("lastName"));
			currentUser.setFacebookId(attrs.getValue("facebookId"));
			// Only user elements are added to the list, in reply order.
			users.add(currentUser);
		}
		else if (localName.equalsIgnoreCase("currentUser") && status.equalsIgnoreCase("YES")) {
			// Not added to the list; it carries position in place of facebookId.
			currentUser = new User();
			currentUser.setId(Integer.valueOf(attrs.getValue("id")));
			currentUser.setBalance(Float.valueOf(attrs.getValue("balance")));
			currentUser.setFirstName(attrs.getValue("firstName"));
			currentUser.setLastName(attrs.getValue("lastName"));
			currentUser.setPosition(attrs.getValue("position"));
		}
	}
	
	// Ending of the element
	@Override public void endElement(String uri, String localName, String qName) 
			throws SAXException {
		
		// The count is kept only while status is "YES", as read from the earlier message element.
		if (localName.equalsIgnoreCase("numberOfUsers") && status.equalsIgnoreCase("YES")){
			numberOfUser = currentValue.toString();
		
		}
	}
	
	// Access to element Value
	@Override public void characters(char[] ch, int start, int length) 
			throws SAXException {
		currentValue.append(ch, start, length);
				
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public String getNumberOfUser() {
		return numberOfUser;
	}
	
	/**
	 * Only the user id is sent. Exceptions from parser creation happen before the try and are
	 * thrown to the caller.
	 */
	public int getLeaderboards(int userId) throws Exception {	
		int result = -1;
    	SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        
	    try {
			// The verifier is set on the socket factory and, below, as the process-wide default
			// for HttpsURLConnection.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
	
			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory
					.getSocketFactory();
			socketFactory
					.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(
					client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr,
					client.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			// Set verifier
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			HttpPost httppost = new HttpPost(
					context.getResources().getString(R.string.rootAddress)	+ "getLeaderboards.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity responseEntity = response.getEntity();
				InputStream is = responseEntity.getContent();
				try {
					pa.parse(new InputSource(is));
				} finally {
					is.close();
				}
			} finally {
				// The manager is shut down whether the post and parse succeed or throw.
				mgr.shutdown();
			}
			Version minVersion = new Version(version);
			final PackageInfo pInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			Version currentVersion = new Version(pInfo.versionName);
			// Same order as the other parsers: maintenance, then minimum version, then status.
			if (maintenance.equalsIgnoreCase("YES"))
				result = -2;
			else if (minVersion.compareTo(currentVersion) > 0)
				result = -3;
			else if (status.equalsIgnoreCase("NO"))
				result = -1;
			else {
				result = 1;
			}
		} catch (Exception e) {
			// Logged with the exception so that the failure cause can be traced.
			Log.w("LeaderboardsParser", "getLeaderboards failed", e);
			// Drops any users parsed before the failure. currentUser and numberOfUser are not
			// reset.
			users.clear();
		}
		return result;
	}
}
