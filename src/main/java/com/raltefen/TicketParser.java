/*
 * Parses server XML replies about the user's betting tickets, and runs the three ticket requests
 * whose replies it parses. Each request method loads the user, posts form fields over HTTPS to a
 * script on the user's server, and feeds the reply through a SAX parser with this object as
 * handler. The parse therefore fills the shared fields status, tokenTest, maintenance, version,
 * balance and the tickets list. A message element sets the header fields and must come before any
 * ticket or game element, and each game is attached to the latest ticket. After parsing, a token
 * test of NO triggers a token refresh and a repeat of the same request, and the header fields are
 * then mapped to a result code: -2 maintenance, -3 app too old, -1 refused or failed, 1 success.
 */
package com.raltefen;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.Game;
import com.models.Ticket;
import com.models.User;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Serves both as the SAX content handler and as the caller of the ticket services, so one
 * instance's fields hold the result of its most recent parse.
 */
public class TicketParser extends DefaultHandler {

	/**
	 * Reset at every start tag and appended to by characters, so it holds the text read since the
	 * last element opened.
	 */
	StringBuffer currentValue = null;
	/**
	 * Starts as "0" and becomes the message element's status attribute; ticket and game elements
	 * are read only after it equals YES, ignoring case.
	 */
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	/**
	 * Keeps its previous value when the reply sends an empty balance attribute, so it stays 0 on a
	 * fresh instance until a non-empty one arrives.
	 */
	private float balance=0;
	private Ticket currentTicket;
	private Game currentGame;
	/**
	 * Never cleared in the shown code, so every parse on the same instance, including a repeated
	 * request after a token refresh, appends to the same list.
	 */
	private ArrayList<Ticket> tickets=new ArrayList<Ticket>();
	User user;

	Context context;
	UserHelper userhelper;
/**
 * The "0" defaults are not YES or NO, so no ticket is read and no branch keyed on YES or NO fires
 * until a message element supplies real values.
 */
public TicketParser(Context c){
		this.context=c;
		status="0";
		tokenTest="0";
		maintenance="0";
		version="0";
		userhelper=new UserHelper(this.context);
	}
	/**
	 * Builds model objects from attributes only; element text is gathered by characters but not
	 * read here, and any missing numeric attribute makes the valueOf call throw and ends the
	 * parse.
	 */
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		currentValue = new StringBuffer();
		// The message element carries the reply header, and its status decides whether the ticket
		// and game elements after it are read at all.
		if(localName.equalsIgnoreCase("message")){
			status=attributes.getValue("status");
			tokenTest=attributes.getValue("tokenTest");
			maintenance=attributes.getValue("maintenance");
			version=attributes.getValue("minVersion");
			// Only a non-empty balance is parsed, so balance="12.5" gives 12.5 while balance=""
			// keeps the old value.
			if(attributes.getValue("balance").length()>0){
			balance=Float.valueOf(attributes.getValue("balance"));
			}
		}
		else if(localName.equalsIgnoreCase("ticket") && status.equalsIgnoreCase("YES")){
			// Replaces the ticket that later game elements attach to; endElement adds it to
			// tickets when its closing tag arrives.
			currentTicket=new Ticket();
			currentTicket.setId(Integer.valueOf(attributes.getValue("id")));
			currentTicket.setBet(Float.valueOf(attributes.getValue("bet")));
			currentTicket.setWin(Float.valueOf(attributes.getValue("win")));
			currentTicket.setStatusFlag(Integer.valueOf(attributes.getValue("statusFlag")));
			DateFormat formatter;
			// A new formatter per element, matching text such as "2014-03-01 18:30:00"; on a
			// ParseException the stack trace is printed and the date is left unset while parsing
			// goes on.
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    try {currentTicket.setDateTime(formatter.parse(attributes.getValue("dateTime")));} catch (ParseException e) {
				e.printStackTrace();
			}
		  
			
			// Only YES, ignoring case, sets the flag; any other value clears it.
			if(attributes.getValue("shareActive").equalsIgnoreCase("YES")){
				currentTicket.setShareActive(true);	
			}
			else{
				currentTicket.setShareActive(false);
			}
			if(attributes.getValue("shareHistory").equalsIgnoreCase("YES")){
				currentTicket.setShareHistory(true);
			}
			else{
				currentTicket.setShareHistory(false);
			}
		}
		else if(localName.equalsIgnoreCase("game") && status.equalsIgnoreCase("YES")){
			// A game element must come after a ticket element, since the finished game is added to
			// currentTicket at the end of this branch.
			currentGame=new Game();
			currentGame.setId(Integer.valueOf(attributes.getValue("id")));
			currentGame.setHomeTeam(attributes.getValue("homeTeam"));
			currentGame.setAwayTeam(attributes.getValue("awayTeam"));
			currentGame.setScore(attributes.getValue("score"));
			currentGame.setScoreFlag(Integer.valueOf(attributes.getValue("scoreFlag")));
			currentGame.setStatusFlag(Integer.valueOf(attributes.getValue("statusFlag")));
			currentGame.setStatus(attributes.getValue("status"));
			currentGame.setUserGameOdd(attributes.getValue("oddType"));
			// The oddType attribute is stored as is here, and its first two letters also choose a
			// numeric category further down.
			currentGame.setUserGameOddValue(Double.valueOf(attributes.getValue("oddValue")));
			currentGame.setHomeOdd(Double.valueOf(attributes.getValue("homeOdd")));
			currentGame.setAwayOdd(Double.valueOf(attributes.getValue("awayOdd")));
			currentGame.setDrawOdd(Double.valueOf(attributes.getValue("drawOdd")));
			currentGame.setPeriods(attributes.getValue("periods"));
			currentGame.setUserGameOddPass(Integer.valueOf(attributes.getValue("pass")));
			DateFormat formatter;
			
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    try {
				currentGame.setDateTime(formatter.parse(attributes.getValue("dateTime")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    currentGame.setScoreHT(attributes.getValue("scoreHT"));
		    currentGame.setCards(Integer.valueOf(attributes.getValue("cards")));
		    // Takes the first two characters of oddType, so a value shorter than two characters
		    // throws and ends the parse.
		    String gameS=attributes.getValue("oddType").substring(0, 2);
		    // The prefix is compared ignoring case in this order; for example "fr" or "FR" sets
		    // category 10 and "sp" sets 376, while an unlisted prefix leaves the category as the
		    // Game object had it.
		    if(gameS.equalsIgnoreCase("fr")){currentGame.setUserGameOddCategory(10);}
		    else if(gameS.equalsIgnoreCase("fh")){currentGame.setUserGameOddCategory(42);}
		    else if(gameS.equalsIgnoreCase("sh")){currentGame.setUserGameOddCategory(259);}
		    else if(gameS.equalsIgnoreCase("dc")){currentGame.setUserGameOddCategory(46);}
		    else if(gameS.equalsIgnoreCase("he")){currentGame.setUserGameOddCategory(44);}
		    else if(gameS.equalsIgnoreCase("tg")){currentGame.setUserGameOddCategory(202);}
		    else if(gameS.equalsIgnoreCase("tf")){currentGame.setUserGameOddCategory(270);}
		    else if(gameS.equalsIgnoreCase("ts")){currentGame.setUserGameOddCategory(271);}
		    else if(gameS.equalsIgnoreCase("bs")){currentGame.setUserGameOddCategory(43);}
		    else if(gameS.equalsIgnoreCase("w1")){currentGame.setUserGameOddCategory(315);}
		    else if(gameS.equalsIgnoreCase("w2")){currentGame.setUserGameOddCategory(318);}  
		    else if(gameS.equalsIgnoreCase("f1")){currentGame.setUserGameOddCategory(316);}
		    else if(gameS.equalsIgnoreCase("f2")){currentGame.setUserGameOddCategory(319);}  
		    else if(gameS.equalsIgnoreCase("cs")){currentGame.setUserGameOddCategory(332);}
		    else if(gameS.equalsIgnoreCase("eb")){currentGame.setUserGameOddCategory(252);}
		    else if(gameS.equalsIgnoreCase("eb")){currentGame.setUserGameOddCategory(252);}
		    else if(gameS.equalsIgnoreCase("co")){currentGame.setUserGameOddCategory(292);}
		    else if(gameS.equalsIgnoreCase("fs")){currentGame.setUserGameOddCategory(41);}
		    else if(gameS.equalsIgnoreCase("oe")){currentGame.setUserGameOddCategory(45);}
		    else if(gameS.equalsIgnoreCase("dn")){currentGame.setUserGameOddCategory(47);}
		    else if(gameS.equalsIgnoreCase("gh")){currentGame.setUserGameOddCategory(48);}
		    else if(gameS.equalsIgnoreCase("ga")){currentGame.setUserGameOddCategory(49);}
		    else if(gameS.equalsIgnoreCase("eh")){currentGame.setUserGameOddCategory(55);}
		    else if(gameS.equalsIgnoreCase("s1")){currentGame.setUserGameOddCategory(204);}
		    else if(gameS.equalsIgnoreCase("hh")){currentGame.setUserGameOddCategory(207);}
		    else if(gameS.equalsIgnoreCase("ho")){currentGame.setUserGameOddCategory(220);}
		    else if(gameS.equalsIgnoreCase("ot")){currentGame.setUserGameOddCategory(221);}
		    else if(gameS.equalsIgnoreCase("hb")){currentGame.setUserGameOddCategory(223);}
		    else if(gameS.equalsIgnoreCase("qs")){currentGame.setUserGameOddCategory(224);}
		    else if(gameS.equalsIgnoreCase("tp")){currentGame.setUserGameOddCategory(226);}
		    else if(gameS.equalsIgnoreCase("s2")){currentGame.setUserGameOddCategory(231);}
		    else if(gameS.equalsIgnoreCase("t1")){currentGame.setUserGameOddCategory(284);}
		    else if(gameS.equalsIgnoreCase("t2")){currentGame.setUserGameOddCategory(285);}
		    else if(gameS.equalsIgnoreCase("sp")){currentGame.setUserGameOddCategory(376);}
			// Attaches the game to the ticket most recently opened, even if that ticket's closing
			// tag has already been seen.
			currentTicket.addGames(currentGame);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Tickets are collected only when the header status was YES, so a reply with status NO
		// leaves the list as it was.
		if(localName.equalsIgnoreCase("ticket") && status.equalsIgnoreCase("YES")){
			tickets.add(currentTicket);
		}
	}
	/**
	 * Relies on startElement having created the buffer first; SAX delivers text only after an
	 * opening tag, so it is never null here.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		currentValue.append(ch, start, length);
	}	
	/**
	 * Returns the handler's own list, so entries appended by later parses on this instance show up
	 * in a list already handed out.
	 */
	public ArrayList<Ticket> getTickets(){
		return tickets;
		}
	public float getBalance(){
		return balance;
	}
	///////////////////////////////////////////////////////////////////////////////
	//// your ticket services
	//////////////////////////////////////////////////////////////////////////////	
	public int getUserActiveTickets() throws Exception{
		// -1 is the result whenever an exception ends the work early, since the catch below only
		// swallows it.
		int success=-1;
		// The user id from the stored user, together with the stored token and the app id
		// resource, forms the form fields of the POST.
		user=userhelper.loadUser();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		// Wraps the SAX1 parser from the factory so that SAX2 startElement and endElement calls
		// reach this handler.
		ParserAdapter pa=new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(user.getId())));
		nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
		 String urlST;
		 InputStream is;
		 try{		                 
			    // Each request builds its own client: 3000 ms connect timeout, 5000 ms read
			    // timeout, and an https scheme on port 443 that uses the browser-compatible
			    // hostname check.
			    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			    HttpParams httpParameters = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			    HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			    DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			    SchemeRegistry registry = new SchemeRegistry();
			    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			    // Besides the Apache client, the same hostname verifier is set process-wide as the
			    // default for HttpsURLConnection, which affects other HTTPS connections in the
			    // app.
			    registry.register(new Scheme("https", socketFactory, 443));
			    // The single-connection manager is shut down in the finally after parsing, so its
			    // one connection is freed even when parsing throws.
			    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			    httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

			    // Set verifier     
			    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			    // Assumes the stored server string ends with a path separator, since the script
			    // name is appended directly.
			    urlST= userhelper.getUserServer()+"getUserActiveTickets.php";
			    HttpPost httppost = new HttpPost(urlST);
				 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				 HttpResponse response = httpClient.execute(httppost);
				  HttpEntity entity = response.getEntity();
					  is = entity.getContent();	
					  try {
					  pa.parse(new InputSource(is));	  
					  } finally {
					  is.close();
					  mgr.shutdown();
					  }
					  
					  // A token test of NO means the sent token was refused: a new token is
					  // fetched, and if the refresh reply is fine the same request is repeated.
					  if(this.tokenTest.equalsIgnoreCase("NO")){
							GetTokenParser getTokenParser=new GetTokenParser(context);
							getTokenParser.requestToken(user.getId(), userhelper.getUserServer());
							// The refresh reply is checked in a fixed order, maintenance first,
							// then minimum version, then status, so maintenance wins when several
							// apply.
							Version minVersion=new Version(getTokenParser.getVersion());
							
							PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							Version currentVersion=new Version(pInfo.versionName);
							
							if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
								return -2;
							}
							else if(minVersion.compareTo(currentVersion)>0){
								return -3;
							}
							else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
								return -1;
							}
							else {
								// The new token is saved before the repeat, so the repeated
								// request sends it; the repeat's return value is dropped, but
								// because it parses into this same object its header fields are
								// what the checks below read.
								userhelper.saveUserToken(getTokenParser.getToken());
								getUserActiveTickets();
							}											
						}
							
							// Checked in the same order as the refresh reply: maintenance gives
							// -2, a minimum version above the installed versionName gives -3,
							// status NO gives -1, and otherwise the parsed balance is saved and 1
							// is returned.
							Version minVersion=new Version(version);
							
							PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							Version currentVersion=new Version(pInfo.versionName);
							
							if(maintenance.equalsIgnoreCase("YES")){
								success =-2;
							}
							else if(minVersion.compareTo(currentVersion)>0){
								success=-3;
							}
							else if(status.equalsIgnoreCase("NO")){
								success=-1;
							}
							else{
								userhelper.saveUserBalance(balance);
								success=1;
							}											
			}
		    catch(Exception e) {          	  
		    	
		    }
			// Returns 1, -1, -2 or -3; every exception inside the try ends up as -1 without being
			// reported.
			return success;
	}
	
		/**
		 * Same flow and result codes as getUserActiveTickets, but it posts type and startIndex to
		 * select the tickets, and it prints caught exceptions.
		 */
		public int getUserTickets(int type,int startIndex) throws Exception{
			int success=-1;
			user=userhelper.loadUser();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			ParserAdapter pa=new ParserAdapter(sp.getParser());
			pa.setContentHandler(this);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(user.getId())));
			nameValuePairs.add(new BasicNameValuePair("type",String.valueOf(type)));
			nameValuePairs.add(new BasicNameValuePair("startIndex",String.valueOf(startIndex)));
			nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
			nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
			// Always sends canRemoveBet=YES with this request.
			nameValuePairs.add(new BasicNameValuePair("canRemoveBet","YES"));
			 String urlST;
			 InputStream is;
			 try{		                 
				    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				    HttpParams httpParameters = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				    HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				    DefaultHttpClient client = new DefaultHttpClient(httpParameters);

				    SchemeRegistry registry = new SchemeRegistry();
				    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
				    registry.register(new Scheme("https", socketFactory, 443));
				    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
				    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
				    httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

				    // Set verifier     
				    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				    urlST= userhelper.getUserServer()+"getUserTickets.php";
				    HttpPost httppost = new HttpPost(urlST);
					 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					 HttpResponse response = httpClient.execute(httppost);
					    HttpEntity entity = response.getEntity();
						  is = entity.getContent();
						 try {
						 pa.parse(new InputSource(is));
						 } finally {
						 is.close();
						 mgr.shutdown();
						 }
						 if(this.tokenTest.equalsIgnoreCase("NO")){
								GetTokenParser getTokenParser=new GetTokenParser(context);
								getTokenParser.requestToken(user.getId(), userhelper.getUserServer());
								Version minVersion=new Version(getTokenParser.getVersion());
								
								PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								Version currentVersion=new Version(pInfo.versionName);
								
								if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
									return -2;
								}
								else if(minVersion.compareTo(currentVersion)>0){
									return -3;
								}
								else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
									return -1;
								}
								else {
									userhelper.saveUserToken(getTokenParser.getToken());
									// Repeats with the same type and startIndex; its parse appends
									// more tickets to the shared list and refreshes the header
									// fields read just below.
									getUserTickets(type,startIndex);
								}											
							}
								
								Version minVersion=new Version(version);
								
								PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								Version currentVersion=new Version(pInfo.versionName);
								
								if(maintenance.equalsIgnoreCase("YES")){
									success =-2;
								}
								else if(minVersion.compareTo(currentVersion)>0){
									success=-3;
								}
								else if(status.equalsIgnoreCase("NO")){
									success=-1;
								}
								else{
									userhelper.saveUserBalance(balance);
									success=1;
								}											
			 		}
			    catch(Exception e) {          	  
			    	// The trace is printed, but the result stays -1, so callers cannot tell a
			    	// network failure from a refusal by the server.
			    	e.printStackTrace();
			    }
				return success;	
		}
		/**
		 * Posts the ticket id, game id and user odd value to throwGame.php and returns the same
		 * result codes as the other requests; the reply's balance is saved on success.
		 */
		public int throwGame(String ticketId,String gameId,String userOddValue) throws Exception{
			int success=-1;
			user=userhelper.loadUser();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			ParserAdapter pa=new ParserAdapter(sp.getParser());
			pa.setContentHandler(this);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(user.getId())));
			nameValuePairs.add(new BasicNameValuePair("ticketId",ticketId));
			nameValuePairs.add(new BasicNameValuePair("gameId",gameId));
			// The three ids and the odd value are sent exactly as the caller passes them, as
			// strings, with no parsing or checks here.
			nameValuePairs.add(new BasicNameValuePair("userOdd",userOddValue));
			nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
			nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
			 String urlST;
			 InputStream is;
			 try{		                 
				    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				    HttpParams httpParameters = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				    HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				    DefaultHttpClient client = new DefaultHttpClient(httpParameters);

				    SchemeRegistry registry = new SchemeRegistry();
				    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
				    registry.register(new Scheme("https", socketFactory, 443));
				    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
				    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
				    httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

				    // Set verifier     
				    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				    urlST= userhelper.getUserServer()+"throwGame.php";
				    HttpPost httppost = new HttpPost(urlST);
					 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					 HttpResponse response = httpClient.execute(httppost);
					    HttpEntity entity = response.getEntity();
						  is = entity.getContent();	
						  try {
						  pa.parse(new InputSource(is));
						  } finally {
						  is.close();
						  mgr.shutdown();
						  }
						  if(this.tokenTest.equalsIgnoreCase("NO")){
								GetTokenParser getTokenParser=new GetTokenParser(context);
								getTokenParser.requestToken(user.getId(), userhelper.getUserServer());
								Version minVersion=new Version(getTokenParser.getVersion());
								
								PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								Version currentVersion=new Version(pInfo.versionName);
								
								if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
									return -2;
								}
								else if(minVersion.compareTo(currentVersion)>0){
									return -3;
								}
								else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
									return -1;
								}
								else {
									userhelper.saveUserToken(getTokenParser.getToken());
									// Repeats with the same arguments after saving the new token,
									// so the request is sent to the server a second time.
									throwGame(ticketId, gameId, userOddValue);
								}											
							}
								
								// The header fields may come from the repeated request, since that
								// call parsed into this same object.
								Version minVersion=new Version(version);
								
								PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								Version currentVersion=new Version(pInfo.versionName);
								
								if(maintenance.equalsIgnoreCase("YES")){
									success =-2;
								}
								else if(minVersion.compareTo(currentVersion)>0){
									success=-3;
								}
								else if(status.equalsIgnoreCase("NO")){
									success=-1;
								}
								else{
									userhelper.saveUserBalance(balance);
									success=1;
								}											
			 		}
			    catch(Exception e) {          	  
				e.printStackTrace();
				}
				return success;	
		}
}
