/*
 * Fetches tournament draw data for the saved user by sending a form POST to the user's server and
 * parsing the XML reply with this object as the SAX handler. The attributes of the message element
 * set a status that gates group, team, game and stage handling, so that element must come before
 * them in the reply. Group standings, stage-numbered games and team kit colours collect in lists
 * that the getters expose once getDraw has run. getDraw turns the status, maintenance and
 * minimum-version values into an integer result code.
 */
package com.raltefen;

import android.content.Context;
import android.util.Log;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.TableGame;
import com.models.TableGroup;
import com.models.TableTeam;
import com.models.Team;
import com.models.User;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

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

public class DrawParser extends DefaultHandler{
	
	/**
	 * Filled only while getDraw parses, in the order elements appear in the reply.
	 */
	private ArrayList<TableGroup> groups;
	/**
	 * Group whose team elements are being added; set by group's start tag and stored at its end
	 * tag.
	 */
	private TableGroup currentGroup;
	private ArrayList<TableGame> games;
	private ArrayList<Team> teams;
	Team currentTeam;
	StringBuffer currentValue = null;
	/**
	 * Zero-based stage index: games get the value at their start tag, and it rises as each stage
	 * closes, so games in the second stage get 1.
	 */
	int curentStage = 0;
	
	Context context;
	
	/**
	 * These stay "0" until a message element overwrites them, so without one no group, team, game
	 * or stage element is recorded.
	 */
	private String status;
	private String tokenTest;
	private String maintenance;
	private String version;
	
	UserHelper userhelper;
	User user;
	
	public DrawParser(Context ctx)
	{
		super();
		groups = new ArrayList <TableGroup>();
		games = new ArrayList <TableGame>();
		teams = new ArrayList <Team>();
		context = ctx;
		
		status = "0";
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		
		userhelper = new UserHelper(context);
		// Loaded once here; getDraw reads this user's id for the request.
		user = userhelper.loadUser();
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    		
    		// A fresh buffer per element keeps characters from mixing text of different elements.
    		currentValue = new StringBuffer(); 	

    		if (localName.equals("message"))
    		{
    			status = attributes.getValue("status");
    			tokenTest = attributes.getValue("tokenTest");
    			maintenance = attributes.getValue("maintenance");
    			version = attributes.getValue("minVersion");
    		}
    		else if (localName.equals("group") && status.equalsIgnoreCase("YES"))
    		{
    			currentGroup = new TableGroup(attributes.getValue("name"));
    		}
    		else if (localName.equals("team") && status.equalsIgnoreCase("YES"))
    		{
    			// Integer.valueOf throws on a missing or non-numeric count; that escapes parse and
    			// getDraw returns -1. A team needs an enclosing group, because currentGroup must
    			// already be set.
    			TableTeam table_team = new TableTeam(attributes.getValue("id"),attributes.getValue("name"), Integer.valueOf(attributes.getValue("w")), Integer.valueOf(attributes.getValue("d")), Integer.valueOf(attributes.getValue("l")), Integer.valueOf(attributes.getValue("dif")), Integer.valueOf(attributes.getValue("pts")), Integer.valueOf(attributes.getValue("sort")));
    			currentGroup.addTeam(table_team);
    		}
    		else if (localName.equals("game") && status.equalsIgnoreCase("YES"))
    		{
    			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			TableGame game;
				try {
					// An unparseable date only skips this game, and parsing goes on.
					game = new TableGame(attributes.getValue("id"), attributes.getValue("team1"),attributes.getValue("team2"), formatter.parse(attributes.getValue("date")), attributes.getValue("score"), curentStage);
					games.add(game);
				} catch (ParseException e) {
					e.printStackTrace();
				}
    			
    		}
    		else if(localName.equals("TeamColors"))
    		{
    			currentTeam = new Team(attributes.getValue("id"), attributes.getValue("name"));
    		}
    		else if(localName.equals("TeamInfo"))
    		{
    	
			// Colours arrive without a hash, so "FF0000" is stored as "#FF0000"; TeamInfo must sit
			// inside TeamColors, which creates currentTeam.
			currentTeam.setShirtColor1("#" + attributes.getValue("shirtColor1"));
			currentTeam.setShirtColor2("#" + attributes.getValue("shirtColor2"));
			currentTeam.setSleeveColor1("#" + attributes.getValue("sleeveColor1"));
			currentTeam.setSleeveColor2("#" + attributes.getValue("sleeveColor2"));
			currentTeam.setNumberColor1("#" + attributes.getValue("numberColor1"));
			currentTeam.setNumberColor2("#" + attributes.getValue("numberColor2"));
			currentTeam.setGkShirtColor("#" + attributes.getValue("gkShirtColor"));
			currentTeam.setGkSleeveColor("#" + attributes.getValue("gkSleeveColor"));
			currentTeam.setGkNumberColor("#" + attributes.getValue("gkNumberColor"));
			
			// Stripes take precedence: when both attributes exist, only the stripe colour is set.
			if(attributes.getValue("stripesColor1")!=null)
			{
				currentTeam.setStripesColor1("#"+attributes.getValue("stripesColor1"));
				
			}
			else if(attributes.getValue("squaresColor1")!=null)
			{
				currentTeam.setSquaresColor1("#"+attributes.getValue("squaresColor1"));
				
			}
    			
    		}
    }
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
	
	if (localName.equals("group") && status.equalsIgnoreCase("YES"))
    {
        // The group is sorted and stored only at its end tag, when all its teams have been added.
        Collections.sort(currentGroup.getTeams());
		groups.add(currentGroup);
    }	
	else if (localName.equals("stage") && status.equalsIgnoreCase("YES"))
    {
		curentStage++;
    }	
	else if(localName.equals("TeamColors"))
	{
	teams.add(currentTeam);
	}
  }

	@Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        currentValue.append(ch, start, length);

    }

	/**
	 * Returns 1 on success, -1 on failure or status NO, -2 in maintenance, -3 when the app is
	 * older than the server minimum.
	 */
	public int getDraw() throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();		
		// ParserAdapter passes the parser's SAX1 events to this handler as ContentHandler calls.
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(user.getId())));
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		
        try{
        	// Timeouts are in milliseconds: 3 s to connect and 5 s to wait for data.
        	int timeoutConnection = 3000;
            int timeoutSocket = 5000;

            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);

            // Only https on port 443 is registered, so the server base must be an https address.
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            
            httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
            // This sets the default verifier for every HttpsURLConnection in the process, not just
            // this request.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            
            // The base is joined with no separator, so it must end with one.
            HttpPost httppost = new HttpPost(userhelper.getUserServer() + "draw.php");
            		
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            try {
                HttpResponse response = httpClient.execute(httppost);
                InputStream inputStream = response.getEntity().getContent();
                // The nested finally blocks close the stream and shut the manager down even when
                // parsing throws.
                try {
                    pa.parse(new InputSource(inputStream));
                } finally {
                    inputStream.close();
                }
            } finally {
                mgr.shutdown();
            }
            
            // the request body holds the user token, so only the address is logged
            String url = httppost.getURI().toURL().toString();
		    Log.d("url",url);
               
		    int result;
			// Built from the minVersion attribute read by startElement.
			Version min_version = new Version(version);
			Version current_version = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			
			// Checks run in priority order: maintenance YES gives -2 even when the version is too
			// old; otherwise a minimum of 2.0 against an installed 1.5 gives -3. A status other
			// than YES or NO still gives 1.
			if(maintenance.equalsIgnoreCase("YES"))
			{
			result = -2;
			}
			else if(min_version.compareTo(current_version)>0)
			{
			result = -3;
			}
			else if(status.equalsIgnoreCase("NO"))
			{
	    	result = -1;
			}
			else
			{
			result=1;
			}
			
			return result;
			

		} catch(Exception e)
		{		
			// Network, parse and version errors all give -1, the same code as status NO.
			return -1;
		}
	 
	}
	
	/**
	 * Returns the live list, which is never cleared, so a second getDraw appends to the first
	 * one's results.
	 */
	public ArrayList<TableGroup> getGroups()
	{
		return groups;
	}

	public ArrayList<TableGame> getGames()
	{
		return games;
	}
	
	public ArrayList<Team> getTeams()
	{
		return teams;
	}
}
