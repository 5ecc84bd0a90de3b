package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;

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

/**
 * Shared request and reply handling of the parsers that post userId, token and appId plus their
 * own fields, and read the "message" element's status, tokenTest, maintenance and minVersion.
 * post returns 1 on success, -1 on failure or rejection, -2 for maintenance and -3 when the app is
 * older than the required minimum.
 */
abstract class ServerParser extends DefaultHandler {
	Context context;
	UserHelper userhelper;
	StringBuffer currentValue = null;
	String status, tokenTest, maintenance, version;

	ServerParser(Context c) {
		context = c;
		status = "0";
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		userhelper = new UserHelper(context);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		currentValue = new StringBuffer();
		if (localName.equalsIgnoreCase("message")) {
			status = attributes.getValue("status");
			tokenTest = attributes.getValue("tokenTest");
			maintenance = attributes.getValue("maintenance");
			version = attributes.getValue("minVersion");
		}
	}

	/** The message's balance, a required attribute; an empty value keeps the earlier one. */
	static float balance(Attributes message, float earlier) {
		String balance = message.getValue("balance");
		return balance.length() > 0 ? Float.valueOf(balance) : earlier;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}

	/**
	 * Posts userId, token, appId and the given fields to address and parses the reply into this
	 * handler. With refreshToken, a reply with tokenTest "NO" gets a new token through GetTokenParser
	 * (getToken.php on the user's server) and the request is sent once more with it.
	 */
	int post(String address, int userId, ArrayList<NameValuePair> fields, boolean refreshToken) {
		try {
			send(address, userId, fields);

			if (refreshToken && tokenTest.equalsIgnoreCase("NO")) {
				GetTokenParser gtp = new GetTokenParser(context);
				gtp.requestToken(userId, userhelper.getUserServer());
				Version minVersion = new Version(gtp.getVersion());
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				if (gtp.getMaintenance().equalsIgnoreCase("YES")) return -2;
				else if (minVersion.compareTo(currentVersion) > 0) return -3;
				else if (gtp.getStatus().equalsIgnoreCase("NO")) return -1;
				userhelper.saveUserToken(gtp.getToken());
				send(address, userId, fields);
			}

			Version minVersion = new Version(version);
			Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			if (maintenance.equalsIgnoreCase("YES")) return -2;
			else if (minVersion.compareTo(currentVersion) > 0) return -3;
			else if (status.equalsIgnoreCase("NO")) return -1;
			return 1;
		} catch (Exception e) {
			// Network and parse errors, and missing or bad attributes, all end here.
			return -1;
		}
	}

	private void send(String address, int userId, ArrayList<NameValuePair> fields) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		nameValuePairs.addAll(fields);

		final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		final HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		SchemeRegistry sr = new SchemeRegistry();
		final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		sf.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		sr.register(new Scheme("https", sf, 443));
		SingleClientConnManager cm = new SingleClientConnManager(client.getParams(), sr);

		final DefaultHttpClient httpClient = new DefaultHttpClient(cm, client.getParams());
		httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(sr));
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		HttpPost httppost = new HttpPost(address);
		// UTF-8, so names outside Latin-1 reach the server intact.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		try {
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				pa.parse(new InputSource(is));
			} finally {
				is.close();
			}
		} finally {
			cm.shutdown();
		}
	}
}
