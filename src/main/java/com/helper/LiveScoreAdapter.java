/*
 * Renders a two-level tree of sports results: competition rows at level 0 show a flag, a name and
 * an expand arrow. Game rows at level 1 show the teams, the status, the total score and up to five
 * period scores. Each node id encodes sport, competition and game indices, which updateView
 * decodes to read the lists held by GamesParser. getNewChildView inflates the layout for a node's
 * level and type and hands it straight to updateView. handleItemClick animates the arrow of an
 * expandable row before the base class toggles it, while game rows open a detail screen through
 * their own click listener.
 */
package com.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Syrarex.Basketball.GameInfoActivity;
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

import java.util.Set;

public class LiveScoreAdapter extends AbstractTreeViewAdapter<Long>
{

	/**
	 * Holds the sport, competition and game lists; every row reads its data here using the indices
	 * decoded from its node id, so those indices must stay valid in these lists while rows are
	 * shown.
	 */
	GamesParser gmParser;
	UIAplication appState;
	Activity activity;
	Fonts fonts;
	UserHelper userHelper;
	Animation arrowOpen;
	Animation arrowClose;
	EasyTracker easyTracker;
	/**
	 * A value of 0 selects the live-game layout for level-1 rows; every other value, including 1,
	 * gets the finished-game layout.
	 */
	int type;
	public LiveScoreAdapter(Activity treeViewListDemo,
							Set<Long> selected,
							TreeStateManager<Long> treeStateManager,
							int numberOfLevels,
							GamesParser gmParser_,
							int type_) 
	{
		super(treeViewListDemo, treeStateManager, numberOfLevels);
		// The application object supplies the threeLevelI and threeLevelJ multipliers used to
		// decode node ids, plus the sound manager and the click counter used on taps.
		appState = (UIAplication)treeViewListDemo.getApplication();
		gmParser = gmParser_;
		activity = treeViewListDemo;
		userHelper = new UserHelper(activity);
		fonts = new Fonts(treeViewListDemo);
		arrowOpen = AnimationUtils.loadAnimation(activity, R.anim.arrow_open);
		arrowClose = AnimationUtils.loadAnimation(activity, R.anim.arrow_close);
		type = type_;
		easyTracker = EasyTracker.getInstance(activity);
	}




	/**
	 * Level 0 always gets the competition layout; any deeper level gets the live layout only when
	 * type is 0, otherwise the finished layout. Every fresh view is filled by updateView before it
	 * is returned.
	 */
	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) 
	{
	    LinearLayout viewLayout;

	    

	    if (treeNodeInfo.getLevel() == 0) 
	    {

	    	viewLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.competation_container, null);
	    	return updateView(viewLayout, treeNodeInfo);
	    }
	    else
	    {
	    	if (treeNodeInfo.getLevel() == 1 && type == 0)
	    	{
	    		viewLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.livescore_game_container, null);
	    		return updateView(viewLayout, treeNodeInfo);
	    	}
	    	else if (treeNodeInfo.getLevel() == 1 && type == 1)
	    	{
	    		viewLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.finished_game_container, null);
	    		return updateView(viewLayout, treeNodeInfo);
	    	}
	    	else
	    	{
	    		viewLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.finished_game_container, null);
	    		return updateView(viewLayout, treeNodeInfo);
	    	}
	    	
	    }
	}
	
		


	/**
	 * Binds a row to its node: competition rows get a name, a flag and an arrow, and game rows get
	 * scores, teams, status and a click listener. Each widget is looked up in the given view, so a
	 * view inflated for one node can be rebound to another.
	 */
	@Override
	public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNodeInfo) 
	{
			
	   final LinearLayout viewLayout = (LinearLayout)view;
	   AutoResizeTextView scoreT;
	   int level = treeNodeInfo.getLevel();
	   
	   if (level == 0 && appState!=null)
	   {	
			   // Inverts an id of the form (sport+1)*threeLevelI + (compet+1)*threeLevelJ + ...
			   // using integer division. With threeLevelI = 1000000 and threeLevelJ = 1000, id
			   // 2003000 gives sportI = 2 - 1 = 1, then (2003000 - 2000000) / 1000 - 1 = competI
			   // 2.
			   int sportI = (int) ((treeNodeInfo.getId()/appState.threeLevelI)-1);
			   int competI = (int) (((treeNodeInfo.getId()-((sportI+1)*appState.threeLevelI))/appState.threeLevelJ)-1);
			   
			   
			   AutoResizeTextView compT = (AutoResizeTextView)viewLayout.findViewById(R.id.competationNameT);
			   if (compT!=null)
			   {
				   compT.setTypeface(fonts.font);
				   
				   // Picks the text size from the screen size bucket: 32sp on xlarge, 24sp on
				   // large, and 16sp on every smaller screen.
				   if ((activity.getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					{
						compT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
					}
					else  if ((activity.getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
					{
						compT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					}
					else
					{
						compT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					}
				   
				   ImageView arrowI = (ImageView) view.findViewById(R.id.arrowI);
				   
				   if (arrowI!=null)
				   {
					   arrowI.setVisibility(View.VISIBLE);
					   
					   ImageView flagI = (ImageView)view.findViewById(R.id.flagI);
					   if (flagI!=null)
					   {
					   flagI.setVisibility(View.VISIBLE);
					   // A sport with no competitions shows the "noGames" label and hides the
					   // arrow and flag instead of indexing into an empty list.
					   if (gmParser.getSports().get(sportI).getCompetitions().size()>0)
					   {
					   // Resets the rotation with zero duration before setting it, so the arrow
					   // reflects this node's expanded state and not a rotation left on the view
					   // from an earlier bind.
					   ViewPropertyAnimator.animate(arrowI).setDuration(0).rotation(0);			           
			           if (treeNodeInfo.isExpanded())
			           {
			        	   ViewPropertyAnimator.animate(arrowI).setDuration(0).rotation(-180);
			           }
			           
			           // A name such as "Spain:Liga" is shown as "Liga", and its first part picks
			           // the flag. A name without a colon is shown whole and is also used whole
			           // for the flag lookup.
			           String[] dapli = gmParser.getSports().get(sportI).getCompetitions().get(competI).getName().split("\\:");
			           
			           if (dapli.length>1)
			           {
			        	   compT.setText(dapli[1]);
			           }
			           else
			           {
			        	   compT.setText(gmParser.getSports().get(sportI).getCompetitions().get(competI).getName());
			           }
			           
			           

			 	       // Normalises the prefix into a drawable name. For example, "Bosnia &
			 	       // Herzegovina" becomes "bosniaherzegovina", and the word "amateur" is
			 	       // removed.
			 	       String name = dapli[0];
			 	       
				       name = name.toLowerCase();
				       name = name.replace(" ", "");
				       name = name.replace("&", "");
				       name = name.replace("amateur", "");
				       
				       
			           // getIdentifier returns 0 when no drawable has that name, which triggers
			           // the fallback below.
			           int resourceId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
			           
			           // fall back to a generic icon when no flag drawable matches the name
			           if (resourceId <= 0) 
			           {
			        	   if (name.contains("intern"))
			        	   {
			        	       resourceId = R.drawable.international;
			        	   }
			        	   else
			        	   {
			        		   resourceId = R.drawable.competition_tab_rupa;
			        	   }
			           }
			           
			           flagI.setImageResource(resourceId);
			           }
					   else
					   {
						   compT.setText(UIAplication.tags.meMap.get("noGames"));
						   arrowI.setVisibility(View.INVISIBLE);
						   flagI.setVisibility(View.INVISIBLE);
					   }
					   
					   }
				   }
				   
			   }
	   }
	   else
	   {
		   // Game rows need all three indices; the game index is whatever remains after removing
		   // the sport and competition parts, minus one.
		   int sportI = (int) ((treeNodeInfo.getId()/appState.threeLevelI)-1);
		   int competI = (int) (((treeNodeInfo.getId()-((sportI+1)*appState.threeLevelI))/appState.threeLevelJ)-1);
		   int gameI = (int) ((treeNodeInfo.getId()-((sportI+1)*appState.threeLevelI+(competI+1)*appState.threeLevelJ))-1);
		   
		   
		   
		   scoreT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreT);
		   
		   if (scoreT!=null)
		   {
			   
			   // The change flag is cleared first, so the blink runs once per score change even
			   // though the row may be rebound many times.
			   if (gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).isChangeScore())
			   {
				   gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).setChangeScore(false);
				   // blinks the score after it has changed
				   Handler handler = new Handler()
				   {
						@Override
						  public void handleMessage(Message msg) {
						                super.handleMessage(msg);
						                switch (msg.what) {
						                case 0:
						                	scoreT.setVisibility(View.VISIBLE);					                   
						                    break;
						              
						                case 1:
						                	scoreT.setVisibility(View.INVISIBLE);
						                    break;
						                default:
						                    break;
						                }
						            }
					};

					
					// Posts ten messages 200 ms apart. Odd i hides the score and even i shows it,
					// so it flashes five times over two seconds and ends visible at i = 10.
					int test = 11;

					for (int i = 1; i< test; i++) 
					{
					  Message msg = new Message();
					  if(i % 2 ==0)
					  {
					      msg.what = 0;
					  }
					  else
					  {
					      msg.what = 1;
					  }
					  handler.sendMessageDelayed(msg, i * 200);
					}
			   }
			   
			   
			   
			   scoreT.setTypeface(fonts.fontBold);
			   
			   
			   
			   
			   // The total score "88:79" is stacked as two lines, home above away.
			   scoreT.setText(gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getScore().replace(":", "\n"));
			   
			   AutoResizeTextView scoreFifthT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreFifthT);
			   AutoResizeTextView scoreFourthT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreFourthT);
			   AutoResizeTextView scoreThirdT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreThirdT);
			   AutoResizeTextView scoreSecondT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreSecondT);
			   AutoResizeTextView scoreFirstT = (AutoResizeTextView) viewLayout.findViewById(R.id.scoreFirstT);
			   
			   scoreFifthT.setTypeface(fonts.fontBold);
			   scoreFourthT.setTypeface(fonts.fontBold);
			   scoreThirdT.setTypeface(fonts.fontBold);
			   scoreSecondT.setTypeface(fonts.fontBold);
			   scoreFirstT.setTypeface(fonts.fontBold);
			   
			   scoreFirstT.setTextColor(Color.parseColor("#F4A907"));
			   scoreSecondT.setTextColor(Color.parseColor("#F4A907"));
			   scoreThirdT.setTextColor(Color.parseColor("#F4A907"));
			   scoreFourthT.setTextColor(Color.parseColor("#F4A907"));
			   scoreFifthT.setTextColor(Color.parseColor("#F4A907"));
			   
			   // All five period views are hidden first, so a rebound view never keeps periods
			   // from another game, and an empty periods string leaves them all hidden.
			   scoreFifthT.setVisibility(View.GONE);
			   scoreFourthT.setVisibility(View.GONE);
			   scoreThirdT.setVisibility(View.GONE);
			   scoreSecondT.setVisibility(View.GONE);
			   scoreFirstT.setVisibility(View.GONE);
			   if (gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getPeriods().length()>0)
			   {
				   String delims = "[,]";
				   String[] dap = gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getPeriods().split(delims);
				   
				   // fill the period views starting from the last period
				   int poonija = 0;
				   // Walks the periods from last to first, filling the views from Fifth back to
				   // First. For "20:18,25:22,19:24", Fifth shows "19\n24", Fourth "25\n22" and
				   // Third "20\n18", while Second and First stay hidden. Periods beyond five fall
				   // to the default case and are not shown.
				   for (int i = dap.length-1; i > -1; i--)
				   {
					   switch (poonija)
					   {
						   case 0:
							   
							   scoreFifthT.setText(dap[i].replace(":", "\n"));
							   scoreFifthT.setVisibility(View.VISIBLE);
							   break;						    
						   case 1:
							   scoreFourthT.setText(dap[i].replace(":", "\n"));
							   scoreFourthT.setVisibility(View.VISIBLE);
							   break;
						   case 2:
							   scoreThirdT.setText(dap[i].replace(":", "\n"));
							   scoreThirdT.setVisibility(View.VISIBLE);
							   break;
						   case 3:
							   scoreSecondT.setText(dap[i].replace(":", "\n"));
							   scoreSecondT.setVisibility(View.VISIBLE);
							   break;
						   case 4:
							   scoreFirstT.setText(dap[i].replace(":", "\n"));
							   scoreFirstT.setVisibility(View.VISIBLE);
							   break;
						   default:
						       break;
					   }
					   poonija++;
				   }
				   
				   
			   }
			   
			   
			 if (viewLayout!=null)
			 {
				 // The listener captures the decoded indices and re-reads the game from gmParser
				 // at tap time, passing whatever game sits at those indices then.
				 viewLayout.setOnClickListener(new View.OnClickListener()
	        	 {
			        @Override
			        public void onClick(View v) 
			        {
			        	if (userHelper.loadUserSound())
						{
							if (appState!=null)
							{
								appState.soundMenager.playClick();
							}
						}
			        	
			        	// The analytics event and the click counter are recorded before the detail
			        	// screen starts.
			        	easyTracker.send(MapBuilder
							    .createEvent("ui_action",     // Event category (required)
							                 "game_info_dialog",  // Event action (required)
							                 "livescore_game_info",   // Event label
							                 null)            // Event value
							    .build());
			        	
					    if (appState!=null)
					    {
					    	appState.clickCount++;
					    }
			        	
			        	Intent i = new Intent(activity, GameInfoActivity.class);
			        	i.putExtra("gameId", String.valueOf(gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getId()));
			        	i.putExtra("homeTeam", gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getHomeTeam());
			        	i.putExtra("awayTeam", gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getAwayTeam());
			        	i.putExtra("score", gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getScore());
			        	i.putExtra("periods", gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getPeriods());
			        	// The "date" extra carries the game's status text, not a separate date
			        	// field.
			        	i.putExtra("date", gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getStatus());
			       
					    activity.startActivity(i);
			        }
	        	 });
		     }
			 AutoResizeTextView compT;
			 compT = (AutoResizeTextView) viewLayout.findViewById(R.id.homeTeamT);
			 if (compT!=null)
			 {
				   compT.setText(gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getHomeTeam());
			 }
			 
			 compT = (AutoResizeTextView) viewLayout.findViewById(R.id.awayTeamT);
			 if (compT!=null)
			 {
				   compT.setText(gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getAwayTeam());
			 }
			 
			 compT = (AutoResizeTextView) viewLayout.findViewById(R.id.statusT);
			 if (compT!=null)
			 {
				   compT.setTypeface(fonts.fontBold);
				   compT.setText(gmParser.getSports().get(sportI).getCompetitions().get(competI).getGames().get(gameI).getStatus());
			 }
		   }
	   }	
	   return viewLayout;
	}

	/**
	 * Only nodes with children react here; game rows are leaves and are handled by the listener
	 * set in updateView.
	 */
	@Override
    public void handleItemClick(View view, Object id) 
    {
        Long longId = (Long) id;
        TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
        if (info.isWithChildren()) 
        {
        	
        	// Turns off the view's own click sound so that only the app's sound, played when the
        	// user enables it, is heard.
        	view.setSoundEffectsEnabled(false);
        	if (userHelper.loadUserSound())
			{
				if (appState!=null)
				{
					appState.soundMenager.playClick();
				}
			}
        	if (info.getLevel()<2)
   	    	{
	           ImageView arrowI = (ImageView) view.findViewById(R.id.arrowI);
	           
		       // isExpanded is read before super.handleItemClick changes the state, so a collapsed
		       // node rotates to -180 as it opens and an open node returns to 0 as it closes.
		       if (!info.isExpanded())
		       {
		           ViewPropertyAnimator.animate(arrowI).setDuration(200).rotation(-180);
		       }
		       else
		       {
		           ViewPropertyAnimator.animate(arrowI).setDuration(200).rotation(0);
		       }
	    	}
            super.handleItemClick(view, id);
        }
    }
    



	@Override
	public long getItemId(int position) {
		
		// Returns the tree node id for the position, so list item ids match the Long ids used
		// throughout this adapter.
		return getTreeId(position);
	}

	
}
