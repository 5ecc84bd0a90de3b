/*
 * Shows the player's friends leaderboard and offers invite buttons for SMS, email, Twitter and a
 * Facebook helper screen. Once the activity is resumed and the Facebook session is open,
 * sendRequest makes sure the user_friends permission is granted, fetches /me/friends and joins the
 * friend ids into one string. It then starts the background Worker, which runs several balance and
 * offer parser calls before asking FriendsParser for the leaderboard. The Worker's result code
 * chooses between filling the list, opening a maintenance or update screen, or showing a
 * no-internet dialog. The flags actionCompleted, alreadyAskForPermission and isResumed decide when
 * the request may run.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.FriendsAndLeaderboardsAdapter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.CompleteOffersParser;
import com.raltefen.FriendsParser;
import com.raltefen.UserStatsFinancesParser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener {

	/**
	 * Filled by the Worker on its background thread, then read through getUsers() in onPostExecute
	 * to build the adapter and to test for an empty list.
	 */
	FriendsParser parser;
	
	EasyTracker easyTracker;
	
	UIAplication appState;
	
	UserHelper userHelper;
	
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	
	LinearLayout bottomCOntainerL;
	Animation animation_bottom_show,animation_bottom_hide;
	
	ListView listView;
	
	User user;
	
	AutoResizeTextView coinsT,inviteT;
	
	/**
	 * Set to true just before sendRequest runs from onResume or the session callback, so only one
	 * of them fires it. sendRequest resets it to false when it asks for permission, so the state
	 * change after the grant can send the request again.
	 */
	boolean actionCompleted=false;
	
	ImageView profileI;
	
	private TextView noFriendsT;
	
	Fonts fonts;
	
	ImageView smsI,emailI,twitterI;
	RelativeLayout facebookInviteR;
	
	/**
	 * Read permission that sendRequest needs before it asks for the friends list.
	 */
	private static final List<String> PERMISSIONS_INVITE = Arrays.asList("user_friends");
	private UiLifecycleHelper uiHelper;
	/**
	 * True only between onResume and onPause, so session callbacks that arrive while the activity
	 * is paused are ignored.
	 */
	private boolean isResumed = false;
	
	FriendsAndLeaderboardsAdapter adapter;
	
	/**
	 * Friend ids joined with ";" in the request callback and passed to getFriendsLeaderboards; if
	 * no ids are appended it goes out as the empty string.
	 */
	String friendsId="";
	
	/**
	 * Allows a single permission prompt; if the permission is still missing on the next
	 * sendRequest, the activity finishes with RESULT_CANCELED.
	 */
	boolean alreadyAskForPermission=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		easyTracker = EasyTracker.getInstance(this);
		
		appState = ((UIAplication)getApplication());
		if(appState!=null){
			// An interstitial is shown whenever clickCount is a multiple of 7, for example 0, 7 or
			// 14.
			if(appState.clickCount%7==0){
				ClickAdHelper adHelper = new ClickAdHelper(this);
				adHelper.showClickInter();
			}
		}
		
		userHelper = new UserHelper(this);
		
		smsI = (ImageView)findViewById(R.id.smsI);
		smsI.setSoundEffectsEnabled(false);
		smsI.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				easyTracker.send(MapBuilder
					      .createEvent("ui_action",     
					                   "friends_screan",  
					                   "invite_friend_sms",   
					                   null)            
					      .build()
					  );
				
				if(userHelper.loadUserSound()){
					if(appState!=null){
						appState.soundMenager.playClick();
					}
				}
				
				// The SMS text comes from the localized tag map; any other localized string on
				// this screen is read from the same map.
				String smsBody = UIAplication.tags.meMap.get("SMStext");
				
				Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);

				 sendIntent.putExtra("sms_body", smsBody); 
				 sendIntent.setType("vnd.android-dir/mms-sms");
				 // If no app can handle the SMS intent, the click is silently ignored.
				 try{
					 startActivity(sendIntent);
				 }catch(android.content.ActivityNotFoundException ex){
					
				 }
			}
		});
		
		emailI = (ImageView)findViewById(R.id.emailI);
		emailI.setSoundEffectsEnabled(false);
		emailI.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				easyTracker.send(MapBuilder
					      .createEvent("ui_action",     
					                   "friends_screan",  
					                   "invite_friend_email",   
					                   null)            
					      .build()
					  );
				
				arg0.setSoundEffectsEnabled(false);
				
				if(userHelper.loadUserSound()){
					if(appState!=null){
						appState.soundMenager.playClick();
					}
				}
				
				
				Intent intentE = new Intent(Intent.ACTION_SEND);
			    // The message/rfc822 type limits the chooser to email apps; the chooser title
			    // reuses the mail body text.
			    intentE.setType("message/rfc822");
			    intentE.putExtra(Intent.EXTRA_SUBJECT, UIAplication.tags.meMap.get("mailSubject"));
			    intentE.putExtra(Intent.EXTRA_TEXT, UIAplication.tags.meMap.get("mailText"));
			    startActivity(Intent.createChooser(intentE, UIAplication.tags.meMap.get("mailText")));
			}
		});
		
		twitterI = (ImageView)findViewById(R.id.twitterI);
		twitterI.setSoundEffectsEnabled(false);
		twitterI.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				easyTracker.send(MapBuilder
					      .createEvent("ui_action",     
					                   "friends_screan",  
					                   "invite_friend_twitter",   
					                   null)            
					      .build()
					  );
				
				arg0.setSoundEffectsEnabled(false);
				
				if(userHelper.loadUserSound()){
					if(appState!=null){
						appState.soundMenager.playClick();
					}
				}
				
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, UIAplication.tags.meMap.get("tweeterLink"));
				// A type of application/twitter with a null chooser title; the tweet text is the
				// localized tweeterLink value.
				sendIntent.setType("application/twitter");
				startActivity(Intent.createChooser(sendIntent, null));
			}
		});
		
		facebookInviteR = (RelativeLayout) findViewById(R.id.facebookInviteR);
		facebookInviteR.setSoundEffectsEnabled(false);
		facebookInviteR.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				easyTracker.send(MapBuilder
					      .createEvent("ui_action",     
					                   "friends_screan",  
					                   "invite_friend_facebook",   
					                   null)            
					      .build()
					  );
				
				if(userHelper.loadUserSound()){
					if(appState!=null){
						appState.soundMenager.playClick();
					}
				}
				
				Intent intent = new Intent(FriendsActivity.this,FacebookHelperActivity.class);
				startActivity(intent);
				
			}
		});
		
		bottomCOntainerL = (LinearLayout)findViewById(R.id.bottomContainerL);
		animation_bottom_show = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_show);
		animation_bottom_hide = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_hide);
		// Keeps the hidden state in place after the hide animation ends, instead of snapping back.
		animation_bottom_hide.setFillAfter(true);
		
		
		fonts = new Fonts(this);
		
		
		noFriendsT = (TextView)findViewById(R.id.noFriendsT);
		noFriendsT.setTypeface(fonts.fontBold);
		
		profileI = (ImageView)findViewById(R.id.profileI);
		profileI.setImageResource(R.drawable.profile_button_selected);
		
		parser = new FriendsParser(this);
		
		
		inviteT = (AutoResizeTextView)findViewById(R.id.inviteT);
		inviteT.setTypeface(fonts.fontBold);
		

		coinsT = (AutoResizeTextView)findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontBold);
		// Shows the stored preference string saved under the key inviteFBFriends.
		coinsT.setText(userHelper.getFromPreff("inviteFBFriends"));
		
		loadingI = (ImageView)findViewById(R.id.loadingI);
		// The cast requires loadingI's background to be an AnimationDrawable. The animation starts
		// in onWindowFocusChanged and stops when the request fails or the Worker finishes.
		loadingFrameAnimation = (AnimationDrawable)loadingI.getBackground();
		
		user = userHelper.loadUser();
		
		// The helper gets every lifecycle call forwarded below (create, resume, pause, result,
		// save, destroy), so session changes reach callback.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		
	}
	
	
	protected void onResume(){
		super.onResume();
		
		// Without the application object there are no sounds or shared state, so the activity
		// closes before setting any text.
		if(appState==null){
			finish();
			return;
		}
		
		uiHelper.onResume();
		isResumed = true;
		
		noFriendsT.setText(UIAplication.tags.meMap.get("noFriends"));
		
		AutoResizeTextView titleT = (AutoResizeTextView)findViewById(R.id.titleT);
		titleT.setText(UIAplication.tags.meMap.get("Friends"));
		
		inviteT.setText(UIAplication.tags.meMap.get("faceBtnInvite"));
		
    	
    	
    	// Handles a session that is already open on resume. A session that opens later is picked
    	// up by onSessionStateChange instead.
    	if(Session.getActiveSession().isOpened() && !actionCompleted){
    		actionCompleted=true;

    		sendRequest();
    		
    	}
		
		
	}
	
	
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
		
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // All four conditions must hold; for example, a session opening while the activity is
	    // paused does nothing until onResume checks again.
	    if (isResumed && session!=null && session.isOpened() && !actionCompleted) {
	    	actionCompleted=true;
	    	sendRequest();
	    	
	    	
	    	
	    }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	    isResumed = false;
	    
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	    
	    // Result from MaintenanceActivity: tryAgain=false finishes this screen, while true or a
	    // missing extra leaves it open.
	    if(requestCode==2000){
			if(resultCode==Activity.RESULT_OK){
				
				if(data.hasExtra("tryAgain")){
					if(!data.getBooleanExtra("tryAgain", false)){
						finish();
					}
				}
				
			}
		}else if(requestCode==3000){
			if(resultCode==Activity.RESULT_OK){
				
				// Result from UpdateActivity: update=true opens this package's store page and
				// finishes, update=false just finishes, and a missing extra does nothing.
				if(data.hasExtra("update")){
					if(!data.getBooleanExtra("update", false)){
						finish();
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
						startActivity(intent);
						finish();
					}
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
	 * Returns true when every element of subset is in superset, so an empty subset gives true. For
	 * example, ["user_friends"] against ["public_profile","user_friends"] gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	public void sendRequest(){
		
		
		List<String> permissions = Session.getActiveSession().getPermissions();
		if(!isSubsetOf(PERMISSIONS_INVITE, permissions)){
			if(!alreadyAskForPermission){
				// The prompt is only issued on an open session, but the flags below change either
				// way.
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS_INVITE);
				if(Session.getActiveSession().isOpened()){
					Session.getActiveSession().requestNewReadPermissions(newPermissionsRequest);
				}
				actionCompleted=false;
				alreadyAskForPermission=true;
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
		}else{
		
			
			Request request = new Request(Session.getActiveSession(), "/me/friends", null, HttpMethod.GET,new Request.Callback() {
		    	
			public void onCompleted(Response response) {
		
				if(response!=null){
					if(response.getError()==null){
						
						JSONArray userFriends=null;
						
						try {
							// A JSON error leaves userFriends null; the Worker still runs, with
							// friendsId unchanged.
							userFriends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						if(userFriends!=null){
						
							for(int i=0;i<userFriends.length();i++){
								try {
									JSONObject object = userFriends.getJSONObject(i);
									if(object!=null){
										if(object.has("id")){
											friendsId += object.getString("id");
										}
									}
									// The separator is added after every entry except the last.
									// Ids 11, 22 and 33 give "11;22;33"; an entry without an id
									// still gets its separator, so the middle one missing gives
									// "11;;33".
									if(i<userFriends.length()-1){
										friendsId+=";";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						// Starts even when no friend data was parsed.
						Worker worker = new Worker();
						worker.execute();
						
		    			
					}else{
						// On a Graph error the spinner is hidden and, unless the activity is
						// finishing, the no-internet dialog is shown; the null-response branch
						// below does the same.
						loadingI.clearAnimation();
						loadingFrameAnimation.stop();
						loadingFrameAnimation.setVisible(false, true);
						loadingI.setVisibility(View.GONE);
						
						if(!isFinishing()){
							NoInternetDialog noInternetDialog = new NoInternetDialog(FriendsActivity.this);
							noInternetDialog.show();
						}
					}
				}else{
					loadingI.clearAnimation();
					loadingFrameAnimation.stop();
					loadingFrameAnimation.setVisible(false, true);
					loadingI.setVisibility(View.GONE);
					
					if(!isFinishing()){
						NoInternetDialog noInternetDialog = new NoInternetDialog(FriendsActivity.this);
						noInternetDialog.show();
					}
					
					
				}
		    }
	
		});
		request.executeAsync();
		
		}
		
	}
	
	private class Worker extends AsyncTask<String, Integer, Integer>{
    	
    	/**
    	 * Stays -1 if any call in doInBackground throws, and onPostExecute treats that as a
    	 * no-internet case.
    	 */
    	int returnValue=-1;
    	
		@Override
		protected Integer doInBackground(String... params) {
			try{
				
				
				// These calls run in order before the leaderboard; an exception in any of them
				// skips the rest, including getFriendsLeaderboards.
				UserStatsFinancesParser parserF = new UserStatsFinancesParser(FriendsActivity.this);
				parserF.addToDownloadedAppsBalance();
				parserF.addToSocialActivityBalance();
				parserF.aTBCB();
				
				CompleteOffersParser parserCO = new CompleteOffersParser(FriendsActivity.this);
				parserCO.completeOffer();
				
				// The codes onPostExecute reacts to are 1 (show list), -2 (maintenance) and -3
				// (update); any other value shows the no-internet dialog.
				returnValue = parser.getFriendsLeaderboards(user.getId(),friendsId);
				
				
				
			}catch (Exception e) {
				
			}
			return returnValue;
		}
		
		protected void onPostExecute(Integer result) {
			// Skips all UI work if the activity is already closing.
			if(!isFinishing()){
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);

				if(result==1){
					listView=(ListView)findViewById(R.id.listView1);
			        
			        // The adapter gets the parsed users and the current user's id.
			        adapter = new FriendsAndLeaderboardsAdapter(FriendsActivity.this, R.layout.friends_item, parser.getUsers(),user.getId());
			        listView.setAdapter(adapter);
			        
			        // Each row fades in over 100 ms while sliding down from one row-height above
			        // its slot.
			        AnimationSet set = new AnimationSet(true);

					Animation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(100);
					set.addAnimation(animation);


					animation = new TranslateAnimation(
					    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					         0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					         Animation.RELATIVE_TO_SELF, 0.0f
					);
					animation.setDuration(100);
					set.addAnimation(animation);

					

					listView.setVisibility(View.VISIBLE);  

					LayoutAnimationController controller =
					    new LayoutAnimationController(set, 0.50f);
					listView.setLayoutAnimation(controller);
					
					
					listView.setLayoutAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							if(userHelper.loadUserSound()){
								if(appState!=null){
									appState.soundMenager.playSwooshin();
								}
							}
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Drops the controller once the entrance has played.
							listView.setLayoutAnimation(null);
						}
					});
			        
					// With a successful but empty result, the list stays blank and the no-friends
					// text is shown.
					if(parser.getUsers().size()==0){
						noFriendsT.setVisibility(View.VISIBLE);
					}
					
					
				}else{
					
					if(result==-2){
						Intent intent = new Intent(FriendsActivity.this,MaintenanceActivity.class);
						// Request codes 2000 and 3000 are matched in onActivityResult.
						startActivityForResult(intent, 2000);
					}else if(result==-3){
						Intent intent = new Intent(FriendsActivity.this,UpdateActivity.class);
						startActivityForResult(intent, 3000);
					}else{
						if(!isFinishing()){
							NoInternetDialog noInternetDialog = new NoInternetDialog(FriendsActivity.this);
							noInternetDialog.show();
						}
					}
				}
			}
			
		}
    }
	
	@Override
	public void onNoInternetButtonClose() {
		
	}
	
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		
		// Closes the screen when the stored user has no positive id.
		if(userHelper.loadUser().getId()<=0){
			finish();
		}
		
	}
	
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}
	
    public void onNoInternetBackClose(){
		
	}
    
    public void onBackPressed() {
    	
    	OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// checkExit decides between the exit dialog, whose buttons call the onAppExit methods
		// below, and the normal back action.
		if(appExitHelper.checkExit()){
			OnAppExitDialog onAppExitDialog = new OnAppExitDialog(this);
			onAppExitDialog.show();
		}else{
	    	super.onBackPressed();
		}
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			// Started here rather than in onCreate, because the frame animation needs the window
			// to be attached. Each time focus comes back, for example after a dialog closes, the
			// bottom bar animation and the lockup sound replay.
			loadingFrameAnimation.start();
			
			bottomCOntainerL.setVisibility(View.VISIBLE);
			bottomCOntainerL.startAnimation(animation_bottom_show);
			
			
			if(userHelper.loadUserSound()){
					if(appState!=null){
						appState.soundMenager.playLockup();
					}
			}
			
		}
		
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public void onAppExitYesButton() {
		finish();
	}
	
	@Override
	public void onAppExitNoButton() {
		
	}
	
	@Override
	public void onAppExitYesRateButton() {
		// Opens this app's store page by package name, then closes the screen.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
		startActivity(intent);
		finish();
	}
    
}
