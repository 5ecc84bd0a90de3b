/*
 * Fills a three-level expandable list with competition rows and game rows, showing each game's
 * odds. It also keeps the shared bet slip in the application object in step with what the user
 * taps. Each tree node id packs a sport index, a competition index and a game index, and
 * updateView unpacks them to read the GamesParser lists. A tap on an odd button builds a copy of
 * the game carrying the chosen odd and passes it to clicckOnOddNew. That method adds, swaps or
 * removes the bet slip entry, restyles the buttons, and refreshes the bet slip badge and pointer
 * tutorial in the hosting activity. Expanding and collapsing a row goes through handleItemClick,
 * which turns the arrow before handing off to the superclass.
 */
package com.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syrarex.Basketball.GameInfoActivity;
import com.Syrarex.Basketball.MoreGamesDialog;
import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.models.Competition;
import com.models.Game;
import com.models.Sport;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.raltefen.GamesParser;
import com.treeviews.AbstractTreeViewAdapter;
import com.treeviews.TreeNodeInfo;
import com.treeviews.TreeStateManager;

import java.text.Format;
import java.util.Date;
import java.util.Set;

public class GamesToBetAdapter extends AbstractTreeViewAdapter<Long>{

	Activity activity;
	/**
	 * Application-wide state: it holds the bet slip list, the click counter, the sound manager,
	 * and the divisors threeLevelI and threeLevelJ used to unpack node ids.
	 */
	UIAplication appState;
	/**
	 * Source of the sport, competition and game lists that every row reads by index.
	 */
	GamesParser gmParser;
	
	/**
	 * Date and time formats taken from the context when the adapter is built; they are joined with
	 * a space to show kick-off times.
	 */
	Format dateFormat;
	Format dateFormatTime;
	UserHelper userHelper;
	OddsConverter oddsConvertor;
	Fonts fonts;
	/**
	 * The badge animations are shared by every row, so the listeners clicckOnOddNew sets on them
	 * belong to whichever pick came last.
	 */
	Animation addBetslipAnimation,removeBetslipAnimation,arrowOpen,arrowClose;
	EasyTracker easyTracker;

	/**
	 * Builds the helpers and loads the animations once per adapter. appState is the activity's
	 * Application cast to UIAplication, so the activity must belong to that application class or
	 * the cast throws.
	 */
	public GamesToBetAdapter(Activity treeViewListDemo,
			Set<Long> selected,
			TreeStateManager<Long> treeStateManager,
			int numberOfLevels,GamesParser gm) {
		super(treeViewListDemo, treeStateManager, numberOfLevels);
		activity = treeViewListDemo;
		this.gmParser = gm;
		appState = (UIAplication)activity.getApplication();
		dateFormat = DateFormat.getDateFormat(treeViewListDemo);
		dateFormatTime = DateFormat.getTimeFormat(treeViewListDemo);
		userHelper = new UserHelper(activity);
		oddsConvertor = new OddsConverter();
		fonts = new Fonts(treeViewListDemo);
		addBetslipAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.add_betslip_animation);
		removeBetslipAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.remove_all_betslip_animation);
		arrowOpen = AnimationUtils.loadAnimation(activity,
				R.anim.arrow_open);
		arrowClose = AnimationUtils.loadAnimation(activity,
				R.anim.arrow_close);
		easyTracker = EasyTracker.getInstance(activity);
	}


	/**
	 * Inflates a new row for a node and fills it through updateView. Level 0 uses
	 * competation_container and every deeper level uses game_container; the last two branches are
	 * identical, so a level 2 node renders as a game row.
	 */
	public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
		View view = null;
		int level = treeNodeInfo.getLevel();
		if(level==0){
			LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.competation_container,
					null);
			layout = updateView(layout,treeNodeInfo);
			view = layout;
		}else if(level==1){
			LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.game_container,
					null);
			layout = updateView(layout,treeNodeInfo);
			view = layout;

		}else{
			LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.game_container,
					null);
			layout = updateView(layout,treeNodeInfo);
			view = layout;
		}
		return view;
	}
	
	/**
	 * Binds a row to a node and returns the same layout it was given. Level 0 rows get a
	 * competition name, a flag and an expand arrow; other rows get teams, date, odds and buttons.
	 * Every index comes from the node id, so the parser lists must still match the layout used
	 * when the ids were built.
	 */
	public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNodeInfo){
		int level = treeNodeInfo.getLevel();
		
		LinearLayout viewLayout = (LinearLayout) view;
		
		if(level==0 && appState!=null){
			long id = treeNodeInfo.getId();

			// Sport index i and competition index j are unpacked from the id, which holds
			// (i+1)*threeLevelI plus (j+1)*threeLevelJ. Integer division drops any lower part, so
			// id 2003000 with divisors 1000000 and 1000 gives i = 1 and j = 2.
			final int i = (int) ((id / appState.threeLevelI) - 1);
			final int j  = (int) (((id - (appState.threeLevelI * (i+1))) / appState.threeLevelJ) - 1);
			
			
			// Set Competition names
			AutoResizeTextView compT = (AutoResizeTextView)viewLayout.findViewById(R.id.competationNameT);
			if (compT != null) {
				compT.setTypeface(fonts.font);
				compT.setTextColor(Color.WHITE);
			}
			
			// arrowI is used without a null check, unlike the other views, so the competition
			// layout must contain it.
			ImageView arrowI = (ImageView)view.findViewById(R.id.arrowI);
			arrowI.setVisibility(View.VISIBLE);

			ImageView flagI = (ImageView)view.findViewById(R.id.flagI);
			if (flagI != null) {
				flagI.setVisibility(View.VISIBLE);
			}
			// A sport with no competitions takes the else branch, which shows the localized
			// noGames text and hides the arrow and the flag.
			if(gmParser.getSports().get(i).getCompetitions().size()>0){
				// The arrow is first snapped to 0 with zero duration, then to -180 if the node is
				// expanded. This way a view passed in again shows this node's state rather than
				// that of the node it last showed.
				ViewPropertyAnimator.animate(arrowI).setDuration(0).rotation(0);
				if(treeNodeInfo.isExpanded()){
					// opened 
					ViewPropertyAnimator.animate(arrowI).setDuration(0).rotation(-180);
				}
				// A name such as "Region: Cup" is split on the colon. The text after it, " Cup"
				// with its leading space, is displayed, and the part before it names the flag. A
				// name with no colon is displayed whole and also used whole as the key.
				String[] parts = gmParser.getSports().get(i).getCompetitions().get(j).getName().split("\\:");
				if (compT != null) {
					if(parts.length>1){
						compT.setText(parts[1]);
					}else{
						compT.setText(gmParser.getSports().get(i).getCompetitions().get(j).getName());
					}
				}
				// The key is lowercased and stripped of spaces, '&' and "amateur", so "Region &
				// Isles" becomes "regionisles". It is then looked up as a drawable in this
				// package.
				String key = parts[0];
				key = key.toLowerCase();
				key = key.replace(" ","");
				key = key.replace("&","");
				key = key.replace("amateur","");
				int identif = activity.getResources().getIdentifier(key, "drawable", activity.getPackageName());
				// getIdentifier returns 0 when no drawable has that name. Keys containing "intern"
				// then fall back to the international image, and all other keys fall back to the
				// generic competition image.
				if(identif<=0){
					if(key.contains("intern")){
						identif = R.drawable.international;			
					}else{
						identif = R.drawable.competition_tab_rupa;			
					}
				}
				if (flagI != null) {
					flagI.setImageResource(identif);
				}			
			}else{
				// The early return leaves a row untouched if it is missing any of the three views.
				if(flagI==null || compT==null || arrowI==null){
					return viewLayout;
				}
				compT.setText(UIAplication.tags.meMap.get("noGames"));
				arrowI.setVisibility(View.INVISIBLE);
				flagI.setVisibility(View.INVISIBLE);
			}
		}else{

			long id = treeNodeInfo.getId();
			// Game ids add (z+1) to the competition part. Suppose threeLevelI were 1000000 and
			// threeLevelJ 1000. Then id 1003005 gives i = 1 - 1 = 0, j = 3005/1000 - 1 = 2 and z =
			// 1003005 - 1003000 - 1 = 4. The decoding only holds while each lower part stays below
			// the next divisor.
			final int i = (int) ((id / appState.threeLevelI) - 1);
			final int j  = (int) (((id - (appState.threeLevelI * (i+1))) / appState.threeLevelJ) - 1);
			final int z = (int)  (id - ((appState.threeLevelI * (i+1)) + ((appState.threeLevelJ) * (j+1))) - 1);
			
			RelativeLayout containerR 			= (RelativeLayout) viewLayout.findViewById(R.id.containerR);
			if(containerR!=null){
				// Tapping the row body plays the click sound if sound is enabled, logs an
				// analytics event, counts the click, and opens GameInfoActivity for result with
				// request code 345.
				containerR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(userHelper.loadUserSound()){
							if(appState!=null){
								appState.soundMenager.playClick();
							}
						}
						easyTracker.send(MapBuilder
								.createEvent("ui_action","game_info_dialog","gamesToBet_game_info",null).build());

						if(appState!=null){
							appState.clickCount++;
						}

						// i, j and z are captured as finals, so the game is looked up again when
						// the click happens. The extras carry the id as a String, along with the
						// team names, score, periods and the formatted date.
						Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDateTime(), userHelper.loadUserTimeZone());

						// Show game info
						Intent intent = new Intent(activity,GameInfoActivity.class);
						intent.putExtra("gameId", String.valueOf(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getId()));
						intent.putExtra("homeTeam", gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getHomeTeam());
						intent.putExtra("awayTeam", gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getAwayTeam());
						intent.putExtra("score", gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getScore());
						intent.putExtra("periods", gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getPeriods());
						intent.putExtra("date", dateFormat.format(convertDate)+" "+dateFormatTime.format(convertDate));
						activity.startActivityForResult(intent,345);
					}
				});
			}
			
			AutoResizeTextView gameT = (AutoResizeTextView)viewLayout.findViewById(R.id.gameT);
			if(gameT!=null){
				// Text size steps with the configured screen size: 32sp on xlarge, 24sp on large,
				// and 16sp on every smaller or undefined size.
				if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
					gameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
				}else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					gameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				}else{
					gameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
				// Displayed as "Home - Away".
				gameT.setText(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getHomeTeam()+" - "+gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getAwayTeam());
				gameT.setTypeface(fonts.font);
				gameT.setTextColor(Color.WHITE);
			}
			
			final TextView dateT = (TextView)viewLayout.findViewById(R.id.dateT);
			if(dateT!=null){
				dateT.setTypeface(fonts.font);
				dateT.setTextColor(Color.parseColor("#D99328"));
					
				// The game time is moved into the user's saved time zone, then shown as the locale
				// date, a space, and the locale time.
				Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDateTime(), userHelper.loadUserTimeZone());
				dateT.setText(dateFormat.format(convertDate)+" "+dateFormatTime.format(convertDate));
			}

			final TextView odd1T = (TextView)viewLayout.findViewById(R.id.odd1T);
			final TextView odd2T = (TextView)viewLayout.findViewById(R.id.odd2T);
			final TextView oddxT = (TextView)viewLayout.findViewById(R.id.oddxT);
			final TextView oddMoreGamesT = (TextView)viewLayout.findViewById(R.id.oddMoreGamesT);
			
			// oddMoreGamesT and oddxT are used before the null check below, so the game layout
			// must contain them.
			oddMoreGamesT.setTextColor(Color.parseColor("#ffffff"));
			oddxT.setTextColor(Color.parseColor("#ffffff"));
			
			if(odd1T!=null && odd2T!=null && oddxT!=null){
				// Odds type 1 shows the stored decimal values as they are; for example, 2.5
				// appears as "2.5". Type 0 converts them to fractional odds, and any other value
				// converts them to US style.
				if(userHelper.loadUserOddsType()==1){
					odd1T.setText(String.valueOf(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getHomeOdd()));
					odd2T.setText(String.valueOf(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getAwayOdd()));
					oddxT.setText(String.valueOf(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDrawOdd()));
				}else if(userHelper.loadUserOddsType()==0){
					odd1T.setText(oddsConvertor.fractionalFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getHomeOdd()));
					odd2T.setText(oddsConvertor.fractionalFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getAwayOdd()));
					oddxT.setText(oddsConvertor.fractionalFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDrawOdd()));
				}else{
					odd1T.setText(oddsConvertor.usOddsFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getHomeOdd()));
					odd2T.setText(oddsConvertor.usOddsFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getAwayOdd()));
					oddxT.setText(oddsConvertor.usOddsFromDecimal(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDrawOdd()));
				}
				
				odd1T.setTypeface(fonts.font);
				odd1T.setTextColor(Color.parseColor("#ffffff"));
				odd2T.setTypeface(fonts.font);
				odd2T.setTextColor(Color.parseColor("#ffffff"));
			}
			
			// This label and the two labels below are used without checks, so they must exist in
			// the game layout.
			final TextView oddLabelxT = (TextView)viewLayout.findViewById(R.id.oddLabelxT);
			oddLabelxT.setTextColor(Color.parseColor("#ffffff"));
			
			final RelativeLayout containerXR 			= (RelativeLayout) viewLayout.findViewById(R.id.containerXR);
	
			
			final RelativeLayout container1R 			= (RelativeLayout) viewLayout.findViewById(R.id.container1R);
			final RelativeLayout container2R 			= (RelativeLayout) viewLayout.findViewById(R.id.container2R);
			
			final TextView oddLabel1T = (TextView)viewLayout.findViewById(R.id.oddLabel1T);
			oddLabel1T.setTypeface(fonts.fontBold);
			oddLabel1T.setTextColor(Color.parseColor("#ffffff"));
			
			
			final TextView oddLabel2T = (TextView)viewLayout.findViewById(R.id.oddLabel2T);
			oddLabel2T.setTypeface(fonts.fontBold);
			oddLabel2T.setTextColor(Color.parseColor("#ffffff"));
			
			final RelativeLayout containerMoreGamesR 			= (RelativeLayout) viewLayout.findViewById(R.id.containerMoreGamesR);
			
			// The more-games button shows the game's bet count, not an odd.
			oddMoreGamesT.setText(String.valueOf(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getBetCount()));
			
			
			// The buttons are styled and wired only when all four containers exist.
			if(container1R!=null && container2R!=null && containerMoreGamesR!=null && containerXR!=null){
				// Defaults come first: every button is reset before any bet slip match is applied.
				// A view passed in again therefore drops the highlight of its earlier game.
				container1R.setBackgroundResource(R.drawable.button1);
				container2R.setBackgroundResource(R.drawable.buttonx);
				containerMoreGamesR.setBackgroundResource(R.drawable.button2);
	
				// A draw odd of exactly 0 marks a game with no draw, and its X button takes the
				// unselected look.
				if(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDrawOdd()==0){
					containerXR.setBackgroundResource(R.drawable.buttonx_unselected);
				}else{
					containerXR.setBackgroundResource(R.drawable.buttonx);
				}
				// The X listener is cleared here and set again below only when the game has a
				// draw. This keeps a view passed in again from keeping an earlier game's listener.
				containerXR.setOnClickListener(null);
				
				if(appState!=null){
					// Highlights the button that matches this game's bet slip entry: "fr1" is
					// home, "fr2" is away, "frx" is draw, and any other odd code lights the
					// more-games button. The loop stops at the first entry whose id matches.
					for(int d=0;d<appState.betSlipGames.size();d++){
						if(appState.betSlipGames.get(d).getId()==gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getId()){
							container1R.setBackgroundResource(R.drawable.button1);
							container2R.setBackgroundResource(R.drawable.buttonx);
							containerMoreGamesR.setBackgroundResource(R.drawable.button2);
							if(appState.betSlipGames.get(d).getDrawOdd()==0){
								containerXR.setBackgroundResource(R.drawable.buttonx_unselected);
							}else{
								containerXR.setBackgroundResource(R.drawable.buttonx);
							}
							if(appState.betSlipGames.get(d).getUserGameOdd().equalsIgnoreCase("fr1")){
								oddLabel1T.setTextColor(Color.parseColor("#ffffff"));
								odd1T.setTextColor(Color.parseColor("#ffffff"));
								container1R.setBackgroundResource(R.drawable.button1_selected);
								break;
							}else if(appState.betSlipGames.get(d).getUserGameOdd().equalsIgnoreCase("fr2")){
								oddLabel2T.setTextColor(Color.parseColor("#ffffff"));
								odd2T.setTextColor(Color.parseColor("#ffffff"));	
								container2R.setBackgroundResource(R.drawable.buttonx_selected);
								break;
							}else if(appState.betSlipGames.get(d).getUserGameOdd().equalsIgnoreCase("frx")){
								oddLabelxT.setTextColor(Color.parseColor("#ffffff"));
								oddxT.setTextColor(Color.parseColor("#ffffff"));
								containerXR.setBackgroundResource(R.drawable.buttonx_selected);
								break;
							}else{
								oddMoreGamesT.setTextColor(Color.parseColor("#ffffff"));
								containerMoreGamesR.setBackgroundResource(R.drawable.button2_selected);
								break;
							}
						}
					}
				}
				
				// Each odd button builds a new Game, copied field by field from the parser's game,
				// with the chosen odd code and value set. The bet slip entry is therefore a
				// separate object. The game is read again at click time from i, j and z.
				container1R.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Game gPom = gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z);
						Game g = new Game(gPom.getId(), gPom.getHomeTeam(), gPom.getAwayTeam(),
								gPom.getScore(), gPom.getScoreFlag(), gPom.getStatusFlag(),
								gPom.getHomeOdd(), gPom.getAwayOdd(), gPom.getDrawOdd(),
								gPom.getDateTime(), "fr1",gPom.getStatus(), gPom.getBetCount(), gPom.getScoreHT(), gPom.getCards());
						g.setUserGameOddValue(gPom.getHomeOdd());
						clicckOnOddNew( g,  container1R,  containerXR,  container2R,  containerMoreGamesR,  oddLabel1T,  odd1T,  oddLabel2T,  odd2T,  oddLabelxT,  oddxT,  oddMoreGamesT);
					}
				});
				
				// The away button works the same way, using odd code "fr2" and the away odd.
				container2R.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Game gPom = gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z);
						Game g = new Game(gPom.getId(), gPom.getHomeTeam(), gPom.getAwayTeam(),
								gPom.getScore(), gPom.getScoreFlag(), gPom.getStatusFlag(),
								gPom.getHomeOdd(), gPom.getAwayOdd(), gPom.getDrawOdd(),
								gPom.getDateTime(), "fr2",gPom.getStatus(), gPom.getBetCount(), gPom.getScoreHT(), gPom.getCards());
						g.setUserGameOddValue(gPom.getAwayOdd());
						clicckOnOddNew( g,  container1R,  containerXR,  container2R,  containerMoreGamesR,  oddLabel1T,  odd1T,  oddLabel2T,  odd2T,  oddLabelxT,  oddxT,  oddMoreGamesT);
					}
				});
				
				// Opens MoreGamesDialog for this game. The dialog reports a picked odd name, value
				// and category, which go into a new Game copy the same way as for the fixed
				// buttons. Exiting the dialog only dismisses it.
				containerMoreGamesR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(userHelper.loadUserSound()){
							if(appState!=null){
								appState.soundMenager.playClick();
							}
						}
						
						final Game gPom = gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z);
						
						// dateT is read here without a null check and is passed in as the already
						// formatted date text.
						final MoreGamesDialog dialog = new MoreGamesDialog(activity,gPom,dateT.getText().toString(),i,j,z,userHelper.loadUserSound(),userHelper.loadUserOddsType());
						dialog.setListener(new MoreGamesDialog.OnMoreGamesDialogInterface() {
							@Override
							public void OnMoreGamesDialogExit(boolean nothingSelected) {
								dialog.dismiss();
							}
							
							@Override
							public void OnMoreGamesOddSelected(String oddName, double oddVal,boolean nothingSelected, int oddCategory) {
								Game g = new Game(gPom.getId(), gPom.getHomeTeam(), gPom.getAwayTeam(),
										gPom.getScore(), gPom.getScoreFlag(), gPom.getStatusFlag(),
										gPom.getHomeOdd(), gPom.getAwayOdd(), gPom.getDrawOdd(),
										gPom.getDateTime(), oddName,gPom.getStatus(), gPom.getBetCount(), gPom.getScoreHT(), gPom.getCards());
								g.setUserGameOddValue(oddVal);
								g.setUserGameOddCategory(oddCategory);
								
								clicckOnOddNew( g,  container1R,  containerXR,  container2R,  containerMoreGamesR,  oddLabel1T,  odd1T,  oddLabel2T,  odd2T,  oddLabelxT,  oddxT,  oddMoreGamesT);
							}
						});
						
						easyTracker.send(MapBuilder
								.createEvent("ui_action","more_games_dialog","gamesToBet_more_games",null).build());
						// After show(), the dialog window is stretched to full width and height
						// and given the fullscreen flag.
						dialog.show();
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				});
				
				// Only games with a nonzero draw odd show the X value and label and get a listener
				// that adds the "frx" pick. Otherwise both views are set to GONE, so they take no
				// space.
				if(gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z).getDrawOdd()!=0){
					oddxT.setVisibility(View.VISIBLE);
					oddLabelxT.setVisibility(View.VISIBLE);
					oddxT.setTypeface(fonts.font);
					oddLabelxT.setTypeface(fonts.fontBold);
					
					containerXR.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Game gPom = gmParser.getSports().get(i).getCompetitions().get(j).getGames().get(z);
							Game g = new Game(gPom.getId(), gPom.getHomeTeam(), gPom.getAwayTeam(),
									gPom.getScore(), gPom.getScoreFlag(), gPom.getStatusFlag(),
									gPom.getHomeOdd(), gPom.getAwayOdd(), gPom.getDrawOdd(),
									gPom.getDateTime(), "frx",gPom.getStatus(), gPom.getBetCount(), gPom.getScoreHT(), gPom.getCards());
							g.setUserGameOddValue(gPom.getDrawOdd());
							
							clicckOnOddNew( g,  container1R,  containerXR,  container2R,  containerMoreGamesR,  oddLabel1T,  odd1T,  oddLabel2T,  odd2T,  oddLabelxT,  oddxT,  oddMoreGamesT);
						}
					});
				}else{
					oddxT.setVisibility(View.GONE);
					oddLabelxT.setVisibility(View.GONE);
					containerXR.setBackgroundResource(R.drawable.buttonx_unselected);
				}
			}
		}
		return viewLayout;
	}
	
	/**
	 * Puts all four odd buttons back to their default look and white text. The X button's default
	 * depends on whether the game has a draw odd, matching updateView.
	 */
	public void unselectAllOddButton(Game g,RelativeLayout container1R,
			RelativeLayout containerXR, RelativeLayout container2R,
			RelativeLayout containerMoreGamesR, TextView oddLabel1T,
			TextView odd1T, TextView oddLabel2T, TextView odd2T,
			TextView oddLabelxT, TextView oddxT,
			TextView oddMoreGamesT) {
		container1R.setBackgroundResource(R.drawable.button1);
		container2R.setBackgroundResource(R.drawable.buttonx);
		containerMoreGamesR.setBackgroundResource(R.drawable.button2);
		
		oddLabel1T.setTextColor(Color.parseColor("#ffffff"));
		odd1T.setTextColor(Color.parseColor("#ffffff"));
		
		oddLabelxT.setTextColor(Color.parseColor("#ffffff"));
		oddxT.setTextColor(Color.parseColor("#ffffff"));
		
		oddLabel2T.setTextColor(Color.parseColor("#ffffff"));
		odd2T.setTextColor(Color.parseColor("#ffffff"));
		
		oddMoreGamesT.setTextColor(Color.parseColor("#ffffff"));
		if(g.getDrawOdd()==0){
			containerXR.setBackgroundResource(R.drawable.buttonx_unselected);
		}else{
			containerXR.setBackgroundResource(R.drawable.buttonx);
		}
	}
	
	/**
	 * Highlights one button chosen from the game's odd code, checked in the order "fr1", "frx",
	 * "fr2". Any other code, including codes from the more-games dialog, lights the more-games
	 * button. Callers reset the buttons first with unselectAllOddButton.
	 */
	public void selectOddButton(Game g, RelativeLayout container1R,
			RelativeLayout containerXR, RelativeLayout container2R,
			RelativeLayout containerMoreGamesR, TextView oddLabel1T,
			TextView odd1T, TextView oddLabel2T, TextView odd2T,
			TextView oddLabelxT, TextView oddxT, TextView oddMoreGamesT) {
		if(g.getUserGameOdd().equalsIgnoreCase("fr1")){
			container1R.setBackgroundResource(R.drawable.button1_selected);
			oddLabel1T.setTextColor(Color.parseColor("#ffffff"));
			odd1T.setTextColor(Color.parseColor("#ffffff"));
		}else if (g.getUserGameOdd().equalsIgnoreCase("frx")){
			containerXR.setBackgroundResource(R.drawable.buttonx_selected);
			
			oddLabelxT.setTextColor(Color.parseColor("#ffffff"));
			oddxT.setTextColor(Color.parseColor("#ffffff"));
		}else if(g.getUserGameOdd().equalsIgnoreCase("fr2")){
			container2R.setBackgroundResource(R.drawable.buttonx_selected);
			
			oddLabel2T.setTextColor(Color.parseColor("#ffffff"));
			odd2T.setTextColor(Color.parseColor("#ffffff"));
		}else{
			containerMoreGamesR.setBackgroundResource(R.drawable.button2_selected);
			oddMoreGamesT.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	/**
	 * Applies a pick to the shared bet slip and the row. If the slip already has this game id, the
	 * same odd code removes the entry and a different code replaces it in place. With no entry,
	 * the copy is added unless 16 games are already there; in that case a localized alert is shown
	 * and the slip is unchanged. Afterwards the badge count, its animations and the pointer
	 * tutorial are updated from the new size.
	 */
	public void clicckOnOddNew(Game g, RelativeLayout container1R,
			RelativeLayout containerXR, RelativeLayout container2R,
			RelativeLayout containerMoreGamesR, TextView oddLabel1T,
			TextView odd1T, TextView oddLabel2T, TextView odd2T,
			TextView oddLabelxT, TextView oddxT, TextView oddMoreGamesT) {
		
		// The default click sounds are turned off, so the bubble sound is the only sound played
		// when sound is enabled.
		container1R.setSoundEffectsEnabled(false);
		containerXR.setSoundEffectsEnabled(false);
		container2R.setSoundEffectsEnabled(false);
		containerMoreGamesR.setSoundEffectsEnabled(false);
		
		if(userHelper.loadUserSound()){
			if(appState!=null){
				appState.soundMenager.playBuble();
			}
		}
		
		// The loop has no break, so if several entries shared an id the last one would be used.
		// With no appState, the method returns before touching the slip or the badge.
		int index=-1;
		if(appState!=null){
			for(int d=0;d<appState.betSlipGames.size();d++){
				if(appState.betSlipGames.get(d).getId()==g.getId()){
					index = d;
				}
			}
		}else{
			return;
		}
		
		// Example: the slip holds this game with "fr1". Tapping home again removes the entry.
		// Tapping away replaces it with the "fr2" copy and lights only the away button.
		if(index>-1){
			if(appState.betSlipGames.get(index).getUserGameOdd().equalsIgnoreCase(g.getUserGameOdd())){
				unselectAllOddButton( g,  container1R,
						 containerXR,  container2R,
						 containerMoreGamesR,  oddLabel1T,
						 odd1T,  oddLabel2T,  odd2T,
						 oddLabelxT,  oddxT,
						 oddMoreGamesT);
				appState.betSlipGames.remove(index);
			}else{
				unselectAllOddButton( g,  container1R,
						 containerXR,  container2R,
						 containerMoreGamesR,  oddLabel1T,
						 odd1T,  oddLabel2T,  odd2T,
						 oddLabelxT,  oddxT,
						 oddMoreGamesT);
				appState.betSlipGames.set(index, g);

				selectOddButton( g,  container1R,
						 containerXR,  container2R,
						 containerMoreGamesR,  oddLabel1T,
						 odd1T,  oddLabel2T,  odd2T,
						 oddLabelxT,  oddxT,
						 oddMoreGamesT);
			}
		}else{
			// Sizes 0 to 15 accept the new entry, so a 17th game is refused.
			if(appState.betSlipGames.size()<16){
				appState.betSlipGames.add(g);
				selectOddButton( g,  container1R,
						 containerXR,  container2R,
						 containerMoreGamesR,  oddLabel1T,
						 odd1T,  oddLabel2T,  odd2T,
						 oddLabelxT,  oddxT,
						 oddMoreGamesT);
			}else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setTitle(UIAplication.tags.meMap.get("gamesMaxAlertTitle"));
				alertDialogBuilder
				.setMessage(UIAplication.tags.meMap.get("gamesMaxAlertMsg"))
				.setCancelable(false)
				.setPositiveButton(UIAplication.tags.meMap.get("gamesMaxAlertBtn"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
		
		// The badge views are looked up in the hosting activity, whose layout must contain
		// betSlipCountT and betSlipCountR. The pop animation runs even when the slip was full and
		// nothing changed.
		final TextView betSlipCountT = (TextView)activity.findViewById(R.id.betSlipCountT);
		final RelativeLayout betSlipCountR = (RelativeLayout)activity.findViewById(R.id.betSlipCountR);

		betSlipCountR.startAnimation(addBetslipAnimation);
		betSlipCountT.setText(String.valueOf(appState.betSlipGames.size()));
		// An empty slip chains the add animation into the remove animation and then hides the
		// badge. The add listener is then cleared, so later pops don't hide it. While numTicket is
		// below 3, the pointer is also hidden.
		if(appState.betSlipGames.size()==0){
			if(UIAplication.numTicket<3){
				betslipHideTutorial();
			}
			addBetslipAnimation.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					betSlipCountR.startAnimation(removeBetslipAnimation);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			removeBetslipAnimation.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					betSlipCountR.setVisibility(View.GONE);
					addBetslipAnimation.setAnimationListener(null);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
		}else{
			// A nonempty slip drops both listeners, so a pending empty-slip chain cannot hide the
			// badge that is now needed.
			addBetslipAnimation.setAnimationListener(null);
			removeBetslipAnimation.setAnimationListener(null);
			betSlipCountR.setVisibility(View.VISIBLE);
		}
		
		// The tutorial pointer appears only when the slip holds exactly one game after this pick
		// and numTicket is below 3.
		if(appState.betSlipGames.size()==1 && UIAplication.numTicket<3){
			betSlipTutorial();
		}
	}

	/**
	 * Called when the user clicks on an item.
	 * Overrides the method of the superclass in order to expand or collapse the current node
	 */
	public void handleItemClick(View view, Object id) {
		Long longId = (Long) id;
		TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		// Nodes without children ignore the click entirely, with no sound and no superclass call.
		if (!info.isWithChildren()) {
			// Do nothing
		} else {
			view.setSoundEffectsEnabled(false);
			if(userHelper.loadUserSound()){
				if(appState!=null){
					appState.soundMenager.playClick();
				}
			}
			// Levels 0 and 1 turn the arrow over 200 ms: to -180 when the node is closed and about
			// to open, and back to 0 otherwise. isExpanded is read before the superclass call
			// below.
			int level = info.getLevel();
			if(level<2){
				ImageView arrowI = (ImageView)view.findViewById(R.id.arrowI);
				if(!info.isExpanded()){
					ViewPropertyAnimator.animate(arrowI).setDuration(200).rotation(-180);
				}else{
					ViewPropertyAnimator.animate(arrowI).setDuration(200).rotation(0);
				}
			}
			super.handleItemClick(view, id);
		}
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from getTreeId for the position, not from the position itself.
		return getTreeId(position);
	}

	/**
	 * Kept as fields so betslipHideTutorial can cancel the pointer loop and detach its listeners.
	 * Each betSlipTutorial call loads new instances.
	 */
	Animation downAnimation;
	Animation upAnimation;
	
	/**
	 * Places the pointer above the bet slip icon and bounces it. Each animation starts the other
	 * when it ends, looping until betslipHideTutorial stops it.
	 */
	public void betSlipTutorial(){
		ImageView betslipI = (ImageView)activity.findViewById(R.id.betslipI);
		int lok[] = new int[2];
		betslipI.getLocationOnScreen(lok);
		
		final ImageView pointerI = (ImageView)activity.findViewById(R.id.pointerI);
		pointerI.clearAnimation();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Screen coordinates become the margins. With the icon at x 40, y 1200 and 80 px tall, the
		// pointer sits at left 40 and top 1200 - 80 - 10 = 1110. getHeight is 0 until the icon has
		// been laid out.
		params.setMargins(lok[0], lok[1] - betslipI.getHeight() - 10, 0, 0);
		pointerI.setLayoutParams(params);
		
		downAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate);
		upAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_inverse);
		
		pointerI.startAnimation(downAnimation);
		downAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				pointerI.startAnimation(upAnimation);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		
		upAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				pointerI.startAnimation(downAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
		pointerI.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops the pointer loop. It clears and hides the view, then cancels both stored animations
	 * and removes their listeners, which breaks the down-up chain.
	 */
	public void betslipHideTutorial(){
		ImageView pointerI = (ImageView)activity.findViewById(R.id.pointerI);
		pointerI.clearAnimation();
		pointerI.setVisibility(View.GONE);
		
		if(downAnimation!=null){
			downAnimation.cancel();
			downAnimation.setAnimationListener(null);
		}

		if(upAnimation!=null){
			upAnimation.cancel();
			upAnimation.setAnimationListener(null);
		}
	}
}
