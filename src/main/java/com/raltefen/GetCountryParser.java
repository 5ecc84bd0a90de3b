/*
 * Looks up the device's country code from a fixed XML endpoint, stores it in preferences, then
 * posts it with the user's id, token and app id to the user's server and reads the reply. The same
 * object is the SAX content handler for both parses, so the country field from the first reply and
 * the status, tokenTest, maintenance, version and balance fields from the second share one set of
 * state. setCountryCode drives the whole sequence and turns the reply into a code: 1 success, -1
 * failure or status "NO", -2 maintenance, -3 installed version below the server minimum.
 */
package com.raltefen;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.User;

import java.io.InputStream;
import java.net.URL;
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

public class GetCountryParser extends DefaultHandler {
	UserHelper userhelper;
	Context context;
	User user;
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	/**
	 * Stays 0 unless a message element carries a non-empty balance attribute.
	 */
	private float balance = 0;
	/**
	 * Replaced at each element start, so characters() gathers only the text after the most
	 * recently opened tag.
	 */
	StringBuffer currentValue = null;
	/**
	 * Filled from the countryCode element of the first reply and null until then.
	 */
	String country;
	/**
	 * The "0" defaults are what the result checks in setCountryCode compare against if the reply
	 * has no message element.
	 */
	public GetCountryParser(Context c){
		context = c;
		status="0";  //Status health
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		userhelper = new UserHelper(context);
	}
	
	// Starting of the element
	@Override public void startElement(String uri, String localName, String qName, 
			Attributes attrs) throws SAXException {
		currentValue = new StringBuffer();
		// Only the message element carries the reply's status attributes.
		if (localName.equalsIgnoreCase("message")) {
			status = attrs.getValue("status");
			tokenTest = attrs.getValue("tokenTest");
			maintenance = attrs.getValue("maintenance");
			version = attrs.getValue("minVersion");
			// An empty balance attribute keeps the previous value, for example 0 on a first call.
			if(attrs.getValue("balance").length()>0)
				balance = Float.valueOf(attrs.getValue("balance"));
		}

	}
	
	// Ending of the element
	@Override public void endElement(String uri, String localName, String qName) 
			throws SAXException {
		
		// At the end tag the buffer holds the element text, for example "US", which setCountryCode
		// lowercases to "us" before storing and sending it.
		if (localName.equalsIgnoreCase("countryCode")){
			//Insert CountryCode
			country = currentValue.toString();	
		}
	}
	
	// Access to element Value
	@Override public void characters(char[] ch, int start, int length) 
			throws SAXException {
		// Text can arrive in several chunks for one element, so each chunk is appended rather than
		// assigned.
		currentValue.append(ch, start, length);
				
	}
	/**
	 * Returns -1 when no country code comes back or when any step of the server exchange throws,
	 * because that exception is caught. Failures while fetching the country code are thrown to the
	 * caller instead.
	 */
	public int setCountryCode() throws Exception {
		int result = -1;
		// Reloaded on each call; its id is sent with the request below.
		user = userhelper.loadUser();
    	SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // ParserAdapter wraps the SAX1 parser so that this handler's SAX2 callbacks receive
        // localName.
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);
        URL sourceUrl = new URL( "http://ip-api.com/xml/");
        // The finally block closes the stream even when parsing throws.
        InputStream geoStream = sourceUrl.openStream();
        try {
        	pa.parse(new InputSource(geoStream));
        } finally {
        	geoStream.close();
        }
        // A missing or empty country code skips the server step, so the method returns the initial
        // -1.
        if (country != null && country.length() > 0){
        	userhelper.saveToPreff("countryCode", country.toLowerCase());
			// A second parser with this same handler, so the server reply updates the fields that
			// the checks below read.
			SAXParserFactory spf2 = SAXParserFactory.newInstance();
	        SAXParser sp2 = spf2.newSAXParser();
	        ParserAdapter pa2 = new ParserAdapter(sp2.getParser());
	        pa2.setContentHandler(this);
	        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        	nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        	nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
        	nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
        	nameValuePairs.add(new BasicNameValuePair("countryCode", country.toLowerCase()));
        	
			try {
				// This verifier is set on the Apache socket factory and, below, as the
				// process-wide default for HttpsURLConnection.
				HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
				HttpParams httpParameters = new BasicHttpParams();
				// Connect timeout 3 seconds, read timeout 5 seconds.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
	
				SchemeRegistry registry = new SchemeRegistry();
				org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory
						.getSocketFactory();
				socketFactory
						.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
				// Only the https scheme on port 443 is registered for this client.
				registry.register(new Scheme("https", socketFactory, 443));
				SingleClientConnManager mgr = new SingleClientConnManager(
						client.getParams(), registry);
				DefaultHttpClient httpClient = new DefaultHttpClient(mgr,
						client.getParams());
				httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
				// Set verifier
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpPost httppost = new HttpPost(
						userhelper.getUserServer() + "setCountryCode.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				try {
					HttpResponse response = httpClient.execute(httppost);
					HttpEntity responseEntity = response.getEntity();
					InputStream is = responseEntity.getContent();
					try {
						pa2.parse(new InputSource(is));
					} finally {
						is.close();
					}
				} finally {
					// Shutting down the manager releases its connection whether the post and parse
					// succeed or fail.
					httpClient.getConnectionManager().shutdown();
				}
	
				// tokenTest "NO" triggers a token renewal. The renewal's reply is checked in the
				// same order and can return -2, -3 or -1 directly. Only a passing reply saves the
				// new token and continues to the check on this object's own fields.
				if (tokenTest.equalsIgnoreCase("NO")) {
					GetTokenParser getTokenParser = new GetTokenParser(context);
					getTokenParser.requestToken(user.getId(), userhelper.getUserServer());
					Version minVersion = new Version(getTokenParser.getVersion());
					final PackageInfo pInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					Version currentVersion = new Version(pInfo.versionName);
					if (getTokenParser.getMaintenance().equalsIgnoreCase("YES"))
						return -2;
					else if (minVersion.compareTo(currentVersion) > 0)
						return -3;
					else if (getTokenParser.getStatus().equalsIgnoreCase("NO"))
						return -1;
					else
						userhelper.saveUserToken(getTokenParser.getToken());
				}
				Version minVersion = new Version(version);
				final PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				Version currentVersion = new Version(pInfo.versionName);
				// Checks run in order, so maintenance "YES" returns -2 even when the version is
				// also too low.
				if (maintenance.equalsIgnoreCase("YES"))
					result = -2;
				else if (minVersion.compareTo(currentVersion) > 0)
					result = -3;
				else if (status.equalsIgnoreCase("NO"))
					result = -1;
				else {
					// The balance is saved only on success.
					userhelper.saveUserBalance(balance);
					result = 1;
				}
			} catch (Exception e) {
			}
        }
        // Still -1 if an exception was caught above.
        return result;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
