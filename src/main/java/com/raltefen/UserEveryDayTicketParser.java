/*
 * Fetches the current user's every-day-ticket settings from the server and parses the XML reply,
 * using this class as its own SAX handler. getEveryDayTicketStatsParser posts the user id, token
 * and app id. startElement fills the status flags, the balance and a UserEveryDayTicketStats
 * object, which getEveryDayTicketStatsReturn then hands out. A refused token triggers a token
 * request and a repeat of the whole call. The result is 1 on success, -2 for maintenance, -3 when
 * the app is older than the server minimum, and -1 for a refused status or a failure inside the
 * request block.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.User;
import com.models.UserEveryDayTicketStats;

import java.io.InputStream;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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

public class UserEveryDayTicketParser extends DefaultHandler  {

	Context context;
	User user;
	StringBuffer currentValue = null;
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	/**
	 * Starts at 0, so a successful reply whose balance attribute is empty stores 0.
	 */
	private float balance = (float) 0;
	
	/**
	 * Starts as an empty stats object so the getter never returns null, and is replaced each time
	 * a userStats element is accepted.
	 */
	private UserEveryDayTicketStats cuurentUserEveryDayTicketStats;
	UserHelper userhelper;
	
	public UserEveryDayTicketParser(Context c) {
		this.context = c;
		this.cuurentUserEveryDayTicketStats = new UserEveryDayTicketStats();
		// The "0" defaults keep every YES/NO comparison false until the reply's message element
		// sets them.
		this.status = "0";
		this.tokenTest = "0";
		this.maintenance = "0";
		this.version = "0";
		this.userhelper =new UserHelper(context);
	}
	
	
	public UserEveryDayTicketStats getEveryDayTicketStatsReturn() {
		return cuurentUserEveryDayTicketStats;
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The buffer is reset at each start tag, but endElement never reads it, because all data
		// here comes from attributes.
		this.currentValue = new StringBuffer();
		if (localName.equalsIgnoreCase("message")) {
			status = attributes.getValue("status");
			tokenTest = attributes.getValue("tokenTest");
			maintenance = attributes.getValue("maintenance");
			version = attributes.getValue("minVersion");
			// An empty balance attribute keeps the previous balance; for example "7.25" sets it to
			// 7.25f.
			if(attributes.getValue("balance").length() > 0) {
			balance = Float.valueOf(attributes.getValue("balance"));
			}
		} else if (localName.equalsIgnoreCase("userStats") && this.status.equalsIgnoreCase("YES")) {
			this.cuurentUserEveryDayTicketStats = new UserEveryDayTicketStats();
			cuurentUserEveryDayTicketStats.setEveryDayTicket(Float.valueOf(attributes.getValue("everyDayTicket")));
			cuurentUserEveryDayTicketStats.setEveryDayTicketStart(Integer.valueOf(attributes.getValue("everyDayTicketStart")));
			cuurentUserEveryDayTicketStats.setEveryDayTicketStep(Integer.valueOf(attributes.getValue("everyDayTicketStep")));
			cuurentUserEveryDayTicketStats.setEveryDayTicketEnd(Integer.valueOf(attributes.getValue("everyDayTicketEnd")));
			// Only a case-insensitive YES sets ticketToday; any other value gives false.
			if(attributes.getValue("ticketToday").equalsIgnoreCase("YES")) {
				cuurentUserEveryDayTicketStats.setTicketToday(true);
			}else {
				cuurentUserEveryDayTicketStats.setTicketToday(false);
			}
		} 	
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
    }
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}
	
	/**
	 * A stored user and token must exist; exceptions from loading the user or creating the parser
	 * reach the caller, while those inside the try block leave the result at -1.
	 */
	public int getEveryDayTicketStatsParser() throws Exception{
		this.user = userhelper.loadUser();
		// Stays -1 if the request or parse throws before a code is chosen.
		int returnInt = -1;
		SAXParserFactory spf;
		SAXParser sp;
		ParserAdapter pa;
		spf = SAXParserFactory.newInstance();
		sp = spf.newSAXParser();
		pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
			
		try {
			final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER; 
				
			HttpParams httpParameters = new BasicHttpParams();
		    // 3 s to connect and 5 s between reads, which is shorter than the timeouts in
		    // TicketStatusParser.addTicket.
		    int timeoutConnection = 3000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket = 5000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		        
				// Setting the scheme registry
				SchemeRegistry registry = new SchemeRegistry();
				SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				final org.apache.http.conn.ssl.X509HostnameVerifier delegate = (org.apache.http.conn.ssl.X509HostnameVerifier) hostnameVerifier;
				socketFactory.setHostnameVerifier(delegate);
				registry.register(new Scheme("https", socketFactory, 443));
				
				SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
				DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
				httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);   
		
		        final HttpPost httppost = new HttpPost(userhelper.getUserServer()+"everyDayTicket.php");
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        InputStream is = null;
		        // The nested finally blocks close the stream and shut the manager before the reply
		        // is examined, even when the request throws; the manager still shuts down if
		        // closing fails.
		        try {
		        	is = httpClient.execute(httppost).getEntity().getContent();
		        	pa.parse(new InputSource(is));
		        } finally {
		        	try {
		        		if (is != null) {
		        			is.close();
		        		}
		        	} finally {
		        		mgr.shutdown();
		        	}
		        }
		        // The token reply goes through the same maintenance, version and status checks; on
		        // success the new token is stored and the whole request is repeated with it, and
		        // that call's result is returned.
		        if (this.tokenTest.equalsIgnoreCase("NO")) {
					GetTokenParser getTokenParser = new GetTokenParser(context);
					getTokenParser.requestToken(user.getId(), userhelper.getUserServer());
					Version minVersion = new Version(getTokenParser.getVersion());
					Version currentVersion = new Version(context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionName);
					if (getTokenParser.getMaintenance().equalsIgnoreCase("YES")) {
						return -2;
					} else if ( minVersion.compareTo(currentVersion) > 0) {
						return -3;
					} else if (getTokenParser.getStatus().equalsIgnoreCase("NO")) {
						return -1;
					} else {
						userhelper.saveUserToken(getTokenParser.getToken());
						return getEveryDayTicketStatsParser();
					}
				}
				// The checks run in a fixed order; for example, an outdated app with status NO
				// returns -3, not -1.
				Version minVersion = new Version(this.version);
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
					if (this.maintenance.equalsIgnoreCase("YES")) {
						returnInt = -2;
					} else if ( minVersion.compareTo(currentVersion) > 0) {
						returnInt = -3;
					} else if (this.status.equalsIgnoreCase("NO")) {
						returnInt = -1;
					} else {
						// Only a successful reply updates the stored balance.
						userhelper.saveUserBalance(balance);
						returnInt = 1;
					}
			    }
		        catch (Exception e) {
		        	
				}
			return returnInt;
		}

}
