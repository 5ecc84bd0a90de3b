/*
 * Fetches one game's details from the user's server as XML and parses them into a GameInfo plus
 * lists of recent matches, statistics, table teams and events. getGameInfo(String) clears the
 * lists, posts the request, and feeds the response to this same object as the SAX content handler,
 * so startElement, endElement and characters fill the fields during that call. The getters then
 * read the results, and the integer it returns reports maintenance, outdated version, failure or
 * success. Because the lists are instance fields, each call overwrites the previous call's
 * results.
 */
package com.raltefen;

import android.content.Context;
import android.util.Log;

import com.Syrarex.Basketball.R;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.GameInfo;
import com.models.GameInfoEvent;
import com.models.GameInfoMatch;
import com.models.GameInfoMatchStatistics;
import com.models.GameInfoTeam;
import com.models.Goal;
import com.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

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

public class GameInfoParser extends DefaultHandler{
	/**
	 * Values from the message element's attributes; they start as "0" and are not reset by
	 * getGameInfo, so a response without a message element keeps the previous call's values.
	 */
	private String                           status,tokenTest,maintenance,version;
	StringBuffer                             currentValue         =null;
	UserHelper userhelper;
	User user;
	Context context;
	Goal currentGoal;
	/**
	 * Counts matches elements seen: -1 before the first, then 0 for home, 1 for away and 2 for
	 * head-to-head; groups past the third are parsed but not stored.
	 */
	int matchesGroup=-1;
	private ArrayList<GameInfoMatch> homeTeamMatches =new ArrayList<GameInfoMatch>();
	private ArrayList<GameInfoMatch> awayTeamMatches =new ArrayList<GameInfoMatch>();
	private ArrayList<GameInfoMatch> h2hMatches =new ArrayList<GameInfoMatch>();
	/**
	 * Highest single side score found in head-to-head match scores, reset to 0 on each request.
	 */
	int maxPointsForGame=0;
	private ArrayList<GameInfoMatchStatistics> statistics =new ArrayList<GameInfoMatchStatistics>();
	private ArrayList<GameInfoTeam> teams =new ArrayList<GameInfoTeam>(); 
	private ArrayList<GameInfoEvent> events=new ArrayList<GameInfoEvent>();
	private GameInfo gameInfo;
	public GameInfoParser(Context context){
		super();
		this.context=context;
		status="0";
		tokenTest="0";
		maintenance="0";
		version="0";
		userhelper=new UserHelper(this.context);
		// The loaded user supplies the userId posted with every request, so it must exist before
		// getGameInfo runs.
		user=userhelper.loadUser();
		homeTeamMatches.clear();
		awayTeamMatches.clear();
		h2hMatches.clear();
		statistics.clear();
		teams.clear();
		events.clear();
	}
	@Override
	public void startElement(String uri,String localName,String qName,Attributes attributes)throws SAXException{
		// The buffer is replaced at every element start, so characters only ever holds text
		// gathered since the latest start tag.
		currentValue = new StringBuffer();
		if(localName.equalsIgnoreCase("message")){
			status=attributes.getValue("status");
			tokenTest=attributes.getValue("tokenTest");
			maintenance=attributes.getValue("maintenance");
			// Any of these attributes that is missing becomes null, and the equalsIgnoreCase
			// checks in getGameInfo then throw and are reported as -1.
			version=attributes.getValue("minVersion");
		}else if(localName.equalsIgnoreCase("info")){
			gameInfo=new GameInfo();
			// Integer.valueOf throws NumberFormatException on a missing or non-numeric sport or
			// cards attribute, which escapes the parse and makes getGameInfo return -1.
			gameInfo.setSportId(Integer.valueOf(attributes.getValue("sport")));
			/*
			 * Initializare detalii joc
			 */
			gameInfo.setStadium(attributes.getValue("stadium"));
			gameInfo.setCompetitionName(attributes.getValue("competition"));
			gameInfo.setRefferee(attributes.getValue("refferee"));
			gameInfo.setCards(Integer.valueOf(attributes.getValue("cards")));
			gameInfo.setScore(attributes.getValue("score"));
			gameInfo.setScoreHT(attributes.getValue("scoreHT"));
			if(attributes.getValue("periods")!=null){
				gameInfo.setPeriods(attributes.getValue("periods"));
			}
			if(attributes.getValue("team1id")!=null){
				gameInfo.setTeam1id(attributes.getValue("team1id"));
			}
			if(attributes.getValue("team2id")!=null){
				gameInfo.setTeam2id(attributes.getValue("team2id"));
			}
			if(attributes.getValue("attendance")!=null){
				gameInfo.setAttendance(attributes.getValue("attendance"));
			}
		}else if(localName.equalsIgnoreCase("goal")){
			currentGoal=new Goal(attributes.getValue("minute"), attributes.getValue("player"), Integer.valueOf(attributes.getValue("team")),Integer.valueOf(attributes.getValue("from")));
			// Goals attach to the GameInfo built by the latest info element, so info must come
			// before any goal in the response.
			gameInfo.addGoal(currentGoal);
		}else if(localName.equalsIgnoreCase("matches")){//Daca am intalnit ceva cu tag matches atunci incep lucrul cu meciuri
			matchesGroup++;
		}else if(localName.equalsIgnoreCase("match")&&matchesGroup>-1){
			GameInfoMatch currentMatch = new GameInfoMatch();
			currentMatch.setId(attributes.getValue("id"));
			currentMatch.setTeam1id(attributes.getValue("team1id"));
			currentMatch.setTeam2id(attributes.getValue("team2id"));
			currentMatch.setTeam1(attributes.getValue("team1"));
			currentMatch.setTeam2(attributes.getValue("team2"));
			currentMatch.setScore(attributes.getValue("score"));
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date gameMatch;
			gameMatch = new Date();
			try {
				// If the date is missing or not in "yyyy-MM-dd HH:mm:ss" form, the error is
				// printed and the match keeps no date.
				gameMatch=formatter.parse(attributes.getValue("date"));
				currentMatch.setDate(gameMatch);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			switch(matchesGroup){
			case 0: homeTeamMatches.add(currentMatch);
			break;
			case 1: awayTeamMatches.add(currentMatch);
			break;
			case 2: h2hMatches.add(currentMatch);
			/*
			 * Calcul valoare maxima posibila a unui meci
			 */
			String delimiter=":";
			// For a score of "98:87" the split gives ["98","87"], so maxPointsForGame becomes 98
			// if it was lower; scores that do not split into two parts, or have non-numeric parts,
			// are skipped.
			String [] temp=attributes.getValue("score").split(delimiter);
			if(temp!=null&&temp.length==2){
				try{
					if(maxPointsForGame<Integer.valueOf(temp[0]))
						maxPointsForGame=Integer.valueOf(temp[0]);
					if(maxPointsForGame<Integer.valueOf(temp[1]))
						maxPointsForGame=Integer.valueOf(temp[1]);
				}catch(NumberFormatException e){}
			}
			break;
			}
		}else if(localName.equalsIgnoreCase("MatchStatistics")){
			GameInfoMatchStatistics statsCurent=new GameInfoMatchStatistics();
			statsCurent.setTeamId(attributes.getValue("teamid"));
			statsCurent.setBallpossession(attributes.getValue("ballpossession"));
			statsCurent.setCorners(attributes.getValue("corners"));
			statsCurent.setFouls(attributes.getValue("fouls"));
			statsCurent.setFreeKicks(attributes.getValue("freeKicks"));
			statsCurent.setGoalkeeperKicks(attributes.getValue("goalkeeperKicks"));
			statsCurent.setGoalkeeperSaves(attributes.getValue("goalkeeperSaves"));
			statsCurent.setOffsides(attributes.getValue("offsides"));
			statsCurent.setShotsOffGoal(attributes.getValue("shotsOffGoal"));
			statsCurent.setShotsOnGoal(attributes.getValue("shotsOnGoal"));
			statsCurent.setThrowIns(attributes.getValue("throwIns"));
			statistics.add(statsCurent);
		}else if(localName.equalsIgnoreCase("team")){
			GameInfoTeam teamCurent=new GameInfoTeam();
			teamCurent.setId(attributes.getValue("id"));
			teamCurent.setName(attributes.getValue("name"));
			teamCurent.setPos(Integer.valueOf(attributes.getValue("pos")));
			teamCurent.setPts(attributes.getValue("pts"));
			teamCurent.setW(attributes.getValue("w"));
			teamCurent.setD(attributes.getValue("d"));
			teamCurent.setL(attributes.getValue("l"));
			teamCurent.setDif(attributes.getValue("dif"));
			teams.add(teamCurent);
		} else if(localName.equalsIgnoreCase("event")){
			GameInfoEvent eventCurent=new GameInfoEvent();
			eventCurent.setType(attributes.getValue("type"));
			eventCurent.setTeamid(attributes.getValue("teamid"));
			eventCurent.setInfo(attributes.getValue("info"));
			eventCurent.setMinute(attributes.getValue("minute"));
			eventCurent.setPlayer(attributes.getValue("player"));
			events.add(eventCurent);
		}

	}//startElement(String uri,String localName,String qName,Attributes attributes)

	@Override
	public void endElement(String uri,String localName,String qName)throws SAXException{
		// Sorting happens when each group closes, while matchesGroup still names that group; the
		// ordering comes from GameInfoMatch's compareTo.
		if(localName.equalsIgnoreCase("matches")){
			switch (matchesGroup){
			case 0: Collections.sort(homeTeamMatches);
					break;
			case 1: Collections.sort(awayTeamMatches);
					break;
			case 2: Collections.sort(h2hMatches);
					// Reversing after the sort leaves head-to-head matches in the opposite order
					// from the home and away lists.
					Collections.reverse(h2hMatches);
					break;
			}
		}else if(localName.equalsIgnoreCase("events")){
			Collections.sort(events);
		}else if(localName.equalsIgnoreCase("tabel")){
			// The table's teams are sorted only when a closing tabel element is seen.
			Collections.sort(teams);
		}
		
	}//endElement(String uri,String localName,String qName)
	
	/**
	 * Functia folosita pentru extragerea informatiei caracter .
	 */
	@Override
	public void characters(char[]ch,int start,int length) throws SAXException{
		currentValue.append(ch,start,length);		
	}//characters(char[]ch,int start,int length)


	/**
	 * Returns -2 in maintenance, -3 if the required minimum version is above the installed one, -1
	 * on status "NO" or any exception, and 1 otherwise.
	 */
	public int getGameInfo(String gameId)throws Exception {
		// Resetting the counter and lists lets one parser instance be reused across games.
		matchesGroup=-1;
		homeTeamMatches.clear();
		awayTeamMatches.clear();
		h2hMatches.clear();
		statistics.clear();
		teams.clear();
		events.clear();
		maxPointsForGame=0;
		SAXParserFactory spf =SAXParserFactory.newInstance();
		SAXParser sp= spf.newSAXParser();
		// ParserAdapter wraps the parser's SAX1 interface so this object can receive it as a SAX2
		// ContentHandler.
		ParserAdapter pa=new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", userhelper.getUserToken()));
		nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
		// The server receives four form fields: the stored token, the user id, the app id from
		// resources and the requested game id.
		nameValuePairs.add(new BasicNameValuePair("appId", context.getString(R.string.derivatId)));
		nameValuePairs.add(new BasicNameValuePair("gameID", gameId));
		try{
			  
	        HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	         
	        HttpParams httpParameters = new BasicHttpParams();
	        // Connecting may take up to 3000 ms and each read up to 5000 ms before an exception
	        // ends the call with -1.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 5000);

	        // This first client only supplies its parameters to the client built below.
	        DefaultHttpClient client = new DefaultHttpClient(httpParameters);

	        SchemeRegistry registry = new SchemeRegistry();
	        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
	        socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
	        // Only the https scheme on port 443 is registered, and both the connection manager and
	        // the route planner use this registry.
	        registry.register(new Scheme("https", socketFactory, 443));
	        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
	        DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
	        httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

	        // The endpoint is the stored server address with "getGameInfo.php" appended, so the
	        // address must end with a path separator.
	        HttpPost httppost = new HttpPost(userhelper.getUserServer()+"getGameInfo.php");
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        InputStream is = null;
	        try{
	        	HttpResponse response = httpClient.execute(httppost);
	        	HttpEntity entity = response.getEntity();
	        	is = entity.getContent();
	        	// Parsing runs the callbacks above synchronously, so every field is filled by the
	        	// time parse returns.
	        	pa.parse(new InputSource(is));
	        }finally{
	        	try{
	        		if(is!=null)
	        			is.close();
	        	}catch(IOException ignored){
	        	}finally{
	        		// The connection manager is created per call and is shut down even if the
	        		// request or parsing fails.
	        		mgr.shutdown();
	        	}
	        }
			Version minVersion=new Version(version);
			Version currentVersion=new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			// Order matters: maintenance wins over version, which wins over status; with
			// maintenance "NO", a minimum of "2.1" and an installed "2.0", the result is -3 if
			// Version compares them numerically.
			if(maintenance.equalsIgnoreCase("YES"))
				return -2;
			else if(minVersion.compareTo(currentVersion)>0)
				return -3;
			else if(status.equalsIgnoreCase("NO"))
				return -1;
			else 
				return 1;
		}catch(Exception e){
			// Network, parse, number format and missing-attribute errors all end here and cannot
			// be told apart from a status of "NO".
			Log.e("log_tag","Error in http connection "+e.toString());
			return -1;
		}
	}
	public GameInfo getGameInfo() {
		// Null until a response containing an info element has been parsed; a later response
		// without one leaves the previous game's object in place.
		return gameInfo;
	}
	public ArrayList<GameInfoMatch> getHomeTeamMatches() {
		// The getters return the live lists, which the next getGameInfo call clears and refills.
		return homeTeamMatches;
	}
	public ArrayList<GameInfoMatch> getAwayTeamMatches() {
		return awayTeamMatches;
	}
	public ArrayList<GameInfoMatch> getH2hMatches() {
		return h2hMatches;
	}
	public int getMaxPointsForGame() {
		return maxPointsForGame;
	}
	public ArrayList<GameInfoMatchStatistics> getStatistics() {
		return statistics;
	}
	public ArrayList<GameInfoEvent> getEvents() {
		return events;
	}
	public ArrayList<GameInfoTeam> getTeams() {
		return teams;
	}
}
