/*
 * Shows a list of games for one sport id grouped by competition, with a Live tab and a Finished
 * tab, and a Home tab that leaves for HomeActivity. onCreate reads the start extras and calls
 * loadData. loadData either starts a Worker to fetch games into a GamesParser or builds the tree
 * at once from data already held, and bindThreeLevelData turns the parser's sports, competitions
 * and games into tree nodes for LiveScoreAdapter. After a successful live fetch, a Timer runs
 * WorkerAutoRefresh every 30 s, which merges changed scores into the displayed parser and
 * refreshes the tree. Tab switches and leaving the screen first play a reverse layout animation on
 * the rows and do their real work in its end callback.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.LiveScoreAdapter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.raltefen.GamesParser;
import com.treeviews.InMemoryTreeStateManager;
import com.treeviews.TreeBuilder;
import com.treeviews.TreeStateManager;
import com.treeviews.TreeViewList;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the no-internet and exit dialog listeners, so those dialogs report their buttons back
 * to this activity.
 */
public class LiveScoreActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener,OnAppExitDialog.OnAppExitDialogCloseListener {
	/**
	 * Created in onCreate. onStart and onStop pair activityStart and activityStop on it.
	 */
	EasyTracker easyTracker = null;
	Fonts fonts;
	/**
	 * Holds at most one auto-refresh schedule. A successful live load cancels any previous timer
	 * before making a new one, and onDestroy cancels it. WorkerAutoRefresh also stops merging once
	 * this is null.
	 */
	Timer timerAutoRefresh;
	TimerTask timerTaskAutoRefresh;
	/** GUI */
	   Worker worker;
	   ImageView loadingI;
		private LiveScoreAdapter liveScoreAdapter;
		Animation translateInverse;
		/**
		 * The frame animation taken from loadingI's background. It plays while a fetch is running.
		 */
		AnimationDrawable loadingFrameAnimation;
		/**
		 * Set to true only after an interstitial has loaded. Every other ad event clears it, so
		 * onBackPressed shows at most one ad per load.
		 */
		boolean showInterst = false;
		Animation openTabAnimation;
		Animation closeTabAnimation;
		/** Number of levels in the tree */
		private static final int LEVEL_NUMBER = 3;

		/** Contains all ids of tree nodes, which are selected. */
		private final Set<Long> selected = new HashSet<Long>();

		/**
		 * Header container. It slides in only when the activity is opened with startContainer 0.
		 */
		LinearLayout containerL;
		RelativeLayout liveR;
		RelativeLayout listR;
		RelativeLayout finishedR;
		AutoResizeTextView liveT;
		AutoResizeTextView listT;
		AutoResizeTextView finishedT;
		AutoResizeTextView noGameT;
		UserHelper userHelper;
		InterstitialAd interstitialAd;
		/** TreeViewList instance */
		private TreeViewList treeView;
		
		/** manager helps manage the tree */
		private TreeStateManager<Long> manager = null;
		private TreeBuilder<Long> treeBuilder = null;
		 /**
		  * The parser whose data the tree and adapter show. Worker replaces it after each fetch,
		  * and changeGameResultType replaces it on a tab change.
		  */
		 public GamesParser gmGamesParser;
		 /**
		  * Holds the latest auto-refresh result. Its games are copied into gmGamesParser rather
		  * than replacing it, so the node ids built from gmGamesParser stay valid.
		  */
		 public GamesParser gmGamesParserAutorefresh;
		int type = 0;//0 live, 1 finished
	  /**
	   * Taken from the "startContainer" extra. A value of 0 plays the header slide-in animation in
	   * onCreate.
	   */
	  int startContainer = 0;
	  
	  /**
	   * Counts the auto-refresh ticks started by the timer.
	   */
	  int autoRefresCounter = 0;
	/**
	 * Called on the UI thread by the timer task. It starts a refresh task from there because each
	 * tick needs a new AsyncTask instance.
	 */
	public void testAutoRefresh ()
	{
		autoRefresCounter++;
		new WorkerAutoRefresh().execute();
	}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_live_score);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    // Makes the volume keys control the music stream that the click and swoosh sounds use.
		    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		    appState = ((UIAplication)this.getApplication());
		    // Shows a click interstitial when the shared click count is a multiple of 7. For
		    // example, counts 7 and 14 show it, and 15 does not. The tab handlers raise this
		    // count.
		    if (appState!=null && appState.clickCount%7==0)
		    {
		    	ClickAdHelper clickAdHelper = new ClickAdHelper(LiveScoreActivity.this);
		           clickAdHelper.showClickInter();
		    }
		    easyTracker = EasyTracker.getInstance(this);
		    fonts = new Fonts(this);
		    // The interstitial is set up only when Google Play Services reports SUCCESS. Otherwise
		    // interstitialAd stays null and onBackPressed goes straight to the exit dialog.
		    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            	if (status ==  ConnectionResult.SUCCESS) {
                	initialiseInterestial();
            	}
		    easyTracker.send(MapBuilder
	                .createEvent("screens",     // Event category (required)
	                             getClass().getName(),  // Event action (required)
	                             null,   // Event label
	                             null)            // Event value
	                .build());
		    
		    // Both extras are optional. Without them the screen opens on the Live tab (type 0)
		    // with the header animation (startContainer 0).
		    Bundle extras = getIntent().getExtras(); 
		    if(extras != null)
		        {
		            if(extras.containsKey("startContainer")) {
		                startContainer = extras.getInt("startContainer");
		            }
		            if (extras.containsKey("type")) {
		                type = extras.getInt("type");
		            }
		         }
		    userHelper = new UserHelper(this);
		    noGameT = (AutoResizeTextView) findViewById(R.id.noGameT);
		    noGameT.setTypeface(fonts.fontBold);
		    gmGamesParser = new GamesParser(LiveScoreActivity.this);
			treeView = (TreeViewList) findViewById(R.id.mainTreeView);
			translateInverse = AnimationUtils.loadAnimation(this, R.anim.animation_top_show_blue_header);
			containerL = (LinearLayout)findViewById(R.id.containerL);
			liveR = (RelativeLayout)findViewById(R.id.liveR);
			finishedR = (RelativeLayout)findViewById(R.id.finishedR);
			liveT = (AutoResizeTextView)findViewById(R.id.liveT);
			finishedT = (AutoResizeTextView)findViewById(R.id.finishedT);
			liveT.setTypeface(fonts.fontBold);
			finishedT.setTypeface(fonts.fontBold);
			listT = (AutoResizeTextView)findViewById(R.id.listT);
			listT.setTypeface(fonts.fontBold);
			// Paints the initial tab state: the selected tab gets the selected background and the
			// dark text color, and the others get white text.
			if (type==0)
			{
				liveR.setBackgroundResource(R.drawable.history_time_select_button_selected);
				finishedR.setBackgroundResource(R.drawable.history_time_select_button);
				listT.setTextColor(Color.parseColor("#ffffff"));
				finishedT.setTextColor(Color.parseColor("#ffffff"));
				liveT.setTextColor(Color.parseColor("#251500"));
			}
			else
			{
				
				liveR.setBackgroundResource(R.drawable.history_time_select_button);
				finishedR.setBackgroundResource(R.drawable.history_time_select_button_selected);
				listT.setTextColor(Color.parseColor("#ffffff"));
				finishedT.setTextColor(Color.parseColor("#251500"));
				liveT.setTextColor(Color.parseColor("#ffffff"));
			}
			liveR.setSoundEffectsEnabled(false);
			liveR.setOnClickListener(new OnClickListener() {
				
				@Override
		        public void onClick(View v) {
					// Sound is played only if the user setting allows it. appState is checked
					// again because the sound manager lives on it.
					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playClick();
					}
					// Does something only when switching from Finished to Live. Tapping the tab
					// that is already selected is ignored. The selected background is set after
					// changeGameResultType, because that method resets both tab backgrounds.
					if (type==1)
					{
						liveT.setTextColor(Color.parseColor("#251500"));
						listT.setTextColor(Color.parseColor("#ffffff"));
						finishedT.setTextColor(Color.parseColor("#ffffff"));
						type = 0;
						changeGameResultType();
						liveR.setBackgroundResource(R.drawable.history_time_select_button_selected);
						easyTracker.send(MapBuilder
					            .createEvent("ui_action",     // Event category (required)
					                         "liveScoreS_button_click",  // Event action (required)
					                         "live_score",   // Event label
					                         null)            // Event value
					            .build());
					}
		        }
			});
			finishedR.setSoundEffectsEnabled(false);
			finishedR.setOnClickListener(new OnClickListener() {
				 
				@Override
		        public void onClick(View v) {

					// Unlike the Live tab, tapping Finished also raises the shared click count
					// that onCreate's ad check uses.
					if (appState!=null)appState.clickCount++;
					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playClick();
					}
					// Works the same way as the Live handler: it acts only on a real switch, sets
					// type before reloading, and sends an analytics event labelled finished_game.
					if (type==0)
					{
						liveT.setTextColor(Color.parseColor("#ffffff"));
						listT.setTextColor(Color.parseColor("#ffffff"));
						finishedT.setTextColor(Color.parseColor("#251500"));
						type = 1;
						changeGameResultType();
						finishedR.setBackgroundResource(R.drawable.history_time_select_button_selected);
						easyTracker.send(MapBuilder
					            .createEvent("ui_action",     // Event category (required)
					                         "liveScoreS_button_click",  // Event action (required)
					                         "finished_game",   // Event label
					                         null)            // Event value
					            .build());
					}
		        }
			});
			listR = (RelativeLayout)findViewById(R.id.listR);
			// The Home tab always acts, whatever type is set. It marks itself selected and then
			// animates the rows away before opening HomeActivity.
			listR.setOnClickListener(new OnClickListener() {
				
				@Override
		        public void onClick(View v) {
					 if (appState!=null) appState.clickCount++;
						liveT.setTextColor(Color.parseColor("#ffffff"));
						listT.setTextColor(Color.parseColor("#251500"));
						finishedT.setTextColor(Color.parseColor("#ffffff"));
					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playClick();
					}
					listR.setBackgroundResource(R.drawable.history_time_select_button_selected);
					finishedR.setBackgroundResource(R.drawable.history_time_select_button);
					liveR.setBackgroundResource(R.drawable.history_time_select_button);
					openHomeActivity();
		        }
			});
			loadingI = (ImageView) findViewById(R.id.loadingI);
			ImageView homeI = (ImageView)findViewById(R.id.homeI);
			homeI.setImageResource(R.drawable.home_button_selected);
			// The cast assumes the layout gives loadingI an AnimationDrawable background.
			loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
			openTabAnimation = AnimationUtils.loadAnimation(this, R.anim.open_tab_animation);
			closeTabAnimation = AnimationUtils.loadAnimation(this, R.anim.close_tab_animation);
			containerL.setVisibility(View.VISIBLE);
			if (startContainer==0)
			{
				containerL.startAnimation(translateInverse);
			}
			// The first load runs at the end of onCreate, after every view and animation it uses
			// has been assigned.
			loadData();
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Without the application state the screen cannot run, so it closes itself. Otherwise
			// the labels are refreshed from the tag map each time the activity comes to the front.
			if (appState==null)
			{
				finish();
			}
			else
			{
				AutoResizeTextView t = (AutoResizeTextView) findViewById(R.id.titleT);
				t.setText(UIAplication.tags.meMap.get("livescore"));
				liveT.setText(UIAplication.tags.meMap.get("Live"));
				finishedT.setText(UIAplication.tags.meMap.get("Finished"));
				listT.setText(UIAplication.tags.meMap.get("Home"));
				noGameT.setText(UIAplication.tags.meMap.get("noGames"));
				// onPause cancels an unfinished Worker. When that happened, the data load is
				// restarted here so the screen does not stay empty after returning.
				if (worker!=null && worker.isCancelled())
				{
					worker = null;
					loadData();
				}
			}
		}
		/**
		 * Rebuilds the tree from gmGamesParser. It creates a fresh state manager and builder,
		 * attaches a fade-and-slide-in layout animation that plays the swoosh sound, and gives a
		 * new adapter the manager, the selected-id set and the current type.
		 */
		private void bindThreeLevelData() {
			noGameT.setVisibility(View.INVISIBLE);
			manager = new InMemoryTreeStateManager<Long>();
			treeBuilder = new TreeBuilder<Long>(manager);
			treeView.setDivider(null);
			treeView.setVisibility(View.VISIBLE);
			// The rows fade from 0 to 1 while sliding down from one row height above, each over
			// 100 ms. The 0.3 delay staggers the rows one after another.
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(100);
			set.addAnimation(animation);
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
	            	);
			animation.setDuration(100);
			set.addAnimation(animation);
			treeView.setVisibility(View.VISIBLE);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
		
			treeView.setLayoutAnimation(controller);
			treeView.setLayoutAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playSwooshin();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener removes itself after one run, so later layout passes do not
					// replay the sound.
					treeView.setLayoutAnimationListener(null);
				}
			});
			  // When no competition under the walked sport has any game, the "no games" text is
			  // shown over the empty tree.
			  boolean hasGame = false;
			if (appState!=null)
			{
				for (int i= 0 ; i<gmGamesParser.getSports().size() ; i++)
				{
					// Only sports with id 2 become tree nodes, and the others are skipped.
					if (gmGamesParser.getSports().get(i).getId()==2)
					{
						hasGame = false;
						// node ids: sport offset + competition offset (+ game index for children)
						int iPom = (i+1)*appState.threeLevelI;
						for (int j =0 ; j<gmGamesParser.getSports().get(i).getCompetitions().size() ; j++)
						{
							int jPom = (j+1)*appState.threeLevelJ;
							treeBuilder.sequentiallyAddNextNode((long) (iPom+jPom), 0);
							for (int z = 0 ; z<gmGamesParser.getSports().get(i).getCompetitions().get(j).getGames().size() ; z++)
							{
								treeBuilder.addRelation((long) (iPom+jPom), (long) (iPom+jPom + (z+1)));
								hasGame = true;
							}
							// Each competition starts collapsed, so only competition rows show
							// until the user expands one.
							manager.collapseChildren((long) (iPom+jPom));
						}
					}
				}
			}
			// The adapter is not attached once the activity is finishing, because this can run
			// after a background load completes late.
			if (!isFinishing())
			{
		      liveScoreAdapter = new LiveScoreAdapter(LiveScoreActivity.this,
					selected, manager, LEVEL_NUMBER,gmGamesParser,type);
		      treeView.setAdapter(liveScoreAdapter);
		      if (hasGame==false)
		      {
		    		noGameT.setVisibility(View.VISIBLE);
		      }
			}
		}
		/**
		 * A frame animation started before the window has focus may not play. The spinner is
		 * restarted here when it is visible, and the bet-slip pointer is positioned once the views
		 * have their screen locations.
		 */
		@Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	    	if (hasFocus && loadingI.getVisibility()==View.VISIBLE)
	    	{
	    		loadingFrameAnimation.start();
	    	}
	    	if (hasFocus)
	    	{
	    		betSlipTutorial();
	    	}
	    	super.onWindowFocusChanged(hasFocus);
	    }  
	    /**
	     * Request code 100 with RESULT_OK replays the leave animation and reloads through
	     * openSport. Codes 2000 and 3000 come from the maintenance and update screens that Worker
	     * opens.
	     */
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode == RESULT_OK)
			{
				if (requestCode == 100 )
				{
					openSport();
				}
			}
			if (requestCode==2000 && resultCode==RESULT_OK)
			{
				// After maintenance, a tryAgain extra of false closes this screen. A value of
				// true, or no extra at all, leaves it open and unchanged.
				if (data.hasExtra("tryAgain"))
				{
					if (data.getBooleanExtra("tryAgain", false)==false)
					{
						finish();
					}
				}
			}
			else
			if (requestCode==3000 && resultCode==RESULT_OK)
			{
				if (data.hasExtra("update"))
				{
					boolean forceUpdate = data.getBooleanExtra("update", false);
					if (forceUpdate==false)
					{
						finish();
					} 
					else
					{
						final String appPackageName = getPackageName(); // package name of the app
				    	Intent goToMarket = new Intent(Intent.ACTION_VIEW);
					    goToMarket.setData(Uri.parse("market://details?id=" + appPackageName));
					    startActivity(goToMarket);
					    finish();
					}
				}
			}
		}
		/**
		 * Switches between live and finished data. It drops the current parser, clears both tab
		 * highlights (the caller sets the new one afterwards), plays the rows out in reverse
		 * order, and loads again when that animation ends. With no rows there is nothing to
		 * animate, so it loads at once.
		 */
		void changeGameResultType()
		{
			gmGamesParser = new GamesParser(LiveScoreActivity.this);
			liveR.setBackgroundResource(R.drawable.history_time_select_button);
			finishedR.setBackgroundResource(R.drawable.history_time_select_button);
			treeView.setVisibility(View.GONE);
			AnimationSet set = new AnimationSet(true);
			// The fade goes from 1 to 0 and the slide moves up by one row height, each over 100
			// ms. setFillAfter keeps the rows hidden until the new data replaces them.
			Animation animation = new AlphaAnimation(1,0);
			animation.setDuration(100);
			set.addAnimation(animation);
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
	            	);
			animation.setDuration(100);
			set.addAnimation(animation);

			set.setFillAfter(true);
			treeView.setVisibility(View.VISIBLE);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
			controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
			if (treeView.getChildCount() > 0) {
				treeView.setLayoutAnimation(controller);
				
			}
			else
			{
				loadData();
			}
			treeView.setLayoutAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playSwooshOut();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					loadData();
					treeView.setLayoutAnimationListener(null);
				}
			});
		}
		/**
		 * Starts a background fetch when the app flags live scores as needing a load or the held
		 * parser has no sports. Otherwise it hides the spinner and binds the data already in
		 * gmGamesParser. The Worker clears the flag after a successful fetch, so later calls reuse
		 * the data.
		 */
		private void loadData()
		{
			if (appState.loadingLiveScore == true || gmGamesParser.getSports().size()==0)
			{
			loadingI.setVisibility(View.VISIBLE);
			loadingFrameAnimation.start();
			// Cancels a load still in flight, so only the newest Worker's result reaches
			// onPostExecute.
			if(worker!= null)
				worker.cancel(true);
			worker = new Worker();
			worker.execute();
			}
			else
			{
				// When the data is already held, the spinner is stopped and hidden before the tree
				// is bound.
				loadingFrameAnimation.stop();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				bindThreeLevelData();
			}
		}
		
		/**
		 * Fetches live or finished games depending on type when it runs, into its own parser. The
		 * result code decides what onPostExecute does: 1 binds the tree, -2 opens maintenance, -3
		 * opens the update screen, and any other value shows the no-internet dialog.
		 */
		private class Worker extends AsyncTask<String, Integer, Integer> {
			GamesParser parser;
			@Override
			protected Integer doInBackground(String... params) {
				int returnValue = -1;
			    parser = new GamesParser(LiveScoreActivity.this);
				try {
					// A task cancelled before it ran returns 0. Because it was cancelled,
					// AsyncTask calls onCancelled instead of onPostExecute.
					if (isCancelled()) {
						return 0;
					}

					if (type==0)
					{
					returnValue = parser.gamesLiveScore();
					}
					else
					{
						returnValue = parser.finishedGames();
					}
					// Only a result of 1 clears the shared loading flag. A failed fetch leaves the
					// flag set, so the next loadData tries again.
					if (returnValue==1)
					{
						appState.loadingLiveScore= false;
					}
				} catch (Exception e) {
					returnValue = -1;
				}
				return returnValue;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The displayed parser is replaced even when the fetch failed. A later loadData
				// then sees whatever that parser reports.
				gmGamesParser = parser;
				if (!isFinishing())
				{
					loadingI.clearAnimation();
					loadingFrameAnimation.setVisible(false, true);
					loadingI.setVisibility(View.GONE);
					if (result==1)
					{
						bindThreeLevelData();
						// Auto-refresh is scheduled only on the Live tab. The first tick comes
						// after 30000 ms and then every 30000 ms. Any earlier timer is cancelled
						// first, so ticks never double up.
						if (type==0)
						{
							if (timerAutoRefresh!=null)
							{
								timerAutoRefresh.cancel();
								timerAutoRefresh = null;
							}
							timerAutoRefresh = new Timer();
							timerTaskAutoRefresh = new TimerTask() {
								
								@Override
								public void run() {
									// TimerTask runs on the timer's own thread. Starting the
									// refresh through runOnUiThread keeps AsyncTask creation and
									// view work on the UI thread.
									LiveScoreActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											testAutoRefresh();
										}
									});
									
								}
							};
							timerAutoRefresh.schedule(timerTaskAutoRefresh, 30000, 30000);
						}
					}
					else
					if (result==-2)
					{
						// open maintenance activity
						Intent intent = new Intent(LiveScoreActivity.this, MaintenanceActivity.class);
			            startActivityForResult(intent, 2000);
					}
					else
					if (result==-3)
					{
						//open new version activity
						Intent intent = new Intent(LiveScoreActivity.this, UpdateActivity.class);
			            startActivityForResult(intent, 3000);
					}
					else
					{
						if (!isFinishing())
						{
							// open no internet dialog
			                NoInternetDialog errorD = new NoInternetDialog(LiveScoreActivity.this);
			                errorD.show();
						}
					}
				}
			       

			}

			@Override
			protected void onCancelled() {
				// Only the task that is still the current worker hides the spinner. A task
				// cancelled because a newer load replaced it must not hide the newer task's
				// spinner.
				if (worker == this)
				{
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				}
				super.onCancelled();
			}
		}
		/**
		 * Refreshes live scores in the background into gmGamesParserAutorefresh. Outside the Live
		 * tab it does not fetch, so returnValue stays -1 and onPostExecute leaves everything as it
		 * is.
		 */
		private class WorkerAutoRefresh extends AsyncTask<String, Integer, Integer> {
			int returnValue = -1;
			@Override
			protected Integer doInBackground(String... params) {
				
			    gmGamesParserAutorefresh = new GamesParser(LiveScoreActivity.this);
				try {
					if (type==0)
					{
						returnValue = gmGamesParserAutorefresh.gamesLiveScore();
					}
				} catch (Exception e) {
					returnValue = -1;
				}
				return returnValue;
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (!isFinishing())
				{ 
					// A null timer means auto-refresh was stopped, for example in onDestroy. The
					// same check is repeated at every loop level so the merge stops part-way
					// instead of touching torn-down state.
					if (timerAutoRefresh==null) return;
					if (result==1)
					{
						// merge refreshed games into the displayed data, flagging changed scores
						for (int i= 0 ; i<gmGamesParserAutorefresh.getSports().size() ; i++)
						{
							if (timerAutoRefresh==null) return;
							// For each refreshed game, it looks up the displayed game by matching
							// sport id, then competition name ignoring case, then game id. A match
							// has its score compared, is flagged with setChangeScore when the
							// score differs, and is replaced by the refreshed game object.
							if (2==gmGamesParserAutorefresh.getSports().get(i).getId())
							{
								for (int j= 0 ; j<gmGamesParserAutorefresh.getSports().get(i).getCompetitions().size() ; j++)
								{
									if (timerAutoRefresh==null) return;
									for (int z = 0 ; z<gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getGames().size() ; z++)
									{
										if (timerAutoRefresh==null) return;
										boolean findGame = false;
										for (int iPom= 0 ; iPom<gmGamesParser.getSports().size() ; iPom++)
										{
											if (timerAutoRefresh==null) return;
											if (gmGamesParserAutorefresh.getSports().get(i).getId()==gmGamesParser.getSports().get(iPom).getId())
											{
											for (int jPom= 0 ; jPom<gmGamesParser.getSports().get(iPom).getCompetitions().size() ; jPom++)
											{
												if (timerAutoRefresh==null) return;
												if (gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getName()
														.equalsIgnoreCase(gmGamesParser.getSports().get(iPom).getCompetitions().get(jPom).getName()))
												{
													for (int zPom = 0 ; zPom<gmGamesParser.getSports().get(iPom).getCompetitions().get(jPom).getGames().size() ; zPom++)
													{
														if (timerAutoRefresh==null) return;
														if (gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getGames().get(z).getId()==
															gmGamesParser.getSports().get(iPom).getCompetitions().get(jPom).getGames().get(zPom).getId())
														{
															if (gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getGames().get(z).getScore()
																	.equalsIgnoreCase(gmGamesParser.getSports().get(iPom).getCompetitions().get(jPom).getGames().get(zPom).getScore())==false)
															{
																gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getGames().get(z).setChangeScore(true);
															}
															// The whole game object is swapped in, so the
															// displayed entry takes every refreshed field and
															// keeps the change flag. Refreshed games with no
															// match are not added, so the tree's node structure
															// and ids stay the same.
															gmGamesParser.getSports().get(iPom).getCompetitions().get(jPom).getGames().set(
																	zPom,gmGamesParserAutorefresh.getSports().get(i).getCompetitions().get(j).getGames().get(z));
															findGame = true;
															break;
														}
													}
												}
												if (findGame)
												{
													break;
												}
											}
											}
											if (findGame)
											{
												break;
											}
										}
									}
								}
							}
						}
						// Makes the tree redraw its rows from the updated parser without
						// rebuilding the nodes.
						manager.refresh();
					}
				}
			}
		}

		@Override
		public void onNoInternetButtonClose() {
		}
		@Override
		protected void onPause() {
			// An unfinished load is cancelled when the screen leaves the foreground. onResume sees
			// it was cancelled and starts a new load.
			if (worker!= null && worker.getStatus()!=AsyncTask.Status.FINISHED)
				worker.cancel(true);
			super.onPause();
		}
		@Override
		protected void onStart() {
		    super.onStart();
		    easyTracker.activityStart(this);
		    // The screen closes when the stored user has no positive id.
		    if (userHelper.loadUser().getId()<=0)
	    	{
	    		finish();
	    	}
		}
		@Override
		public void onStop() {
			super.onStop();
		    easyTracker.activityStop(this);
		}
		@Override
		protected void onDestroy() {
			// Stops auto-refresh. Nulling the reference also makes a refresh task that is still
			// running skip its merge.
			if (timerAutoRefresh!=null)
			{
				timerAutoRefresh.cancel();
				timerAutoRefresh = null;
			}
			super.onDestroy();
		}
		@Override
		public void onNoInternetBackClose() {
		}
		@Override
	    public void onBackPressed() {
			// When checkExit reports that the app should exit, a loaded interstitial is shown to
			// users whose getRAddStatus is false, and the exit dialog then opens from onAdOpened.
			// Otherwise the exit dialog opens directly. If showInterst is true but isLoaded is
			// false, nothing is shown.
			OnAppExitHelper onAppExitHelper = new OnAppExitHelper(LiveScoreActivity.this);
			if (onAppExitHelper.checkExit())
			{
	    		 if (showInterst == true && userHelper.getRAddStatus()==false)
			    	    {
			    	    	if (interstitialAd!=null)
			    			    {
			    					if (interstitialAd.isLoaded()) {
			    						interstitialAd.show();
			    					    }
			    			    }
			    	    }
			    	    else
			    	    {
			    	    	OnAppExitDialog	dialog = new OnAppExitDialog(LiveScoreActivity.this);
			    			dialog.show();
			    	    }
			}
	    	else
	    	{
	    		super.onBackPressed();
	    	}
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
			final String appPackageName = getPackageName(); // package name of the app
        	Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(goToMarket);
	    	finish();
		}
		/**
		 * Leaves for HomeActivity after the rows play out in reverse with a 0.25 stagger. The
		 * start happens in the animation's end callback. With no rows on screen, it goes at once.
		 * The hold transition on both sides avoids a default activity animation.
		 */
		public void openHomeActivity()
		{
			treeView.setVisibility(View.GONE);
			treeView.setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(1,0);
			animation.setDuration(100);
			set.addAnimation(animation);
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
	            	);
			animation.setDuration(100);
			set.addAnimation(animation);
			set.setFillAfter(true);
			treeView.setVisibility(View.VISIBLE);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
			controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
			if (treeView.getChildCount() > 0) {
				treeView.setLayoutAnimation(controller);
				
			}
			else
			{
				 if (!isFinishing())
				 {
	            Intent homeIntent = new Intent(LiveScoreActivity.this, HomeActivity.class);
	            homeIntent.putExtra("startContainer", 0);
	            startActivity(homeIntent);
	            overridePendingTransition(R.anim.hold, R.anim.hold);
	            finish();
				 }
			}
			treeView.setLayoutAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (userHelper.loadUserSound())
					{
						if (appState!=null)appState.soundMenager.playSwooshOut();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isFinishing())
					{
						Intent homeIntent = new Intent(LiveScoreActivity.this, HomeActivity.class);
						homeIntent.putExtra("startContainer", 0);
						startActivity(homeIntent);
						overridePendingTransition(R.anim.hold, R.anim.hold);
						finish();
					}
				}
			});
		}
		/**
		 * Plays the swoosh, animates the rows out, then hides the tree and calls loadData when the
		 * animation ends. With no rows, it loads at once.
		 */
		void openSport()
		{
			 if (userHelper.loadUserSound())
			 {
				 if (appState!=null)appState.soundMenager.playSwooshOut();
			 }
			 AnimationSet set = new AnimationSet(true);
			 Animation animation = new AlphaAnimation(1,0);
			 animation.setDuration(100);
			 set.addAnimation(animation);
			 animation = new TranslateAnimation(
		 			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		 			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
	             );
			 animation.setDuration(100);
			 set.addAnimation(animation);
			 set.setFillAfter(true);
			 treeView.setVisibility(View.GONE);
			 treeView.setVisibility(View.VISIBLE);
			 LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
			 controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
			 if (treeView.getChildCount() > 0) {
				 treeView.setLayoutAnimation(controller);
			 }
			 else
			 {
				 loadData();
			 }
			 treeView.setLayoutAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Clears the layout animation before the reload, so the rebuilt tree uses the
					// fade-in set by bindThreeLevelData.
					treeView.setLayoutAnimation(null);
					treeView.setVisibility(View.GONE);
					loadData();
				}
			});
		}
		UIAplication appState;
		
		/**
		 * While the bet slip has games and the ticket count is under 3, it places a pointer above
		 * the bet slip icon and bounces it. It runs each time the window gains focus.
		 */
		public void betSlipTutorial()
		{	
			if (appState!=null)
			{
				if (appState.betSlipGames.size()>0 && UIAplication.numTicket<3)
				{
					ImageView betslipI = (ImageView)findViewById(R.id.betslipI);
					// coordinate of betslip
					int lok[] = new int[2]; 
					betslipI.getLocationOnScreen(lok);
					final ImageView pointerI = (ImageView)findViewById(R.id.pointerI);
					pointerI.clearAnimation();
					RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
					// Puts the pointer's top edge 10 px above the icon's height above the icon's
					// screen y. For example, y 1700 with height 120 gives a top margin of 1570.
					params.setMargins(lok[0], lok[1]-betslipI.getHeight()-10, 0, 0);
					pointerI.setLayoutParams(params);
					final Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
					final Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_inverse);
					pointerI.startAnimation(upAnimation);
					// The up and down animations start each other when they end, so the pointer
					// bounces until its animation is cleared. The next call to this method clears
					// it before starting again.
					upAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							pointerI.startAnimation(downAnimation);
						}
					});
					downAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							pointerI.startAnimation(upAnimation);
						}
					});
			
					pointerI.setVisibility(View.VISIBLE);
				}
			}
			    
		}
		/**
		 * Requests one interstitial and tracks whether it can be shown through showInterst.
		 * Loading sets it, and failing, opening, closing or leaving the app clears it.
		 */
		void initialiseInterestial() {
	        interstitialAd = new InterstitialAd(LiveScoreActivity.this);
	    	interstitialAd.setAdUnitId(this.getString(R.string.interstitialNum));
		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitialAd.loadAd(adRequest);
		    interstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdLoaded() {
		    	  showInterst = true;
		      }
		      @Override
		      public void onAdFailedToLoad(int errorCode)
		      {
		    	  showInterst = false;
		      }
		      @Override
		      public void onAdOpened() {
		    	 // The exit dialog is shown when the ad opens, so it waits behind the ad and is
		    	 // there when the user closes the ad.
		    	 showInterst = false;
		    	 if (!LiveScoreActivity.this.isFinishing())
		    	 {
		    	    OnAppExitDialog dialog = new OnAppExitDialog(LiveScoreActivity.this);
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
