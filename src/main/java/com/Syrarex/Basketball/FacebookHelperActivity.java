/*
 * Runs one Facebook action for the game, chosen by the "typeOfRequest" extra: 0 opens an
 * invite-friends requests dialog, 1 uploads a photo and shares it as an Open Graph story, 3 posts
 * a score, and 4 posts newly earned achievements. The action starts once the session is open, from
 * either onResume or the session status callback, and the actionCompleted flag keeps it from
 * starting twice. When a needed permission is missing, the activity asks for it once and clears
 * actionCompleted, so the callback that follows the grant runs the action again. Graph responses
 * are passed to AsyncTask workers that call the game-server parsers; the workers then stop the
 * loading animation and finish the activity.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.helper.UserHelper;
import com.models.Achievement;
import com.models.AchievementCategory;
import com.models.Offer;
import com.raltefen.AchievementsParser;
import com.raltefen.CompleteOffersParser;
import com.raltefen.OffersParser;
import com.raltefen.SendBusinessIdsParser;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle callback forwards to uiHelper, because UiLifecycleHelper only tracks the session
 * and pending share dialogs when it sees onCreate, onResume, onPause, onActivityResult,
 * onSaveInstanceState and onDestroy.
 */
public class FacebookHelperActivity extends Activity {
	
	UIAplication appState;
	UserHelper userHelper;
	UserStatsFinancesParser parser;
	OffersParser offersParser;
	EasyTracker easyTracker;
	
	private UiLifecycleHelper uiHelper;
	
	/**
	 * Set just before an action starts so that onResume and onSessionStateChange, which both check
	 * it, launch the action at most once; a permission request clears it again so the action can
	 * run after the grant.
	 */
	boolean actionCompleted = false;

	/**
	 * Set in onResume and cleared in onPause; session callbacks are ignored while the activity is
	 * not in the foreground.
	 */
	private boolean isResumed = false;
	AnimationDrawable loadingFrameAnimation;
	ImageView loadingI;
	CompleteOffersParser offersCompleteParser;
	Bundle bundle;
	/**
	 * Recipients of the invite dialog who were not already recorded as invited; they are stored
	 * through userHelper only after the server confirms them.
	 */
	ArrayList<String> unsubmitedUserId = new ArrayList<String>();
	/**
	 * The same new recipients joined with ";", for example "11;22", which is what
	 * parser.areFriends receives.
	 */
	String invitedFriendsIds = "";
	/**
	 * 0 invite, 1 photo share, 3 score, 4 achievements; it is read from the intent extras in
	 * onCreate and defaults to 0 when there are no extras.
	 */
	int typeOfRequest = 0;
	
	/**
	 * Decoded from the "image" extra just before the upload; it is recycled and nulled once the
	 * upload callback runs.
	 */
	Bitmap photo = null;
	
	/**
	 * Limits each permission request to one attempt; if the permission is still missing on the
	 * next call, the action ends with RESULT_CANCELED instead of asking again.
	 */
	boolean alreadyAskForPermission = false;
	
	private static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");

	private static final List<String> PERMISSIONS_INVITE = Arrays.asList("user_friends");
	
	/**
	 * Routes every session state change to onSessionStateChange, which repeats the permission
	 * checks and action start from onResume.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		
		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_facebook_helper);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		easyTracker = EasyTracker.getInstance(this);
		
		appState = ((UIAplication) getApplication());
		userHelper = new UserHelper(FacebookHelperActivity.this);
		offersParser = new OffersParser(FacebookHelperActivity.this);
		
		bundle = getIntent().getExtras();
		
		loadingI = (ImageView)findViewById(R.id.loadingI);
		
		// The score request shows no progress, so its loading image is hidden up front; for the
		// other types the animation is started when the action begins.
		if(bundle != null){
			typeOfRequest = bundle.getInt("typeOfRequest", 0);
			if(typeOfRequest == 3){				
				loadingI.setVisibility(View.GONE);
			}
		}
		
		userHelper.loadInGameNotifications();
		userHelper.loadInvitetedFriends();
		userHelper.loadLikedPage();
		
		
		parser = new UserStatsFinancesParser(FacebookHelperActivity.this);
		
		// The helper is built with the status callback, so session openings and permission grants
		// reach onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		// The cast needs the loadingI background in the layout to be an AnimationDrawable; every
		// later start and stop goes through this reference.
		loadingFrameAnimation = (AnimationDrawable)loadingI.getBackground();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without the application object nothing can run, so the activity simply closes.
		if(appState == null){
			finish();
		}
		else{
			uiHelper.onResume();
		    isResumed = true;
			Session session = Session.getActiveSession();			
	        // An empty permission list is treated as a logged-out state: the stored user is
	        // removed and the login screen is opened in place of this activity.
	        if ((session.getPermissions() == null) || (session.getPermissions().size() == 0))
	        {
	        	userHelper.deleteUser();
	        	Intent intent3 = new Intent(FacebookHelperActivity.this, LoginActivity.class);
				startActivity(intent3);
				finish();
	        }
	        else{
				if (session.isOpened()) {
					
					// The current access token is saved on every resume with an open session, so
					// the stored value follows token refreshes.
					userHelper.saveToPreff("fbusto", session.getAccessToken());
					
					// Each branch below starts exactly one flow; a typeOfRequest value other than
					// these four starts nothing, and the activity stays open.
					if(!actionCompleted){
						actionCompleted = true;
						if(typeOfRequest == 0){
							loadingFrameAnimation.start();
							sendRequest();
						}
						else if(typeOfRequest == 1){
							loadingFrameAnimation.start();
							uploadPhofotRequest(Session.getActiveSession());
						}
						else if(typeOfRequest == 3){
							setScore(bundle.getString("score"));
						}
						else if(typeOfRequest == 4){
							loadingFrameAnimation.start();
							setAchievement();
						}
						
					}
				
				}
			}
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // Mirrors the checks in onResume, but only while resumed, so a state change that arrives
	    // during a pause does not start the action from the background.
	    if (isResumed) {
	        
	        if ((session.getPermissions() == null) || (session.getPermissions().size() == 0))
	        {
	        	userHelper.deleteUser();
	        	Intent intent3 = new Intent(FacebookHelperActivity.this, LoginActivity.class);
				startActivity(intent3);
				finish();
	        }
	        else{
				if (session != null && session.isOpened()) {
					
					userHelper.saveToPreff("fbusto", session.getAccessToken());
					
					if(!actionCompleted){
						actionCompleted = true;
						if(typeOfRequest == 0){
							loadingFrameAnimation.start();
							sendRequest();
						}
						else if(typeOfRequest == 1){
							loadingFrameAnimation.start();
							uploadPhofotRequest(session);
						}
						else if(typeOfRequest == 3){
							setScore(bundle.getString("score"));
						}
						else if(typeOfRequest == 4){
							loadingFrameAnimation.start();
							setAchievement();
						}
					}
				
	        	}
	        }
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A share dialog presented through trackPendingDialogCall reports back here. Error and
	    // completion are handled the same way, so for the photo flow the server share is recorded
	    // whatever the user did in the dialog.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            if(typeOfRequest == 1){
					new WorkerShare().execute(new String[]{});	
				}
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            if(typeOfRequest == 1){
					new WorkerShare().execute(new String[]{});	
				}
	        }
	    });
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
	 * Needs an open active session. On success it opens a requests dialog with up to 15 suggested
	 * invitable friends and passes the chosen recipients to WorkerInviteFriends.
	 */
	public void sendRequest(){
		List<String> permissions = Session.getActiveSession().getPermissions();
        if (!isSubsetOf(PERMISSIONS_INVITE, permissions)) {
        	
        	// First missing grant: ask for user_friends, then clear actionCompleted so the status
        	// callback after the grant calls this method again.
        	if(!alreadyAskForPermission){
	            // Permission missing - ask for it once
	        	Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(FacebookHelperActivity.this, PERMISSIONS_INVITE);
	        	if(Session.getActiveSession().isOpened()) {
	        		Session.getActiveSession().requestNewReadPermissions(newPermissionsRequest);
	            }
	        	
	        	actionCompleted = false;
	        	alreadyAskForPermission = true;
        	}
        	else{
        		// The permission is still missing after one request, so the invite ends as
        		// cancelled.
        		setResult(RESULT_CANCELED);
        		finish();
        	}
        } else {
        	
		        Request request = new Request(Session.getActiveSession(), "/me/invitable_friends",
	                null, HttpMethod.GET, new Request.Callback() {
	                    public void onCompleted(Response response) {
	                    	if(response != null){
	                    		
		                    	String usersId = "";
		                    	
		                    	// On a Graph error only the loading image is hidden; the code
		                    	// below still opens the dialog, with an empty suggestions list.
		                    	if(response.getError() != null){
		        					
		        					loadingI.clearAnimation();
		                			loadingI.setVisibility(View.GONE);    								
		        				}
		        				else{
		        					
		        					try {
		    							JSONArray data;
		    							data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
		    							
		    									
		    							// No invitable friends means nothing to suggest, so the
		    							// activity closes without showing a dialog.
		    							if(data.length() == 0){
		    								loadingI.clearAnimation();
		                	    			loadingI.setVisibility(View.GONE);
		                	    			finish();
		    								return;
		    							}
		    							
		    							int i = 0;
		    							Random random = new Random();		    							
		    							
		    							// Up to 15 friends are all suggested in list order, joined
		    							// by commas; for example, ids a, b and c give "a,b,c" with
		    							// no trailing comma.
		    							if(data.length() < 16){
		    								while(i < data.length()){
		    				                	JSONObject friend = (JSONObject) data.get(i);
		    				                	usersId += friend.get("id");
		    				                	
		    				                	if(i != data.length()-1)
		    				                		usersId += ",";
		    				                	
		    				                	i++;
		    				                }
		    							}
		    							else{
		    								
		    								// Suggest 15 distinct friends picked at random
		    								ArrayList<Integer> useId = new ArrayList<Integer>();
		    								
		    								// With 16 or more entries, 15 distinct random indexes
		    								// are drawn, redrawing any index already in useId.
		    								// Because there are more entries than draws, the
		    								// redraw loop always finds an unused index.
		    								while(i < 15){
		    									
		    									int userPos = random.nextInt(data.length());
		    									
		    									while(useId.contains(userPos))
		    										userPos = random.nextInt(data.length());
		    									
		    									useId.add(userPos);
		    				                	JSONObject friend = (JSONObject) data.get(userPos);
		    				                	usersId += friend.get("id");
		    				                	
		    				                	// The comma is left out after the fifteenth id (i ==
		    				                	// 14), so the list has no trailing separator.
		    				                	if(i != 14)
		    				                		usersId += ",";
		    				                	
		    				                	i++;
		    				                }
		    							}
		    						} catch (JSONException e) {
		    							// A parse failure hides the loading image, but the dialog
		    							// below still opens with the ids gathered before the
		    							// failure.
		    							loadingI.clearAnimation();
		            	    			loadingI.setVisibility(View.GONE);
		    						}
		        					
		        				}
		                    	
		                    	
		                    	
		                    	Bundle params = new Bundle();
		        			    params.putString("message" , UIAplication.tags.meMap.get("inviteFriendsText"));
		        			    params.putString("suggestions", usersId);
		        			    params.putString("method", "apprequests");		
		        			    
		        			    WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(FacebookHelperActivity.this,
		        			    	Session.getActiveSession(),
		        			        params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

		        			            @Override
		        			            public void onComplete(Bundle values,
		        			                FacebookException error) {
		        			                if (error == null) {
		        			                    // The "request" key is present only when the dialog
		        			                    // actually sent requests; the recipients come back
		        			                    // as "to[0]", "to[1]" and so on.
		        			                    final String requestId = values.getString("request");
		        			                    if (requestId != null) {
		        			                    	
		        			                    	// The bundle holds "request" plus one "to[i]" per
		        			                    	// recipient, so size()-1 is the recipient count; for
		        			                    	// example, 3 recipients give size 4 and i runs from
		        			                    	// 0 to 2.
		        			                    	for(int i = 0; i < values.size()-1; i++){

		        			                    		String toData = "to[";
		        			                    		toData += String.valueOf(i);
		        			                    		toData+="]";
		        			                    		
		        			                    		if(values.containsKey(toData)){
		        			                    			
		        			                    			// Friends already recorded as invited are skipped,
		        			                    			// so only new recipients are checked with the server
		        			                    			// and stored.
		        			                    			if(!userHelper.checkIfFriendAlreadyInvited(values.getString(toData))){
		        			                    				unsubmitedUserId.add(values.getString(toData));
		        			                    				invitedFriendsIds += values.getString(toData);
		        			                    				invitedFriendsIds += ";";
		        			                    			}
		        			                    			
		        			                    		}
		        			                    		
		        			                    	}
		        			                    	
		        			                    }
		        			                }
		        			                
		        			                // Removes the trailing separator left by the loop, so
		        			                // "11;22;" becomes "11;22".
		        			                if(invitedFriendsIds.length() > 0)
		        			                	if(invitedFriendsIds.charAt(invitedFriendsIds.length()-1) == ';')
		        			                		invitedFriendsIds = invitedFriendsIds.substring(0, invitedFriendsIds.length()-1);
		        			            	
		        			                if(values != null){
		        			                	// The recipient count is passed to the worker, where
		        			                	// it is compared with the thresholds of invite
		        			                	// offers.
		        			                	new WorkerInviteFriends().execute(new Integer[]{values.size()-1});
		        			                }else{
		        			                	loadingI.clearAnimation();
			        	    	    			loadingI.setVisibility(View.GONE);
		        			                	finish();
		        			                }
		        			            }

								
		        			            
		        			        }
		        			    ).build();
		        			    requestsDialog.show();
		                	}
	                    	else{
                    			// A null response ends the invite flow without showing the dialog.
                    			loadingI.clearAnimation();	
	                			loadingI.setVisibility(View.GONE);
	                			finish();
                    		}
	                    }
	                	
	            });
	        	request.executeAsync();
	        	
        }
	}
	
	/**
	 * Needs publish_actions. It uploads the "image" extra, fetches the photo's source and link,
	 * and shares them as a "basketballwc:bet" story; every path that does not finish or cancel the
	 * activity ends in WorkerShare.
	 */
	private void uploadPhofotRequest(Session session){
		
    	if (session.isOpened()) {
			// The business ids are fetched in parallel with the upload whenever userHelper reports
			// they were not saved yet.
			if(!userHelper.getBusinessStatus()){
    			sendBusinessId(session);
    		}
					
       	}
    	
		List<String> permissions = session.getPermissions();
        if (!isSubsetOf(PERMISSIONS_PUBLISH, permissions)) {
        	
        	// First missing grant: request publish permission and clear actionCompleted so this
        	// method runs again after the grant.
        	if(!alreadyAskForPermission){
	            // No permissions found - we have never asked for publish permission, so lets do it
	        	Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(FacebookHelperActivity.this, PERMISSIONS_PUBLISH);
	        	if(session.isOpened()) {
	               // Send out a request to ask for publish permission
	                session.requestNewPublishPermissions(newPermissionsRequest);	
	            }
	        	
	        	actionCompleted = false;
	        	alreadyAskForPermission = true;
        	}
        	else{
        		setResult(RESULT_CANCELED);
        		finish();
        	}
        	
        } else {
        	
        	// The image arrives as encoded bytes in the intent and is decoded to a Bitmap only
        	// once publishing is allowed.
        	if(bundle != null)
        		if(bundle.containsKey("image")){
        			byte[] byteArray = getIntent().getByteArrayExtra("image");
        			photo = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        		}   	
        	
        	Request request = Request.newUploadPhotoRequest(session, photo, new Request.Callback() {
        		@Override
                public void onCompleted(Response responsePhotoUpload) {
        			// The upload has finished with the bitmap, so it is recycled here whatever the
        			// result.
        			if(photo != null){
						photo.recycle();
						photo = null;
					}
        			
        			if(responsePhotoUpload != null){
        				
        				if(responsePhotoUpload.getError() == null){
        				
	                		Request request = null;
	                		
	                		try {
	                			if(responsePhotoUpload.getGraphObject() != null)
	                				if(responsePhotoUpload.getGraphObject().getInnerJSONObject() != null){
	                					// A second request reads the uploaded photo by its
	                					// returned id, to get the "source" image URL and "link"
	                					// that the story needs.
	                					request = Request.newGraphPathRequest(Session.getActiveSession(), "/"+responsePhotoUpload.getGraphObject().getInnerJSONObject().getString("id"), new Request.Callback(){
	                						
	                						public void onCompleted(Response responsePhotoInformation) {
	                							if(responsePhotoInformation.getError() == null){
	                								
	            					OpenGraphObject bet = OpenGraphObject.Factory.createForPost("basketballwc:bet");
	                			                        	
	            					bet.setProperty("title", UIAplication.tags.meMap.get("facebookStoryTitle"));
	            					bet.setProperty("image", responsePhotoInformation.getGraphObject().getProperty("source"));
	            					bet.setProperty("url", responsePhotoInformation.getGraphObject().getProperty("link"));
	            					bet.setProperty("description", UIAplication.tags.meMap.get("fSharePostDesc"));
			                    	        
			                    	OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
			                    	action.setProperty("bet", bet);
		        	    	 		
		        	    	 		
		        	    	 		// The native share dialog is used when it is available;
		        	    	 		// otherwise the server share is recorded directly, with no
		        	    	 		// story posted.
		        	    	 		if (FacebookDialog.canPresentShareDialog(FacebookHelperActivity.this,
		        	    	 			FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
		        	    	 		
		        	    	 			
		        	    	 			FacebookDialog shareDialog = (new FacebookDialog.OpenGraphActionDialogBuilder(FacebookHelperActivity.this, 
		        	    					action, 
		        	    					"basketballwc:place", "bet")).build();
		        	        			
		        	    				// Tracking the pending call makes the dialog result come
		        	    				// back through onActivityResult, which then runs
		        	    				// WorkerShare.
		        	    				uiHelper.trackPendingDialogCall(shareDialog.present());
		        	    				
		        	    	 		}
		        	    	 		else{
		        	    	 			
		        	    	 			new WorkerShare().execute(new String[]{});
		    	        				
		        	    	 		}
	                							}
	                							else{
	                								new WorkerShare().execute(new String[]{});
	                							}
	                						}
	                					});
	                				}
	        					} catch (JSONException e) {	
	        					}		        			
	        				
		            				
		            				// When no photo id could be read, request stays null and the
		            				// share is still recorded on the server.
		            				if(request != null)
		            					request.executeAsync();
		            				else 		
		            					new WorkerShare().execute(new String[]{});
		                    	        			            						
		                    		
		                			if(photo != null){
		        						photo.recycle();
		        						photo = null;
		        					}

		                    		

        				}
	                	else{
	                		
	                		if(photo != null){
        						photo.recycle();
        						photo = null;
        					}
	                		
	                		// Both branches finish the activity; only a non-error result here also
	                		// reports RESULT_CANCELED.
	                		if(responsePhotoUpload.getError() != null){
	                			loadingI.clearAnimation();
	                			loadingI.setVisibility(View.GONE);

	                			finish();	                			
	                		}
	                		else{
	                			setResult(RESULT_CANCELED);
	                			finish();	                		
	                		}
	                	}	        			
        			}
            }
        });
        	
        	// Without decoded image bytes no upload is sent and the activity ends as cancelled.
        	if(photo != null)
        		request.executeAsync();
        	else{
        		setResult(RESULT_CANCELED);
    			finish();	        		
        	}
        }
        
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
	}

	
	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}
	
	/**
	 * Returns true when every element of subset appears in superset; an empty subset therefore
	 * always passes.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	public void setScore(String score){
		
		Session session = Session.getActiveSession();
		List<String> permissions = session.getPermissions();
        // Without publish permission the score is not posted and no permission is requested; only
        // a plain "/me" read is fired before the activity closes.
        if (!isSubsetOf(PERMISSIONS_PUBLISH, permissions)) {
        	
        	Request request = new Request(Session.getActiveSession(), "/me", null, HttpMethod.GET, new Request.Callback() { 
                public void onCompleted(Response response) {
            	}             
            });
            request.executeAsync();
            
            finish();
        } else {
        	
        	Bundle fbParams = new Bundle();
	    	// The score is sent as a string parameter of a POST to "me/scores".
	    	fbParams.putString("score", "" + score);
	    	
	    	Request postScoreRequest = new Request(Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST, new Request.Callback() {
	            @Override
	            public void onCompleted(Response fbResponse) {
	            }
	        });
	    	
	    	Request.executeBatchAsync(postScoreRequest);
	    	
	    	// The activity closes right away; the posting request keeps running and its result is
	    	// ignored.
	    	finish();
        }
	}
	
	/**
	 * Needs publish_actions. It loads the achievement list and collects the links of achievements
	 * that are not yet achieved but whose threshold the current counters exceed, then posts them
	 * one by one.
	 */
	public void setAchievement(){
		
	    Session session = Session.getActiveSession();
		   
    	if (session.isOpened()) {
			if(!userHelper.getBusinessStatus()){
    			sendBusinessId(session);
    		}
					
       	}
		
		List<String> permissions = session.getPermissions();
        if (!isSubsetOf(PERMISSIONS_PUBLISH, permissions)) {
        	
        	if(!alreadyAskForPermission){
	            // No permissions found - we have never asked for publish permission, so lets do it
	        	Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(FacebookHelperActivity.this, PERMISSIONS_PUBLISH);
	        	if(session.isOpened()) {
	               // Send out a request to ask for publish permission
	                session.requestNewPublishPermissions(newPermissionsRequest);	
	            }
	        	
	        	actionCompleted = false;
	        	alreadyAskForPermission = true;
        	}
        	else{
        		setResult(RESULT_CANCELED);
        		finish();
        	}
        } else {
        	
        	AchievementsParser aParser = new AchievementsParser(FacebookHelperActivity.this);
        	
        	try {
				// The achievement definitions are required; if loading fails, nothing is posted
				// and the activity ends as cancelled.
				aParser.loadAchievements();
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
        	
        	ArrayList<String> aLink = new ArrayList<String>();
        	
        	// Each category id selects one counter in UIAplication, and an achievement qualifies
        	// only when that counter is strictly greater than its param. For example, with param
        	// 10, numTicket 11 qualifies and 10 does not. Category ids other than 1 to 6 are
        	// skipped.
        	for(int i = 0; i < aParser.getData().size(); i++){
        		for(int j = 0; j < aParser.getData().get(i).getAchievements().size(); j++){
        			if(!aParser.getData().get(i).getAchievements().get(j).isAchieve()){
        				switch(aParser.getData().get(i).getId()){
	        				case 1: {
	        					if(UIAplication.numTicket > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
	        				case 2: {
	        					if(UIAplication.numWinTicket > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
	        				case 3: {
	        					if(UIAplication.spentBalance > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
	        				case 4: {
	        					if(UIAplication.getAllBalance > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
	        				case 5: {
	        					if(UIAplication.numRefferals > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
	        				case 6: {
	        					if(UIAplication.socialBalance > aParser.getData().get(i).getAchievements().get(j).getParam()){
	        						aLink.add(aParser.getData().get(i).getAchievements().get(j).getLink());
	        					}
	        				}
	        				break;
        				}
        			}
        		}
        	}
        	
        	singleAchieveAchievement(aLink, aParser);
        }
	}
	
	/**
	 * Posts the first link, then in the callback marks it achieved locally, drops it and calls
	 * itself with the rest, so the requests run one after another. An empty list, or any error
	 * other than 3501, finishes the activity.
	 */
	public void singleAchieveAchievement(ArrayList<String> aLinks, AchievementsParser ap){
		
		if(aLinks.size() > 0){
			
			Bundle fbParamsA = new Bundle();
	    	// The achievement parameter is a fixed server base URL with the stored link appended.
	    	fbParamsA.putString("achievement", "http://game-server.example/achievements/htmls/" + aLinks.get(0));
	    	
	    	Request postAchievementRequest = new Request(Session.getActiveSession(), "me/achievements", fbParamsA, HttpMethod.POST, new Request.Callback() {
	            @Override
	            public void onCompleted(Response fbResponse){
	            	// Error 3501 means the achievement was already granted
	            	if((fbResponse.getError() == null) || (fbResponse.getError().getErrorCode() == 3501)){
	            		// The local record is updated only after the platform accepts the
	            		// achievement, or reports it as already granted.
	            		ap.achiveAchievement(aLinks.get(0));
	            		aLinks.remove(0);
	            		singleAchieveAchievement(aLinks, ap);
	            	}
	            	else{
	            		finish();
	            	}
	            }
	        });
	    	
	    	Request.executeBatchAsync(postAchievementRequest);
		}
		else{
			finish();
		}
	}
	
	/**
	 * Reads the user's ids for business, joins them with ";", saves them under "businesssss" and
	 * has WorkerBusinessId send them to the game server. It runs alongside the photo and
	 * achievement flows.
	 */
	public void sendBusinessId(Session session){
		
		Request request = new Request(session, "/me/ids_for_business",
                null, HttpMethod.GET, new Request.Callback() {
                    public void onCompleted(Response response) {
                    	if(response != null){
                    		
	                    	String businesSId = "";
	                    	
	                    	if(response.getError() == null){
	        					
	        					try {
	    							JSONArray data;
	    							data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
	    							
	    							int i = 0;
	    							while(i < data.length()){
	    			                	JSONObject stats = (JSONObject) data.get(i);
	    			                	
	    			                	businesSId += stats.get("id");
	    			                	
	    			                	if(i != data.length()-1)
	    			                	businesSId += ";";
	    			                	
	    			                	i++;
	    			                }
	    							
	    							// setBusinessSave(false) is called before the worker starts;
	    							// the worker's result is not used to change it.
	    							userHelper.saveToPreff("businesssss", businesSId);
	    							userHelper.setBusinessSave(false);
	    							new WorkerBusinessId().execute(new String[]{});
	    							
	        					} catch (JSONException e) {
	        					}
	        					
	        				}
	        				else{
	        					
	        					// A Graph error here finishes the whole activity, even while the
	        					// main action it started from is still running.
	        					if(response.getError() != null){
		                			loadingI.clearAnimation();
		                			loadingI.setVisibility(View.GONE);

		                			finish();	                			
		                		}
	        				}
	                	}
                    	else{
                    		// A null response also closes the activity.
                    		loadingI.clearAnimation();
                			loadingI.setVisibility(View.GONE);
                			finish();
                    	}
                    	
                    }	
            });
	    	request.executeAsync();
	}
	
	
	
	/**
	 * Sends the saved business ids through SendBusinessIdsParser; it returns 1 on success and -1
	 * on any exception, but with no onPostExecute the result is never used.
	 */
	private class WorkerBusinessId extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			
			int returnValue = -1;
			try{				
				SendBusinessIdsParser sp = new SendBusinessIdsParser(FacebookHelperActivity.this); 
				sp.setBusinessIds();				
				returnValue = 1;				
			}
			catch(Exception ex){
			}		
			return returnValue;
		}		
	}
	
	/**
	 * Records a ticket share on the game server and then always ends the activity with RESULT_OK.
	 */
	private class WorkerShare extends AsyncTask<String, Integer, Integer> {
		
		int returnValue = -1;
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// Only a result of 1 from shareTicket adds the in-game notification carrying the
			// extra-coins text.
			if(result == 1){
				userHelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
			}

			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);
			setResult(Activity.RESULT_OK);
			finish();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			try {
				
				// "isActive" chooses share mode 0 or 1 for the ticket; when the matching
				// "activeShare" or "historyShare" flag is true, no server call is made and the
				// result is 0, so no coins notification is added.
				if(bundle.getBoolean("isActive")){
					if(!bundle.getBoolean("activeShare")){
						returnValue = parser.shareTicket(bundle.getInt("ticketId"), 0);
					}
					else{
						returnValue = 0;
					}
				}
				else{
					if(!bundle.getBoolean("historyShare")){
						returnValue = parser.shareTicket(bundle.getInt("ticketId"), 1);
					}
					else{
						returnValue = 0;
					}
				}
				
			} catch (Exception ex) {
				// Any failure, including missing extras, gives -1, which skips the notification
				// but still finishes with RESULT_OK.
				return -1;
			}
			
			return returnValue;
		}
	}
	
	/**
	 * Confirms new invitees with the server and checks invite offers. A result of 2 means at least
	 * one offer was met and WorkerCompleteOffer must run; any other result just stops the
	 * animation and finishes.
	 */
	private class WorkerInviteFriends extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected void onPostExecute(Integer result) {
			
			if(result > 0){
				
				if(result == 2){
					new WorkerCompleteOffer().execute(new String[]{});					
				}
				else{
					loadingI.clearAnimation();
					loadingFrameAnimation.stop();
					loadingFrameAnimation.setVisible(false, true);
					loadingI.setVisibility(View.GONE);
					finish();
				}
				
			}
			else{
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				finish();
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			
			int returnValue = -1;
			
			try{	
				
				if(invitedFriendsIds.length() > 0){
					// Only when areFriends returns 1 are the new recipients stored locally as
					// invited, so a later dialog will skip them.
					returnValue = parser.areFriends(invitedFriendsIds);
					if(returnValue == 1){				
						for(int i = 0; i < unsubmitedUserId.size(); i++){
							userHelper.inviteFriend(unsubmitedUserId.get(i));
						}
					}
				}
				
				if(params != null)
					if(params.length > 0){

						offersParser.getActiveOffers();
						
						// Offer type 7: invite a number of friends
						for(int i = 0; i < offersParser.getOffers().size(); i++){
							if(offersParser.getOffers().get(i).getIdOfferDef() == 7)
								if(Integer.valueOf(offersParser.getOffers().get(i).getParams()) <= params[0]){
									returnValue = 2;
									userHelper.addUnsubmitedCompletedOffer(String.valueOf(offersParser.getOffers().get(i).getId())); 
								}
						}						
						
						
					}
			}
			catch(Exception ex){				
				// Any exception, including an offer param that is not a number, makes the result
				// -1, even after an earlier offer set it to 2.
				returnValue = -1;				
			}
			
			return returnValue;	
		}		
	}
	
	/**
	 * Submits the queued completed offers through CompleteOffersParser, then stops the animation
	 * and finishes the activity, whether or not the submission succeeded.
	 */
	private class WorkerCompleteOffer extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);
			finish();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// Becomes 1 only when completeOffer returns without throwing; onPostExecute treats
			// both outcomes the same.
			int returnValue = -1;
			try{			
				offersCompleteParser = new CompleteOffersParser(FacebookHelperActivity.this); 
				offersCompleteParser.completeOffer();			
				returnValue = 1;				
			}
			catch(Exception ex){				
			}		
			return returnValue;
		}	
		
	}
}
