/*
 * Sends HTTPS POST requests to the game server and reads each XML reply with SAX, using one
 * instance both as the sender and as the content handler the reply is parsed into. Each request
 * method loads the user and posts userId, token and appId, plus its own fields. It then parses the
 * reply, so startElement fills the shared status, tokenTest, maintenance, version and balance
 * fields. Those fields become a code: 1 for success, -1 for a NO status or an exception once the
 * request is under way, -2 for maintenance, -3 when the server's minimum version is above the
 * installed one. On tokenTest NO a GetTokenParser fetches a new token, and most methods save it
 * and send their request again. On success the parsed balance is saved through UserHelper, and
 * some methods also reset a pending amount or add an in-game notification.
 */
package com.raltefen;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.helper.UserHelper;
import com.helper.Version;
import com.models.User;
import com.models.UserStatsFinances;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
 * Each request method passes this instance to its ParserAdapter as the content handler, so parsing
 * writes straight into the fields below. The fields are not reset between calls, so a reply that
 * lacks a message element or one of its attributes leaves whatever an earlier parse stored on the
 * same instance.
 */
public class UserStatsFinancesParser extends DefaultHandler{
	
	/**
	 * Replaced with an empty buffer at every start tag, so it only ever holds the text of the most
	 * recently opened element.
	 */
	StringBuffer currentValue = null;
	
	/**
	 * Created in the constructor from the same context, and used for the user record, the current
	 * token, the server root URL and for storing the balance and the refreshed token.
	 */
	UserHelper userhelper;
	
	User user;
	
	// the statuses for result of parsing
	// its not neccessary be set to NO for this cases
	private String status;
	/**
	 * Set from the message element; a value of NO (any case) makes a request method fetch a new
	 * token before it checks the result.
	 */
	private String tokenTest;
	/**
	 * Set from the message element; YES (any case) makes every request method return -2, and that
	 * check runs before the version and status checks.
	 */
	private String maintenance;
	/**
	 * Only overwritten when the message element's balance attribute is non-empty, so an empty
	 * attribute keeps the value from the constructor (0) or from an earlier reply. Each success
	 * branch saves this value through UserHelper.
	 */
	private float balance = 0;
	
	/**
	 * Holds the minVersion attribute of the message element, which is compared with the installed
	 * package's versionName after parsing.
	 */
	private String version;
	
	/**
	 * Replaced with a new object at each userStats element, so after a parse it reflects the last
	 * such element in the reply.
	 */
	private UserStatsFinances cuurentUserStatsFinances;

	/**
	 * Supplies string resources for appId and the verifyGPP root address, and the package manager
	 * used to read the installed versionName.
	 */
	Context context;
	
	
	/**
	 * Sets defaults that are safe to call equalsIgnoreCase on before any reply has been parsed,
	 * and loads the in-game notifications once so later addInGameNotification calls act on a
	 * helper that has already run this load.
	 */
	public UserStatsFinancesParser(Context context){
		this.context=context;
		cuurentUserStatsFinances = new UserStatsFinances();
		// The value 0 matches neither YES nor NO, so until a message element arrives the status,
		// maintenance and token checks fall through without triggering their branches.
		status = "0";
		tokenTest = "0";
		maintenance = "0";
		version = "0";
		userhelper = new UserHelper(context);
		userhelper.loadInGameNotifications();
	}
	
	/**
	 * Returns the object built by the last userStats element parsed, or the empty one created in
	 * the constructor if getUserStatsFinances has not yet parsed such an element.
	 */
	public UserStatsFinances getCuurentUserStatsFinances(){
		return this.cuurentUserStatsFinances;
	}	
	
	
	/**
	 * Returns the balance from the most recent message element that carried a non-empty balance
	 * attribute, or 0 if none has.
	 */
	public float getBalance(){
		return balance;
	}	
	
	public String getStatus(){
		return this.status;
	}
	
	/**
	 * Any value set here lasts only until the next parse reaches a message element, which
	 * overwrites status.
	 */
	public void setStatus(String status){
		this.status=status;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Every element starts a fresh buffer, so text from one element is never carried into the
		// next.
		currentValue = new StringBuffer();
			
		// All four attributes are read without a presence check; SAX Attributes.getValue returns
		// null for an attribute the element lacks, and that null is stored in the field.
		if (localName.equalsIgnoreCase("message")) {
			status = attributes.getValue("status");
			tokenTest = attributes.getValue("tokenTest");
			maintenance = attributes.getValue("maintenance");
			version = attributes.getValue("minVersion");
			// Parses balance only when the attribute text is non-empty: balance="12.5" stores
			// 12.5f, while balance="" keeps the previous value. A non-numeric value throws
			// NumberFormatException out of the parse, which the calling method's catch turns into
			// -1.
			if(attributes.getValue("balance").length()>0){
				balance = Float.valueOf(attributes.getValue("balance"));	
			}
		}else if (localName.equalsIgnoreCase("userStats") && status.equalsIgnoreCase("YES")) {
				
			// Only reached when a message element with status YES came earlier in the same reply,
			// since status is read as it stands when this tag is seen; a userStats element before
			// the message element, or after a NO status, is ignored.
			cuurentUserStatsFinances = new UserStatsFinances();
			
			cuurentUserStatsFinances.setBalance(attributes.getValue("balance"));

			// Sums seven category balances: with winTicketBalance 10, everyDayTicketBalance 5,
			// refferalsBalance 0, downloadedAppsBalance 2.5, buyCoinsBalance 0,
			// socialActivityBalance 1 and offersBalance 0, the total is 18.5. Each attribute must
			// be present and numeric, or Float.valueOf throws and the parse stops.
			float total = 0;
			
			cuurentUserStatsFinances.setWinTicketBalance(attributes.getValue("winTicketBalance"));
			total += Float.valueOf(attributes.getValue("winTicketBalance"));
			
			// moneySpentBalance is stored but not added to total, so spending does not lower the
			// sum set below.
			cuurentUserStatsFinances.setMoneySpentBalance(attributes.getValue("moneySpentBalance"));
			
			cuurentUserStatsFinances.setEveryDayTicketBalance(attributes.getValue("everyDayTicketBalance"));
			total += Float.valueOf(attributes.getValue("everyDayTicketBalance"));
			
			cuurentUserStatsFinances.setRefferalsBalance(attributes.getValue("refferalsBalance"));
			total += Float.valueOf(attributes.getValue("refferalsBalance"));
			
			cuurentUserStatsFinances.setDownloadedAppsBalance(attributes.getValue("downloadedAppsBalance"));
			total += Float.valueOf(attributes.getValue("downloadedAppsBalance"));
			
			cuurentUserStatsFinances.setBuyCoinsBalance(attributes.getValue("buyCoinsBalance"));
			total += Float.valueOf(attributes.getValue("buyCoinsBalance"));
			
			cuurentUserStatsFinances.setSocialActivityBalance(attributes.getValue("socialActivityBalance"));
			total += Float.valueOf(attributes.getValue("socialActivityBalance"));
			
			cuurentUserStatsFinances.setOffersBalance(attributes.getValue("offersBalance"));
			total += Float.valueOf(attributes.getValue("offersBalance"));
			
			// The three ticket counts are stored as the raw attribute strings and are not parsed
			// or summed.
			cuurentUserStatsFinances.setNumberOfTicket(attributes.getValue("numberOfTicket"));
			
			cuurentUserStatsFinances.setNumberOfWinTicket(attributes.getValue("numberOfWinTicket"));
			
			cuurentUserStatsFinances.setNumberOfLoseTicket(attributes.getValue("numberOfLoseTicket"));		
			
			// Total is stored as a float while each part is stored as its original string.
			cuurentUserStatsFinances.setTotal(total);
		}
	}
	
	/**
	 * Nothing happens at end tags; all values are taken from attributes when the start tag is
	 * seen.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appends character data to the buffer made by the latest startElement, so the SAX parser
		// must deliver a start tag before any text.
		currentValue.append(ch, start, length);
	}
		
	/**
	 * Fetches the user's finance stats and balance. It returns 1 on success, -2 for maintenance,
	 * -3 when the app is older than the server minimum, and -1 for status NO or any exception in
	 * the try block. Setup errors before the try, such as from loadUser or newSAXParser, propagate
	 * to the caller instead.
	 */
	public int getUserStatsFinances() throws Exception{
		
		// The user is reloaded on every call, and a recursive retry reloads it again, so the
		// userId sent always matches what UserHelper holds at that moment.
		user=userhelper.loadUser();
		
		// Sax pars creating
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        SAXParser sp;
		sp = spf.newSAXParser();
	
        // ParserAdapter turns the SAX1 parser from getParser into an XMLReader that reports
        // namespace-aware events, so startElement receives a filled localName, which is what the
        // element checks compare against.
        ParserAdapter pa = new ParserAdapter(sp.getParser());  
        pa.setContentHandler(this);
		
		//Settings of url
       	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
       	HttpPost httppost;
       	
       	 // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // The token is read from UserHelper at this point, so a retry after saveUserToken sends
        // the new token.
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
        
		try {
			
			HttpParams httpParameters = new BasicHttpParams();
			// Connection setup may take at most 3000 ms and each socket read at most 5000 ms;
			// exceeding either throws inside the try, and the method returns -1.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			// Only the https scheme on port 443 is registered with this connection manager, so the
			// server root from UserHelper must be an https URL; any other scheme fails inside
			// execute and ends in the catch as -1.
			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			
			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			// The endpoint file name is appended directly to the server root with no separator
			// added, so the root must already end where a file name can follow.
			httppost = new HttpPost(userhelper.getUserServer()+"getUserStatsFinances.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
			// Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httppost);
           	HttpEntity responseEntity = response.getEntity();        
            InputStream is = responseEntity.getContent(); 
            
            // parsing xml stream             
            try {
                // Parsing is synchronous: startElement runs for every element before parse
                // returns, so the fields read below hold this reply's values.
                pa.parse(new InputSource(is)); 
            } finally {
                // Runs even when parse throws, so the stream is closed and the single connection
                // released before the exception reaches the outer catch.
                is.close();
                mgr.shutdown();
            }
            
            
			 /**
			 * ***Start of checking if old token pressing for refreshing
			 */
            if(tokenTest.equalsIgnoreCase("NO")){
				// Reached when the server rejected the sent token. GetTokenParser asks the same
				// server for a new one, and its own maintenance, minimum version and status are
				// checked in that order before the token is used.
				GetTokenParser gTP = new GetTokenParser(context);
				gTP.requestToken(user.getId(),userhelper.getUserServer());
				
				// Uses the minimum version from the token reply rather than this parser's field,
				// so a newer minimum in that reply returns -3 before any retry.
				Version minVersion =new Version(gTP.getVersion());
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

				if(gTP.getMaintenance().equalsIgnoreCase("YES")){
					return -2;
				}else if(minVersion.compareTo(currentVersion)>0){
					return -3;
				}else if(gTP.getStatus().equalsIgnoreCase("NO")){
					return -1;
				}else{//SUCCESS getting the freash token
					// After saving the new token the whole request is sent again on this same
					// instance. The retry's return value is discarded, but it reparses into the
					// same fields, so the checks below read the retried reply's values.
					userhelper.saveUserToken(gTP.getToken());
					
					//Repeat till status arrive YES
					getUserStatsFinances();
				}				
			}
			 /**
			 * ***END of checking if old token pressing for refreshing
			 */
            
            Version minVersion =new Version(this.version);
            // Compares the reply's minimum version with the installed versionName; compareTo
            // greater than 0 means the server requires a newer app and the method returns -3.
            Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                        
            // Check order decides which code wins: with maintenance YES and status NO in one reply
            // the method returns -2, not -1. Only when none matches is the parsed balance saved
            // and 1 returned.
            if(maintenance.equalsIgnoreCase("YES")){
            	return -2;
            }else if(minVersion.compareTo(currentVersion)>0){
            	return -3;
            }else if(status.equalsIgnoreCase("NO")){
               	return -1;
            }else{
            	//SUCCESSFULL receive balance
               	userhelper.saveUserBalance(this.balance);
               	return 1;
            }
            
        } catch (Exception e) {
        	// A timeout, a network error, a parse error or a bad number in the reply all give -1,
        	// the same code as status NO, so callers cannot tell them apart.
        	return -1;
        }
	}

	/**
     * a function for sending the pending downloaded apps coins to the server, and then removing them from userhelper
     * @throws Exception
     */


    public int addToDownloadedAppsBalance() throws Exception{
    	// Sends the locally stored downloaded-apps amount to the server. When that amount is 0 or
    	// less it returns 1 at once without any network call; otherwise it returns the same codes
    	// as the other request methods.
    	if(userhelper.loadUnsubmittedDownloadedAppsAmount()>0){
    		//creating connection link
        	user=userhelper.loadUser();
        	
        	//************* Starting SAX Parsing ***********
        	// Sax pars creating
    		SAXParserFactory spf = SAXParserFactory.newInstance();  
            SAXParser sp;
    		sp = spf.newSAXParser();
            ParserAdapter pa = new ParserAdapter(sp.getParser());  
            pa.setContentHandler(this);
    		
    		//Settings of url
           	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
           	HttpPost httppost;
           	
           	 // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
            // The amount is read from UserHelper a second time here and sent as its string form.
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(userhelper.loadUnsubmittedDownloadedAppsAmount())));
            nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
            nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
            
            try{
    			HttpParams httpParameters = new BasicHttpParams();
    			int timeoutConnection = 3000;
    			HttpConnectionParams.setConnectionTimeout(httpParameters,
    					timeoutConnection);
    			int timeoutSocket = 5000;
    			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    			
    			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
    			SchemeRegistry registry = new SchemeRegistry();
    			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
    			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
    			registry.register(new Scheme("https", socketFactory, 443));
    			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
    			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
    			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
    			
    			// Set verifier     
    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			// Relies on the same https-only registry and timeouts as the other request
    			// methods.
    			httppost = new HttpPost(userhelper.getUserServer()+"addToDownloadedAppsBalance.php");
    			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    			
               	HttpResponse r = httpClient.execute(httppost);
               	
               	
               	HttpEntity e = r.getEntity();        
                InputStream is = e.getContent(); 
                
                // parsing xml stream             
                pa.parse(new InputSource(is)); 
                
                
    			 /**
    			 * ***Start of checking if old token pressing for refreshing
    			 */
                if(tokenTest.equalsIgnoreCase("NO")){
    				// Handles a rejected token the same way as getUserStatsFinances, except that
    				// the retry's result is returned directly, so the checks after this block only
    				// run for a reply whose tokenTest is not NO.
    				GetTokenParser gTP = new GetTokenParser(context);
    				gTP.requestToken(user.getId(),userhelper.getUserServer());
    				
					Version minVersion =new Version(gTP.getVersion());
					Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

					if(gTP.getMaintenance().equalsIgnoreCase("YES")){
						return -2;
					}else if(minVersion.compareTo(currentVersion)>0){
						return -3;
					}else if(gTP.getStatus().equalsIgnoreCase("NO")){
						return -1;
					}else{//SUCCESS getting the freash token
						// The retry reads the pending amount again, and any amount added in the
						// meantime is included in what it sends.
						userhelper.saveUserToken(gTP.getToken());
						
						//Repeat till status arrive YES
						return addToDownloadedAppsBalance();
					}
    	    		
					
                 }
    			 /**
    			 * ***END of checking if old token pressing for refreshing
    			 */
                
                Version minVersion =new Version(this.version);
                Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

                // Same maintenance, version and status order as the other request methods, applied
                // to this reply's fields.
                if(maintenance.equalsIgnoreCase("YES")){
           			return -2;
           		}else if(minVersion.compareTo(currentVersion)>0){
           			return -3;
           		}else if(status.equalsIgnoreCase("NO")){
                	return -1;
                }else{
                	//SUCCESSFULL receive
                	userhelper.saveUserBalance(this.balance);
                	// The pending amount is reset only after a successful reply, so a failed or
                	// rejected submission keeps it for the next call.
                	userhelper.resetUnsubmittedDownloadedAppsAmount();
                	userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
                	return 1;
                }
            	
        		
        	} catch (Exception e) {
        		return -1;
        	}
    	}else{
    		// Nothing pending counts as success, so callers receive 1 both after a submission and
    		// when there was nothing to send.
    		return 1;
    	}
    } 

    /**
     * Sends a ticket id and share type to the server and stores the balance it returns. The return
     * codes are the same as the other request methods, and a rejected token is refreshed and the
     * share sent again.
     */
    public int shareTicket(final int ticketId,final int shareType) throws Exception {

        //creating connection link
        user=userhelper.loadUser();

        //************* Starting SAX Parsing ***********
        // Sax pars creating
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);

        //Settings of url
        HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        HttpPost httppost;

        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        // Both ints are sent as decimal strings in the form body alongside userId, token and
        // appId.
        nameValuePairs.add(new BasicNameValuePair("ticketId", String.valueOf(ticketId)));
        nameValuePairs.add(new BasicNameValuePair("shareType", String.valueOf(shareType)));
        nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));

        try{
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
            httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));

            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            // Uses the user's server root from UserHelper, like most request methods.
            httppost = new HttpPost(userhelper.getUserServer()+"shareTicket.php");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse r = httpClient.execute(httppost);


            HttpEntity e = r.getEntity();
            InputStream is = e.getContent();

            // parsing xml stream
            pa.parse(new InputSource(is));


            /**
             * ***Start of checking if old token pressing for refreshing
             */
            if(tokenTest.equalsIgnoreCase("NO")){
                GetTokenParser gTP = new GetTokenParser(context);
                gTP.requestToken(user.getId(),userhelper.getUserServer());

                Version minVersion =new Version(gTP.getVersion());
                Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

                if(gTP.getMaintenance().equalsIgnoreCase("YES")){
                    return -2;
                }else if(minVersion.compareTo(currentVersion)>0){
                    return -3;
                }else if(gTP.getStatus().equalsIgnoreCase("NO")){
                    return -1;
                }else{//SUCCESS getting the freash token
                    // The repeated share's return value is discarded; the checks below read the
                    // fields the retry parsed into this instance.
                    userhelper.saveUserToken(gTP.getToken());

                    //Repeat till status arrive YES
                    shareTicket(ticketId,shareType);
                }

            }
            /**
             * ***END of checking if old token pressing for refreshing
             */

            Version minVersion =new Version(this.version);
            Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            if(maintenance.equalsIgnoreCase("YES")){
                return -2;
            }else if(minVersion.compareTo(currentVersion)>0){
                return -3;
            }else if(status.equalsIgnoreCase("NO")){
                return  -1;
            }else{
                //SUCCESSFULL receive
                userhelper.saveUserBalance(this.balance);
                // Success here only saves the balance; unlike the pending-amount methods, no
                // notification is added and nothing is reset.
                return 1;
            }

        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Follows the same steps as addToDownloadedAppsBalance, but gates on and sends the value of
     * userhelper.lUSAtOBC(), posts to addToBuyCoinsBalance.php and calls userhelper.rUSAOBC()
     * after a successful reply. It returns 1 without a network call when that value is 0 or less.
     */
    public int aTBCB() throws Exception{
    	if(userhelper.lUSAtOBC()>0){
    		//creating connection link
        	user=userhelper.loadUser();
        	
        	//************* Starting SAX Parsing ***********
        	// Sax pars creating
    		SAXParserFactory spf = SAXParserFactory.newInstance();  
            SAXParser sp;
    		sp = spf.newSAXParser();
            ParserAdapter pa = new ParserAdapter(sp.getParser());  
            pa.setContentHandler(this);
    		
    		//Settings of url
           	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
           	HttpPost httppost;
           	
           	 // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
            // lUSAtOBC() is read again here and sent as a string, so its value at this point is
            // what the server receives.
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(userhelper.lUSAtOBC())));
            nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
            nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
            
            try{
    			HttpParams httpParameters = new BasicHttpParams();
    			int timeoutConnection = 3000;
    			HttpConnectionParams.setConnectionTimeout(httpParameters,
    					timeoutConnection);
    			int timeoutSocket = 5000;
    			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    			
    			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
    			SchemeRegistry registry = new SchemeRegistry();
    			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
    			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
    			registry.register(new Scheme("https", socketFactory, 443));
    			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
    			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
    			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
    			
    			// Set verifier     
    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			httppost = new HttpPost(userhelper.getUserServer()+"addToBuyCoinsBalance.php");
    			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    			
               	HttpResponse r = httpClient.execute(httppost);
               	
               	
               	HttpEntity e = r.getEntity();        
                InputStream is = e.getContent(); 
                
                // parsing xml stream             
                pa.parse(new InputSource(is)); 
                
                
    			 /**
    			 * ***Start of checking if old token pressing for refreshing
    			 */
                if(tokenTest.equalsIgnoreCase("NO")){
    				GetTokenParser gTP = new GetTokenParser(context);
    				gTP.requestToken(user.getId(),userhelper.getUserServer());
    				
    				Version minVersion =new Version(gTP.getVersion());
					Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

					if(gTP.getMaintenance().equalsIgnoreCase("YES")){
						return -2;
					}else if(minVersion.compareTo(currentVersion)>0){
						return -3;
					}else if(gTP.getStatus().equalsIgnoreCase("NO")){
						return -1;
					}else{//SUCCESS getting the freash token
						// The retry's return value is discarded; the fields it parsed into this
						// instance decide the code returned below.
						userhelper.saveUserToken(gTP.getToken());
						
						//Repeat till status arrive YES
						aTBCB();
					}
    	    		
					
                 }
    			 /**
    			 * ***END of checking if old token pressing for refreshing
    			 */
                
                Version minVersion =new Version(this.version);
                Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

                if(maintenance.equalsIgnoreCase("YES")){
           			return -2;
           		}else if(minVersion.compareTo(currentVersion)>0){
           			return -3;
           		}else if(status.equalsIgnoreCase("NO")){
                	return -1;
                }else{
                	//SUCCESSFULL receive
                	userhelper.saveUserBalance(this.balance);
                	// rUSAOBC() is called only in the success branch, after the balance is saved
                	// and before the notification is added.
                	userhelper.rUSAOBC();
                	userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
                	return 1;
                }
            	
        		
        	} catch (Exception e) {
        		return -1;
        	}
    	}else{
    		// Returns 1 with no request when there is nothing to send.
    		return 1;
    	}
    }
    
    /**
     * Sends the locally stored social-activity amount to the server and, on success, saves the
     * returned balance, adds a notification and resets the amount. It returns 1 at once when the
     * amount is 0 or less.
     */
    public int addToSocialActivityBalance() throws Exception{    	
    	if(userhelper.loadUnsubmittedSocialActivityAmount()>0){
    		//creating connection link
        	user=userhelper.loadUser();
        	
        	//************* Starting SAX Parsing ***********
        	// Sax pars creating
    		SAXParserFactory spf = SAXParserFactory.newInstance();  
            SAXParser sp;
    		sp = spf.newSAXParser();
            ParserAdapter pa = new ParserAdapter(sp.getParser());  
            pa.setContentHandler(this);
    		
    		//Settings of url
           	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
           	HttpPost httppost;
           	
           	 // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
            // The amount is loaded again at this point and sent as its string form.
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(userhelper.loadUnsubmittedSocialActivityAmount())));
            nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
            nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
            
            try{
    			HttpParams httpParameters = new BasicHttpParams();
    			int timeoutConnection = 3000;
    			HttpConnectionParams.setConnectionTimeout(httpParameters,
    					timeoutConnection);
    			int timeoutSocket = 5000;
    			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    			
    			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
    			SchemeRegistry registry = new SchemeRegistry();
    			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
    			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
    			registry.register(new Scheme("https", socketFactory, 443));
    			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
    			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
    			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
    			
    			// Set verifier     
    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			httppost = new HttpPost(userhelper.getUserServer()+"addToSocialActivityBalance.php");
    			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    			
               	HttpResponse r = httpClient.execute(httppost);
               	
               	
               	HttpEntity e = r.getEntity();        
                InputStream is = e.getContent(); 
                
                // parsing xml stream             
                pa.parse(new InputSource(is)); 
                
                
    			 /**
    			 * ***Start of checking if old token pressing for refreshing
    			 */
                if(tokenTest.equalsIgnoreCase("NO")){
    				GetTokenParser gTP = new GetTokenParser(context);
    				gTP.requestToken(user.getId(),userhelper.getUserServer());
    				
    				Version minVersion =new Version(gTP.getVersion());
					Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

					if(gTP.getMaintenance().equalsIgnoreCase("YES")){
						return -2;
					}else if(minVersion.compareTo(currentVersion)>0){
						return -3;
					}else if(gTP.getStatus().equalsIgnoreCase("NO")){
						return -1;
					}else{//SUCCESS getting the freash token
						// After saving the new token the submission is repeated; its return value
						// is discarded and the checks below read the fields the retry parsed.
						userhelper.saveUserToken(gTP.getToken());
						
						//Repeat till status arrive YES
						addToSocialActivityBalance();
					}
    	    		
					
                 }
    			 /**
    			 * ***END of checking if old token pressing for refreshing
    			 */
                
                Version minVersion =new Version(this.version);
                Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

                if(maintenance.equalsIgnoreCase("YES")){
           			return -2;
           		}else if(minVersion.compareTo(currentVersion)>0){
           			return -3;
           		}else if(status.equalsIgnoreCase("NO")){
                	return -1;
                }else{
                	//SUCCESSFULL receive
                	userhelper.saveUserBalance(this.balance);
    				// The notification is added before the pending amount is reset, the reverse of
    				// the order used for downloaded apps.
    				userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
                	userhelper.resetUnsubmittedSocialActivityAmount();
                	return 1;
                }
            	
        		
        	} catch (Exception e) {
        		return -1;
        	}
    	}else{
    		// Nothing pending is reported as success without contacting the server.
    		return 1;
    	}
    }
    
    
    /**
     * Posts an arbitrary parameter string to setParameter.php and returns the usual codes. On
     * success it saves the returned balance and adds the extraCoins notification.
     */
    public int setParameter(String param) throws Exception{
    	
    	//creating connection link
    	user=userhelper.loadUser();
    	
    	//************* Starting SAX Parsing ***********
    	// Sax pars creating
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        SAXParser sp;
		sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());  
        pa.setContentHandler(this);
		
		//Settings of url
       	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
       	HttpPost httppost;
       	
       	// Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        // The string is sent as given; UrlEncodedFormEntity form-encodes it, so reserved
        // characters reach the server intact.
        nameValuePairs.add(new BasicNameValuePair("param", param));
        nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
        
        try{
			
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			
			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			httppost = new HttpPost(userhelper.getUserServer()+"setParameter.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
           	HttpResponse r = httpClient.execute(httppost);
           	
           	
           	HttpEntity e = r.getEntity();        
            InputStream is = e.getContent(); 
            
            // parsing xml stream             
            pa.parse(new InputSource(is)); 
            
            
			 /**
			 * ***Start of checking if old token pressing for refreshing
			 */
            if(tokenTest.equalsIgnoreCase("NO")){
				GetTokenParser getTokenParser = new GetTokenParser(context);
				getTokenParser.requestToken(user.getId(),userhelper.getUserServer());
				
				Version minVersion =new Version(getTokenParser.getVersion());
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

				if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
					return -2;
				}else if(minVersion.compareTo(currentVersion)>0){
					return -3;
				}else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
					return -1;
				}else{
					userhelper.saveUserToken(getTokenParser.getToken());
					// Returns the retry's result directly, so a resent request decides the final
					// code on its own.
					return setParameter(param);
				}
			}
			 /**
			 * ***END of checking if old token pressing for refreshing
			 */
            
            Version minVersion =new Version(this.version);
            Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    
            if(maintenance.equalsIgnoreCase("YES")){
        		return -2;
            }else if(minVersion.compareTo(currentVersion)>0){
        		return -3;
    		}else if(status.equalsIgnoreCase("NO")){
               	return -1;
        	}else{
        		// The balance and notification are applied only when the reply passes all three
        		// checks.
        		userhelper.saveUserBalance(this.balance);
    			userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
    			return 1;
        	}
        	
        } catch (Exception e) {
        	return -1;
        }
	  }
    
    
    /**
     * Posts the facebookIds string to areFriends.php and returns the usual codes, saving the
     * balance and adding the extraCoins notification on success.
     */
    public int areFriends(String facebookIds) throws Exception{
    	
    	//creating connection link
    	user=userhelper.loadUser();
    	
    	//************* Starting SAX Parsing ***********
    	// Sax pars creating
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        SAXParser sp;
		sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());  
        pa.setContentHandler(this);
		
		//Settings of url
       	HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
       	HttpPost httppost;
       	
       	// Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        // The ids go in one form field exactly as passed; any separator inside the string is left
        // for the server to interpret.
        nameValuePairs.add(new BasicNameValuePair("facebookIds", facebookIds));
        nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
        
        try{
			
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			
			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			httppost = new HttpPost(userhelper.getUserServer()+"areFriends.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
           	HttpResponse r = httpClient.execute(httppost);
           	
           	
           	HttpEntity e = r.getEntity();        
            InputStream is = e.getContent(); 
            
            // parsing xml stream             
            pa.parse(new InputSource(is)); 
            
            
			 /**
			 * ***Start of checking if old token pressing for refreshing
			 */
            if(tokenTest.equalsIgnoreCase("NO")){
				GetTokenParser getTokenParser = new GetTokenParser(context);
				getTokenParser.requestToken(user.getId(),userhelper.getUserServer());
				
				Version minVersion =new Version(getTokenParser.getVersion());
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

				if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
					return -2;
				}else if(minVersion.compareTo(currentVersion)>0){
					return -3;
				}else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
					return -1;
				}else{
					// The refreshed token is saved but the request is not sent again, so the
					// checks below still read the fields from the reply that rejected the old
					// token.
					userhelper.saveUserToken(getTokenParser.getToken());
				}
			}
			 /**
			 * ***END of checking if old token pressing for refreshing
			 */
            
            Version minVersion =new Version(this.version);
            Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    
            if(maintenance.equalsIgnoreCase("YES")){
        		return -2;
            }else if(minVersion.compareTo(currentVersion)>0){
        		return -3;
    		}else if(status.equalsIgnoreCase("NO")){
               	return -1;
        	}else{
        		// Reached only when this reply's status is not NO.
        		userhelper.saveUserBalance(this.balance);
    			userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
    			return 1;
        	}
        	
        } catch (Exception e) {
        	return -1;
        }
	  }
    
    
    
    /************
	 * a function for sending sign, json, and orginal data for receiving coins
	 * @throws Exception 
	 ************/
 	
    public int submitP(String oI,String pI,String pTime,String pS,String dP,String pT,String pName, String sign, String origJson) throws Exception {
    
    	//creating connection link
        user=userhelper.loadUser();
        
      	//************* Starting SAX Parsing ***********
        // Sax pars creating
        SAXParserFactory spf = SAXParserFactory.newInstance();  
        // Posts its nine string arguments together with userId, token and appId to verifyGPP.php,
        // and returns the usual codes. On success it saves the returned balance and adds the
        // extraCoins notification.
        SAXParser sp;
        sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());  
        pa.setContentHandler(this);
	    
        //Settings of url
        HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        HttpPost httppost;
		
        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // The nine arguments go into form fields under their own parameter names, each passed
        // through unchanged, with the sign and origJson strings last.
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(user.getId())));
        nameValuePairs.add(new BasicNameValuePair("token",userhelper.getUserToken()));
        nameValuePairs.add(new BasicNameValuePair("appId",context.getString(R.string.derivatId)));
        nameValuePairs.add(new BasicNameValuePair("oI", oI));
        nameValuePairs.add(new BasicNameValuePair("pI", pI));
        nameValuePairs.add(new BasicNameValuePair("pTime", pTime));
        nameValuePairs.add(new BasicNameValuePair("pS", pS));
        nameValuePairs.add(new BasicNameValuePair("dP", dP));
        nameValuePairs.add(new BasicNameValuePair("pT", pT));
        nameValuePairs.add(new BasicNameValuePair("pName", pName));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        nameValuePairs.add(new BasicNameValuePair("origJson", origJson));

        try {
        	
        	HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClientPureTimeout = new DefaultHttpClient(httpParameters);		
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpClientPureTimeout.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpClientPureTimeout.getParams());
			httpClient.setRoutePlanner(new DefaultHttpRoutePlanner(registry));
			
			// Set verifier     
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			// The endpoint root comes from the rootAddress string resource instead of UserHelper's
			// server root, while a token refresh below still asks the UserHelper server.
			httppost = new HttpPost(context.getString(R.string.rootAddress)+"verifyGPP.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
           	HttpResponse r = httpClient.execute(httppost);
           	
           	
           	HttpEntity e = r.getEntity();        
            InputStream is = e.getContent(); 

            // parsing xml stream             
            pa.parse(new InputSource(is)); 
            
            
            
			 /**
			 * ***Start of checking if old token pressing for refreshing
			 */
            if(tokenTest.equalsIgnoreCase("NO")){
				// A rejected token is refreshed and saved, but the submission is not repeated, so
				// the outcome comes from the reply that rejected the old token.
				GetTokenParser getTokenParser = new GetTokenParser(context);
				getTokenParser.requestToken(user.getId(),userhelper.getUserServer());
				
				Version minVersion =new Version(getTokenParser.getVersion());
				Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

				if(getTokenParser.getMaintenance().equalsIgnoreCase("YES")){
					return -2;
				}else if(minVersion.compareTo(currentVersion)>0){
					return -3;
				}else if(getTokenParser.getStatus().equalsIgnoreCase("NO")){
					return -1;
				}else{
					userhelper.saveUserToken(getTokenParser.getToken());
				}
			}
			 /**
			 * ***END of checking if old token pressing for refreshing
			 */
            
            Version minVersion =new Version(this.version);
            Version currentVersion = new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    
            if(maintenance.equalsIgnoreCase("YES")){
        		return -2;
            }else if(minVersion.compareTo(currentVersion)>0){
        		return -3;
    		}else if(status.equalsIgnoreCase("NO")){
               	return -1;
        	}else{
        		// Reached only when none of the maintenance, version or status checks matched.
        		userhelper.saveUserBalance(this.balance);
    			userhelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
    			return 1;
        	}
           
        } catch (Exception e) {
          // Any failure after the request setup starts, including an unreadable reply, gives -1.
          return -1;
        }	
 	}
    
}
