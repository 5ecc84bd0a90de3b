/*
 * Sends a bet as a form POST to the user's server and parses the XML reply, using this class as
 * its own SAX handler. addTicket loads the user, builds the form, runs the request and then reads
 * fields that the callbacks filled: startElement takes the message attributes and builds Game
 * objects, characters gathers element text, and endElement converts that text for the statusType,
 * balance and ticketid elements. When the reply reports a refused token, a fresh token is fetched
 * and addTicket calls itself again. The result is 1 on success, -2 for maintenance, -3 when the
 * app is older than the server minimum, and -5 for a refused status or a failure inside the
 * request block.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.Game;
import com.models.User;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class TicketStatusParser extends DefaultHandler  {
	User user;
	Context context;
	private int ticketid;
	/**
	 * Text of the element being read; it is replaced with an empty buffer at each start tag, so at
	 * an end tag it holds only the text since the most recent start tag.
	 */
	StringBuffer currentValue = null;
	private int statusType;
	private float balance;
	/**
	 * Starts as "0", so game, statusType, balance and ticketid elements are ignored until a
	 * message element with status YES has been read.
	 */
	private String status;
	/**
	 * A value of NO from the reply makes addTicket request a new token and repeat the request.
	 */
	private String tokenTest;
	private String maintenance;
	private String version;
	UserHelper userhelper;
	/**
	 * Collects one Game per accepted game element, in document order; this class never clears it.
	 */
	private ArrayList<Game> games = new ArrayList<Game>();
	Game currentGame;
	/**
	 * The "0" defaults make every YES/NO comparison false until a server reply sets the fields.
	 */
	public TicketStatusParser(Context c) {
		this.context = c;
		this.status = "0";
		this.tokenTest = "0";
		this.maintenance = "0";
		this.version = "0";
		this.userhelper =new UserHelper(context);
	}
	public float getUserBalance() {
		return balance;
	}
	public void setUserBalance(float userBalance) {
		this.balance = userBalance;
	}
	
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.currentValue = new StringBuffer();
		if (localName.equalsIgnoreCase("message")) {
			status = attributes.getValue("status");
			tokenTest = attributes.getValue("tokenTest");
			maintenance = attributes.getValue("maintenance");
			version = attributes.getValue("minVersion");
			// An empty balance attribute keeps the previous balance; for example "12.5" sets it to
			// 12.5f.
			if(attributes.getValue("balance").length() > 0) {
			balance = Float.valueOf(attributes.getValue("balance"));
			}
		} else if (localName.equalsIgnoreCase("game") && this.status.equalsIgnoreCase("YES")) {
			currentGame = new Game();
			currentGame.setId(Integer.valueOf(attributes.getValue("id")));
			currentGame.setHomeTeam(attributes.getValue("homeTeam"));
			currentGame.setAwayTeam(attributes.getValue("awayTeam"));
			currentGame.setScore(attributes.getValue("score"));
			currentGame.setScoreFlag(Integer.valueOf(attributes.getValue("scoreFlag")));
			currentGame.setStatusFlag(Integer.valueOf(attributes.getValue("statusFlag")));
			currentGame.setHomeOdd(Double.valueOf(attributes.getValue("homeOdd")));
			currentGame.setAwayOdd(Double.valueOf(attributes.getValue("awayOdd")));
			currentGame.setDrawOdd(Double.valueOf(attributes.getValue("drawOdd")));
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date resultdate;
			try {
				// A dateTime that does not match yyyy-MM-dd HH:mm:ss leaves the date unset, but
				// the game is still added to the list.
				resultdate = formatter.parse(attributes.getValue("dateTime"));
				currentGame.setDateTime(resultdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			games.add(currentGame) ;
		} 	
		
		
		
	}
	
	/**
	 * Converts the text gathered since the last start tag; a balance element replaces any value
	 * taken earlier from the message attribute.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("statusType") && status.equalsIgnoreCase("YES")) {
			statusType = Integer.valueOf(this.currentValue.toString());
		} else if (localName.equalsIgnoreCase("balance") && status.equalsIgnoreCase("YES")) {
			balance = Float.valueOf(this.currentValue.toString());
		} else if (localName.equalsIgnoreCase("ticketid") && status.equalsIgnoreCase("YES")) {
			ticketid = Integer.valueOf(this.currentValue.toString());
		}
    }
	
	
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}

	public int getTicketid() {
		return ticketid;
	}


	

	public int getStatusType() {
		return statusType;
	}

	public ArrayList<Game> getGames() {
		return games;
	}
	
	/**
	 * A stored user and token must exist in UserHelper; exceptions from loading the user or
	 * creating the parser propagate to the caller, while those inside the request block leave the
	 * result at its starting value.
	 */
	public int addTicket(String bet, String idGame, String oddType, String oddValue) throws Exception{
		this.user = userhelper.loadUser();
		// Stays -5 if the request or the parse throws before a code is chosen.
		int returnInt = -5;
		SAXParserFactory spf;
		SAXParser sp;
		ParserAdapter pa;
		spf = SAXParserFactory.newInstance();
		sp = spf.newSAXParser();
		// The adapter wraps the SAX1 parser and forwards SAX2 events to this handler, so the
		// callbacks above fill the fields during pa.parse.
		pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
		nameValuePairs.add(new BasicNameValuePair("bet", bet));
		nameValuePairs.add(new BasicNameValuePair("idGame", idGame));
		nameValuePairs.add(new BasicNameValuePair("oddType", oddType));
		nameValuePairs.add(new BasicNameValuePair("oddValue", oddValue));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
			
			SingleClientConnManager mgr = null;
			InputStream is = null;
			try {

			    final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER; 
			    
		        HttpParams httpParameters = new BasicHttpParams();
		        // 5 s to connect and 10 s between reads; going past either throws, and the catch
		        // below then leaves the result at -5.
		        int timeoutConnection = 5000;
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        int timeoutSocket = 10000;
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		        
				// Setting the scheme registry
				SchemeRegistry registry = new SchemeRegistry();
				SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				final org.apache.http.conn.ssl.X509HostnameVerifier delegate = (org.apache.http.conn.ssl.X509HostnameVerifier) hostnameVerifier;
				socketFactory.setHostnameVerifier(delegate);
				registry.register(new Scheme("https", socketFactory, 443));
				
				// A single-connection manager serves this one request and is shut down in the
				// finally block.
				mgr = new SingleClientConnManager(client.getParams(), registry);
				DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
				httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);   

		        final HttpPost httppost = new HttpPost(userhelper.getUserServer()+"addTicket.php");
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        is = httpClient.execute(httppost).getEntity().getContent();
		        // parse is synchronous: when it returns, every callback has run and the fields
		        // hold the reply.
		        pa.parse(new InputSource(is));
		        // When the token is refused, the same maintenance/version/status checks run on the
		        // token reply. Then the new token is stored and the request is repeated, and its
		        // result is returned.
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
						return -5;
					} else {
						userhelper.saveUserToken(getTokenParser.getToken());
						return addTicket(bet, idGame, oddType, oddValue);
					}
				}
				// The checks run in a fixed order, so maintenance beats an outdated app, which
				// beats a refused status; for example, maintenance YES with status NO returns -2.
				Version minVersion = new Version(this.version);
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
					if (this.maintenance.equalsIgnoreCase("YES")) {
						returnInt = -2;
					} else if ( minVersion.compareTo(currentVersion) > 0) {
						returnInt = -3;
					} else if (this.status.equalsIgnoreCase("NO")) {
						returnInt = -5;
					} else {
						// Only a successful reply updates the stored balance.
						userhelper.saveUserBalance(balance);
						returnInt = 1;
					}
			    }
		        catch (Exception e) {
		        	
				}
				finally {
					// The stream is closed and the manager shut down whether the request
					// succeeded, threw, or returned early from the token branch.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (mgr != null) {
						mgr.shutdown();
					}
				}
			return returnInt;
		}
}
