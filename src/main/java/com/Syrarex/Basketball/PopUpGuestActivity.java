/*
 * Shows a full-screen prompt asking a guest player to log in with Facebook, and turns the stored
 * guest account into a Facebook-linked one. The Facebook session runs through UiLifecycleHelper.
 * When an opened session arrives while the activity is resumed and the stored user has no Facebook
 * id, guestToUser shows a blocking loading overlay. If a referral request id is stored, it first
 * reads the sender's id. makeMeRequest then fetches the profile and the business ids, and Worker
 * logs in on a background thread. Worker's result decides whether the activity finishes, opens the
 * maintenance or update screen, or shows an error toast.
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
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.OffersParser;
import com.raltefen.UserParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GCMHelper load callback is implemented with an empty body, so nothing here reacts to it.
 */
public class PopUpGuestActivity extends Activity implements GCMHelper.OnGCMLoadFinishListener {

	TextView winCoinsT;
	AutoResizeTextView withT,descT,friendsTitleT,friendsTextT,refferalsTitleT,refferalsTextT,leaderboardsTitleT,leaderboardsTextT,offersTitleT,offersTextT;
	Fonts fonts;
	RelativeLayout closeR;
	ImageView loadingI;
	RelativeLayout loadingR;
	AnimationDrawable loadingFrameAnimation;
	UserParser userParser;
	GCMHelper gcmHelper;
	OffersParser offersParser;
	LinearLayout mainContainerR;   
	
	/**
	 * Started on every window focus gain; its listener makes mainContainerR visible and plays the
	 * pop-up sound when the animation begins.
	 */
	Animation showAnimation;
	
	/**
	 * Cast from getApplication(); onResume finishes the activity when it is null, and sound
	 * playback checks it before use.
	 */
	UIAplication appState;
	UserHelper userHelper;
	
	EasyTracker easyTracker;
	 /**
	  * Every lifecycle call from onCreate to onDestroy, plus onActivityResult and
	  * onSaveInstanceState, is forwarded here so the Facebook session callback fires.
	  */
	 private UiLifecycleHelper uiHelper;

		TextView titleLoginT;
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must run before setContentView, because Android rejects window feature requests once
	        // content is added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_pop_up_guest);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			appState = ((UIAplication) this.getApplication());
			userHelper = new UserHelper(this);
			easyTracker = EasyTracker.getInstance(this);
			gcmHelper = new GCMHelper(this);
			offersParser = new OffersParser(this);
	        
			loadingR = (RelativeLayout)findViewById(R.id.loadingR);
			loadingI = (ImageView)findViewById(R.id.loadingI);
			// The cast requires the loadingI background in the layout to be an AnimationDrawable;
			// any other drawable throws ClassCastException here.
			loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
			closeR = (RelativeLayout)findViewById(R.id.closeR);
			closeR.setSoundEffectsEnabled(false);
			closeR.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The click sound plays only when the user's sound setting is on; the activity
					// finishes either way.
					if(userHelper.loadUserSound() && appState!=null)
						appState.soundMenager.playClick();
					finish();
				}				
			});
				
			fonts = new Fonts(this);
			titleLoginT = (TextView)findViewById(R.id.titleLoginT);
			titleLoginT.setTextColor(Color.WHITE);
			titleLoginT.setText(UIAplication.tags.meMap.get("login"));
			
			winCoinsT = (TextView)findViewById(R.id.winCoinsT);
			withT = (AutoResizeTextView)findViewById(R.id.withT);
			withT.setTextColor(Color.parseColor("#212121"));
			withT.setText(UIAplication.tags.meMap.get("withFaceEarn"));
			descT = (AutoResizeTextView)findViewById(R.id.descT);
			descT.setTextColor(Color.parseColor("#7C7C7C"));
			descT.setText(UIAplication.tags.meMap.get("coinsUnlock"));
			friendsTitleT = (AutoResizeTextView)findViewById(R.id.friendsTitleT);
			friendsTitleT.setTextColor(Color.parseColor("#C3C3C3"));
			friendsTitleT.setText(UIAplication.tags.meMap.get("Friends"));
			friendsTextT = (AutoResizeTextView)findViewById(R.id.friendsTextT);
			friendsTextT.setTextColor(Color.parseColor("#ffffff"));
			friendsTextT.setText(UIAplication.tags.meMap.get("frinedsInfo"));
			refferalsTitleT = (AutoResizeTextView)findViewById(R.id.refferalsTitleT);
			refferalsTitleT.setTextColor(Color.parseColor("#C3C3C3"));
			refferalsTitleT.setText(UIAplication.tags.meMap.get("refferalscard.png"));
			refferalsTextT = (AutoResizeTextView)findViewById(R.id.refferalsTextT);
			refferalsTextT.setTextColor(Color.parseColor("#ffffff"));
			refferalsTextT.setText(UIAplication.tags.meMap.get("referalsInfo"));
			leaderboardsTitleT = (AutoResizeTextView)findViewById(R.id.leaderboardsTitleT);
			leaderboardsTitleT.setText(UIAplication.tags.meMap.get("Leaderbords"));
			leaderboardsTitleT.setTextColor(Color.parseColor("#C3C3C3"));
			leaderboardsTextT = (AutoResizeTextView)findViewById(R.id.leaderboardsTextT);
			leaderboardsTextT.setTextColor(Color.parseColor("#ffffff"));
			leaderboardsTextT.setText(UIAplication.tags.meMap.get("leaderboaredsInfo"));
			offersTitleT = (AutoResizeTextView)findViewById(R.id.offersTitleT);
			offersTitleT.setText(UIAplication.tags.meMap.get("offers"));
			offersTitleT.setTextColor(Color.parseColor("#C3C3C3"));
			offersTextT = (AutoResizeTextView)findViewById(R.id.offersTextT);
			offersTextT.setTextColor(Color.parseColor("#ffffff"));
			offersTextT.setText(UIAplication.tags.meMap.get("offersInfo"));
			

			
			titleLoginT.setTypeface(fonts.fontBold);
			winCoinsT.setTypeface(fonts.fontBold);
			// Shows the stored "fromGuestToUser" preference value as it is saved.
			winCoinsT.setText(userHelper.getFromPreff("fromGuestToUser"));
			withT.setTypeface(fonts.fontBold);	
			descT.setTypeface(fonts.fontBold);
			friendsTitleT.setTypeface(fonts.fontBold);
			friendsTextT.setTypeface(fonts.font);
			refferalsTitleT.setTypeface(fonts.fontBold);
			refferalsTextT.setTypeface(fonts.font);
			leaderboardsTitleT.setTypeface(fonts.fontBold);
			leaderboardsTextT.setTypeface(fonts.font);
			offersTitleT.setTypeface(fonts.fontBold);
			offersTextT.setTypeface(fonts.font);
			
		      LoginButton authButton = (LoginButton) findViewById(R.id.login_button);
		      // The user_birthday permission is what lets makeMeRequest read the birthday it sends
		      // to the server.
		      authButton.setReadPermissions(Arrays.asList("public_profile","user_birthday"));
		      authButton.setBackgroundResource(R.drawable.logout_facebook_button);
		      authButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		      authButton.setTextColor(Color.WHITE);
		      authButton.setTypeface(fonts.fontBold);
		      
		      // Extra-large screens get 44sp button text; every other size class gets 22sp.
		      if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		      authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,44);
		      else
		      authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
		      
				mainContainerR = (LinearLayout) findViewById(R.id.mainContainerR);
				
				showAnimation = AnimationUtils.loadAnimation(this, R.anim.betslip_placed);
				
				showAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						mainContainerR.setVisibility(View.VISIBLE);
						//SoundEffects
						if(userHelper.loadUserSound() && appState!=null)
							appState.soundMenager.playPopUp();
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
			// Runs on every onCreate, including recreation after a configuration change, and the
			// count appears later in the analytics event label.
			userHelper.incrementNumberOfGuestToUserPopUp();
			userParser = new UserParser(this);

	        // callback is a field initializer, so it is already set when this line runs.
	        uiHelper = new UiLifecycleHelper(this, callback);
	        uiHelper.onCreate(savedInstanceState);
	    }
	   
	    /**
	     * Events that arrive while the activity is not resumed are dropped. An opened session
	     * stores its access token under "fbusto" and starts the conversion only for a user without
	     * a Facebook id. Any state where the session is null or not opened deletes the stored
	     * user.
	     */
	    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	        if (isResumed) {

	        	if (session != null && session.isOpened()) {
	    		 userHelper.saveToPreff("fbusto", session.getAccessToken());	    		 
	    		 User user = userHelper.loadUser();
								// a guest has no Facebook id yet
					if(user.getFacebookId() == null){
						guestToUser(session);
					}else if(user.getFacebookId().length() == 0){
						guestToUser(session);
					}								
										
								
	        	} else {
	        		userHelper.deleteUser();
	        	}       	
	        }
	    }
	    /**
	     * Set true in onResume only when appState is non-null, and false again in onPause.
	     */
	    private boolean isResumed = false;
	    /**
	     * The empty click listener makes the overlay absorb taps so nothing underneath can be
	     * pressed during login. Both branches end in makeMeRequest; the referral branch first
	     * fills refferalId.
	     */
	    public void guestToUser(Session session){
			loadingR.setVisibility(View.VISIBLE);
			loadingR.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
				}});
			loadingFrameAnimation.start();
			if(userHelper.getReferalRequestId() != null)
			getRequestData(userHelper.getReferalRequestId());
			else
			makeMeRequest(session);
	    }
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        uiHelper.onActivityResult(requestCode, resultCode, data);
			if (requestCode ==2000 && resultCode == RESULT_OK) {
				if (data.hasExtra("tryAgain")) {
					if (data.getBooleanExtra("tryAgain", false) == false) {
						finish();
					}
				}
			}else if (requestCode == 3000 && resultCode == RESULT_OK) {
	                if(data.hasExtra("update")){
		                if(!data.getBooleanExtra("update", false)){
		                	finish();
		                }else{
		                	Intent intent = new Intent(Intent.ACTION_VIEW);
		                	intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		                	startActivity(intent);
		                	finish();
		                }
	               }
			}
	    }
	   
	    @Override
	    public void onResume() {
	        super.onResume();
	        // Without appState the activity finishes and uiHelper is not resumed, so isResumed
	        // stays false and session events are ignored.
	        if(appState==null){
	        	finish();
	        }else{
	        uiHelper.onResume();
	        isResumed = true;
	        }
	    }
	   
	    @Override
	    public void onPause() {
	        super.onPause();
	        uiHelper.onPause();
	        isResumed = false;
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
	    
	    
	    
 	    private Session.StatusCallback callback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            onSessionStateChange(session, state, exception);
	        }
	    };
	    
	    
	    /**
	     * Expects exactly seven strings in this order: first name, last name, Facebook id,
	     * birthday, referral id, business ids and access token. Any other count leaves the result
	     * at -1. Only a login result of 1 also registers the GCM id and loads active offers. Any
	     * exception becomes -1.
	     */
	    private class Worker extends AsyncTask<String, Integer, Integer> {
			
			int returnValue = -1;
			@Override
			protected Integer doInBackground(String... params) {
				try{

					if(params.length == 7)
						returnValue = userParser.loginUser(params[0],params[1],params[2],params[3],params[4],true,params[5],params[6]);
					
					if(returnValue == 1){
					userParser.sendPlatform(gcmHelper.getRegid());
					offersParser.getActiveOffers();
					}
				
				}catch(Exception e)
				{
					returnValue = -1;
				}
				
				return returnValue;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {			
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The overlay and its tap-blocking listener are removed before branching, so the
				// screen is usable again on every outcome.
				loadingFrameAnimation.stop();
				loadingI.clearAnimation();
				loadingR.setVisibility(View.GONE);
				loadingR.setOnClickListener(null);
				// Any positive value counts as success, so a login result of 2 finishes the
				// activity without the platform and offers calls.
				if(result > 0)
				{
					// Passes the stored referral request id; a null id makes deleteRequest do
					// nothing.
					deleteRequest(userHelper.getReferalRequestId());
					System.gc();
					finish();
					// finish() only schedules closing, so the event is still sent; on the third
					// pop-up the label reads "numberOfPoopUp_3".
					easyTracker.send(MapBuilder
				      .createEvent("ui_action",     // Event category (required)
				                   "guest_to_fbUser",   // Event action (required)
				                   "numberOfPoopUp_"+String.valueOf(userHelper.numberOfGuestToUserPopUp()),          // Event label
				                   null)            // Event value
				      .build());
				}
				else
				{
					// -2 opens the maintenance screen and -3 the update screen, and their answers
					// return through onActivityResult; any other failure shows the error toast.
					if(result == -2){
						Intent intent = new Intent(PopUpGuestActivity.this,	MaintenanceActivity.class);
						startActivityForResult(intent, 2000);
					}else if(result == -3){
                    	Intent intent = new Intent(PopUpGuestActivity.this,	UpdateActivity.class);
                    	startActivityForResult(intent, 3000);
					} else {
					Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
					}
				}
			}
	 }

	    /**
	     * Chains two Graph calls, /me and then /me/ids_for_business. A callback for a session that
	     * is no longer active is ignored. The second call is issued only when a user object came
	     * back.
	     */
	    private void makeMeRequest(final Session session) {
	        Request request = Request.newMeRequest(session,
	                new Request.GraphUserCallback() {
	                    @Override
	                    public void onCompleted(GraphUser user, Response response) {
	                        boolean errorOccured = false;
	                        if (session == Session.getActiveSession()) {
	                            if (user != null) {
	                            	Request requestBusiness = new Request(session, 
	                            		      "/me/ids_for_business",
	                            		      null, 
	                            		      HttpMethod.GET, 
	                            		      new Request.Callback() {
							            		         public void onCompleted(Response response) {
							            		       // Stays empty when the data array has no entries;
							            		       // ids "a" and "b" become "a;b".
							            		       String id ="";
							     	                        if (response != null) {
							     	                      if(response.getError() == null){
							     	                      try {
							     	                    	 
							     	                    	  JSONArray jArray =  response.getGraphObject().getInnerJSONObject().getJSONArray("data");
							     	                        	// business ids joined with ';'
							     	                        	for(int i = 0;i < jArray.length(); i++){
							     	                        		JSONObject obj = (JSONObject) jArray.get(i);
							     	                        		id += obj.get("id");
							     	                        		if(i != (jArray.length()-1))
							     	                        			id += ";";
							     	                        	}
								     	                        // More than one business id stores 1.0 under
								     	                        // "businessssaaa".
								     	                        if(jArray.length() > 1){
								 							userHelper.saveToPreff("businessssaaa", 1.0);
								     	                        }
							     	                      } catch (JSONException e) {
						     	                        	Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
							    	                        return;
							     	                      }
													// Graph birthdays come as MM/dd/yyyy and are sent as
													// yyyy-MM-dd, so "07/04/1990" becomes "1990-07-04".
													// A null birthday sends "0000-00-00", and an
													// unparseable one goes to the ParseException toast
													// without starting Worker.
													SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
							     	                Date dt =null;
							     	                try {
							     	                	if(user.getBirthday() != null && formatter != null)
							     	                		dt = formatter.parse(user.getBirthday());
												
								     	                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
							     	                	if(dt != null&&formatter2 != null){
							     	                		String date = formatter2.format(dt);
														 // refferalId is still "0" unless getRequestData
														 // replaced it with the sender's id.
														 new Worker().execute(	user.getFirstName(),
										 	                								user.getLastName(),
										 	                								user.getId(),
										 	                								date,
										 	                								refferalId,
										 	                								id,
										 	                								Session.getActiveSession().getAccessToken());
													}
													else
													{
														 new Worker().execute(	user.getFirstName(),
		 	                								user.getLastName(),
		 	                								user.getId(),
		 	                								"0000-00-00",
		 	                								refferalId,
		 	                								id,
		 	                								Session.getActiveSession().getAccessToken());
													}
										        } catch (ParseException e) {
							     	            Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
							     	            }
							     	                   } else {
							     	        	          Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
							     	        		}
						     	                   } else {
					     	        	          Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
					     	        		}
							            		         }
							            		     });
							            		       requestBusiness.executeAsync();
								 
	                            }
	                        }
	                        // The toast shows whenever the /me response carries an error, even
	                        // when the session check above skipped all other work.
	                        if (response.getError() != null) {
								errorOccured =true;
							}
	                        if (errorOccured) {
	    							Toast.makeText(PopUpGuestActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_LONG).show();
	    						
	    					}
	                    }
	                });
	        request.executeAsync();
	    }
	    
	 @Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		User usr =userHelper.loadUser(); 
		// An id of zero or less means no stored account, and the screen closes at once.
		if(usr.getId()<=0){
			finish();
		}
	}
	 @Override
	 public void onWindowFocusChanged (boolean hasFocus) {
		 // Replays the entrance animation on every focus gain, for example after returning from
		 // the maintenance screen.
		 if(hasFocus)
			 mainContainerR.startAnimation(showAnimation);
	     super.onWindowFocusChanged(hasFocus);
	 }

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}

	@Override
	public void onGCMLoadFinish(){

	}
	/**
	 * Default referral id sent to the server when no referral request was read.
	 */
	String refferalId = "0"; 
	/**
	 * Reads the stored app request and takes the id of its "from" object as the referrer.
	 * makeMeRequest runs unless reading that id fails, or there is no "from" and the response has
	 * an error. A null graph object also continues, with refferalId left at "0".
	 */
	private void getRequestData(final String inRequestId){
		
		Request request1 = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET,
			    new Request.Callback() {
		             
		            @Override
		            public void onCompleted(Response response) 
		            {
		                GraphObject graphObject = response.getGraphObject();
		                FacebookRequestError error = response.getError();
		                boolean errorOccured = false;
		                if (graphObject != null) {
		                    if (graphObject.getProperty("from") != null){
		                        try {
		                          JSONObject fromObject = (JSONObject)graphObject.getProperty("from");
		                          refferalId = fromObject.getString("id");
		                        } catch (JSONException e) {
		                        	errorOccured = true;
		                        }
		                    } else if (error != null){
		                    	errorOccured = true;
		                    }
		                }
		                if(!errorOccured){
		                    makeMeRequest(Session.getActiveSession());
		                }
		            }
		     });
		// A batch of one request, run asynchronously; the callback above continues the login
		// chain.
		Request.executeBatchAsync(request1);
	}
	
	/**
	 * The stored referral id is cleared once the delete completes, whatever the response holds, so
	 * a later login skips the referral step.
	 */
	private void deleteRequest(final String inRequestId) {
	    if (inRequestId != null) {
	        Request request1 = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE,
	            new Request.Callback() {
	                @Override
	                public void onCompleted(Response response) {
	                	userHelper.setReferalRequestId(null);
	                    }
	            });
	        Request.executeBatchAsync(request1);
	    }
	}
}
