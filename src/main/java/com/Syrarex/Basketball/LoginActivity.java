/*
 * Shows the login screen, where the user either signs in through Facebook or continues as a guest,
 * and can first pick a language, time zone and odds format. Touching a settings row opens a
 * SettingsDialog tagged 0, 1 or 2. The choice comes back through onSelect, which stores it via
 * UserHelper. A Facebook sign-in is picked up in onResume or in the session callback, may first
 * resolve a referral request, and then gathers the profile, business ids and birthday in
 * makeMeRequest. Both the guest and Facebook paths end in the Worker task, whose result code leads
 * to the home, maintenance or update screen or to a no-internet dialog.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.GCMHelper;
import com.helper.SettingsItem;
import com.helper.UserHelper;
import com.raltefen.LanguageParser;
import com.raltefen.OffersParser;
import com.raltefen.TagsParser;
import com.raltefen.UserParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the settings dialogs, for GCMHelper's load-finished notice and
 * for the no-internet dialog's close events; each of them is given this instance when it is
 * created.
 */
public class LoginActivity extends Activity implements SettingsDialog.OnItemSelectListener, GCMHelper.OnGCMLoadFinishListener, NoInternetDialog.OnNoInternetDialogCloseListener{

	UIAplication 		   appState;
	ImageView        	   loadingI;
	AnimationDrawable 	   loadingFrameAnimation;
	EasyTracker			   easyTracker;
	
	RelativeLayout 		   loadingR;
	
	/**
	 * Set the first time an open Facebook session starts the login chain, in onResume or
	 * onSessionStateChange; once it is true, later resumes and session callbacks skip the chain,
	 * so the Facebook login is started at most once per activity instance.
	 */
	boolean			       actionCompleted = false;
	
	Fonts 				   fonts;
	
	TextView 			   loginFBBalanceT;
	
	ImageView 			   languageI;
	RelativeLayout 		   languageR;
	AutoResizeTextView     languageT;
	ImageView 			   languageClickI;
	
	ImageView 			   timeZoneClickI;
	RelativeLayout 		   timezoneR;
	AutoResizeTextView     timezoneT;
	TextView 			   offsetT;
	
	ImageView 			   oddsI;
	RelativeLayout 		   oddsR;
	AutoResizeTextView 	   oddsT;
	ImageView 			   oddsClickI;
	
	OffersParser		   offersParser;
	UserParser			   userParser;
	
	RelativeLayout		   guestLabelR;
	TextView 			   guestLabelT;
	
	UserHelper			   userHelper;
	GCMHelper			   gcmHelper;
	/**
	 * Pixel multiplier for the login button padding: the display density, doubled on screens whose
	 * diagonal is more than six inches.
	 */
	float 				   scale;
	
	LoginButton 		   authButton;
	
	/**
	 * Time zone rows last shown in the picker; onSelect indexes into this list by the chosen
	 * position, so it must be the same list the dialog was built from.
	 */
	ArrayList<SettingsItem> dataTimeZone;

	private UiLifecycleHelper uiHelper;
	/**
	 * Set in onResume when no user is stored and cleared in onPause; onSessionStateChange ignores
	 * state changes while it is false.
	 */
	private boolean isResumed = false;
	/**
	 * Facebook id of the sender of a pending referral request, filled in by getRequestData; it
	 * stays "0" when there is no request or it cannot be read, and is passed as the fifth login
	 * parameter.
	 */
	String refferalId = "0";
	
	/**
	 * Records which kind of login the Worker ran, so onPostExecute can pass it to HomeActivity.
	 */
	boolean loginAsFBUser = false;
	  
	     @Override
	     protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_login);
	        // Makes the hardware volume keys control the music stream while this screen is shown.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        
	        guestLabelR = (RelativeLayout) findViewById(R.id.guestLabelR);
	        appState = ((UIAplication) getApplication());
	        userHelper = new UserHelper(this);
	        easyTracker = EasyTracker.getInstance(this);
	        gcmHelper = new GCMHelper(this);
	        offersParser = new OffersParser(this);
	    	
	        // 6" devices
			DisplayMetrics metrics = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 // Diagonal of the screen in pixels; dividing it by densityDpi gives inches. For
			 // example, 1280x800 at 160 dpi gives about 1509 px, or about 9.4 inches, so the scale
			 // is doubled below.
			 double x = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
			 double y = x/metrics.densityDpi;
			 
		     scale = getResources().getDisplayMetrics().density;
		    		
			 if(y > 6) scale = scale * 2;
	    	 
	    	languageI = (ImageView) findViewById(R.id.languageI);
	    	loadingR = (RelativeLayout) findViewById(R.id.loadingR);
	    	loadingI = (ImageView) findViewById(R.id.loadingI);
	    	// The background of the loading image must be an AnimationDrawable, or this cast
	    	// fails; the animation runs while a login is in progress and is stopped in
	    	// Worker.onPostExecute.
	    	loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
	    	
	    	fonts = new Fonts(this);
	    	
	    	offsetT = (TextView) findViewById(R.id.offsetT);
	    	offsetT.setTypeface(fonts.fontBold);
	    	
	    	languageR = (RelativeLayout) findViewById(R.id.languageR);
	    	languageClickI = (ImageView) findViewById(R.id.languageClickI);
	    	// Sound effects are turned off because the touch handler below plays its own click
	    	// sound, and only when the user has sound enabled.
	    	languageR.setSoundEffectsEnabled(false);
	    	
	        languageR.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event)
	            {
	            	// Returning true for ACTION_DOWN makes the view receive the matching
	            	// ACTION_UP. DOWN only shows the pressed highlight, UP hides it and performs
	            	// the action, and any other action is not consumed.
	            	switch (event.getAction())
	                {	
	                       // Down
	                       case MotionEvent.ACTION_DOWN:
	                    	   languageClickI.setVisibility(View.VISIBLE);
	                               return true;
	                       // Up  
	                       case MotionEvent.ACTION_UP:
	                    	   if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
	                    	   
	                    	   languageClickI.setVisibility(View.INVISIBLE);
	                    	   
	                    	    LanguageParser lp = new LanguageParser (LoginActivity.this);
	                        	
	                    	    // A failed language load is only logged; the dialog below still
	                    	    // opens with whatever lp.getData() holds.
	                    	    try {
									lp.loadLanguage();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
	                    	    
	                    	    // Type 0 marks the language picker; onSelect uses the chosen item
	                    	    // both as a drawable name and as the argument to
	                    	    // TagsParser.loadTags.
	                    	    SettingsDialog cdd = new SettingsDialog (LoginActivity.this, lp.getData(), 0);
	                   		    cdd.show();
	                   		    
	                               return true;
	                       default: 
	                       	return false;     
	                }
	            }
	        });
	        
	        oddsR = (RelativeLayout) findViewById(R.id.oddsR);
	    	oddsClickI = (ImageView) findViewById(R.id.oddsClickI);
	    	oddsR.setSoundEffectsEnabled(false);
	    	
	        oddsR.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event)
	            {
	            	switch (event.getAction())
	                {	
	                       // Down
	                       case MotionEvent.ACTION_DOWN:
	                    	   oddsClickI.setVisibility(View.VISIBLE);
	                               return true;
	                       // Up  
	                       case MotionEvent.ACTION_UP:
	                    	   if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
	                    	   
	                    	   oddsClickI.setVisibility(View.INVISIBLE);
	                    	   
	                    	   // The order of these three rows matters. onSelect stores the chosen
	                    	   // position as the odds type, and onCreate maps 0, 1 and 2 back to
	                    	   // the traditional, decimal and American icons.
	                    	   ArrayList<SettingsItem> data = new ArrayList<SettingsItem>();
	 	                       data.add(new SettingsItem( UIAplication.tags.meMap.get("odds0"), "odds_icon_tradicional"));
	 	                       data.add(new SettingsItem( UIAplication.tags.meMap.get("odds1"), "odds_icon_decimal"));
	 	                       data.add(new SettingsItem( UIAplication.tags.meMap.get("odds2"), "odds_icon_american"));
		                   		    
	 	                       // Type 2 marks the odds picker.
	 	                       SettingsDialog cdd = new SettingsDialog (LoginActivity.this, data, 2);
	 	                       cdd.show();
	                   		    
	                               return true;
	                       default: 
	                       	return false;     
	                }
	            }
	        });
	        
	        timezoneR = (RelativeLayout) findViewById(R.id.timeZoneR);
	    	timeZoneClickI = (ImageView) findViewById(R.id.timeZoneClickI);
	    	timezoneR.setSoundEffectsEnabled(false);
	    	
	        timezoneR.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event)
	            {
	            	switch (event.getAction())
	                {	
	                       // Down
	                       case MotionEvent.ACTION_DOWN:
	                    	   timeZoneClickI.setVisibility(View.VISIBLE);
	                               return true;
	                       // Up  
	                       case MotionEvent.ACTION_UP:
	                    	   if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
	                    	   
	                    	   timeZoneClickI.setVisibility(View.INVISIBLE);
	                    	   
	                    	   // The list is rebuilt each time the picker opens, so each offset
	                    	   // reflects whether daylight saving is in effect at that moment.
	                    	   dataTimeZone = new ArrayList<SettingsItem>();
                        	   
                        	   String [] ids = TimeZone.getAvailableIDs ();
             				
                        	   for (int i = 0; i < ids.length; i++)
                        	   {
                        		   TimeZone d = TimeZone.getTimeZone(ids[i]);
                        		   
                        		   // The current offset of each zone is its raw offset plus its
                        		   // DST savings when the zone is in daylight time now.
                        		   long mils = d.getRawOffset();
                 		           if (d.inDaylightTime(new Date())) {
                 		             mils += (long) d.getDSTSavings();
                 		            }
                        		   
                        		   // Splits the offset into hours and minutes. For +5:30 (19800000
                        		   // ms), h is 5 and m is 30. For -3:30 (-12600000 ms), h is -3
                        		   // and m is -30; Math.abs drops the minus sign on the minutes,
                        		   // so the text reads "-3:30".
                        		   long h = (mils / (1000 * 60 * 60)) % 24;
                                   long m = (mils / (1000 * 60)) % 60;
                 		        
                        		   dataTimeZone.add(new SettingsItem(ids[i], "timezone_icon", String.format("%d:%02d", h, Math.abs(m)), mils));
                        		   
                        		   if (!ids[i].matches(".*/.*"))
                        		   {
                        			   
                        		   }
                        	   }
             				
                        	   // Uses SettingsItem's natural ordering. The sorted list is the one
                        	   // onSelect indexes into, so the sort must happen before the dialog
                        	   // is built.
                        	   Collections.sort(dataTimeZone);
	                   		    
	                   		    // Type 1 marks the time zone picker.
	                   		    SettingsDialog cdd = new SettingsDialog (LoginActivity.this, dataTimeZone, 1);
	                   		    cdd.show();
	                   		    
	                               return true;
	                       default: 
	                       	return false;     
	                }
	            }
	        });
	        
	       authButton = (LoginButton) findViewById(R.id.login_button);
	       // Asks Facebook for the profile and birthday; makeMeRequest reads the birthday from the
	       // GraphUser and sends a placeholder date when it is missing.
	       authButton.setReadPermissions(Arrays.asList("public_profile", "user_birthday"));
	       authButton.setBackgroundResource(R.drawable.login_with_facebook_button); 
	       authButton.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, 0);
	       // Converts unit values to pixels, rounded to the nearest pixel; with a scale of 2 the
	       // left padding is (int) 100.5, which is 100 px.
	       authButton.setPadding((int) (50 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (2 * scale + 0.5f), (int) (20 * scale + 0.5f));
	       authButton.setTextColor(Color.WHITE);
	        
	       authButton.setTypeface(fonts.fontBold);
	       
	        // The text size follows the screen size class: 36sp on extra-large screens, 28sp on
	        // large screens and 18sp otherwise.
	        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		    {
	        	authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		    } 
		    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		    {
		    	authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		    }
		    else
		    {
		    	authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		    }
	        
	       languageT = (AutoResizeTextView) findViewById(R.id.languageT);
	   	   languageT.setTextColor(Color.parseColor("#D8D8D8"));
	   	   languageT.setTypeface(fonts.fontBold);
		   // The labels come from the shared tag map of the current language; onSelect sets them
		   // again after a language change.
		   languageT.setText( UIAplication.tags.meMap.get("lanBtn"));
		   
	   	   timezoneT = (AutoResizeTextView) findViewById(R.id.timeZoneT);
	   	   timezoneT.setTextColor(Color.parseColor("#D8D8D8"));
	   	   timezoneT.setTypeface(fonts.fontBold);
		   timezoneT.setText( UIAplication.tags.meMap.get("zoneBtn"));
		   
	   	   oddsT = (AutoResizeTextView) findViewById(R.id.oddsT);
	   	   oddsT.setTextColor(Color.parseColor("#D8D8D8"));
	   	   oddsT.setTypeface(fonts.fontBold);
		   oddsT.setText( UIAplication.tags.meMap.get("oddBtn"));
		   
		   guestLabelT = (TextView) findViewById(R.id.guestLabelT);
		   guestLabelT.setTextColor(Color.parseColor("#D8D8D8"));
		   guestLabelT.setText( UIAplication.tags.meMap.get("Guest"));
		   guestLabelT.setTypeface(fonts.font);
		   guestLabelT.setSoundEffectsEnabled(false);
		   guestLabelR.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Guest login: records the click in analytics, plays the click sound, shows
					// the loading overlay and starts its animation.
					easyTracker.send(MapBuilder.createEvent("ui_action", "login_screens_button_click", "guest", null).build());
					
					if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
					
					loadingR.setVisibility(View.VISIBLE);
					// swallow clicks while loading
					loadingR.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					
				   	loadingFrameAnimation.start();
							
				   	// Worker.doInBackground treats an empty parameter list as a guest login.
				   	Worker loadData = new Worker();
				   	loadData.execute();
				}
			});
	   	   
	       loginFBBalanceT = (TextView) findViewById(R.id.loginFBBalanceT);
	       loginFBBalanceT.setTypeface(fonts.fontBold);
	       // Shows the balance stored under this preference key as plain text.
	       loginFBBalanceT.setText(userHelper.getFromPreff("loginFBUserBalance"));
		   
	       oddsI = (ImageView) findViewById(R.id.oddsI);
	       
	       userParser = new UserParser(this); 
	       
	        // The device's current offset, computed the same way as in the time zone picker, so
	        // the stored default has the same "h:mm" form.
	        long mils = TimeZone.getDefault().getRawOffset();
	        
		    if (TimeZone.getDefault().inDaylightTime(new Date())) {
		      mils += (long) TimeZone.getDefault().getDSTSavings();
		     }
		    
		    long h = (mils / (1000 * 60 * 60)) % 24;
            long m = (mils / (1000 * 60)) % 60;
	        
	        // The device zone is stored only when none has been saved yet; after that, the user's
	        // choice from the picker is kept.
	        if (userHelper.loadUserTimeZone() == null)
	        {
	        	userHelper.saveUserTimeZone(TimeZone.getDefault().getID(), String.format("%d:%02d", h, Math.abs(m)));
	        }
	       
	        // The helper receives the activity's lifecycle calls, which the overrides below
	        // forward to it; callback routes session changes to onSessionStateChange.
	        uiHelper = new UiLifecycleHelper(this, callback);
	        uiHelper.onCreate(savedInstanceState);	
	      
	        // The stored language name is also the name of the drawable shown as its icon.
	        languageI.setImageResource(getResources().getIdentifier(userHelper.loadUserLanguage(), "drawable", getPackageName()));
	        
	        // 0 means traditional, 1 means decimal and any other value means American, matching
	        // the row order in the odds picker.
	        int oddsType = userHelper.loadUserOddsType();
        	
        	if (oddsType == 0)
        	{
        		oddsI.setImageResource(R.drawable.odds_icon_tradicional);
        	}
        	else if (oddsType == 1)
        	{
        		oddsI.setImageResource(R.drawable.odds_icon_decimal);
        	}
        	else
        	{
        		oddsI.setImageResource(R.drawable.odds_icon_american);
        	}
        	
        	offsetT.setText(userHelper.loadUserTimeZoneOffset());
	     }
	     
	    @Override
	    public void onResume() {
	        super.onResume();
	        
	        // A stored user id above zero means someone is already logged in, so the screen
	        // closes; it also closes when appState is null.
	        if (appState != null && userHelper.loadUser().getId() <= 0)
	        {
	        	uiHelper.onResume();
		        isResumed = true;
		        
		        Session session = Session.getActiveSession();
		        
		        // An open session saves its access token and, unless actionCompleted is already
		        // set, starts the same login chain that onSessionStateChange starts.
		        if (session != null && session.isOpened()) { 
		        	
		        	userHelper.saveToPreff("fbusto", session.getAccessToken());
		        	
		        	if (!actionCompleted) {
		    			actionCompleted = true;
		    			
		    			loadingR.setVisibility(View.VISIBLE);
						loadingR.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
		    				
		    			loadingFrameAnimation.start(); 
		    			
		    			// With a pending referral request, getRequestData reads the sender first
		    			// and then calls makeMeRequest itself; otherwise the profile is requested
		    			// right away.
		    			if (userHelper.getReferalRequestId() != null) {
		    				getRequestData(userHelper.getReferalRequestId());
		    			}
		    			else {
		    				makeMeRequest(session);
		    			}
		    		}
		        }
		        else {
		        	session.closeAndClearTokenInformation();
		        }
	        }
	        else {
	        	finish();
	        }
	    }
	    
	    
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        uiHelper.onPause();
	        // While this is false, session callbacks that arrive during the pause are ignored.
	        isResumed = false;
	    }
	    
	    
	    /**
	     * Session callback routed through uiHelper. It acts only while the activity is resumed: an
	     * open session starts the login chain once, and any other state deletes the stored user.
	     * In every case the button label is reset to the localized text.
	     */
	    private void onSessionStateChange(Session session, SessionState state, Exception exception) 
		{
			    if (isResumed) {
			    	 if (session != null && session.isOpened()) 
					 { 
			    		    userHelper.saveToPreff("fbusto", session.getAccessToken());
			    		    
			    			if (!actionCompleted) {
				    			actionCompleted = true;
				    			
				    			loadingR.setVisibility(View.VISIBLE);
								loadingR.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								});
				    				
				    			loadingFrameAnimation.start(); 
				    			
				    			if (userHelper.getReferalRequestId() != null) {
				    				getRequestData(userHelper.getReferalRequestId());
				    			}
				    			else {
				    				makeMeRequest(session);
				    			}
				    		}
					 } else 
					 {
						userHelper.deleteUser();
					 }
			    }
			    
			    authButton.setText( UIAplication.tags.meMap.get("login"));
		}
	    
	    
	    @Override
	     public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Forwarded first, so the Facebook login result reaches the session before the codes
	        // below are checked.
	        uiHelper.onActivityResult(requestCode, resultCode, data);
	        
	        // Request 2000 is the maintenance screen. A false tryAgain closes this screen; true,
	        // or a missing extra, leaves the login screen open.
	        if (requestCode == 2000 && resultCode == RESULT_OK)
		    {
	        	if (data.hasExtra("tryAgain"))
			    {
	        		if(!data.getBooleanExtra("tryAgain", false)) finish();	
	     	   	}
		    }
	        else if (requestCode == 3000 && resultCode == RESULT_OK)
		    {
	        	// Request 3000 is the update screen. A true update opens this app's store page
	        	// through a market URI and then closes; false just closes; without the extra,
	        	// nothing happens.
	        	if (data.hasExtra("update"))
			    {
	        		if(!data.getBooleanExtra("update", false))
	        		{
	        				finish();	
	        		}
	        		else
	        		{
	        				Intent intent = new Intent(Intent.ACTION_VIEW);
					        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					        startActivity(intent);
					        
					        finish();
	        		}
	     	   	}
		    }
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        uiHelper.onDestroy();
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        uiHelper.onSaveInstanceState(outState);
	    }
	
	/**
	 * Requests the signed-in user's profile, then the ids from /me/ids_for_business, then starts
	 * Worker with seven strings: first name, last name, user id, birthday as yyyy-MM-dd, referral
	 * id, business ids and access token. A failure at any step shows the faceErrorMsg toast and
	 * starts no login.
	 */
	private void makeMeRequest(final Session session) {
		
		easyTracker.send(MapBuilder.createEvent("ui_action", "login_screens_button_click", "fbUser", null).build());
	    Request request = Request.newMeRequest(session,
	            new Request.GraphUserCallback() {
	        public void onCompleted(final GraphUser user, Response response) {
	            // The result is ignored if the active session changed while the request was
	            // running.
	            if (session == Session.getActiveSession()) {
	            	
	                if (user != null) {	
	                	new Request(
	                		    session,
	                		    "/me/ids_for_business",
	                		    null,
	                		    HttpMethod.GET,
	                		    new Request.Callback() {
	                		        public void onCompleted(Response response2) {
	                		        	String businessID = "";
	                		        	
	                		        	if (response2 != null)
										{
											if (response2.getError() == null)
											{
												JSONArray data;
												try {
													data = response2.getGraphObject().getInnerJSONObject().getJSONArray("data");
													
													// Joins the ids with semicolons, so "11" and "22"
													// become "11;22". A single id has no separator, and
													// an empty list leaves the string as "".
													for (int i = 0; i < data.length(); i++)
							                		{
							                			JSONObject o = (JSONObject) data.get(i);
							                			businessID += o.get("id");
							                			
							                			if (i != data.length() - 1) businessID += ";";
							                		}
													
													// The flag is stored only when more than one id came
													// back.
													if (data.length() > 1) userHelper.saveToPreff("businessssaaa", (double)1);
												} catch (JSONException e) 
												{
													Toast.makeText(LoginActivity.this,  UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
													return;
												}
		                		    
				                		        	// A birthday read as MM/dd/yyyy is rewritten as
				                		        	// yyyy-MM-dd, so "07/04/1990" becomes "1990-07-04".
				                		        	// With no birthday, "0000-00-00" is sent instead. A
				                		        	// birthday that does not parse, such as one without
				                		        	// a year, ends in the error toast.
				                		        	SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				                		        	Date date = null;
				 	
				                		        	try {
														if (user.getBirthday() !=null && formatter != null) date = formatter.parse(user.getBirthday());
														
														 SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
						                		        	
						 		                		    if (date != null && formatter2 != null)
						 		                		    {
						 		                		        Worker loadData = new Worker();
						 		            
						  		                		    loadData.execute(new String [] 
						 		                		    {
						 		                		    		user.getFirstName(), 
						 		                		    		user.getLastName(), 
						 		                		    		user.getId(), 
						 		                		    		formatter2.format(date),
						 		                		    		refferalId,
						 		                		    		businessID,
						 		                		    		Session.getActiveSession().getAccessToken()
						 		                		    });		
						  		                		}
						 		                		else
						 		                		{
						 		                			Worker loadData = new Worker();
						 		                			
						 		                			loadData.execute(new String [] 
						 		                   		    {
						 		                   		    		user.getFirstName(), 
						 		                   		    		user.getLastName(), 
						 		                   		    		user.getId(), 
						 		                   		    		"0000-00-00",
						 		                   		    		refferalId,
						 		                   		    		businessID,
						 		                   		    		Session.getActiveSession().getAccessToken()
						 		                   		    });		
						 		                		}
						 		                		
						 		                        
													} catch (ParseException e) {
														Toast.makeText(LoginActivity.this,  UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
													}	
											}
											else
											{
												Toast.makeText(LoginActivity.this,  UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
											}
										}
										else
										{
											Toast.makeText(LoginActivity.this,  UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
										}		                		        		
		                		        }
		                		    }).executeAsync();
	                	
	                }
	            }
	            // Checked for every outcome of the profile request, including the case where the
	            // session changed.
	            if (response.getError() != null) {
	            	Toast.makeText(LoginActivity.this,  UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	    request.executeAsync();

	} 


		/**
		 * Handles a pick from any of the three settings dialogs; type says which dialog it came
		 * from, and itemPosition indexes the list that dialog was built from.
		 */
		@Override
		public void onSelect(String item, int type, int itemPosition) {
			
			if (type == 0)
			{
				languageI.setImageResource(getResources().getIdentifier(item, "drawable", getPackageName()));
				userHelper.saveUserLanguage(item);
				
				easyTracker.send(MapBuilder.createEvent("ui_action", "change_language", item, null).build());
				try {
					
					// The global tags are replaced after loading; they and the labels below are
					// refreshed only if loading succeeds.
					TagsParser newTags = new TagsParser(this);
		      		newTags.loadTags(item);
		      		UIAplication.tags = newTags;
		        	
		      		languageT.setText( UIAplication.tags.meMap.get("lanBtn"));
		      		timezoneT.setText( UIAplication.tags.meMap.get("zoneBtn"));
		      		oddsT.setText( UIAplication.tags.meMap.get("oddBtn"));
			   		guestLabelT.setText( UIAplication.tags.meMap.get("Guest"));
			   		authButton.setText(UIAplication.tags.meMap.get("login"));
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			else if (type == 2)
			{
				oddsI.setImageResource(getResources().getIdentifier(item, "drawable", getPackageName()));
				userHelper.saveUserOddsType(itemPosition);
				
				// Analytics label; position 0 is reported as "fractional", matching the
				// traditional row.
				String typeOdd = "fractional";
				
				if( itemPosition == 1)
					typeOdd  = "decimal";
				else if( itemPosition == 2)
					typeOdd  = "american";
				
				easyTracker.send(MapBuilder.createEvent("ui_action", "change_odd_type", typeOdd, null).build());
			}
			else if (type == 1)
			{
				// Looks up the row in dataTimeZone, which the time zone touch handler rebuilt just
				// before opening the dialog; the row's title is the zone id and its small text is
				// the "h:mm" offset.
				offsetT.setText(dataTimeZone.get(itemPosition).getSmallText());
				userHelper.saveUserTimeZone(dataTimeZone.get(itemPosition).getTitle(), dataTimeZone.get(itemPosition).getSmallText());
			}
		}
		
		/**
		 * Background login. The number of parameters chooses between Facebook (7 strings) and
		 * guest (none), and the integer result drives onPostExecute.
		 */
		private class Worker extends AsyncTask<String, Integer, Integer> {
		 
			@Override
			protected Integer doInBackground(String... params) {
				int returnValue = -1;
		     	try {
		     		
		     		// Any other parameter count leaves returnValue at -1, as does an exception
		     		// from the parser.
		     		if (params.length == 7)
		     		{	
		     			loginAsFBUser = true;
		     			returnValue = userParser.loginUser(params[0],params[1],params[2],params[3], params[4], false, params[5], params[6]);
		     		}
		     		else if (params.length == 0)
		     		{
		     			loginAsFBUser = false;
		     			returnValue = userParser.loginGuestUser();
		     		}
				} 
		     	catch (Exception e) 
		     	{
		     		returnValue = -1;
		     	}
		     	
		     	// Only a result of exactly 1 also sends the GCM registration id and loads the
		     	// active offers; errors in these calls are swallowed, so they do not change the
		     	// returned result.
		     	if (returnValue == 1)
		     	{
		     		try
			     	{
		     			userParser.sendPlatform(gcmHelper.getRegid());
		     			offersParser.getActiveOffers();
		        	} 
		     		catch (Exception e2) 
		     		{
		        		
		        	}		
		     	}
		     	
		     	return returnValue;
			}
		 
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
		 
			@Override
			protected void onPostExecute(Integer result) {
				
				// The overlay is hidden and its click blocker removed before any branch runs, so
				// every outcome makes the screen touchable again.
				loadingFrameAnimation.stop();
		   		loadingI.clearAnimation();
		   		loadingR.setVisibility(View.GONE);
		   		loadingR.setOnClickListener(null);
		   		
		   		// Any positive result counts as success: the used referral request is deleted,
		   		// HomeActivity starts with the login kind, and this screen finishes. -2 opens the
		   		// maintenance screen and -3 the update screen, each with a request code handled in
		   		// onActivityResult. Every other result, including 0 and -1, shows the no-internet
		   		// dialog unless the activity is already finishing.
		   		if (result > 0)
		   		{
		   			deleteRequest(userHelper.getReferalRequestId());
		   			
		   			System.gc();
		   			
		   			Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
		   			intent.putExtra("loginAsFBUser", loginAsFBUser);
		   			startActivity(intent);
		    		
		   			finish();
		   		}	
		   		else if (result == -2)
		   		{
		    		Intent intent = new Intent(LoginActivity.this, MaintenanceActivity.class);
		    		startActivityForResult(intent, 2000);
			 	}
				else if (result == -3)
		 		{	
		    		Intent intent = new Intent(LoginActivity.this, UpdateActivity.class);
		    		startActivityForResult(intent, 3000);
		 		}
		   		else if (!LoginActivity.this.isFinishing())
		   		{
		   			NoInternetDialog dialog = new NoInternetDialog(LoginActivity.this);
		   			dialog.show();
		   		}
		   		
			}
		}


		@Override
		public void onGCMLoadFinish() {
			// Resets the stored flag, so the registration id counts as not yet saved.
			userHelper.setIsUserGCMRegIdSaved(false);
		}
		
		@Override
		protected void onStart() {
			super.onStart(); // Call the super class onStart() method
			easyTracker.activityStart(this); // Initialize
												// the
												// EasyTracker
												// object
		}

		@Override
		public void onStop() {
			super.onStop(); // Call the super class onStop() method
			easyTracker.activityStop(this); // Stop the EasyTracker object
		}

		/**
		 * Nothing happens on close; the login screen stays as it is and the user can try again.
		 */
		@Override
		public void onNoInternetButtonClose() {
			
		}
		
		@Override
		public void onNoInternetBackClose() {
			
		}

		/**
		 * Field initializers run at construction, so this is set before onCreate hands it to
		 * uiHelper.
		 */
		private Session.StatusCallback callback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state,
	                Exception exception) {
	            onSessionStateChange(session, state, exception);
	        }
	    };
	    
	    /**
	     * Reads a Facebook app request by its id, copies the sender id from its "from" object into
	     * refferalId, and then continues with makeMeRequest. The chain stops only when "from"
	     * cannot be read, or when "from" is missing and the response has an error; an empty
	     * response still continues, without a referral id.
	     */
	    private void getRequestData(String inRequestId) {
	        Request request = new Request(
	            Session.getActiveSession(), 
	            inRequestId, 
	            null, 
	            HttpMethod.GET, 
	            new Request.Callback() {
	                public void onCompleted(Response response) {
	                		boolean processError = false;
	                		GraphObject graphObject = response.getGraphObject();
	                		FacebookRequestError error = response.getError();
	                		
	                		if (graphObject != null)
                			{
                				if (graphObject.getProperty("from") != null)
                				{
                					try
                					{
	                					JSONObject fromObject = (JSONObject) graphObject.getProperty("from");
	                					refferalId = fromObject.getString("id");
                					}
                					catch (JSONException e)
                					{
                						
                						processError = true;
                					}
                				}
                				else if (error != null)
                				{
                					processError = true;
                				}
                			}
	                		
	                		if (!processError)
	                		{
	                			makeMeRequest(Session.getActiveSession());
	                		}
	                }
	            }
	        );
	        
	        Request.executeBatchAsync(request);
	    }
	    
	    /**
	     * Deletes the app request after a successful login. The stored id is cleared when the call
	     * completes, whatever the response, and a null id does nothing.
	     */
	    private void deleteRequest(String inRequestId) {
	    	
	    	if (inRequestId != null)
	    	{
	    		Request request = new Request(
		            Session.getActiveSession(),
		            inRequestId,
		            null,
		            HttpMethod.DELETE,
		            new Request.Callback() {
		                public void onCompleted(Response response) { 
		                	userHelper.setReferalRequestId(null);
		                }
		            }
		        );
		         
		        Request.executeBatchAsync(request);
	    	}
	    }
	    
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // Sets the localized label again each time the window gains or loses focus.
	        authButton.setText(UIAplication.tags.meMap.get("login"));
	    }

		@Override
		public void onBackPressed() {
	    	 // Records the back press before the default handling closes the screen.
	    	 easyTracker.send(MapBuilder.createEvent("ui_action"
		                 , "login_screens_button_click"
		                 , "backButton"
		                 , null)
		                 .build()
		                 );
			super.onBackPressed();
		}
		
}
