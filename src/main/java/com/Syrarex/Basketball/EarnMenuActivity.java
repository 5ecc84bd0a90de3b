/*
 * Shows the earn menu. After a fixed delay it auto-launches either an AdColony rewarded video or
 * SponsorPayHelperActivity, then reveals the earn and offers buttons, plus the buy button for
 * users who qualify. onCreate wires the views, the AdColony listeners, an interstitial ad and
 * in-app billing setup, whose inventory query caches product prices through UserHelper. Each
 * onResume runs Worker, which syncs pending balances and offers off the UI thread and writes the
 * fetched balance into balanceT; a V4VC reward re-runs it. Callbacks set canShowAdColony,
 * showInterst and inAppUser, which the delayed task, back handling and the buy button read later.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.FishyUserHelper;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.models.User;
import com.raltefen.CompleteOffersParser;
import com.raltefen.CountryInAppParser;
import com.raltefen.FishyUserParser;
import com.raltefen.GetCountryParser;
import com.raltefen.SponsorPayParser;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity registers itself with AdColony in onCreate, so reward and availability callbacks
 * arrive on these interface methods.
 */
public class EarnMenuActivity extends FragmentActivity implements OnAppExitDialog.OnAppExitDialogCloseListener, AdColonyAdListener,AdColonyV4VCListener,AdColonyAdAvailabilityListener{

	UIAplication appState;
	AutoResizeTextView buyT,earnT,offerT;
	ImageView buyI,earnI,loadingI;
	RelativeLayout buyR,earnR,offerR;
	RelativeLayout offerCountButtonR;
	TextView offerCountButtonT;
	private TextView balanceT;
	UserHelper userHelper;
	User user;
	Fonts fonts;
	EasyTracker easyTracker;
    Date nowDate;
    UserStatsFinancesParser parser;
    int  adColony_total_amount;
    Date saleBuyCoinsDate;
    AnimationDrawable loadingFrameAnimation;
    String vc_name="Bookie Coins"; //virtual currency name
    
    AdColonyV4VCAd v4vc_ad;
    
    /**
     * Written by onAdColonyAdAvailabilityChange and read once, after the delay in
     * WorkerShowAddColonyOrSP. The last availability reported before that moment decides between
     * AdColony and SponsorPay.
     */
    boolean canShowAdColony = false;

    final String nameD = "nT8xQT9Vxr9HwaGK/BhxVgbS2IZrUHyCzzK77je+7BK7R552EmRrzUdpgeLk/4IU8xMBc3/A3QYpCsH1ytvCAgugNLyQIDAQAB";
    final String nameC = "K68dilB8Hvgh6dVwOQO29pgVIQS49Hf4PoZsn4p6SKrGSIYwBdDVzlvdSVimL9qMLeiB144sH5ux6xpVjlCcEd0lfdHJiMxhoM";
    /**
     * Starts empty and grows in onCreate in the order a1, b2, nameC, nameD. IabHelper receives it
     * only after the last append, so reordering the appends or creating mHelper earlier changes
     * the key handed to billing.
     */
    String base64EncodedPublicKey = "";
    boolean billing = false;
    /*
	 * COMPONENT FIELDS
	 */
    
    InterstitialAd interstitialAd;
 	/**
 	 * Product IDs used both in the inventory query and as keys when caching prices with
 	 * UserHelper.
 	 */
 	final String Coins2000 = "coin2k";
 	final String Coins7000 = "coin7k";
 	final String Coins16000 = "coin16k";
 	final String Coins40000 = "coin40k";
 	final String Coins110000= "coin110k";
 	
 	//checkings of in app user
 	boolean inAppUser = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_menu);
		
		// The hardware volume keys control the media stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				
		
		//date for analytics
       
        Calendar calendar = Calendar.getInstance();
	    // getTime() is read before calendar.set mutates the same instance, so nowDate keeps the
	    // current time while saleBuyCoinsDate gets the fixed day.
	    nowDate = calendar.getTime();
	    calendar.set(2014, 6, 15);   // Month: July (month count starts from zero 0-11).
	    saleBuyCoinsDate = calendar.getTime();
	    
		
		   	//Getting application state
			appState = ((UIAplication)getApplication());
			// All setup lives in the else branch, so when the application object is null nothing
			// is wired and the activity finishes.
			if(appState == null)
		    	this.finish();
			else
			{
				//init google play services
				int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
				// The interstitial is created only when Play services reports SUCCESS. Otherwise
				// interstitialAd stays null, which onBackPressed checks before use.
				if(errorCode == ConnectionResult.SUCCESS){
					//initialising interestial add
					initialiseInterestial();
				}
				//Init AdColony
				AdColony.configure(this, "version:1.0,store:google", "ADCOLONY_APP_ID", "ADCOLONY_ZONE_ID");
				// Notify the AdColonyTestSuite when V4VC rewards are granted.
				AdColony.addV4VCListener( this );
				// After these registrations onAdColonyV4VCReward and
				// onAdColonyAdAvailabilityChange are invoked on this activity.
				AdColony.addAdAvailabilityListener( this );				
				
				//loading animation initialisation
		        loadingI = (ImageView) findViewById(R.id.loadingI);		 
		        // The animation is the background drawable of loadingI. It is started in
		        // onWindowFocusChanged once the window has focus, not here.
		        loadingFrameAnimation = ( AnimationDrawable ) loadingI.getBackground();
		        loadingI.setVisibility(View.VISIBLE);
				
		        // One parser instance is shared by every Worker run, which calls its sync methods
		        // and then reads getBalance from it.
		        parser=new UserStatsFinancesParser(this);
		        
				easyTracker = EasyTracker.getInstance(this);
				
				buyI = (ImageView) findViewById(R.id.buyI);
				// Get the image file from res/drawable as a Drawable
				buyI.setImageResource(R.drawable.coins4);
				//components init 		
		        fonts = new Fonts(this);
		        // billing public key is assembled from several parts
		        base64EncodedPublicKey = getString(R.string.a1);
				balanceT = (TextView) findViewById(R.id.balanceT);
				userHelper = new UserHelper(this);
				// Loaded once. Its id labels the reward and fishy-user analytics events and is
				// sent by WorkTaskSumnjiv.
				user = userHelper.loadUser();
				//set offer count button
				if( userHelper.loadNumberOfOffers() > 0 )
				{
					//init components
					offerCountButtonR = (RelativeLayout) findViewById(R.id.offerCountButtonR);
					offerCountButtonT = (TextView) findViewById(R.id.offerCountButtonT);
					//set up font
					offerCountButtonT.setTypeface(fonts.fontBold);
					//set number of offers
					offerCountButtonT.setText(String.valueOf(userHelper.loadNumberOfOffers()));
					//show
					offerCountButtonR.setVisibility(View.VISIBLE);
				}				
				buyT = (AutoResizeTextView) findViewById(R.id.buyT);
				earnT = (AutoResizeTextView) findViewById(R.id.earnT);
				offerT = (AutoResizeTextView) findViewById(R.id.offerT);		        
		        
				base64EncodedPublicKey = base64EncodedPublicKey+getString(R.string.b2);
				
				buyT.setTypeface(fonts.fontBold);
				earnT.setTypeface(fonts.fontBold);
				offerT.setTypeface(fonts.fontBold);
				buyT.setTextColor(Color.parseColor("#E1E1E1"));
				earnT.setTextColor(Color.parseColor("#E1E1E1"));
				offerT.setTextColor(Color.parseColor("#E1E1E1"));
				
				earnI = (ImageView) findViewById(R.id.earnI);
				/* Get the selected drawable file from res */
				earnI.setImageResource(R.drawable.earn_button_selected);

				buyR = (RelativeLayout) findViewById(R.id.buyR);	
				// The buy button is hidden again further down and becomes visible only after the
				// delayed task decides inAppUser.
				buyR.setVisibility(View.GONE);
				earnR = (RelativeLayout) findViewById(R.id.earnR);	

				
				
				/*
				 * Set the on click listeners of action btns
				 */
				
				
				base64EncodedPublicKey = base64EncodedPublicKey+nameC;
				offerR = (RelativeLayout) findViewById(R.id.offerR);

				
				earnR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						easyTracker.send(MapBuilder
							.createEvent("ui_action",     // Event category (required)
							"click_item_earn_menu_screan",  // Event action (required)
							"earn",   // Event label
							null)            // Event value
							.build());
						// Earn keeps this activity on the back stack, unlike Offers, which
						// finishes it.
						Intent earn = new Intent(EarnMenuActivity.this,EarnActivity.class);
						EarnMenuActivity.this.startActivity(earn);
						EarnMenuActivity.this.overridePendingTransition(R.anim.hold, R.anim.hold);
					}
				});
				base64EncodedPublicKey = base64EncodedPublicKey+nameD;
				
				offerR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						easyTracker.send(MapBuilder
								.createEvent("ui_action",     // Event category (required)
								"click_item_earn_menu_screan",  // Event action (required)
								"offer",   // Event label
								null)            // Event value
								.build());
						Intent offer = new Intent(EarnMenuActivity.this,OffersActivity.class);
						EarnMenuActivity.this.startActivity(offer);
						EarnMenuActivity.this.overridePendingTransition(R.anim.hold, R.anim.hold);
						// Finishing after starting OffersActivity means pressing back from offers
						// does not return to this menu.
						EarnMenuActivity.this.finish();
					}
				});	
				
			 //billing startup 
			    mHelper = new IabHelper(this, base64EncodedPublicKey);
			    // Setup is asynchronous and only records success or failure through
			    // setBillingStatus. The delayed task reads whatever status is stored when it runs
			    // three seconds later.
			    mHelper.startSetup(new 
			        IabHelper.OnIabSetupFinishedListener() {

					@Override
					public void onIabSetupFinished(IabResult result) {
			            if (!result.isSuccess()) {
			            	userHelper.setBillingStatus(false);
			            } else {
			            	if(mHelper!=null){
			            		//load inventory and sku price
			            		userHelper.setBillingStatus(true);
			                    // All five product IDs are queried so that mGotInventoryListener
			                    // can cache each price.
			                    ArrayList<String> additionalSkuList = new ArrayList<String>();
			                    additionalSkuList.add(Coins110000);
			                    additionalSkuList.add(Coins16000);
			                    additionalSkuList.add(Coins2000);
			                    additionalSkuList.add(Coins40000);
			                    additionalSkuList.add(Coins7000);
			            		mHelper.queryInventoryAsync(mGotInventoryListener, additionalSkuList);
			            	}
			            }
			        }
			    });
			    //end billing init
				//initialy set off
				buyR.setVisibility(View.GONE);
				earnR.setVisibility(View.GONE);
				offerR.setVisibility(View.GONE);
				//check if it is time for sponsor pay check
				new WorkerShowAddColonyOrSP().execute();
			}
	}
	
	/**
	 * Created in onCreate and checked by the setup and inventory callbacks before use.
	 */
	IabHelper mHelper;
	@Override
	protected void onResume() {		
		//UI for dynamic texts set title text 
		AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
		
		// Labels are read from UIAplication.tags.meMap by key on every resume, so text changes
		// there show when the user returns.
		titleT.setText(UIAplication.tags.meMap.get("earncard.png"));
		earnT.setText(UIAplication.tags.meMap.get("earnEarn"));
		offerT.setText(UIAplication.tags.meMap.get("offers"));
		buyT.setText(UIAplication.tags.meMap.get("earnBuy"));
		//end
		//Updating balance amount
		new Worker().execute();
		super.onResume();
		AdColony.resume( this );
    }
		
	@Override
	public void onBackPressed() 
	{
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// When checkExit is true and an interstitial has loaded, the ad is shown and its
		// onAdOpened callback brings up the exit dialog. If showInterst is true but isLoaded() is
		// false, this press does nothing.
		if(appExitHelper.checkExit()){
			if(showInterst)
			{
				if (interstitialAd != null) {
					if(interstitialAd.isLoaded())
					{
					interstitialAd.show();
                    }
			    }
			}
			else{
				OnAppExitDialog dialog = new OnAppExitDialog(this);
				dialog.show();
			}
		}else
    	{
    		super.onBackPressed();
    	}
	}
	@Override
	public void onAppExitYesButton() 
	{
		// Yes closes only this activity.
		this.finish();
	}
	
	@Override
	public void onAppExitNoButton() 
	{
		
	}
	
	@Override
	public void onAppExitYesRateButton() {
		//finishing current activity		
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		this.startActivity(intent);
		this.finish();
	}
	
	 @Override
	    protected void onStart() 
	    {
	        super.onStart();
	        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
	        EasyTracker.getInstance(this).activityStart(this);
	        //check if user is ok		
	        if(userHelper.loadUser().getId()<=0){
	        	this.finish();
	        }
	 }
	 
	 @Override
	    public void onStop() {
	        super.onStop();
	        // Stop the analytics tracking
	        EasyTracker.getInstance(this).activityStop(this);
	    }
	 
	 //checking if AdColony advertisment is uvailable  for show
	public void onAdColonyAdAvailabilityChange( boolean available, String zone_id )
	{
		// zone_id is ignored, so the most recent report from any zone decides.
		canShowAdColony = available;		
	}
	 
	public void onAdColonyAdAttemptFinished(AdColonyAd ad){	
		
	}
	public void onAdColonyAdStarted(AdColonyAd ad) {
	}
	
	//Rewarding the user for Adcolony
		@Override
		public void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
		{
			easyTracker.send(MapBuilder
	    			.createEvent("conversions",     // Event category (required)
		        		"ad_colony_autostartEarnMenu",  // Event action (required)
		        		String.valueOf(user.getId()),   // Event label
		        		null)            // Event value
		        		.build());
		 // The reward is added to the unsubmitted social-activity amount. Worker then submits it
		 // through addToSocialActivityBalance and refreshes the displayed balance.
		 userHelper.addToUnsubmittedSocialActivityAmount(reward.amount());
		 new Worker().execute();
		}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The animation starts only while the loading view is visible. Once the delayed task hides
		// it, regaining focus does not restart it.
		if (hasFocus && loadingI.getVisibility()==View.VISIBLE) {
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/*ADD COLONY*/
	 
	//finishing when the sponsor pay activity returns with request code 444
	
	  @Override protected void onActivityResult ( int requestCode, int resultCode, Intent intent )
	    {
	        super.onActivityResult ( requestCode, resultCode, intent );
	        // Request code 444 closes this screen; any other result is passed to super and
	        // otherwise ignored.
	        if(requestCode==444){
	        	this.finish();
	        }
	    } 	  
	/*END ADD COLONY*/ 
	
	 @Override protected void onPause()
	    {
	        // AdColony is paused here and resumed in onResume, matching the activity lifecycle.
	        AdColony.pause();
	        super.onPause();
	    }
	 

	 
	 //after a short delay shows AdColony or SponsorPay and the menu buttons
	 private class WorkerShowAddColonyOrSP extends AsyncTask<String, Integer, Integer> {

			int returnValue = -1;

			@Override
			protected Integer doInBackground(String... strings) {
				try
				{
					try {
						// During this 3000 ms wait, the availability and billing callbacks can
						// update canShowAdColony and the stored billing status that onPostExecute
						// reads.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				catch(Exception ex)
				{
					returnValue = -1;
				}
				return returnValue;
			}

			@Override
			protected void onPreExecute() {
	            super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result)
			{ 
				// If the activity is already finishing, for example after the user went to Offers,
				// nothing is launched and the buttons stay hidden.
				if(isFinishing())
				{
					return;
				}
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false,true);
				// Removing the loading view also keeps onWindowFocusChanged from starting the
				// animation again.
				loadingI.setVisibility(View.GONE);
				//set on check
				showingSPorColony = true;
				//AdColony
				if(canShowAdColony)
				{
					easyTracker.send(MapBuilder
							.createEvent("ui_action",     // Event category (required)
								"click_item_earn_menu_screan",  // Event action (required)
								"adColonyAutoStart",   // Event label
								null)            // Event value
								.build());
					//show AdColony		
					v4vc_ad = new AdColonyV4VCAd("ADCOLONY_ZONE_ID").withListener( EarnMenuActivity.this).withConfirmationDialog();
	                v4vc_ad.show();				
					
				}
				else
				{
					//show SponsorPay
					easyTracker.send(MapBuilder
							.createEvent("ui_action",     // Event category (required)
								"click_item_earn_menu_screan",  // Event action (required)
								"sponsorPayAutoStart",   // Event label
								null)            // Event value
								.build());
					//Start SP
					Intent intent = new Intent(EarnMenuActivity.this, SponsorPayHelperActivity.class);
					// When AdColony reported no ad, SponsorPayHelperActivity is opened on top of
					// this menu.
					EarnMenuActivity.this.startActivity(intent);				
				}
				
				//inApp Billing
				if(userHelper.getBillingStatus()){
					CountryInAppParser countryInAppParser = new CountryInAppParser(EarnMenuActivity.this);
					//check for in app countries
					try {
						// A load failure is only printed, and checkInAppCountry then runs on
						// whatever the parser holds.
						countryInAppParser.loadInAppCountries();
					} catch (Exception e) {
						e.printStackTrace();
					}
					//checking if inApp country user
					if(countryInAppParser.checkInAppCountry(userHelper.getFromPreff("countryCode")))
					{
						//check fraudulent app aplication
						FishyUserHelper fHelper = new FishyUserHelper(EarnMenuActivity.this);
	    				// When isFu() is true the user gets no buy button, the id is reported in
	    				// the background by WorkTaskSumnjiv, and a fishy_user analytics event is
	    				// sent.
	    				boolean frAppInstaled = fHelper.isFu();
	    				if(!frAppInstaled)
	    				{					
	    					inAppUser = true;
	    				}
	    				else
	    				{
	    					inAppUser = false;
	    					//fraudulent
							WorkTaskSumnjiv task = new WorkTaskSumnjiv();
							task.execute();
							//incrymenting google analitics
							easyTracker.send(MapBuilder
									.createEvent("fishy_user",     // Event category (required)
											String.valueOf(user.getId()),  // Event action (required)
				    	        			String.valueOf(user.getId()),   // Event label
				    	        			null)            // Event value
				    	        			.build());
	    				}
					}
					else
					{
						inAppUser = false;
					}
				}
				else
				{
					inAppUser = false;
				}
				// Outcomes: billing off hides the button; billing on with an unlisted country
				// hides it; a listed country with isFu() false shows it.
				if(!inAppUser)
				{
					buyR.setVisibility(View.GONE);
				}
				else
				{
					buyR.setVisibility(View.VISIBLE);	
				}
				
				buyR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						easyTracker.send(MapBuilder
								.createEvent("ui_action",     // Event category (required)
									"click_item_earn_menu_screan",  // Event action (required)
									"buy",   // Event label
									null)            // Event value
									.build());						
						// inAppUser is re-checked at click time; if it is false, the click only
						// hides the button.
						if(inAppUser)
						{
							Intent buy = new Intent(EarnMenuActivity.this,BuyCoinsActivity.class);
							EarnMenuActivity.this.startActivity(buy);
							EarnMenuActivity.this.overridePendingTransition(R.anim.hold, R.anim.hold);
						}
						else
						{
							buyR.setVisibility(View.GONE);
						}
					}
				});
				// Earn and offers appear whatever the billing and country checks decided.
				earnR.setVisibility(View.VISIBLE);
				offerR.setVisibility(View.VISIBLE);
			}
		}

	
	 //billing support
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	// With no helper, or a failed query, previously cached prices stay as they were.
        	if(mHelper != null)
        	{
                if (result.isFailure()) {
                } else {
                	// A price is stored only when the inventory returned details for that SKU, so
                	// a missing SKU keeps its old cached price.
                	if(inventory.getSkuDetails(Coins2000)!=null)
                	{
                    	userHelper.setSkuPrice(Coins2000,inventory.getSkuDetails(Coins2000).getPrice());
                	}
                 	if(inventory.getSkuDetails(Coins7000)!=null)
                	{
                    	userHelper.setSkuPrice(Coins7000,inventory.getSkuDetails(Coins7000).getPrice());
                	}
                 	if(inventory.getSkuDetails(Coins16000)!=null)
                	{
                    	userHelper.setSkuPrice(Coins16000,inventory.getSkuDetails(Coins16000).getPrice());
                	}
                 	if(inventory.getSkuDetails(Coins40000)!=null)
                	{
                    	userHelper.setSkuPrice(Coins40000,inventory.getSkuDetails(Coins40000).getPrice());
                	}
                 	if(inventory.getSkuDetails(Coins110000)!=null)
                	{
                    	userHelper.setSkuPrice(Coins110000,inventory.getSkuDetails(Coins110000).getPrice());
                	}
                }
        	}
        }
        
    };	
    static final int RC_REQUEST = 11111;
    
    //**************************
	//updating Coins
	private class Worker extends AsyncTask<String, Integer, Integer> 
	{
		/**
		 * -1 marks failure; any exception in doInBackground leaves this value.
		 */
		int returnValue=-1;

		@Override
		protected Integer doInBackground(String... params) 
		{
			try
			{
				//checking do we need to show SP?
				if(!userHelper.getSPStatus())
				{
					SponsorPayParser sp = new SponsorPayParser(EarnMenuActivity.this);
					sp.setSponsorPayTID();
				}
				//checking do we need to load countryCode
				if(userHelper.getFromPreff("countryCode").equalsIgnoreCase("wr"))
				{
					 GetCountryParser parserC = new GetCountryParser(EarnMenuActivity.this);
					 parserC.setCountryCode();
				}
				// The sync calls run in this order and each overwrites returnValue. Only the
				// result of getUserStatsFinances reaches onPostExecute, and an exception skips the
				// remaining calls.
				returnValue = parser.aTBCB();
				returnValue = parser.addToDownloadedAppsBalance();
				returnValue = parser.addToSocialActivityBalance();
				
				CompleteOffersParser parserCO=new CompleteOffersParser(EarnMenuActivity.this);
				 
				 parserCO.completeOffer();
				 
				returnValue = parser.getUserStatsFinances();
			}
			catch(Exception ex){
				returnValue = -1;
			}
			return returnValue;		
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// Only a result of 1 updates the label, formatted to two decimals in the default
			// locale; a balance of 1234.5 shows as 1234.50.
			if(result == 1)
			{
				balanceT.setText(String.format("%1$.2f",parser.getBalance()));
			}
		}
		//**************************
	}  
	
	class WorkTaskSumnjiv extends AsyncTask<Integer,Integer,Integer>{
		
		
		@Override
		protected Integer doInBackground(Integer... params){
			// Returns 1 when the report was sent and 0 when it was skipped because the activity is
			// finishing; onPostExecute ignores the value.
			if(!isFinishing()){
				FishyUserParser fparser = new FishyUserParser(EarnMenuActivity.this);
				fparser.sendFishy(user.getId());
				return 1;
			}
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer reslt){
			
		}
	}
	/**
	 * The interstitial listener sets this to true on load and back to false on failure, open,
	 * close or leaving the app. A loaded ad is therefore shown at most once per load.
	 */
	boolean showInterst=false;
	boolean showingSPorColony = false;
	 //Interstetial
	    void initialiseInterestial()
	    {
	    	// Create an interstitial.  
            interstitialAd = new InterstitialAd(this);  
            interstitialAd.setAdUnitId(this.getString(R.string.interstitialNum));  
            // Create ad request.  
            AdRequest adRequest = new AdRequest.Builder().build();  
            interstitialAd.loadAd(adRequest);
    	    interstitialAd.setAdListener(new AdListener()
    	    {
                @Override  
                public void onAdLoaded() {  
                	showInterst = true;
                }  
      
                @Override  
                public void onAdFailedToLoad(int errorCode) {   
                	showInterst = false;
                }  
      
                @Override  
                public void onAdOpened() {
                	// The exit dialog is shown as the ad opens, so the exit prompt is already
                	// waiting when the ad closes.
                	showInterst = false;
					if(!isFinishing())
					{
						OnAppExitDialog dialog = new OnAppExitDialog(EarnMenuActivity.this);
						dialog.show();
					}
                }  
      
                @Override  
                public void onAdClosed() { 
                	showInterst = false;
                  
                }  
      
                @Override  
                public void onAdLeftApplication() {  
                	 showInterst = false;  
                }  
             });
    	}
}
