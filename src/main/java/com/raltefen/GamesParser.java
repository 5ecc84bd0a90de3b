/*
 * Fetches sports, competitions and games as XML by HTTPS POST from the user's server and builds
 * them into a list of Sport objects, each holding its competitions and their games. Each of the
 * three fetch methods posts the app id, feeds the response to a SAX parser with this object as
 * content handler, and then turns the message element's attributes into a result code. The SAX
 * callbacks share state: startElement builds the current sport, competition or game, and
 * endElement attaches it to its parent, so elements must nest sport, then competition, then game.
 * Game date-times are collected in a separate list per sport id, and when a sport closes one
 * boundary date is kept for it, which getEndUpComingDate returns. Nothing here clears sports or
 * the competition counter, so a second fetch on the same instance appends to the earlier results.
 */
package com.raltefen;

import android.content.Context;
import android.util.Log;

import com.Syrarex.Basketball.R;
import com.helper.DateConverter;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.Competition;
import com.models.Game;
import com.models.Sport;
import com.models.User;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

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

public class GamesParser extends DefaultHandler
{
	/**
	 * The element currently being built; startElement replaces it and endElement adds it to its
	 * parent, so later callbacks depend on the enclosing element having been opened first.
	 */
	private Sport currentSport;
	private Competition currentCompetition;
	private Game currentGame;
	/**
	 * Copied from the message element's attributes; until a message with status YES is seen,
	 * sport, competition and game elements are ignored by both SAX callbacks.
	 */
	private String status;
	StringBuffer currentValue = null;
	private String tokenTest;
	/**
	 * Game dates for one sport id each, filled as each game closes and emptied when its sport
	 * closes, so a sport id that repeats later in the feed starts again from an empty list.
	 */
	private ArrayList<Date> upComingDatesF = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesT = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesB = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesH = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesBE = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesA = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesR = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesRU = new ArrayList<Date>();
	private ArrayList<Date> upComingDatesO = new ArrayList<Date>();
	/**
	 * Boundary date for each sport id; it holds construction time until a sport with that id
	 * closes with at least one dated game.
	 */
	private Date endUpComingDateF;
	private Date endUpComingDateT;
	private Date endUpComingDateB;
	private Date endUpComingDateH;
	private Date endUpComingDateBE;
	private Date endUpComingDateA;
	private Date endUpComingDateR;
	private Date endUpComingDateRU;
	private Date endUpComingDateO;
	private ArrayList<Sport>  sports = new ArrayList<Sport>();
	private String version;
	private String maintenance;
	/**
	 * Counter that gives competitions their sort order in document order; it is incremented before
	 * use, so the first competition gets 1, and it is not reset per sport.
	 */
	private int currentCompetitionNumber = 0;
	Context context;
	User user;
	UserHelper userhelper;
	
	/**
	 * Returns the list itself, which endElement appends to as each sport closes.
	 */
	public ArrayList<Sport> getSports() {
		return sports;
	}

	public void setSports(ArrayList<Sport> sports) {
		this.sports = sports;
	}
	
	/**
	 * Loads the user helper and user from the context. The "0" defaults mean that without a
	 * message element the maintenance check fails and status is neither YES nor NO.
	 */
	public GamesParser(Context c)
	{
		this.context = c;
		status = "0";
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		userhelper = new UserHelper(context);
		user = userhelper.loadUser();
		// Each per-sport end date starts as the time of construction.
		endUpComingDateF = new Date();
		endUpComingDateT = new Date();
		endUpComingDateB = new Date();
		endUpComingDateH = new Date();
		endUpComingDateBE = new Date();
		endUpComingDateA = new Date();
		endUpComingDateR = new Date();
		endUpComingDateRU = new Date();
		endUpComingDateO = new Date();
		
	}
	
	/**
	 * Tag names are matched without regard to case. Only message is handled before status becomes
	 * YES.
	 */
	public void startElement(String uri, String localName,String qName, 
            Attributes attributes) throws SAXException 
    {
        currentValue = new StringBuffer();
		if (localName.equalsIgnoreCase("message")) 
		{
            	// Attributes.getValue returns null for an attribute that is absent, so a message
            	// without status leaves status null.
            	status = attributes.getValue("status");
            	tokenTest = attributes.getValue("tokenTest");
            	maintenance = attributes.getValue("maintenance");
            	version = attributes.getValue("minVersion");
        }
		else if (localName.equalsIgnoreCase("sport") && status.equalsIgnoreCase("YES"))
		{
            	currentSport = new Sport();
				// Integer.valueOf throws NumberFormatException for a non-numeric id; that
				// exception escapes parse and is caught by the fetch method, which then returns
				// -1.
				currentSport.setId(Integer.valueOf(attributes.getValue("id")));
				currentSport.setName(attributes.getValue("name"));
        }
		else if (localName.equalsIgnoreCase("competition") && status.equalsIgnoreCase("YES"))
		{
			currentCompetition = new Competition();
			// Incremented before setSort, so competitions are numbered 1, 2, 3 across the whole
			// response.
			currentCompetitionNumber++;
			currentCompetition.setSort(currentCompetitionNumber);
			currentCompetition.setName(attributes.getValue("name"));
        }
		else if (localName.equalsIgnoreCase("game") && status.equalsIgnoreCase("YES"))
		{
            	currentGame = new Game();
            	// id, scoreFlag and statusFlag are required numbers, while the odds and the later
            	// extras are set only when their attribute is present.
            	currentGame.setId(Integer.valueOf(attributes.getValue("id")));
            	currentGame.setHomeTeam(attributes.getValue("homeTeam"));
            	currentGame.setAwayTeam(attributes.getValue("awayTeam"));
            	currentGame.setScore(attributes.getValue("score"));
            	currentGame.setScoreFlag(Integer.valueOf(attributes.getValue("scoreFlag")));
            	currentGame.setStatusFlag(Integer.valueOf(attributes.getValue("statusFlag")));
            	currentGame.setStatus(attributes.getValue("status"));
            	if (attributes.getValue("homeOdd")!=null)
            	{
            		currentGame.setHomeOdd(Double.valueOf(attributes.getValue("homeOdd")));
            	}
            	if (attributes.getValue("awayOdd")!=null)
            	{
            		currentGame.setAwayOdd(Double.valueOf(attributes.getValue("awayOdd")));
            	}
            	if (attributes.getValue("drawOdd")!=null)
            	{
            		currentGame.setDrawOdd(Double.valueOf(attributes.getValue("drawOdd")));
            	}
            	// Parsed in the device's default time zone. If parsing fails, dateTime stays unset
            	// and gameMatch keeps the current time for the today check below.
            	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	Date gameMatch = new Date();
            	 try 
            	 {
					gameMatch = formatter.parse(attributes.getValue("dateTime"));
					currentGame.setDateTime(gameMatch);
            	 } 
            	 catch (ParseException e) 
            	 {
					e.printStackTrace();
				 }	 
            	 	DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            	 	Date today = new Date();
            	 	// The game time is converted to the user's saved time zone and its yyyy-MM-dd
            	 	// text is compared with today's. On a match the flag goes to the game, its
            	 	// competition and its sport, so a game element must sit inside both.
            	 	gameMatch = DateConverter.convertFromOneTimeZoneToOhter(gameMatch, userhelper.loadUserTimeZone());
					if (formatter1.format(today).equals(formatter1.format(gameMatch)))
					{
						currentGame.setTodayGame(true);
						currentCompetition.setTodayGame(true);
						currentSport.setTodayGame(true);
					}
				if (attributes.getValue("betCount")!=null)
				{
					currentGame.setBetCount(Integer.valueOf(attributes.getValue("betCount")));
				}
				if (attributes.getValue("scoreHT")!=null)
				{
					currentGame.setScoreHT(attributes.getValue("scoreHT"));
				}
				if (attributes.getValue("cards")!=null)
				{
					currentGame.setCards(Integer.valueOf(attributes.getValue("cards")));
				}
				if (attributes.getValue("periods")!=null)
				{
					currentGame.setPeriods(attributes.getValue("periods"));
				}
        }
    }
	
	/**
	 * Closing tags finish what startElement began, and again only while status is YES.
	 */
	public void endElement (String uri, String localName, String qName) throws SAXException 
	{
	        if (localName.equalsIgnoreCase("sport") && status.equalsIgnoreCase("YES")) 
	        {
	        	// The closing sport's dates are copied out and its field list is cleared. Ids
	        	// outside the nine cases leave this list empty, so no end date changes, but the
	        	// sport is still added.
	        	ArrayList<Date> upComingDates = new ArrayList<Date>();
	        	switch (currentSport.getId()) 
	        	{
	            	case 1:
	            		upComingDates.addAll(upComingDatesF);
	            		upComingDatesF.clear();
	            		break;
	            	case 2:
	            		upComingDates.addAll(upComingDatesB);
	            		upComingDatesB.clear();
	            		break;
	            	case 3:
	            		upComingDates.addAll(upComingDatesBE);
	            		upComingDatesBE.clear();
	            		break;
	            	case 4:
	            		upComingDates.addAll(upComingDatesH);
	            		upComingDatesH.clear();
	            		break;
	            	case 5:
	            		upComingDates.addAll(upComingDatesT);
	            		upComingDatesT.clear();
	            		break;
	            	case 6:
	            		upComingDates.addAll(upComingDatesRU);
	            		upComingDatesRU.clear();
	            		break;
	            	case 12:
	            		upComingDates.addAll(upComingDatesR);
	            		upComingDatesR.clear();
	            		break;
	            	case 16:
	            		upComingDates.addAll(upComingDatesA);
	            		upComingDatesA.clear();
	            		break;
	            	case 23:
	            		upComingDates.addAll(upComingDatesO);
	            		upComingDatesO.clear();
	            		break;
		        }	
	            	// Sorting ascending, keeping the first five and reversing puts the
	            	// fifth-earliest date at index 0. For example, seven dates d1 < ... < d7 keep
	            	// d1 to d5 and yield d5, while three dates yield d3, the latest.
	            	Collections.sort(upComingDates);
	            	int k = upComingDates.size();
	            	if (k>5)
	            	{
	            		upComingDates.subList(5, k).clear();
	            	}
	            	Collections.reverse(upComingDates);
	            	// The boundary is stored only when the list is not empty, so a sport with no
	            	// dated games keeps its previous end date.
	            	switch (currentSport.getId()) 
		        	{
	            	case 1:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateF = upComingDates.get(0);
	            		}
	            		break;
	            	case 2:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateB = upComingDates.get(0);
	            		}
	            		break;
	            	case 3:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateBE = upComingDates.get(0);
	            		}
	            		break;
	            	case 4:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateH = upComingDates.get(0);
	            		}
	            		break;
	            	case 5:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateT = upComingDates.get(0);
	            		}
	            		break;
	            	case 6:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateRU = upComingDates.get(0);
	            		}
	            		break;
	            	case 12:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateR = upComingDates.get(0);
	            		}
	            		break;
	            	case 16:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateA = upComingDates.get(0);
	            		}
	            		break;
	            	case 23:
	            		if (upComingDates.size()>0)
	            		{
	            			endUpComingDateO = upComingDates.get(0);
	            		}
	            		break;
	            	default:
	            		break;
	            }
	            // Added after its competitions were attached, so sports appear in document order.
	            sports.add(currentSport);
        }
	        else if (localName.equalsIgnoreCase("competition") && status.equalsIgnoreCase("YES")) 
	        {
	            // Competitions are attached when they close, after all their games were added.
	            currentSport.addCompetition(currentCompetition);
	        }
	        else if (localName.equalsIgnoreCase("game") && status.equalsIgnoreCase("YES")) 
	        {
	        	// The null check guards only the switch that follows, so undated games are still
	        	// added to their competition but not to the date lists.
	        	if (currentGame.getDateTime() != null)
	        	switch (currentSport.getId()) 
	        	{
	            	case 1:
	            		upComingDatesF.add(currentGame.getDateTime());
	            		break;
	            	case 2:
	            		upComingDatesB.add(currentGame.getDateTime());
	            		break;
	            	case 3:
	            		upComingDatesBE.add(currentGame.getDateTime());
	            		break;
	            	case 4:
	            		upComingDatesH.add(currentGame.getDateTime());
	            		break;
	            	case 5:
	            		upComingDatesT.add(currentGame.getDateTime());
	            		break;
	            	case 6:
	            		upComingDatesRU.add(currentGame.getDateTime());
	            		break;
	            	case 12:
	            		upComingDatesR.add(currentGame.getDateTime());
	            		break;
	            	case 16:
	            		upComingDatesA.add(currentGame.getDateTime());
	            		break;
	            	case 23:
	            		upComingDatesO.add(currentGame.getDateTime());
	            		break;
	            	default:
	            		break;
	            }
	            // Every closed game goes to the current competition, which must already exist.
	            currentCompetition.addGames(currentGame);
	        }
	 }

	 /**
	  * Appends element text to the buffer that startElement resets for each element.
	  */
	 public void characters(char[] ch, int start, int length) throws SAXException 
	 {
	       currentValue.append(ch, start, length);
	 }
	
	 /**
	  * The parser setup and the app id lookup run before the try, so their failures reach the
	  * caller as exceptions instead of returning -1. Besides appId, the request sends
	  * newgames=YES.
	  */
	 public int gamesToBet() throws Exception
 	 {	
		SAXParserFactory spf = SAXParserFactory.newInstance(); 
		SAXParser sp = spf.newSAXParser(); 
		ParserAdapter pa = new ParserAdapter(sp.getParser()); 
		pa.setContentHandler(this); 
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		nameValuePairs.add(new BasicNameValuePair("newgames",  "YES"));
		
		try
		{
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
				
			HttpParams httpParameters = new BasicHttpParams();
			// Connection timeout is 3000 ms and socket read timeout is 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier(hostnameVerifier);
			// Only the https scheme on port 443 is registered, so the server URL from
			// getUserServer must use https for the request to be routed.
			registry.register(new Scheme("https",  socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
					
			// The endpoint name is appended directly, so the server string must end with a path
			// separator.
			HttpPost httppost = new HttpPost(userhelper.getUserServer()+"gamesToBet.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		  
			try
			{
				HttpResponse response = httpClient.execute(httppost);
				// receive a response 
				HttpEntity entity = response.getEntity(); 
				InputStream is = entity.getContent(); 
				// Parsing runs the SAX callbacks synchronously, so sports and the end dates are
				// filled before the result code is chosen.
				pa.parse(new InputSource(is));
			}
			finally
			{
				// Shutdown runs even if execute or parse throws, and the exception then goes on to
				// the outer catch.
				mgr.shutdown();
			}
			
			// Checks go in this order: maintenance gives -2, a minimum version above the installed
			// one gives -3, status NO gives -1, and anything else gives 1.
			Version minVersion = new Version(version);
			Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			
			if (maintenance.equalsIgnoreCase("YES"))
			{
				return -2;
			}
			else if (minVersion.compareTo(currentVersion) > 0)
			{
				return -3;
			}
			else
			{
				if (status.equalsIgnoreCase("NO"))
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		}
		catch(Exception e)
		{
			// Network, parse and version errors all return -1, the same code as status NO, so
			// callers cannot tell them apart.
			Log.e("log_tag", "Error in http connection "+e.toString());
			return -1;
		}
 	}
	 
	 /**
	  * Same flow and result codes as gamesToBet, but it posts only appId to the live-score
	  * endpoint.
	  */
	 public int gamesLiveScore() throws Exception
	 {	
		 SAXParserFactory spf = SAXParserFactory.newInstance(); 
		 SAXParser sp = spf.newSAXParser(); 
		 ParserAdapter pa = new ParserAdapter(sp.getParser()); 
		 pa.setContentHandler(this); 
			
		 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
					
		 // Same client setup as gamesToBet: https only on port 443, 3000 ms to connect, 5000 ms to
		 // read.
		 try
		 {
			 X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
					
			 HttpParams httpParameters = new BasicHttpParams();
			 HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			 HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			 DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			 SchemeRegistry registry = new SchemeRegistry();
			 SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			 socketFactory.setHostnameVerifier(hostnameVerifier);
			 registry.register(new Scheme("https",  socketFactory, 443));
			 SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			 DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			 httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

			 // Set verifier     
			 HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
						
			 HttpPost httppost = new HttpPost(userhelper.getUserServer()+"gamesLiveScore.php");
			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			  
			 try
			 {
				 HttpResponse response = httpClient.execute(httppost);
				// receive a response 
				 HttpEntity entity = response.getEntity(); 
				 InputStream is = entity.getContent(); 
				 // The callbacks fill this instance's sports list during this call.
				 pa.parse(new InputSource(is));
			 }
			 finally
			 {
				 mgr.shutdown();
			 }
			 
			 // The same order applies: maintenance, then minimum version, then status NO.
			 Version minVersion = new Version(version);
			 Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				
			 if (maintenance.equalsIgnoreCase("YES"))
			 {
				 return -2;
			 }
			 else if (minVersion.compareTo(currentVersion) > 0)
			 {
				 return -3;
			 }
			 else
			 {
				if (status.equalsIgnoreCase("NO"))
				{
					return -1;
				}
				else
				{
				 	return 1;
				}
			 }
		 }
		 catch(Exception e)
		 {
			 Log.e("log_tag", "Error in http connection "+e.toString());
			 return -1;
		 }
	 }
	 
	 /**
	  * Same flow and result codes as gamesToBet, but it posts only appId to the finished-games
	  * endpoint.
	  */
	 public int finishedGames() throws Exception
	 {
		SAXParserFactory spf = SAXParserFactory.newInstance(); 
		SAXParser sp = spf.newSAXParser(); 
		ParserAdapter pa = new ParserAdapter(sp.getParser()); 
		pa.setContentHandler(this); 
			
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
					
		try
		{
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
					
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier(hostnameVerifier);
			registry.register(new Scheme("https",  socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
						
			HttpPost httppost = new HttpPost(userhelper.getUserServer()+"finishedGames.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			  
			try
			{
				HttpResponse response = httpClient.execute(httppost);
				// receive a response 
				HttpEntity entity = response.getEntity(); 
				InputStream is = entity.getContent(); 
				// Parse results are appended to any sports left from an earlier fetch on this
				// instance.
				pa.parse(new InputSource(is));
			}
			finally
			{
				mgr.shutdown();
			}
			
			Version minVersion = new Version(version);
			Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			
			// Maintenance takes precedence over the version and status checks.
			if (maintenance.equalsIgnoreCase("YES"))
			{
				return -2;
			}
			else if (minVersion.compareTo(currentVersion) > 0)
			{
				return -3;
			}
			else
			{
				if (status.equalsIgnoreCase("NO"))
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error in http connection "+e.toString());
			return -1;
		}		 
	}
	 
     /**
      * Returns the boundary stored for a sport id after a fetch. An unknown id falls back to the
      * value for id 1, and an id whose sport never closed with dated games returns the
      * construction time.
      */
     public Date getEndUpComingDate(int sportID)
     {
     	Date endUpComingDate;
     	switch (sportID) 
     	{
         	case 1:
         		endUpComingDate = endUpComingDateF;
         		break;
         	case 2:
         		endUpComingDate = endUpComingDateB;
         		break;
         	case 3:
         		endUpComingDate = endUpComingDateBE;
         		break;
         	case 4:
         		endUpComingDate = endUpComingDateH;
         		break;
         	case 5:
         		endUpComingDate = endUpComingDateT;
         		break;
         	case 6:
         		endUpComingDate = endUpComingDateRU;
         		break;
         	case 12:
         		endUpComingDate = endUpComingDateR;
         		break;
         	case 16:
         		endUpComingDate = endUpComingDateA;
         		break;
         	case 23:
         		endUpComingDate = endUpComingDateO;
         		break;
         	default:
         		endUpComingDate = endUpComingDateF;
         		break;
        }
	 return endUpComingDate;
     }
}
