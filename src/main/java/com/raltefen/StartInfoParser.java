/*
 * Fetches the signed-in user's startup settings by posting the user id, installation id, token,
 * app version and app id to a startInfo.php endpoint, then parses the XML reply with this object
 * as its own SAX handler. startElement reads the message element's attributes into the status,
 * token-test, maintenance, minimum-version and balance fields. characters collects element text,
 * and endElement writes each known element's text to preferences through UserHelper or to static
 * fields of UIAplication. getStartInfo then turns those fields into a result code, refreshing the
 * token and repeating the request when the user's server rejects it.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.helper.Installation;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.User;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

public class StartInfoParser extends DefaultHandler {

	/**
	 * Text gathered since the most recent start tag; endElement reads it as the value of the
	 * element that just closed.
	 */
	StringBuffer currentValue = null;
	private String status;
	/**
	 * Stays 0 unless the message element carries a non-empty balance attribute.
	 */
	private float balance=(float) 0;
	private String maintenance;
	private String version;
	private String tokenTest;
	
	UserHelper userhelper;
	User user;
	Context context;
 
	
	/**
	 * Each string starts as "0", which equals neither "YES" nor "NO". If a reply has no message
	 * element, every status-gated branch in endElement is skipped and the maintenance and status
	 * checks in getStartInfo do not fire.
	 */
	public StartInfoParser(Context c)
	{
		context=c;
		status="0";
		tokenTest="0";
		maintenance="0";
		version="0";
		userhelper=new UserHelper(context);
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// A fresh buffer per start tag keeps text from earlier elements out of the next value.
		currentValue = new StringBuffer();
		// The status gate in endElement only opens if this message element starts before the
		// elements it controls.
		if(localName.equalsIgnoreCase("message"))
		{
			this.status = attributes.getValue("status");
			this.tokenTest = attributes.getValue("tokenTest");
			this.maintenance = attributes.getValue("maintenance");
			this.version = attributes.getValue("minVersion");
			// Parsed only when present and non-empty; for example "12.5" gives 12.5f, and "" keeps
			// the earlier value.
			if(attributes.getValue("balance").length()>0)
			this.balance= Float.valueOf(attributes.getValue("balance"));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Almost every branch requires status "YES"; removeAds is the one exception.
		if(localName.equalsIgnoreCase("numberTickets") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("numberTickets",currentValue.toString());
		}else if(localName.equalsIgnoreCase("everyDayTicket") && status.equalsIgnoreCase("YES"))
		{
			// Parsed as a float and cast to int, so the fraction is cut off: "3.9" is stored as
			// "3".
			userhelper.saveToPreff("everyDayTicket",String.valueOf((int)Float.valueOf(currentValue.toString()).floatValue()));
		}else if(localName.equalsIgnoreCase("sendFeedback") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("sendFeedback",currentValue.toString());
		}else if(localName.equalsIgnoreCase("loginGuestBalance") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("loginGuestBalance",currentValue.toString());
		}else if(localName.equalsIgnoreCase("loginFBUserBalance") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("loginFBUserBalance",currentValue.toString());
		}else if(localName.equalsIgnoreCase("fromGuestToUser") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("fromGuestToUser",currentValue.toString());
		}else if(localName.equalsIgnoreCase("minStakeToBet") && status.equalsIgnoreCase("YES"))
		{
			// Stored under the key "minStake" as a double, not under the element name. Text that
			// is not numeric throws, and getStartInfo turns that into -1.
			userhelper.saveToPreff("minStake",Double.valueOf(currentValue.toString()).doubleValue());
		}else if(localName.equalsIgnoreCase("shareBetslip") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("shareBetslip",currentValue.toString());
		}else if(localName.equalsIgnoreCase("likeOurGame") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("likeOurGame",currentValue.toString());
		}else if(localName.equalsIgnoreCase("inviteFBFriends") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("inviteFBFriends",currentValue.toString());
		}else if(localName.equalsIgnoreCase("followOnTwitter") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("followOnTwitter",currentValue.toString());
		}else if(localName.equalsIgnoreCase("tweetOurGame") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("tweetOurGame",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalSignUp") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalSignUp",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalPlayTicketsNumber") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalPlayTicketsNumber",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalPlayTicketsCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalPlayTicketsCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalWonTicketsNumber") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalWonTicketsNumber",currentValue.toString());
		}else if(localName.equalsIgnoreCase("watchVideo") && status.equalsIgnoreCase("YES"))
		{
			// Goes to a static field of UIAplication, not to preferences. Integer.valueOf throws
			// on text like "2.0", which also ends in -1.
			UIAplication.watchVideo=Integer.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalWonTicketsCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalWonTicketsCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalSpendCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalSpendCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalSpendCoinsGet") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalSpendCoinsGet",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalWonCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalWonCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalWonCoinsGet") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalWonCoinsGet",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalBalanceCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalBalanceCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalBalanceCoinsGet") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalBalanceCoinsGet",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalBetslipEarnCoins") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalBetslipEarnCoins",currentValue.toString());
		}else if(localName.equalsIgnoreCase("refferalBetslipEarnCoinsGet") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("refferalBetslipEarnCoinsGet",currentValue.toString());
		}else if(localName.equalsIgnoreCase("feedback") && status.equalsIgnoreCase("YES"))
		{
			// Only the text "yes", in any case, marks the feedback as done. Any other value
			// changes nothing.
			if(currentValue.toString().equalsIgnoreCase("yes"))
			userhelper.setCompletedFeedback();
		}else if(localName.equalsIgnoreCase("like") && status.equalsIgnoreCase("YES"))
		{
			if(currentValue.toString().equalsIgnoreCase("yes"))
			userhelper.setBookieLiked();

		}else if(localName.equalsIgnoreCase("follow") && status.equalsIgnoreCase("YES"))
		{
			if(currentValue.toString().equalsIgnoreCase("yes"))
			userhelper.addTwitterFriend("BookieGame");
		}else if(localName.equalsIgnoreCase("twit") && status.equalsIgnoreCase("YES"))
		{
			// The text must match this pattern, for example "2020-01-31 14:05:00", read in the
			// device's default time zone. A parse failure is printed and the stored time stays
			// unchanged.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d=formatter.parse(currentValue.toString());
				userhelper.setLastTweetBookie(d);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else if(localName.equalsIgnoreCase("removeAds"))
		{
			// Applied whatever the status is. Any value other than "yes" turns the flag off.
			if(currentValue.toString().equalsIgnoreCase("yes"))
				userhelper.setRAdd(true);
			else
				userhelper.setRAdd(false);
			
		}else if(localName.equalsIgnoreCase("sponsorPayTID") && status.equalsIgnoreCase("YES"))
		{
			userhelper.saveToPreff("sponsorPayTID",currentValue.toString());
		}else if(localName.equalsIgnoreCase("numTicket") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.numTicket=Integer.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("numWinTicket") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.numWinTicket=Integer.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("spentBalance") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.spentBalance=Float.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("getAllBalance") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.getAllBalance=Float.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("numRefferals") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.numRefferals=Integer.valueOf(currentValue.toString());
		}else if(localName.equalsIgnoreCase("socialBalance") && status.equalsIgnoreCase("YES"))
		{
			UIAplication.socialBalance=Float.valueOf(currentValue.toString());
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The parser may deliver one text node in several chunks, so the chunks are appended
		// rather than assigned.
		currentValue.append(ch, start, length);
	}
		
	/**
	 * Holds a value only after getStartInfo has parsed a reply.
	 */
	public float getBalance()
	{
		return balance;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getMaintenance()
	{
		return maintenance;
	}
	
	/**
	 * Returns 1 on success, -2 for maintenance, -3 when the installed version is below the
	 * required minimum, and -1 for a refused status or any exception. When rootAddress is true the
	 * request goes to the root address from app resources; otherwise it goes to the user's own
	 * server.
	 */
	public int getStartInfo(boolean rootAddress) throws Exception {
		// The loaded user supplies the id sent here and the id used later for a token refresh.
		user=userhelper.loadUser();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the platform parser may not support these features
		}
		SAXParser sp = spf.newSAXParser();
		// The handler methods match on localName, which the adapter passes to this ContentHandler.
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
		nameValuePairs.add(new BasicNameValuePair("uuid", Installation.id(context)));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		// The same versionName is compared with the server's minimum version after parsing.
		nameValuePairs.add(new BasicNameValuePair("version",  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
		nameValuePairs.add(new BasicNameValuePair("appId",  String.valueOf(context.getString(R.string.derivatId))));
		// Starts at -1 so that any failure path returns -1.
		int result=-1;
		try {
			InputStream is;

			HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			HttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: 3.5 s to connect and 5.5 s to wait for data.
			int timeoutConnection = 3500;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 5500;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// This first client only carries the timeout parameters, which the second client
			// reuses.
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
			// Only https on port 443 is registered, so both base URLs must be https for the
			// request to be routed.
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);


			HttpPost httppost;
			if(rootAddress == true)
				httppost = new HttpPost(context.getString(R.string.rootAddress)+"startInfo.php");
			else 
				httppost = new HttpPost(userhelper.getUserServer()+"startInfo.php");
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();	
				is = entity.getContent();

				// Parsing runs the handler callbacks on this thread. When it returns, the fields
				// reflect the reply.
				pa.parse(new InputSource(is));
				is.close();
			} finally {
				// The finally block shuts the connection manager down even if the request or the
				// parse throws.
				httpClient.getConnectionManager().shutdown();
			}

			// A token rejected by the user's server is refreshed through GetTokenParser and the request
			// is repeated. This is never done for the root address, so the root path makes at most
			// one request. The refresh reply is checked in the same order as below, and the new
			// token is saved only when all its checks pass.
			if(tokenTest.equalsIgnoreCase("NO") && !rootAddress)
			{
				GetTokenParser tkP=new GetTokenParser(context);
				tkP.requestToken(user.getId(),userhelper.getUserServer());
				Version minVersion = new Version(tkP.getVersion());
				// compareTo greater than 0 means the server's minimum is newer than the installed
				// version.
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				if(tkP.getMaintenance().equalsIgnoreCase("YES"))
					return -2;
				else if(minVersion.compareTo(currentVersion)>0)
					return -3;
				else if(tkP.getStatus().equalsIgnoreCase("NO"))
					return -1;
				else{
					userhelper.saveUserToken(tkP.getToken());
					// The repeat parses into this same instance and its return value is ignored.
					// The checks below then read the fields it left and may save the balance a
					// second time.
					this.getStartInfo(rootAddress);
				}
			}

			Version minVersion = new Version(version);
			Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

			// The checks run in priority order: a reply with maintenance "YES" and status "NO"
			// yields -2, not -1.
			if(maintenance.equalsIgnoreCase("YES"))
				result=-2;
			else if(minVersion.compareTo(currentVersion)>0)
				result=-3;
			else if(status.equalsIgnoreCase("NO"))
				result=-1;
			else
			{
				// The balance is saved only on the success path.
				userhelper.saveUserBalance(balance);
				result=1;
			}
		} catch(Exception e)
		{
			// Network, XML, number-format and version errors all become -1, the same code as a
			// refused status.
			result=-1;
		}

		return result;
	}
 
}
