/*
 * Posts the user id and app id to getToken.php, plus the Facebook id and stored token when the
 * saved user has one, and parses the xml reply with this object as the SAX handler. The message
 * element's attributes fill status, tokenTest, maintenance, minVersion and balance. The text of
 * the token element becomes the token. Callers run requestToken first and then read the getters.
 * Until a reply is parsed, the status fields read "0", balance is 0 and the token is null.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.models.User;

import java.io.InputStream;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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

public class GetTokenParser extends DefaultHandler {
	
	private String token;
	/**
	 * Text collected by characters since the last start tag. It is reset at each startElement, so
	 * token gets only the text after the last opening tag.
	 */
	StringBuffer currentValue = null;
	
	Context context;
	
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	private float balance;
	
	UserHelper userhelper;
	User user;
	
	public GetTokenParser(Context ctx)
	{
		super();
		context = ctx;
		balance = 0;
		
		status = "0";
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		
		userhelper = new UserHelper(context);
		// The user is loaded once, here, so a Facebook id saved after construction is not sent.
		user = userhelper.loadUser();
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    		
    		currentValue = new StringBuffer(); 	

    		if (localName.equalsIgnoreCase("message"))
    		{
    			status = attributes.getValue("status");
    			tokenTest = attributes.getValue("tokenTest");
    			maintenance = attributes.getValue("maintenance");
    			version = attributes.getValue("minVersion");
    			
    			// Balance is parsed only when the attribute is non-empty, so an empty value keeps
    			// the balance from before; "12.5" becomes 12.5f.
    			if(attributes.getValue("balance").length()>0)
    			balance = Float.valueOf(attributes.getValue("balance"));
    		
			}

    }
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Overrides DefaultHandler's endElement even without the annotation. Only the token
		// element's text is kept.
		if (localName.equalsIgnoreCase("token"))
		{
			 	token = currentValue.toString();
		}
		

  }

	@Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        currentValue.append(ch, start, length);

    }

	public String getStatus()
	{
		return status;
	}
	
	public String getTokenTest()
	{
		return tokenTest;
	}
	
	public String getMaintenance()
	{
		return maintenance;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getToken()
	{
		return token;
	}
	
	public int requestToken(int userId, String link) throws Exception
	{
		// A user id of 0 or less skips the request entirely but still returns 1, leaving every
		// field at its default.
		if(userId>0)
		{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();		
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(userId)));
		nameValuePairs.add(new BasicNameValuePair("token", ""));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		
		if(user.getFacebookId()!=null && user.getFacebookId().length() > 0)
		{
			nameValuePairs.add(new BasicNameValuePair("facebookId", user.getFacebookId()));
			nameValuePairs.add(new BasicNameValuePair("fbtoken", userhelper.getFromPreff("fbusto")));
		}
	
        try{
        	// The client waits 3 s to connect and 5 s for socket data. A slower server ends in the
        	// catch and gives -1.
        	int timeoutConnection = 3000;
            int timeoutSocket = 5000;

            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);

            // Only an https scheme on port 443 is registered, so an http link ends in the catch
            // and gives -1.
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            
            httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
            // Sets the default verifier for every HttpsURLConnection in the process, not only for
            // this request.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            
            try {
            // link is the server base and needs a trailing slash, because getToken.php is appended
            // directly.
            HttpPost httppost = new HttpPost(link  + "getToken.php");
            		
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost); 
            InputStream inputStream = response.getEntity().getContent();      	
            try {
                // Parsing calls startElement, characters and endElement on this object, which fill
                // the fields the getters read.
                pa.parse(new InputSource(inputStream));
            } finally {
                inputStream.close();
            }
            } finally {
                // The connection manager shuts down even when the post or the parse fails. The
                // inner finally closes the stream first.
                mgr.shutdown();
            }
			
			// 1 means only that the reply was read and parsed. The server's verdict is in
			// getStatus.
			return 1;
			

		} catch(Exception e)
		{	
			    // Any failure, whether network, timeout or malformed xml, gives -1. Fields set
			    // before the failure keep their values.
			    return -1;
		}
		}
		else
		{
			return 1;
		}
	 
	}
	
	public float getBalance()
	{
		return balance;
	}

}
