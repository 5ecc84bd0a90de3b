/*
 * Reports a completed offer that is waiting in UserHelper to the user's server through an HTTPS
 * POST, and parses the XML reply with this same SAX handler. On success it clears the pending
 * offer, queues an in-game notification and stores the balance the server returns. completeOffer
 * drives the exchange, and startElement fills the status, tokenTest, maintenance, minVersion and
 * balance fields that completeOffer then checks. A rejected token triggers a fresh token from
 * GetTokenParser and a repeat of the whole call. Results are 1 for success or no pending offer, -1
 * for refusal or any exception, -2 for maintenance, and -3 when the app is below the server
 * minimum version.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.helper.UserHelper;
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

public class CompleteOffersParser extends DefaultHandler {
	/** Our data */
	Context				context;
	UserHelper			userhelper;
	/** Per XML element data */
	StringBuffer		currentValue	= null;
	User				user;
	private float		balance;
	private String		status,
	tokenTest,
	maintenance,
	version;
	
	public CompleteOffersParser(Context c) {
		// balance stays 0 until a reply carries a non-empty balance attribute.
		this.balance = 0;
		this.context = c;
		status="0";
		tokenTest="0";
		maintenance="0";
		version="0";
		userhelper = new UserHelper(context);
	}
	
	public String getStatus() {
		return status;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		currentValue = new StringBuffer();
		
		if (localName.equalsIgnoreCase("message")) {
			status = attributes.getValue("status");
			tokenTest=attributes.getValue("tokenTest");
			maintenance=attributes.getValue("maintenance");
			version=attributes.getValue("minVersion");
			
			// An empty attribute keeps the previous balance, while a value such as "12.5" becomes
			// 12.5f. If the attribute is absent, getValue returns null and length() throws, so the
			// parse fails and completeOffer returns -1.
			if (attributes.getValue("balance").length() > 0) {
				balance = Float.valueOf(attributes.getValue("balance"));
			}
		}
	}
	
	public float getBalance() {
		return balance;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
	
	public int completeOffer() throws Exception {
		
		// A pending offer is an empty string when there is none, and then the method returns 1
		// without contacting the server.
		if(userhelper.getUnsubmitedCompleteOffer().length()>0) // daca exista oferte pentru trimis
		{
			user = userhelper.loadUser();
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		
		pa.setContentHandler(this);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
		// The offer id is cleared only after a successful reply, so a failed call leaves it to be
		// sent again on the next call.
		nameValuePairs.add(new BasicNameValuePair("offerId", userhelper.getUnsubmitedCompleteOffer()));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));

		
		try {
			 final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		        final HttpParams httpParameters = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		        
		        SchemeRegistry sr = new SchemeRegistry();
		        final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		        sf.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		        // Only https on port 443 is registered in sr, so execute fails unless
		        // getUserServer gives an https address. The connection timeout is 3000 ms, and
		        // reads wait up to 5000 ms.
		        sr.register(new Scheme("https", sf, 443));
		        SingleClientConnManager cm = new SingleClientConnManager(client.getParams(), sr);
		        try {

		       final DefaultHttpClient httpClient = new DefaultHttpClient(cm, client.getParams());
		        httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(sr));
		        // This replaces the process-wide default verifier used by HttpsURLConnection, not
		        // only this client's.
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		HttpPost httppost = new HttpPost(userhelper.getUserServer() + "completeOffer.php");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpClient.execute(httppost);
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		try {
			pa.parse(new InputSource(is));
		} finally {
			is.close();
		}
		
		// After GetTokenParser succeeds, the offer is sent again and the retry's result is returned.
		if (tokenTest.equalsIgnoreCase("NO")){
			GetTokenParser gtp = new GetTokenParser(context);
					gtp.requestToken(user.getId(), userhelper.getUserServer());
					
					Version minVerison;
					Version currentVersion;
					minVerison = new Version(gtp.getVersion());
					
					currentVersion= new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
					
					// Maintenance is tested before the version, and the version before status, as
					// in the main checks below. A successful refresh saves the token and re-runs
					// completeOffer, which sends the still-pending offer again.
					if (gtp.getMaintenance().equalsIgnoreCase("YES")) return -2;
					else if (minVerison.compareTo(currentVersion)>0) return -3;
					else if (gtp.getStatus().equalsIgnoreCase("NO")) return -1;
					else {
						userhelper.saveUserToken(gtp.getToken());
						return completeOffer();
					}
		}
		Version minVerison;
		Version currentVersion;
		minVerison = new Version(version);
		
		currentVersion= new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		
		if (maintenance.equalsIgnoreCase("YES")) return -2;
		else if (minVerison.compareTo(currentVersion)>0) return -3;
		else if (status.equalsIgnoreCase("NO")) return -1;
		else {
			userhelper.resetUnsubmitedCompleteOffer();
			// The notification text is the meMap entry for "extraCoins". The saved balance is the
			// value parsed from this reply, or the earlier value if the attribute was empty.
			userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
			userhelper.saveUserBalance(balance);
		}
		
		        } finally {
		        	// cm.shutdown runs on every path once the manager exists, including the early
		        	// returns above, so the connection is released before the result or the catch
		        	// takes effect.
		        	cm.shutdown();
		        }
		} catch (Exception e) {
		return -1;//connection error
	}} // exista oferte pentru trimis
		
		// The success branch falls through to this line after the finally block.
		return 1;//success
	}
	
}
