/*
 * Shows the signed-in user's finances. On each resume a background task fetches the stats through
 * the parser. The task then fills the list with an income section, a formatted total and a spend
 * section, and animates the rows in. Tapping a row either starts another screen on top, or first
 * animates the rows out and then switches to a screen that replaces this one. The fetch result
 * code picks between the list, a maintenance screen, an update screen or a no-internet dialog, and
 * onActivityResult acts on the first two screens' answers.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.FinancesAdapter;
import com.helper.FinancesItem;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;

/**
 * Implements the dialog listener interfaces so the no-internet and exit dialogs can call back into
 * this activity.
 */
public class FinancesActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener{

	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	ImageView profileI;
	private TextView balanceT;
	UIAplication appState;
	FinancesAdapter adapter;
	Fonts fonts;
	ListView listView;
	UserStatsFinancesParser parser;
	UserHelper userHelper;
	/**
	 * Backing rows for the adapter, cleared before each refill so repeated resumes do not stack
	 * rows. The click handler depends on this order: 0 income header, 1 win tickets, 2 referrals,
	 * 3 every-day ticket, 4 social activity, 5 offers, 6 downloaded apps, 7 bought coins, 8 total,
	 * 9 spend header, 10 money spent.
	 */
	private ArrayList<FinancesItem> mData = new ArrayList<FinancesItem>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finances);
		
		 this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		appState = ((UIAplication) this.getApplication());
		// Shows the interstitial when clickCount is a multiple of 7, including 0. For example, 14
		// shows it and 15 does not; the count is not changed here.
		if(appState != null && appState.clickCount % 7 == 0){
			ClickAdHelper click = new ClickAdHelper(this);
			click.showClickInter();
		}
		
		fonts = new Fonts(this);
			
		  setVolumeControlStream(AudioManager.STREAM_MUSIC);
		  userHelper = new UserHelper(this);
		  
		  balanceT = (TextView)findViewById(R.id.balanceT);
		  
		  profileI = (ImageView)findViewById(R.id.profileI);
		  profileI.setImageResource(R.drawable.profile_button_selected);
		  
		  parser = new UserStatsFinancesParser(this);
		  loadingI = (ImageView)findViewById(R.id.loadingI);
		  // The layout must give loadingI an AnimationDrawable background, or this cast throws.
		  loadingFrameAnimation = (AnimationDrawable)loadingI.getBackground();

		  listView = (ListView)findViewById(R.id.listViewF);
		  listView.setSoundEffectsEnabled(false);
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					if(userHelper.loadUserSound()){
						if(appState != null) appState.soundMenager.playClick();
					}
					
					// Position 3 opens the every-day ticket screen on top of this one, 6 starts
					// the downloaded-apps screen, and 7 does nothing.
					if(position == 3){
						Intent in = new Intent(FinancesActivity.this,EveryDayTicketActivity.class);
						startActivity(in);
					}else if(position == 6){
						showDownloadedAppsDialog();
					}else if(position == 7){
						
					}else if(position > 0 && position < 6 || position == 10){
						closeFinansesScreanAndOpen(position);
					}
				}
			  });
		  
	  }
	
	@Override
	protected void onResume() {
		 super.onResume();
		 
		 // Without the application object the later steps have no tags or sound manager, so the
		 // screen closes instead.
		 if(appState == null){
				finish();
			}else{
				AutoResizeTextView titleT = (AutoResizeTextView)this.findViewById(R.id.titleT);
				titleT.setText(UIAplication.tags.meMap.get("Finances"));
				// A new task is started on every resume, so returning from the maintenance or
				// update screen fetches the data again.
				Worker worker = new Worker();
				worker.execute();
			}
		
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // if the ImageView is visible, then let's make the animation
        if (hasFocus && (loadingI.getVisibility() == View.VISIBLE)) {
        	loadingFrameAnimation.start();

        }

        super.onWindowFocusChanged(hasFocus);

    }
	
	private class Worker extends AsyncTask<String, Integer, Integer> {
	      /**
	       * Stays -1 if the fetch throws, and onPostExecute then falls through to the no-internet
	       * dialog.
	       */
	      int returnValue = -1;
	      @Override
	      protected Integer doInBackground(String... params) {

	    	  try{
	    		  returnValue = parser.getUserStatsFinances();
	    	  }catch(Exception e){}
	    	  
	         return returnValue;
	      }

	      @Override
	      protected void onPostExecute(Integer result) {
	    	  // The task can finish after the user has left, so the views are only touched while
	    	  // the activity is still alive.
	    	  if(!isFinishing()){
	    		  loadingI.clearAnimation();
		    	  loadingFrameAnimation.stop();
		    	  loadingFrameAnimation.setVisible(false, true);
				  loadingI.setVisibility(View.GONE);
				  
	    		  // 1 means the stats loaded, -2 opens maintenance, -3 opens update, and any other
	    		  // code shows the no-internet dialog.
	    		  if(result == 1){
	    			  
					  mData.clear();
					  // Header rows pass a null value, icon 0 and type 1. Item rows pass an icon
					  // and type 0, and the total row passes type 2.
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("income"),null,0,1));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("winTicketBalance"),parser.getCuurentUserStatsFinances().getWinTicketBalance(),R.drawable.win_tickets_icon,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("refferalsBalance"),parser.getCuurentUserStatsFinances().getRefferalsBalance(),R.drawable.refferals_icon_finances,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("everyDayTicketBalance"),parser.getCuurentUserStatsFinances().getEveryDayTicketBalance(),R.drawable.every_day_ticket_icon,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("socialActivityBalance"),parser.getCuurentUserStatsFinances().getSocialActivityBalance(),R.drawable.invite_friend_icon,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("offersBalance"),parser.getCuurentUserStatsFinances().getOffersBalance(),R.drawable.offers_icon_finnaces,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("downloadedApps"),parser.getCuurentUserStatsFinances().getDownloadedAppsBalance(),R.drawable.downloaded_apps_icon,0));
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("buyCoinsBalance"),parser.getCuurentUserStatsFinances().getBuyCoinsBalance(),R.drawable.coins_bought,0));
					  // The total is formatted with two decimals in the default locale. For
					  // example, 12.5 becomes "12.50" in an English locale.
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("total"),String.format("%1$.2f",parser.getCuurentUserStatsFinances().getTotal()),0,2));
					  
					  
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("spend"),null,0,1));
					  
					  mData.add(new FinancesItem(UIAplication.tags.meMap.get("moneySpentBalance"),parser.getCuurentUserStatsFinances().getMoneySpentBalance(),R.drawable.money_spend_icon,0));
					  
					  adapter = new FinancesAdapter(FinancesActivity.this,mData);
					  listView.setAdapter(adapter);
					  
					  
					  // Each row fades in and slides down from one row height above itself, both
					  // over 100 ms.
					  AnimationSet set = new AnimationSet(true);

						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(100);
						set.addAnimation(animation);

						animation = new TranslateAnimation(
						          Animation.RELATIVE_TO_SELF, 0.0f, 
						          Animation.RELATIVE_TO_SELF, 0.0f,
						          Animation.RELATIVE_TO_SELF, -1.0f,
						          Animation.RELATIVE_TO_SELF, 0.0f
						);
						animation.setDuration(100);
						set.addAnimation(animation);

						// A delay of 0.5 of the 100 ms duration starts each row 50 ms after the
						// one before it.
						LayoutAnimationController controller =
						        new LayoutAnimationController(set, 0.5f);
						// The layout animation plays on the next layout pass, which the new
						// adapter and visibility trigger.
						listView.setVisibility(View.VISIBLE);
						listView.setLayoutAnimation(controller);
						listView.setLayoutAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								if(userHelper.loadUserSound()){
									if(appState != null) appState.soundMenager.playSwooshin();
								}
								
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {	
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								
							}
						});
						  
						AutoResizeTextView titleT = (AutoResizeTextView)findViewById(R.id.titleT);
						titleT.setText(UIAplication.tags.meMap.get("Finances"));
						  
					  // The header balance uses the same two-decimal formatting as the total row.
					  balanceT.setText(String.format("%1$.2f",parser.getBalance()));
		    	  }else if(result == -2){
						 Intent in = new Intent (FinancesActivity.this,MaintenanceActivity.class);
						 // Request codes 2000 and 3000 are matched in onActivityResult to tell the
						 // maintenance answer from the update answer.
						 startActivityForResult(in,2000);
					 }else if(result == -3){
						 Intent in = new Intent (FinancesActivity.this,UpdateActivity.class);
						 startActivityForResult(in,3000);
					 }else{
		    			  if(!isFinishing()){
		    				  	NoInternetDialog dialog = new NoInternetDialog(FinancesActivity.this);
				    			dialog.show();
		    	    	  }
		    		  }
	    	  	}
	    	  }
	     }
	
	/**
	 * Runs the reverse of the entrance animation, then opens the screen mapped to the tapped
	 * position. The last row leaves first, and each row fades out while sliding up one row height.
	 * fillAfter keeps the rows hidden until the switch, so they do not flash back.
	 */
	void closeFinansesScreanAndOpen(final int activity){
		
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
		          Animation.RELATIVE_TO_SELF, 0.0f, 
		          Animation.RELATIVE_TO_SELF, 0.0f,
		          Animation.RELATIVE_TO_SELF, 0.0f,
		          Animation.RELATIVE_TO_SELF, -1.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);
		set.setFillAfter(true);
		
		
		listView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		// A delay of 0.25 of 100 ms puts 25 ms between rows.
		LayoutAnimationController controller =
		        new LayoutAnimationController(set, 0.25f);
		
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		
		// With no visible children no animation runs and its end callback never comes, so the
		// screen is opened directly.
		if(listView.getChildCount() > 0) listView.setLayoutAnimation(controller);
		else if(!isFinishing()){
			openActivity(activity);
		}
		
		// The end callback fires after the last row finishes and performs the switch.
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(!isFinishing()){
					openActivity(activity);
				}
			}
		});
		
	}
	
	void openActivity(int activity){
		// Positions 1, 4 and 10 all lead to the betslip history. Each branch uses the hold
		// transition, so the row animation replaces the default one, and finishes this screen so
		// it is not kept on the back stack.
		if(activity == 1 || activity == 4 || activity == 10){
			Intent in = new Intent (FinancesActivity.this,BetslipHistoryActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.hold, R.anim.hold);
			finish();
		}else if(activity == 2){
			Intent in = new Intent(FinancesActivity.this,RefferalActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.hold, R.anim.hold);
			finish();
		}else if(activity == 5){
			Intent intent = new Intent(this, OffersActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.hold, R.anim.hold);
			finish();
		}
	}

	/**
	 * Unlike openActivity, this leaves the finances screen in place underneath.
	 */
	void showDownloadedAppsDialog(){
		Intent i = new Intent(this, TapJoyHelperActivity.class);
		if(i != null){
			startActivity(i);
		}
	}
	
	@Override
	public void onNoInternetButtonClose() {
	}
	@Override
	protected void onStart() {
		super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    
	    // A stored user id of zero or less means nobody is signed in, so the screen closes.
	    if(userHelper.loadUser().getId() <= 0){
	    	finish();
	    }
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	public void onNoInternetBackClose() {

		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // When the maintenance screen answers "tryAgain" false, this screen closes. When it
		 // answers true, the next onResume fetches again.
		 if(requestCode == 2000 && resultCode == RESULT_OK){
			 if(data.hasExtra("tryAgain")){
				 if(!data.getBooleanExtra("tryAgain", false)){
					 finish();
				 }
			 }
		 }else if(requestCode == 3000 && resultCode == RESULT_OK){
			 // When the update screen answers true, the store page for this package opens and the
			 // screen closes; false only closes it.
			 if(data.hasExtra("update")){
				 if(!data.getBooleanExtra("update", false)){
					 finish();
				 }else{
					final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					startActivity(marketIntent);
					finish();
				 }
			 }
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
    public void onBackPressed() {
		 
		OnAppExitHelper exit = new OnAppExitHelper(this);
		
		// The helper decides whether back asks for confirmation through the exit dialog or behaves
		// normally.
		if(exit.checkExit()){
			OnAppExitDialog exitDialog = new OnAppExitDialog(this);
			exitDialog.show();
		}else{
			super.onBackPressed();
		}
		
		
	}
	@Override
	public void onAppExitYesButton() {
		// The exit dialog's "yes" closes only this activity.
		finish();
	}
	@Override
	public void onAppExitNoButton() {
	}
	@Override
	public void onAppExitYesRateButton() {
		// Rating opens the store page for this package, then closes the screen.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(marketIntent);
		finish();
		
	}
}
