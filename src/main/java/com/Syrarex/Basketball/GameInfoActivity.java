/*
 * Shows one game's details. Extras from the launching intent fill the header at once, then Worker
 * loads the game by gameId into the shared GameInfoParser. On result 1 it reveals only the tabs
 * that have data, builds the head-to-head view and wires the tab clicks. Each click goes through
 * switchMenu, which rebuilds containerL with head2head, playByPlay, statistics or table once the
 * hide animation ends. After the first successful load a Timer runs WorkerAutoRefresh every 30 s;
 * onPause cancels it and onResume restarts it through the paused and autoRefreshWanted flags.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.OddsConverter;
import com.helper.UserHelper;
import com.raltefen.GameInfoParser;

import java.text.Format;
import java.util.Timer;
import java.util.TimerTask;

public class GameInfoActivity extends Activity implements NoInternetDialog.OnNoInternetDialogCloseListener {

	TextView homeTeamT;
	TextView awayTeamT;
	TextView scoreT;
	TextView periodT;
	TextView dateT;
	Fonts font;
	RelativeLayout tableR;
	RelativeLayout playByPlayR;
	RelativeLayout statsR;
	RelativeLayout h2hR;
	RelativeLayout resultR;
	RelativeLayout dateR;
	UIAplication appState;
	ImageView dividerh2hI;
	ImageView dividerStatsI;
	ImageView dividerplayByPlayI;
	/**
	 * Screen width in pixels. Statistics and head-to-head bars size themselves from a third of it,
	 * and never go below 4 % of it.
	 */
	int width = 0;
	Timer timerAutoRefresh;	
	TimerTask timerTaskAutoRefresh;
	/**
	 * paused is true between onPause and onResume. autoRefreshWanted is never set back to false,
	 * so once one load has succeeded, every later onResume restarts the timer.
	 */
	boolean paused = false;
	boolean autoRefreshWanted = false;

	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;

	
	Animation animation_right_show;
	Animation animation_right_hide;
	Animation animation_left_show;
	Animation animation_left_hide;
	/**
	 * Set only from the "gameId" extra and passed unchanged to the parser by both workers; it
	 * stays null when the extra is missing.
	 */
	String gameId;
	/**
	 * Starts as "" so head2head can split it even when neither the extra nor the loaded game info
	 * supplies a name.
	 */
	String competationName = "";
	LinearLayout containerL;
	/**
	 * Every tab builder reads this parser when it runs. WorkerAutoRefresh can replace it, so a tab
	 * built later shows newer data than one built earlier.
	 */
	GameInfoParser gmParser;
	/**
	 * Used for the 15-unit top margins as (int) (15 * scale + 0.5f). With density 2.0 that is
	 * (int) 30.5 = 30 px; on a screen over 6 inches with density 1.5, scale becomes 3.0 and the
	 * margin is 45 px.
	 */
	float scale;
	Format dateFormat;
	EasyTracker easyTracker;
	
	ScrollView scrollView;
	LinearLayout headerL;
	
	OddsConverter oddsConvertor;

	/**
	 * The odds row in head2head needs userGameOdd to be non-null and userGameOddValue to be above
	 * 1; category and value keep their 0 defaults when the extras are missing.
	 */
	String userGameOdd;
	int userGameOddCategory = 0;
	double userGameOddValue = 0;
	
	UserHelper userHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_info);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Diagonal size in inches: the pixel diagonal divided by densityDpi. For 1080 x 1920 at
		// 480 dpi, sqrt(1166400 + 3686400) ≈ 2202.9, and 2202.9 / 480 ≈ 4.6, so scale is not
		// doubled.
		double screenInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels
				+ metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;

		scale = getResources().getDisplayMetrics().density;
		width = metrics.widthPixels;

		// larger screens use doubled spacing
		if (screenInches > 6)
			scale *= 2;

		appState = ((UIAplication)   getApplication());        
		// The click interstitial shows when clickCount is a multiple of 7, and 0 counts as one.
		if (appState != null && appState.clickCount % 7 == 0) {
			ClickAdHelper clickAdHelper = new ClickAdHelper(GameInfoActivity.this);			
			clickAdHelper.showClickInter();
		}
		
		easyTracker = EasyTracker.getInstance(this);
		dateFormat = DateFormat.getDateFormat(this);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		headerL = (LinearLayout) findViewById(R.id.headerL);
		h2hR = (RelativeLayout) findViewById(R.id.h2hR);
		statsR = (RelativeLayout) findViewById(R.id.statsR);
		playByPlayR = (RelativeLayout) findViewById(R.id.playByPlayR);
		tableR = (RelativeLayout) findViewById(R.id.tableR);
		
		dividerh2hI = (ImageView) findViewById(R.id.dividerh2hI);
		dividerStatsI = (ImageView) findViewById(R.id.dividerStatsI);
		dividerplayByPlayI = (ImageView) findViewById(R.id.dividerplayByPlayI);
		
		// Starting state: only the h2h tab is visible and marked selected, the weight sum is 1 and
		// all dividers are hidden. Worker's success branch reveals the other tabs.
		headerL.setWeightSum(1);
		h2hR.setVisibility(RelativeLayout.VISIBLE);
		h2hR.setBackgroundResource(R.drawable.statisticsheader_dugme_selected);
		statsR.setVisibility(RelativeLayout.GONE);
		playByPlayR.setVisibility(RelativeLayout.GONE);
		tableR.setVisibility(RelativeLayout.GONE);
		
		dividerh2hI.setVisibility(ImageView.GONE);
		dividerStatsI.setVisibility(ImageView.GONE);
		dividerplayByPlayI.setVisibility(ImageView.GONE);
		
		userHelper = new UserHelper(this);
		gmParser = new GameInfoParser(this);
		oddsConvertor = new OddsConverter();
		resultR = (RelativeLayout) findViewById(R.id.resultR);
		dateR = (RelativeLayout) findViewById(R.id.dateR);
		animation_right_show = AnimationUtils.loadAnimation(GameInfoActivity.this, R.anim.right_in);
		animation_left_show = AnimationUtils.loadAnimation(GameInfoActivity.this, R.anim.left_in);

		animation_left_hide = AnimationUtils.loadAnimation(GameInfoActivity.this, R.anim.left_out);
		animation_right_hide = AnimationUtils.loadAnimation(GameInfoActivity.this, R.anim.right_out);

		// The result and date rows stay hidden until a tab builder shows them; table hides them
		// again.
		resultR.setVisibility(RelativeLayout.GONE);
		dateR.setVisibility(RelativeLayout.GONE);
		loadingI = (ImageView) findViewById(R.id.loadingI);
		// loadingI's background must be an AnimationDrawable or this cast throws. The animation is
		// started later, in onWindowFocusChanged.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();		
		containerL = (LinearLayout) findViewById(R.id.containerL);
		
		font = new Fonts(this);
		homeTeamT = (TextView) findViewById(R.id.homeTeamT);
		awayTeamT = (TextView) findViewById(R.id.awayTeamT);
		scoreT = (TextView) findViewById(R.id.scoreT);
		scoreT.setTextColor(Color.WHITE);
		periodT = (TextView) findViewById(R.id.periodT);
		periodT.setTextColor(Color.WHITE);
		dateT = (TextView) findViewById(R.id.dateT);
		dateT.setTextColor(Color.WHITE);
		
		homeTeamT.setTypeface(font.fontBold);
		awayTeamT.setTypeface(font.fontBold);
		scoreT.setTypeface(font.fontBold);
		periodT.setTypeface(font.fontBold);
		dateT.setTypeface(font.font);

		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			if (b.containsKey("homeTeam"))
				homeTeamT.setText(b.getString("homeTeam"));
			if (b.containsKey("awayTeam"))
				awayTeamT.setText(b.getString("awayTeam"));
			// The score is split on ":". "87:79" becomes "87 : 79". A score that does not split
			// into exactly two parts leaves scoreT with its layout text.
			if (b.containsKey("score")) {
				
				String delimiter = ":";
				String score = b.getString("score");
				String[] temp;
				temp = score.split(delimiter);
				if (temp != null && temp.length == 2)
					scoreT.setText(temp[0]+" : "+temp[1]);
			}				
			if (b.containsKey("periods")) {
				
				// Drops the last character and adds parentheses, so "20-18,25-22," becomes
				// "(20-18,25-22)". An empty string clears the text.
				if (b.getString("periods").length() > 0)
					periodT.setText("("+b.getString("periods").substring(0, b.getString("periods").length()-1)+")");
				else
					periodT.setText("");
			}			
			if (b.containsKey("date"))
				dateT.setText(b.getString("date"));
			if (b.containsKey("gameId"))
				gameId = b.getString("gameId");
			if (b.containsKey("userGameOdd"))
				userGameOdd = b.getString("userGameOdd");
			if (b.containsKey("userGameOddCategory"))
				userGameOddCategory = b.getInt("userGameOddCategory");
			if (b.containsKey("userGameOddValue"))
				userGameOddValue = b.getDouble("userGameOddValue");
			if (b.containsKey("competationName"))
				competationName = b.getString("competationName");
		}

		// The spinner is shown before the task starts, and Worker's onPostExecute hides it
		// whatever the result.
		loadingI.setVisibility(ImageView.VISIBLE);		
		Worker task = new Worker();
		task.execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// The frame animation starts when the window gains focus, not in onCreate. The visibility
		// check keeps it from starting again after Worker has hidden the spinner.
		if (hasFocus && loadingI.getVisibility()==ImageView.VISIBLE)
		{
			loadingFrameAnimation.start();
		}
	}

	/**
	 * One-shot initial load. returnValue stays -1 when getGameInfo throws, and -1 falls through to
	 * the no-internet branch in onPostExecute.
	 */
	private class Worker extends AsyncTask<String, Integer, Integer>
	{
		int returnValue = -1;
		@Override
		protected Integer doInBackground(String... params) 
		{
			try {

				// Runs on the background thread. The codes handled afterwards are 1 for success,
				// -2 and -3 for other screens, and anything else for the dialog.
				returnValue = gmParser.getGameInfo(gameId);

			}
			catch (Exception e) 
			{

			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// The load can finish after the user has left the screen. This check stops views and
			// dialogs from being touched on a finishing activity.
			if (!GameInfoActivity.this.isFinishing()) 
			{
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(ImageView.GONE);

				if (result == 1) 
				{
					String delimiter = ":";
					String score = gmParser.getGameInfo().getScore();
					String[] temp;
					temp = score.split(delimiter);
					
					// Starts at 1 for the always-present h2h tab and gains one for each tab
					// revealed below. For example, statistics and events but no teams gives 3.
					int weightSize = 1;
					
					if (temp != null && temp.length == 2)
						scoreT.setText(temp[0]+" : "+temp[1]);

					if (gmParser.getGameInfo().getPeriods().length() > 0)
						periodT.setText("("+gmParser.getGameInfo().getPeriods().substring(0, gmParser.getGameInfo().getPeriods().length()-1)+")");
					else
						periodT.setText("");						
					
					// dividerh2hI appears once any extra tab exists. dividerStatsI and
					// dividerplayByPlayI follow only their own tab; the table tab has no divider
					// of its own.
					if (gmParser.getStatistics().size() > 0) {
						
						weightSize++;
						
						statsR.setVisibility(RelativeLayout.VISIBLE);
						
						dividerh2hI.setVisibility(ImageView.VISIBLE);
						dividerStatsI.setVisibility(ImageView.VISIBLE);
					}
					
					if (gmParser.getEvents().size() > 0) {
						
						weightSize++;
						
						playByPlayR.setVisibility(RelativeLayout.VISIBLE);
						
						dividerh2hI.setVisibility(ImageView.VISIBLE);
						dividerplayByPlayI.setVisibility(ImageView.VISIBLE);
					}
					
					if (gmParser.getTeams().size() > 0) {
						
						weightSize++;
						
						tableR.setVisibility(RelativeLayout.VISIBLE);
						
						dividerh2hI.setVisibility(ImageView.VISIBLE);
					}					
					
					headerL.setWeightSum(weightSize);
					
					// Auto-refresh starts here, or in onResume when the activity is paused now.
					autoRefreshWanted = true;
					if (!paused)
						startAutoRefresh();
		            
					// The first h2h view is built directly, not through switchMenu, so it shows
					// without the hide animation.
					head2head();
					
					// Tab listeners are attached only after a successful load, so tabs do nothing
					// on click before that or after a failure. Each listener logs an analytics
					// event, scrolls to the top, marks itself selected and the others plain, then
					// calls switchMenu. The codes are 0 for h2h, 1 for playByPlay, 2 for stats and
					// 3 for table, which is not the order the tabs appear in.
					h2hR.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							easyTracker.send(MapBuilder
								    .createEvent("ui_action",     // Event category (required)
								                 "game_info_screen",  // Event action (required)
								                 "h2h",   // Event label
								                 null)            // Event value
								    .build());
							
							// Resets the scroll so the rebuilt tab content is shown from its top.
							scrollView.scrollTo(0, 0);
							
							h2hR.setBackgroundResource(R.drawable.statisticsheader_dugme_selected);
							statsR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							playByPlayR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							tableR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							
							switchMenu(0);
						}
					});
					
					statsR.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							easyTracker.send(MapBuilder
								    .createEvent("ui_action",     // Event category (required)
								                 "game_info_screen",  // Event action (required)
								                 "stats",   // Event label
								                 null)            // Event value
								    .build());
							
							scrollView.scrollTo(0, 0);
							
							h2hR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							statsR.setBackgroundResource(R.drawable.statisticsheader_dugme_selected);
							playByPlayR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							tableR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							
							switchMenu(2);
						}
					});
					
					playByPlayR.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							easyTracker.send(MapBuilder
								    .createEvent("ui_action",     // Event category (required)
								                 "game_info_screen",  // Event action (required)
								                 "playByPlay",   // Event label
								                 null)            // Event value
								    .build());
							
							scrollView.scrollTo(0, 0);
							
							h2hR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							statsR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							playByPlayR.setBackgroundResource(R.drawable.statisticsheader_dugme_selected);
							tableR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							
							switchMenu(1);
						}
					});					
					
					tableR.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							easyTracker.send(MapBuilder
								    .createEvent("ui_action",     // Event category (required)
								                 "game_info_screen",  // Event action (required)
								                 "table",   // Event label
								                 null)            // Event value
								    .build());
							
							scrollView.scrollTo(0, 0);
							
							h2hR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							statsR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							playByPlayR.setBackgroundResource(R.drawable.statisticsheader_dugme);
							tableR.setBackgroundResource(R.drawable.statisticsheader_dugme_selected);
							
							switchMenu(3);
						}
					});
					
				}
				else if (result == -2) // maintenance
		        {
		        	// Request codes 2000 and 3000 tell the maintenance and update screens apart.
		        	Intent newIntent = new Intent(GameInfoActivity.this, MaintenanceActivity.class);
		            startActivityForResult(newIntent, 2000);
		        }
				
				else if (result == -3) // update version
		        {
		        	Intent newIntent = new Intent(GameInfoActivity.this, UpdateActivity.class);
		            startActivityForResult(newIntent, 3000);
		        }
				
				else if (!GameInfoActivity.this.isFinishing())
	            {
					NoInternetDialog dialog = new NoInternetDialog(GameInfoActivity.this);
    				dialog.show();
	            }				
			}
		}
	}
	
	private class WorkerAutoRefresh extends AsyncTask<String, Integer, Integer>
	{
		int returnValue = -1;
		/**
		 * Written on the worker thread and read in onPostExecute. It stays null when the load
		 * throws.
		 */
		GameInfoParser refreshedParser;
		@Override
		protected Integer doInBackground(String... params) 
		{
			try {
				// A fresh parser is filled here and replaces the shared gmParser in onPostExecute,
				// so tabs built after a refresh read the refreshed data.
				GameInfoParser parser = new GameInfoParser(GameInfoActivity.this);
				returnValue = parser.getGameInfo(gameId);
				// Assigned whatever code getGameInfo returned; onPostExecute adopts it only when
				// the code is 1.
				refreshedParser = parser;

			}
			catch (Exception e) 
			{

			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// A successful refresh replaces the shared gmParser here on the UI thread. A failed
			// one keeps the data already shown.
			if (result == 1 && refreshedParser != null)
				gmParser = refreshedParser;
			// Only score and period text are refreshed here. Tab visibility and the open tab's
			// content stay as Worker built them. The null check skips the update when the
			// parser holds no game info.
			if (!GameInfoActivity.this.isFinishing() && gmParser.getGameInfo()!=null) 
			{
				
				String delimiter = ":";
				String score = gmParser.getGameInfo().getScore();
				String[] temp;
				temp = score.split(delimiter);
				// Same "a : b" formatting as Worker, and a malformed score again leaves the old
				// text.
				if (temp != null && temp.length == 2)
					scoreT.setText(temp[0]+" : "+temp[1]);
				
				if (gmParser.getGameInfo().getPeriods().length() > 0)
					periodT.setText("("+gmParser.getGameInfo().getPeriods().substring(0, gmParser.getGameInfo().getPeriods().length()-1)+")");
				else
					periodT.setText("");
				
			}
		}
	}
	
	/**
	 * Rebuilds the standings. It clears the container, hides the result and date rows, adds a
	 * header row with the layout's own text, then adds one styled row per team.
	 */
	public void table() {
		
		containerL.removeAllViews();
		
		resultR.setVisibility(RelativeLayout.GONE);
		dateR.setVisibility(RelativeLayout.GONE);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int) (15 * scale + 0.5f), 0, 0);
		
		// This first inflated row is the column header. It gets no background and keeps posT and
		// teamT as the layout defines them.
		RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_table, null);
		
		TextView gdT = (TextView) item.findViewById(R.id.gdT);
		TextView playT = (TextView) item.findViewById(R.id.playT);
		
		gdT.setTypeface(font.fontBold);
		playT.setTypeface(font.fontBold);
		
		containerL.addView(item);
		item.startAnimation(animation_left_show);
		
		for (int i = 0; i < gmParser.getTeams().size(); i++) {
			
			item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_table, null);
			item.setBackgroundResource(R.drawable.table_statistics);
			
		    gdT = (TextView) item.findViewById(R.id.gdT);
			playT = (TextView) item.findViewById(R.id.playT);
			TextView posT = (TextView) item.findViewById(R.id.posT);
			TextView teamT = (TextView) item.findViewById(R.id.teamT);
			
			gdT.setTypeface(font.fontBold);
			playT.setTypeface(font.fontBold);
			posT.setTypeface(font.fontBold);
			teamT.setTypeface(font.fontBold);
			
			gdT.setTextColor(Color.parseColor("#ffffff"));
			playT.setTextColor(Color.parseColor("#ffffff"));
			posT.setTextColor(Color.parseColor("#ffffff"));
			teamT.setTextColor(Color.parseColor("#ffffff"));
			
			posT.setVisibility(TextView.VISIBLE);
			teamT.setVisibility(TextView.VISIBLE);
			
			gdT.setText(gmParser.getTeams().get(i).getDif());
			// The position is the list index plus 1, so the rows are ranked in the order getTeams
			// returns them.
			posT.setText(String.valueOf(i+1));
			
			try {
				
				// Games played is W + D + L; "10", "2" and "5" give 17. A value that is not an
				// integer throws NumberFormatException, which is caught, and playT keeps its
				// layout text.
				int play = Integer.valueOf(gmParser.getTeams().get(i).getW()) + Integer.valueOf(gmParser.getTeams().get(i).getD());
				playT.setText(String.valueOf(Integer.valueOf(gmParser.getTeams().get(i).getL()) + play));
			}
			catch (Exception e) {}
			
			teamT.setText(gmParser.getTeams().get(i).getName());			
			
			containerL.addView(item);
			item.startAnimation(animation_left_show);
		}			
	}
	
	/**
	 * Rebuilds the event timeline. Each event is inflated on the left when its team id matches
	 * team1id, ignoring case, and on the right otherwise. Only goals, substitutions, and cards
	 * that name a player are added to the container.
	 */
	public void playByPlay() {

		if(gmParser!=null)
		{
			containerL.removeAllViews();

			resultR.setVisibility(RelativeLayout.VISIBLE);
			dateR.setVisibility(RelativeLayout.VISIBLE);
			
			resultR.startAnimation(animation_right_show);
			dateR.startAnimation(animation_right_show);
			
			
			boolean addItem;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) (15 * scale + 0.5f), 0, 0);

			for (int i = 0; i < gmParser.getEvents().size(); i++)
			{
				RelativeLayout item;		
				// The same team comparison is repeated below to choose the slide direction, so the
				// side and the animation always agree.
				if (gmParser.getEvents().get(i).getTeamid().equalsIgnoreCase(gmParser.getGameInfo().getTeam1id()))
					item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_playbyplay_left, null);
				else
					item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_playbyplay_right, null);
				
				ImageView imageI = (ImageView) item.findViewById(R.id.imageI);
				AutoResizeTextView  titleT = (AutoResizeTextView ) item.findViewById(R.id.titleT);
				TextView minutesT = (TextView) item.findViewById(R.id.minutesT);
				
				titleT.setTypeface(font.font);
				minutesT.setTypeface(font.font);
				
				addItem = false;
				
				if (gmParser.getEvents().get(i).getType().equalsIgnoreCase("goal")) {
					
					// The goal icon is looked up at runtime as "icongoal" plus the event info.
					// getIdentifier returns 0 when no such drawable exists, and the layout's own
					// image is then kept.
					int identif = getResources().getIdentifier("icongoal"+gmParser.getEvents().get(i).getInfo(), "drawable", getPackageName());
					if (identif > 0)
						imageI.setImageResource(identif);				
					
					titleT.setText(gmParser.getEvents().get(i).getPlayer());
					
					addItem = true;
				}
				else if (gmParser.getEvents().get(i).getType().equalsIgnoreCase("substitution")) {
					
					imageI.setImageResource(R.drawable.iconsubstitution);
					// A substitution shows two lines: the player, then the event info.
					titleT.setText(gmParser.getEvents().get(i).getPlayer()+"\n"+gmParser.getEvents().get(i).getInfo());
					
					addItem = true;
				}
				else if (gmParser.getEvents().get(i).getType().equalsIgnoreCase("card")) {
					
					if (gmParser.getEvents().get(i).getPlayer().length() > 0) {
						
						titleT.setText(gmParser.getEvents().get(i).getPlayer());
						
						// The match is case-sensitive, so both "Yellow" and "yellow" pick the
						// yellow icon; any other info gives the red one.
						if (gmParser.getEvents().get(i).getInfo().contains("ellow"))
							imageI.setImageResource(R.drawable.iconyellowcard);
						else
							imageI.setImageResource(R.drawable.iconredcard);
						
						addItem = true;
					}					
				}

				// The minute gets an apostrophe in front: "45" becomes "'45".
				minutesT.setText("'"+gmParser.getEvents().get(i).getMinute());			
				
				// Every event after the first gets the top margin. The index counts all events,
				// including the ones not added.
				if (i != 0)
				{
					item.setLayoutParams(params);
				}
				
				if (addItem) {
					containerL.addView(item);	
				}						
				
				if (gmParser.getEvents().get(i).getTeamid().equalsIgnoreCase(gmParser.getGameInfo().getTeam1id()))
					item.startAnimation(animation_left_show);
				else
					item.startAnimation(animation_right_show);
			}
		}
	}
	
	/**
	 * Builds ten comparison rows in a fixed order, and only when there are exactly two statistics
	 * entries; any other count leaves the container empty.
	 */
	public void statistics() {

		if(gmParser!=null)
		{
			containerL.removeAllViews();

			resultR.setVisibility(RelativeLayout.VISIBLE);
			dateR.setVisibility(RelativeLayout.VISIBLE);
			
			resultR.startAnimation(animation_right_show);
			dateR.startAnimation(animation_right_show);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) (15 * scale + 0.5f), 0, 0);

			if (gmParser.getStatistics().size() == 2) {
				
				int team1 = 0;
				int team2 = 1;
				
				// team1 is made the index of the entry whose team id matches the game's team1id,
				// so the scores on the home side always belong to the home team, whichever order
				// the entries arrive in.
				if (!gmParser.getGameInfo().getTeam1id().equalsIgnoreCase(gmParser.getStatistics().get(0).getTeamId())) {
					team1 = 1;
					team2 = 0;
				}			
				
				for (int i = 0; i < 10; i++)
				{
					RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_statistics, null);
					
					RelativeLayout punjenjeCrvenoR = (RelativeLayout) item.findViewById(R.id.punjenjeCrvenoR);
					RelativeLayout punjenjePlavoR = (RelativeLayout) item.findViewById(R.id.punjenjePlavoR);
					RelativeLayout centerR = (RelativeLayout) item.findViewById(R.id.centerR);
					
					TextView plaviScoreT = (TextView) item.findViewById(R.id.plaviScoreT);
					TextView crveniScoreT = (TextView) item.findViewById(R.id.crveniScoreT);
					TextView statisticsHeaderTitleT = (TextView) item.findViewById(R.id.statisticsHeaderTitleT);
					
					plaviScoreT.setTypeface(font.fontBold);
					crveniScoreT.setTypeface(font.fontBold);
					statisticsHeaderTitleT.setTypeface(font.fontBold);
					statisticsHeaderTitleT.setTextColor(Color.WHITE);
					
					String teamCrveniPoints = "";
					String teamPlaviPoints = "";
					int max = 0;
					int procenatHome = 0;
					int procenatAway = 0;
						
					try {
						
						// Each case sums both values into max and converts them to integer
						// percentages. Values 7 and 3 give max 10, 70 and 30. When both are 0, the
						// division throws ArithmeticException after the title is set: the scores
						// stay unset and the bars fall back to the minimum width.
						switch (i) {
						
						case 0:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getShotsOnGoal()) + Integer.valueOf(gmParser.getStatistics().get(team2).getShotsOnGoal());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getShotsOnGoal();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getShotsOnGoal();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("shotsOnGoal"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getShotsOnGoal()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getShotsOnGoal()) * 100) / max;
							
							break;
						case 1:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getShotsOffGoal()) + Integer.valueOf(gmParser.getStatistics().get(team2).getShotsOffGoal());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getShotsOffGoal();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getShotsOffGoal();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("shotsOffGoal"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getShotsOffGoal()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getShotsOffGoal()) * 100) / max;
							
							break;							
						case 2:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getBallpossession()) + Integer.valueOf(gmParser.getStatistics().get(team2).getBallpossession());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getBallpossession();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getBallpossession();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("ballpossession"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getBallpossession()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getBallpossession()) * 100) / max;
							
							break;
						case 3:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getCorners()) + Integer.valueOf(gmParser.getStatistics().get(team2).getCorners());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getCorners();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getCorners();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("corners"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getCorners()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getCorners()) * 100) / max;
							
							break;
						case 4:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getFreeKicks()) + Integer.valueOf(gmParser.getStatistics().get(team2).getFreeKicks());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getFreeKicks();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getFreeKicks();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("freeKicks"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getFreeKicks()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getFreeKicks()) * 100) / max;
							
							break;
						case 5:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getThrowIns()) + Integer.valueOf(gmParser.getStatistics().get(team2).getThrowIns());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getThrowIns();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getThrowIns();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("throwIns"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getThrowIns()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getThrowIns()) * 100) / max;
							
							break;
						case 6:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getOffsides()) + Integer.valueOf(gmParser.getStatistics().get(team2).getOffsides());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getOffsides();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getOffsides();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("offsides"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getOffsides()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getOffsides()) * 100) / max;
							
							break;
						case 7:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getFouls()) + Integer.valueOf(gmParser.getStatistics().get(team2).getFouls());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getFouls();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getFouls();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("fouls"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getFouls()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getFouls()) * 100) / max;
							
							break;
						case 8:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getGoalkeeperSaves()) + Integer.valueOf(gmParser.getStatistics().get(team2).getGoalkeeperSaves());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getGoalkeeperSaves();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getGoalkeeperSaves();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("goalkeeperSaves"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getGoalkeeperSaves()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getGoalkeeperSaves()) * 100) / max;
							
							break;
						case 9:
							max = Integer.valueOf(gmParser.getStatistics().get(team1).getGoalkeeperKicks()) + Integer.valueOf(gmParser.getStatistics().get(team2).getGoalkeeperKicks());
							
							teamPlaviPoints = gmParser.getStatistics().get(team1).getGoalkeeperKicks();
							teamCrveniPoints = gmParser.getStatistics().get(team2).getGoalkeeperKicks();
							
							statisticsHeaderTitleT.setText(UIAplication.tags.meMap.get("goalkeeperKicks"));
							
							procenatHome = (Integer.valueOf(gmParser.getStatistics().get(team1).getGoalkeeperKicks()) * 100) / max;
							procenatAway = (Integer.valueOf(gmParser.getStatistics().get(team2).getGoalkeeperKicks()) * 100) / max;
							
							break;
						}
						
						// Reached only when no exception occurred. A non-numeric value fails at
						// the first parse, before the title and scores are set.
						crveniScoreT.setText(teamCrveniPoints);
						plaviScoreT.setText(teamPlaviPoints);
						
					} catch (Exception e) { }
					
					// Bar width is a third of the screen times the percentage. For width 1080 the
					// third is 356, so 30 % gives 106 px and 70 % gives 249 px, and min is 43 px.
					int crveniSize = ((width * 33) / 100) * procenatAway / 100;						
					int min = (width * 4) / 100;
					
					if (crveniSize < min)
						crveniSize = min;
					
					RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(crveniSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The away bar sits to the right of centerR and the home bar to its left.
					paramsR.addRule(RelativeLayout.RIGHT_OF, centerR.getId());
					punjenjeCrvenoR.setLayoutParams(paramsR);
					
					int plaviSize = ((width * 33) / 100) * procenatHome / 100;
					if (plaviSize < min)
						plaviSize = min;
					
					RelativeLayout.LayoutParams paramsR2 = new RelativeLayout.LayoutParams(plaviSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsR2.addRule(RelativeLayout.LEFT_OF, centerR.getId());
					
					punjenjePlavoR.setLayoutParams(paramsR2);
					
					// Every row after the first gets the top margin.
					if (i != 0)
					{
						item.setLayoutParams(params);
					}
					
					containerL.addView(item);
					item.startAnimation(animation_left_show);
				}							
			}
		}
		
	}
	
	/**
	 * Rebuilds the overview tab in this order: the optional odds row, the competition row,
	 * stadium, attendance and referee rows, then the recent-form strip with the head-to-head
	 * results.
	 */
	public void head2head() {
		
		if(gmParser!=null)
		{
			containerL.removeAllViews();
			
			// The loaded game's competition name replaces the one from the extras; without game
			// info the extra's value is kept.
			if (gmParser.getGameInfo() != null)
				competationName = gmParser.getGameInfo().getCompetitionName();
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) (15 * scale + 0.5f), 0, 0);

			resultR.setVisibility(RelativeLayout.VISIBLE);
			dateR.setVisibility(RelativeLayout.VISIBLE);
			
			resultR.startAnimation(animation_right_show);
			dateR.startAnimation(animation_right_show);
			
			if (userGameOdd != null && userGameOddValue > 1) {
				
				RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_item, null);				
				ImageView imageI = (ImageView) item.findViewById(R.id.imageI);
				AutoResizeTextView titleT = (AutoResizeTextView) item.findViewById(R.id.titleT);
				titleT.setTypeface(font.font);
				titleT.setTextColor(Color.WHITE);
				
				imageI.setImageResource(R.drawable.iconodds);
				
				String bet = getLabel(userGameOdd, userGameOddCategory);
				
				// The category title is looked up with the category number as a string, falling
				// back to key "10". Its last four characters are dropped, then the label is
				// appended in parentheses.
				String gameS = UIAplication.tags.meMap.get(String.valueOf(userGameOddCategory));
				if (gameS == null)
					gameS = UIAplication.tags.meMap.get("10");
				
				gameS = gameS.substring(0, gameS.length() - 4);
				gameS +="("+bet+")";
				
				// User odds type 1 shows the decimal value as is (1.85 shows as "1.85"). Type 0
				// uses the fractional conversion, and any other type uses the US conversion.
				if (userHelper.loadUserOddsType() == 1)  		
					titleT.setText(gameS+" - "+String.valueOf(userGameOddValue));
				else if (userHelper.loadUserOddsType() == 0)
					titleT.setText(gameS+" - "+oddsConvertor.fractionalFromDecimal(userGameOddValue));
				else
					titleT.setText(gameS+" - "+oddsConvertor.usOddsFromDecimal(userGameOddValue));
				containerL.addView(item);
				item.startAnimation(animation_left_show);
			}
			
			RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_item, null);				
			ImageView imageI = (ImageView) item.findViewById(R.id.imageI);
			AutoResizeTextView  titleT = (AutoResizeTextView ) item.findViewById(R.id.titleT);
			titleT.setTypeface(font.font);
			titleT.setTextColor(Color.WHITE);
			
			// Only the text after the first colon is shown; a later colon cuts off the rest. "Some
			// Cup: Group A" shows " Group A", with the leading space kept, and looks up a drawable
			// named "somecup". An empty name splits to one empty part, so no drawable matches and
			// competition_tab_rupa is used.
			String[] parts = competationName.split("\\:");
			if (parts.length > 1)
				titleT.setText(parts[1]);
			else
				titleT.setText(competationName);
			
			String pom = parts[0].toLowerCase();
			pom = pom.replace(" ", "");
			pom = pom.replace("&", "");
			pom = pom.replace("amateur", "");
			
			int identif = getResources().getIdentifier(pom, "drawable", getPackageName());
			if (identif > 0)
				imageI.setImageResource(identif);
			else
				if (pom.contains("intern"))
					imageI.setImageResource(R.drawable.international);
				else
					imageI.setImageResource(R.drawable.competition_tab_rupa);
			
			// The margin is keyed to userGameOddValue > 0, while the odds row needs > 1. A value
			// in (0, 1] therefore adds the margin with no odds row above it.
			if (userGameOddValue > 0)
				item.setLayoutParams(params);
			containerL.addView(item);
			item.startAnimation(animation_left_show);
			
			if (gmParser.getGameInfo() != null) {				
				
				if (gmParser.getGameInfo().getStadium().length() > 0) {
					
					item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_item, null);	
					
					imageI = (ImageView) item.findViewById(R.id.imageI);
					titleT = (AutoResizeTextView) item.findViewById(R.id.titleT);
					
					titleT.setTypeface(font.font);
					titleT.setTextColor(Color.WHITE);
					
					imageI.setImageResource(R.drawable.iconstadium);
					titleT.setText(gmParser.getGameInfo().getStadium());	
					
					item.setLayoutParams(params);
					containerL.addView(item);
					item.startAnimation(animation_left_show);
				}
				
				// Attendance is skipped when it is empty or exactly "0".
				if (gmParser.getGameInfo().getAttendance().length() > 0 && !gmParser.getGameInfo().getAttendance().equalsIgnoreCase("0")) {
					
					item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_item, null);	
					
					imageI = (ImageView) item.findViewById(R.id.imageI);
					titleT = (AutoResizeTextView) item.findViewById(R.id.titleT);
					
					titleT.setTypeface(font.font);
					titleT.setTextColor(Color.WHITE);
					
					imageI.setImageResource(R.drawable.iconaudience);
					titleT.setText(gmParser.getGameInfo().getAttendance());	
					
					item.setLayoutParams(params);
					containerL.addView(item);
					item.startAnimation(animation_left_show);
				}
				
				if (gmParser.getGameInfo().getRefferee().length() > 0) {
					
					item = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_item, null);	
					
					imageI = (ImageView) item.findViewById(R.id.imageI);
					titleT = (AutoResizeTextView) item.findViewById(R.id.titleT);
					
					titleT.setTypeface(font.font);
					titleT.setTextColor(Color.WHITE);
					
					imageI.setImageResource(R.drawable.iconreferee);
					titleT.setText(gmParser.getGameInfo().getRefferee());	
					
					item.setLayoutParams(params);
					containerL.addView(item);
					item.startAnimation(animation_left_show);
				}								
			}	
			
			// The head-to-head rows are built inside this block, so they do not appear when both
			// recent-match lists are empty, even if head-to-head matches exist.
			if (gmParser.getHomeTeamMatches().size() > 0 || gmParser.getAwayTeamMatches().size() > 0) {
				
				LinearLayout itemL = (LinearLayout) getLayoutInflater().inflate(R.layout.game_info_last_matches, null);
				itemL.setLayoutParams(params);
				
				for (int i = 0; i < gmParser.getHomeTeamMatches().size(); i++) {
					
					// Slot ids are found by name: perfHome1, perfHome2, and so on. A match beyond
					// the slots the layout defines gets 0 and is skipped.
					int idR = getResources().getIdentifier("perfHome"+String.valueOf(i + 1), "id", getPackageName());					
					if (idR > 0) {
						
						ImageView performanceI = (ImageView) itemL.findViewById(idR);
						
						String delimiter = ":";
						String score = gmParser.getHomeTeamMatches().get(i).getScore();
						String[] temp;
						temp = score.split(delimiter);
						
						if (temp != null)
						{
							int broj = temp.length;
							
							try 
							{
								if (broj == 2)
								{
									// If the current home team was team 1 in that match, temp[0]
									// is its score; otherwise temp[1] is. "80:75" is a win in the
									// first case and a loss in the second, and equal scores are a
									// draw. Non-numeric scores are caught and leave the slot
									// unchanged.
									if (gmParser.getGameInfo().getTeam1id().equalsIgnoreCase(gmParser.getHomeTeamMatches().get(i).getTeam1id())) 
									{
										if (Integer.valueOf(temp[0]) > Integer.valueOf(temp[1]))
											performanceI.setImageResource(R.drawable.performance_win);
										else
											if (Integer.valueOf(temp[0]) < Integer.valueOf(temp[1]))
												performanceI.setImageResource(R.drawable.performance_lose);
											else
												performanceI.setImageResource(R.drawable.performance_draw);
									}
									else
									{
										if (Integer.valueOf(temp[1]) > Integer.valueOf(temp[0]))
											performanceI.setImageResource(R.drawable.performance_win);
										else
											if (Integer.valueOf(temp[1]) < Integer.valueOf(temp[0]))
												performanceI.setImageResource(R.drawable.performance_lose);
											else
												performanceI.setImageResource(R.drawable.performance_draw);
									}	
									// A slot is made visible only after a valid two-part score has
									// given it a result.
									performanceI.setVisibility(ImageView.VISIBLE);
								}
							}
							catch (Exception e) {						
								
							}					
						}
					}					
				}
				
				for (int i = 0; i < gmParser.getAwayTeamMatches().size(); i++) {
					
					int idR = getResources().getIdentifier("perfAway"+String.valueOf(i + 1), "id", getPackageName());					
					if (idR > 0) {
						
						ImageView performanceI = (ImageView) itemL.findViewById(idR);
						
						String delimiter = ":";
						String score = gmParser.getAwayTeamMatches().get(i).getScore();
						String[] temp;
						temp = score.split(delimiter);
						
						if (temp != null)
						{
							int broj = temp.length;
							
							try 
							{
								if (broj == 2)
								{
									// The same rule is applied from the away team's side,
									// comparing team2id with the match's team1id.
									if (gmParser.getGameInfo().getTeam2id().equalsIgnoreCase(gmParser.getAwayTeamMatches().get(i).getTeam1id())) 
									{
										if (Integer.valueOf(temp[0]) > Integer.valueOf(temp[1]))
											performanceI.setImageResource(R.drawable.performance_win);
										else
											if (Integer.valueOf(temp[0]) < Integer.valueOf(temp[1]))
												performanceI.setImageResource(R.drawable.performance_lose);
											else
												performanceI.setImageResource(R.drawable.performance_draw);
									}
									else
									{
										if (Integer.valueOf(temp[1]) > Integer.valueOf(temp[0]))
											performanceI.setImageResource(R.drawable.performance_win);
										else
											if (Integer.valueOf(temp[1]) < Integer.valueOf(temp[0]))
												performanceI.setImageResource(R.drawable.performance_lose);
											else
												performanceI.setImageResource(R.drawable.performance_draw);
									}	
									performanceI.setVisibility(ImageView.VISIBLE);
								}
							}
							catch (Exception e) {						
								
							}					
						}
					}					
				}
				
				containerL.addView(itemL);
				itemL.startAnimation(animation_left_show);
				
				for (int i = 0; i < gmParser.getH2hMatches().size(); i++) {
					
					int team1 = 0;
					int team2 = 1;
					
					// The indexes are swapped when needed so the home side of each row shows the
					// current game's team1.
					if (!gmParser.getGameInfo().getTeam1id().equalsIgnoreCase(gmParser.getH2hMatches().get(i).getTeam1id())) {
						team1 = 1;
						team2 = 0;
					}			
					
					final RelativeLayout h2hItemR = (RelativeLayout) getLayoutInflater().inflate(R.layout.game_info_head2head, null);
					
					RelativeLayout punjenjeCrvenoR = (RelativeLayout) h2hItemR.findViewById(R.id.punjenjeCrvenoR);
					RelativeLayout punjenjePlavoR = (RelativeLayout) h2hItemR.findViewById(R.id.punjenjePlavoR);
					RelativeLayout centerR = (RelativeLayout) h2hItemR.findViewById(R.id.centerR);
					
					TextView plaviScoreT = (TextView) h2hItemR.findViewById(R.id.plaviScoreT);
					TextView crveniScoreT = (TextView) h2hItemR.findViewById(R.id.crveniScoreT);
					TextView dateh2hT = (TextView) h2hItemR.findViewById(R.id.dateh2hT);
					
					plaviScoreT.setTypeface(font.fontBold);
					crveniScoreT.setTypeface(font.fontBold);
					dateh2hT.setTypeface(font.fontBold);
					dateh2hT.setTextColor(Color.WHITE);
					
					// The date uses the date format taken from the device settings in onCreate.
					dateh2hT.setText(dateFormat.format(gmParser.getH2hMatches().get(i).getDate()));
					
					int procenatHome = 0;
					int procenatAway = 0;
					
					String delimiter = ":";
					String score = gmParser.getH2hMatches().get(i).getScore();
					String[] temp;
					temp = score.split(delimiter);
					
					if (temp != null)
					{
						int broj = temp.length;
						
						if (broj == 2)
						{
							try 
							{
								// Each score is scaled against the parser's maximum points; 90
								// against 120 gives 75. If parsing or the division throws,
								// continue skips the whole row. A score that does not split in two
								// still adds a row, with minimum bars and no numbers.
								procenatHome = (Integer.valueOf(temp[team1]) * 100) / gmParser.getMaxPointsForGame();
								procenatAway = (Integer.valueOf(temp[team2]) * 100) / gmParser.getMaxPointsForGame();
								
								crveniScoreT.setText(temp[team2]);
								plaviScoreT.setText(temp[team1]);
							}
							catch (Exception e) { continue; }							
						}
					}									
					
					int crveniSize = ((width * 33) / 100) * procenatAway / 100;						
					int min = (width * 4) / 100; // check for min
					
					if (crveniSize < min)
						crveniSize = min;
					
					RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(crveniSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Both bars align to the bottom of centerR, with the away bar on its right and
					// the home bar on its left.
					paramsR.addRule(RelativeLayout.ALIGN_BOTTOM, centerR.getId());
					paramsR.addRule(RelativeLayout.RIGHT_OF, centerR.getId());
					punjenjeCrvenoR.setLayoutParams(paramsR);
					
					int plaviSize = ((width * 33) / 100) * procenatHome / 100;
					if (plaviSize < min)
						plaviSize = min;
					
					RelativeLayout.LayoutParams paramsR2 = new RelativeLayout.LayoutParams(plaviSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsR2.addRule(RelativeLayout.ALIGN_BOTTOM, centerR.getId());
					paramsR2.addRule(RelativeLayout.LEFT_OF, centerR.getId());
					
					punjenjePlavoR.setLayoutParams(paramsR2);
					
					h2hItemR.setLayoutParams(params);
					containerL.addView(h2hItemR);
					h2hItemR.startAnimation(animation_left_show);
				}				
			}
			
		}
		
	}
	
	/**
	 * Both dialog callbacks are empty, so closing the no-internet dialog leaves the screen as it
	 * is, with no retry.
	 */
	@Override
	public void onNoInternetButtonClose() {}

	@Override
	public void onNoInternetBackClose() {}			
	
	public void switchMenu(final int type) {
		
		// The hide animations start first, and the content is rebuilt only when the left-hide
		// animation ends. The builders then replay the show animations.
		containerL.startAnimation(animation_left_hide);
		resultR.startAnimation(animation_right_hide);
		dateR.startAnimation(animation_right_hide);
		
		// The listener goes on the shared animation_left_hide object and replaces the previous
		// one. After quick successive clicks, only the last type is built when the animation ends.
		animation_left_hide.setAnimationListener(new Animation.AnimationListener() {
	        
	        @Override
	        public void onAnimationStart(Animation animation) {
	        }           

	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }           

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	
	        	switch (type) {
				case 0:
					head2head();					
					break;
				case 1:
					playByPlay();					
					break;					
				case 2:
					statistics();					
					break;
				case 3:
					table();					
					break;
				}
	        }
		});
		
	}	
	
	@Override
	protected void onStart() {
		super.onStart();

		// Analytics start and stop follow onStart and onStop so the screen's session matches when
		// it is visible.
		easyTracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}	
	
	private void startAutoRefresh() {
		if (timerAutoRefresh != null)
		{
			timerAutoRefresh.cancel();
			timerAutoRefresh = null;
		}
		// Any earlier timer is cancelled first so only one auto-refresh schedule runs.
		// The first refresh fires 30 s after starting and then every 30 s until onPause
		// cancels it.
		timerAutoRefresh = new Timer();
		timerTaskAutoRefresh = new TimerTask() {
			@Override
			public void run()
			{
				// TimerTask.run runs on the timer's thread, so the refresh task is created and
				// executed on the UI thread. A tick does not wait for an earlier refresh to
				// finish.
				GameInfoActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						WorkerAutoRefresh task = new WorkerAutoRefresh();
						task.execute();
					}
				});
			}
		};
		timerAutoRefresh.schedule(timerTaskAutoRefresh, 30000, 30000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (autoRefreshWanted)
			startAutoRefresh();
	}

	@Override
	protected void onPause() {

		// Set before the timer is cancelled, so a Worker finishing while the activity is paused
		// sees the flag and leaves the start to onResume.
		paused = true;
		// Auto-refresh stops when the activity leaves the foreground. Only a successful Worker
		// load enables it, and onResume starts it again.
		if (timerAutoRefresh != null) 
        {
            timerAutoRefresh.cancel();
            timerAutoRefresh = null;
        }
        super.onPause();
	}	
	
	/**
	 * Builds a readable bet label. It puts a space after the first two characters, applies the
	 * replacements for the category, then turns every remaining "#" into a space. In category 226,
	 * "abOver#150" becomes "ab Over#150", then "ab > 150".
	 */
	public String getLabel(String name, int category) {
		
		String label = name.substring(0, 2)+" "+name.substring(2, name.length());
		
		if (category == 43 || category == 315 || category == 318 || category == 316 || 
				category == 319 || category == 221)
		{
			// A final "y" or "n", in either case, becomes the translated yes or no word. "abY" in
			// category 43 becomes "ab " followed by the betYes text.
			if(label.substring(label.length()-1).equalsIgnoreCase("y"))
				label = label.substring(0, label.length()-1)+UIAplication.tags.meMap.get("betYes");
			else if(label.substring(label.length()-1).equalsIgnoreCase("n"))
				label = label.substring(0, label.length()-1)+UIAplication.tags.meMap.get("betNo");
		}
		else if (category == 332)
		{
			label = label.replace("Other", UIAplication.tags.meMap.get("betother"));
		}			
		else if (category == 226 || category == 284 || category == 285  || category == 376)
		{	
			// Only the first of Over, Under and Equal found is replaced, and only when "#" follows
			// it. Otherwise the word stays and the final step turns its "#" into a space.
			if (label.contains("Over"))
				label = label.replace("Over#", "> ");
			else if (label.contains("Under"))
				label = label.replace("Under#", "< ");
			else if (label.contains("Equal"))
				label = label.replace("Equal#", "= ");
		}
		else if (category == 207 || category == 224)
			label = label.replace("Equal", "=");
		else if (category == 45 || category == 220)
		{
			label = label.replace("Odd", UIAplication.tags.meMap.get("betOdd"));
			label = label.replace("Even", UIAplication.tags.meMap.get("betEven"));
		}
		else if (category == 41)
			label = label.replace("None", UIAplication.tags.meMap.get("betNone"));
		
		label = label.replace("#", " ");
		
		return label;
	}
	
}
