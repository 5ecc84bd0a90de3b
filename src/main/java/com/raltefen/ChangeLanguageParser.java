/*
 * Sends the user's saved language code to the user's server once, through an HTTPS POST whose XML
 * reply is parsed by this same SAX handler, and reports the outcome as an int. setUserLanguage
 * builds the request. startElement copies the message element's status, tokenTest, maintenance and
 * minVersion attributes into fields that the method then checks. When the server reports the token
 * as rejected, a fresh token is fetched through GetTokenParser and the whole call is repeated. The
 * codes are 1 for success or an already saved language, -1 for a refused request or any exception,
 * -2 for maintenance, and -3 for an app below the server minimum version.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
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

public class ChangeLanguageParser extends DefaultHandler {
	/** Our data */
	Context				context;
	UserHelper			userhelper;
	/** Per XML element data */
	StringBuffer		currentValue	= null;
	User				user;
	private String		status,
	tokenTest,
	maintenance,
	version;
	
	public ChangeLanguageParser(Context c) {
		this.context = c;
		// The fields start as "0", so the checks in setUserLanguage see a non-matching value if
		// the reply has no message element.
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
			// If the message element lacks one of these attributes, that field becomes null. Its
			// later equalsIgnoreCase call then throws, which setUserLanguage turns into -1.
			status = attributes.getValue("status");
			tokenTest=attributes.getValue("tokenTest");
			maintenance=attributes.getValue("maintenance");
			version=attributes.getValue("minVersion");
			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
	
	public int setUserLanguage() throws Exception {
		
		// Once the language is marked saved, the method returns 1 without any network call.
		if(!(userhelper.isUserLanguageSaved())){
			user = userhelper.loadUser();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		
		pa.setContentHandler(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        nameValuePairs.add(new BasicNameValuePair("code", userhelper.loadUserLanguage()));
        nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		try {
			 final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		        final HttpParams httpParameters = new BasicHttpParams();
		        // Connecting may take up to 3000 ms, and each read may wait up to 5000 ms, before
		        // an exception ends the call with -1.
		        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		        
		        SchemeRegistry sr = new SchemeRegistry();
		        final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		        sf.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		        // Only https on port 443 is registered, so the POST can run only when
		        // getUserServer gives an https address.
		        sr.register(new Scheme("https", sf, 443));
		        SingleClientConnManager cm = new SingleClientConnManager(client.getParams(), sr);

		       final DefaultHttpClient httpClient = new DefaultHttpClient(cm, client.getParams());
		        httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(sr));
		        // This sets the default verifier for every HttpsURLConnection opened later in the
		        // process, not just for this request.
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		HttpPost httppost = new HttpPost(userhelper.getUserServer() + "userLanguage.php");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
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
			// Shutting down in finally releases the connection even when the parse throws.
			httpClient.getConnectionManager().shutdown();
		}
		// After GetTokenParser succeeds, the request is repeated and the retry's own return value is
		// returned.
		if (tokenTest.equalsIgnoreCase("NO")){
			GetTokenParser gtp = new GetTokenParser(context);
					gtp.requestToken(user.getId(), userhelper.getUserServer());
					
					Version minVerison;
					Version currentVersion;
					minVerison = new Version(gtp.getVersion());
					
					currentVersion= new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
					
					// The checks run in the same order as below: maintenance outranks the version
					// test, which outranks status. The retry re-sends with the new token, and its
					// result, including any further token refresh, becomes this call's result.
					if (gtp.getMaintenance().equalsIgnoreCase("YES")) return -2;
					else if (minVerison.compareTo(currentVersion)>0) return -3;
					else if (gtp.getStatus().equalsIgnoreCase("NO")) return -1;
					else {
						userhelper.saveUserToken(gtp.getToken());
						return setUserLanguage();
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
			// Only this branch marks the language saved, so any failure leaves it pending and the
			// next call sends it again.
			userhelper.setIsSavedUserLanguage(true);
			return 1;
		}
		} catch (Exception e) {
		
		return -1;
	}}
		
		return 1;
	}
	
}
