/*
 * Shows the extra betting markets of one game in a dialog and lets the user pick at most one of
 * their odds. On creation a background Worker gets the bet categories, either reused from the game
 * cached in the application's games parser or fetched through MoreGamesParser by game id. It then
 * builds one header per category and rows of up to three odds cells. The fields prevContainer,
 * prevOddLabelT and prevOddT hold the single current selection and are shared by every cell's
 * click listener. Picks and exits are reported only through the listener given to setListener, and
 * closing is left to that listener.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.OddsConverter;
import com.models.Bet;
import com.models.BetCategory;
import com.models.Competition;
import com.models.Game;
import com.models.Sport;
import com.raltefen.MoreGamesParser;

public class MoreGamesDialog extends Dialog implements NoInternetDialog.OnNoInternetDialogCloseListener
{
	ScrollView scrollS;
	LinearLayout containerL;
	/**
	 * Cell of the currently selected bet, or null when nothing is selected; every cell listener
	 * reads and replaces it, so at most one cell is highlighted.
	 */
	RelativeLayout prevContainer;
	AutoResizeTextView gamesTitleT;
	TextView gameDateT;
	ImageView loadingI, closeI;
	AnimationDrawable loadingFrameAnimation;
	/**
	 * Row that holds the bet preselected from the bet slip; after the build the list scrolls to
	 * it.
	 */
	LinearLayout scrollToChild;
	TextView prevOddLabelT, prevOddT;
	/**
	 * Zero means no fetch is tried, because the Worker calls getMoreGames only when gameID is not
	 * 0.
	 */
	int gameID = 0;
	Activity context;
	
	UIAplication appState;
	
	MoreGamesParser mgParser;
	
	Fonts fonts;
	
	String gamesName="", date="";
	

	boolean loadFromServer=true, sound=true;
	
	double homeOdd, drawOdd, awayOdd;
	int oddsType=1; // 0 - fractional, 1 - decimal, other - american 
	
	/**
	 * Indices of sport, competition and game in appState.gmGamesParser, used to reach the cached
	 * game; when all three are 0 the cache is skipped.
	 */
	int iG, jG, zG;

	/**
	 * Set on any cell click but never by preselection, so the exit callbacks pass true only after
	 * a user click that left no bet selected.
	 */
	boolean userChangeOddType=false; // used for setting user default odd type from gameslist scrollview after user change odd in morgames
	
	/**
	 * Name of the bet already in the bet slip for this game, or null; it decides which cell starts
	 * highlighted.
	 */
	String userGameOdd;
	
	OddsConverter oddsConvertor;
	
	/**
	 * The title is shortened before display: a home team longer than 15 characters becomes its
	 * first 13 characters plus ".", and an away team needs more than 16. So a 16-character home
	 * name ends as 13 characters and a dot, while a 16-character away name is kept whole.
	 */
	public MoreGamesDialog(Activity context, Game lG, String date, int iP, int jP, int zP, boolean sound, int oddsType)
	{
		super(context, R.style.Dialog);
		appState = (UIAplication) context.getApplication();
		this.oddsType=oddsType;
		this.sound=sound;
		iG=iP;
		jG=jP;
		zG=zP;

		gameID = lG.getId();

		if(lG.getHomeTeam().length()>15)
			gamesName = lG.getHomeTeam().substring(0, 13) + ".";
		else
			gamesName = lG.getHomeTeam();
		
		gamesName+=" - ";
		
		if(lG.getAwayTeam().length()>16)
			gamesName += lG.getAwayTeam().substring(0, 13) + ".";
		else
			gamesName += lG.getAwayTeam();
		
		this.date = date;
		this.context = context;
		fonts = new Fonts(context);
		
		mgParser = new MoreGamesParser(context);
		
		homeOdd=lG.getHomeOdd();
		drawOdd=lG.getDrawOdd();
		awayOdd=lG.getAwayOdd();
		
		// The first bet-slip entry with this game's id supplies userGameOdd; when nothing matches
		// it stays null and no cell is preselected.
		if(appState!=null)
		{
			for(int i=0; i<appState.betSlipGames.size(); i++)
			{
				if(gameID==appState.betSlipGames.get(i).getId())
				{
					userGameOdd=appState.betSlipGames.get(i).getUserGameOdd();
					break;
				}
			}
		}		
		oddsConvertor = new OddsConverter();
	}
	
	/**
	 * This form leaves appState null, gameID 0 and the indices 0. The Worker therefore fetches
	 * nothing and returns -1, so onPostExecute shows the no-internet dialog and dismisses this
	 * one.
	 */
	public MoreGamesDialog(Activity context)
	{
		super(context, R.style.Dialog);
		this.context = context;

		fonts = new Fonts(context);
		
		mgParser = new MoreGamesParser(context);
		
		oddsConvertor = new OddsConverter();
	}
	
	/**
	 * Builds a display label by inserting a space after the first two characters, then applying a
	 * substitution that depends on the category id. For example "T1Over" becomes "T1 Over" and, in
	 * category 226, "T1 >". A name shorter than two characters throws from substring.
	 */
	public String getLabel(String name, int idCat)
	{
		String label = "";
		
		label += name.substring(0, 2) + " " + name.substring(2, name.length());

		// In these categories a trailing y or n, in either case, is swapped for the localized yes
		// or no text, so "12Y" becomes "12 " plus the betYes text.
		if(idCat==43 || idCat==315 || idCat==318 || idCat==316 || idCat==319 || idCat==221)
		{
			if(label.substring(label.length()-1).equalsIgnoreCase("y"))
			{
				label = label.substring(0, label.length()-1);
				label += UIAplication.tags.meMap.get("betYes");
			}
			else if(label.substring(label.length()-1).equalsIgnoreCase("n"))
			{
				label = label.substring(0, label.length()-1);
				label += UIAplication.tags.meMap.get("betNo");
			}
		}
		else if(idCat==332)
		{
			label = label.replace("Other", UIAplication.tags.meMap.get("betother"));
		}
		else if(idCat==226 || idCat==284 || idCat==285 || idCat==376)
		{
			// Only the first of Over, Under and Equal found in the label is replaced, and every
			// occurrence of that word is swapped.
			if(label.contains("Over"))
				label = label.replace("Over", ">");
			else if(label.contains("Under"))
				label = label.replace("Under", "<");
			else if(label.contains("Equal"))
				label = label.replace("Equal", "=");
		}
		else if(idCat==207 || idCat==224)
		{
			label = label.replace("Equal", "=");
		}
		else if(idCat==45 || idCat==220)
		{
			label = label.replace("Odd", UIAplication.tags.meMap.get("betOdd"));
			label = label.replace("Even", UIAplication.tags.meMap.get("betEven"));
		}
		else if(idCat==41)
		{
			label = label.replace("None", UIAplication.tags.meMap.get("betNone"));
		}
		
		return label;
	}

	/**
	 * OnMoreGamesOddSelected gets the raw bet name plus any "#value" suffix, the decimal odd, true
	 * when the click cleared the selection, and the category id. OnMoreGamesDialogExit gets the
	 * flag computed from prevContainer and userChangeOddType.
	 */
	public interface OnMoreGamesDialogInterface
	{
		public abstract void OnMoreGamesOddSelected(String betName, double oddVal, boolean unselectGame, int idCat);
		public abstract void OnMoreGamesDialogExit(boolean defaultType);
	}
	
	OnMoreGamesDialogInterface mListener;
	
	public void setListener(OnMoreGamesDialogInterface l) 
	{
		mListener = l;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title texts start white while loading; onPostExecute switches them to the dark color
		// once the data is shown.
		setContentView(R.layout.more_games_dialog);

		gamesTitleT = (AutoResizeTextView) findViewById(R.id.gamesTitleT);
		gameDateT = (TextView) findViewById(R.id.gameDateT);
		gamesTitleT.setTypeface(fonts.font);
		gameDateT.setTypeface(fonts.font);
		gamesTitleT.setTextColor(Color.parseColor("#ffffff"));
		gameDateT.setTextColor(Color.parseColor("#ffffff"));
		closeI = (ImageView) findViewById(R.id.closeI);
		// The close button only notifies the listener and does not dismiss the dialog itself.
		closeI.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(sound && appState!=null)
				{
					appState.soundMenager.playClick();
				}
				if(mListener!=null)
				{
					if(prevContainer==null && userChangeOddType)
						mListener.OnMoreGamesDialogExit(true);
					else
						mListener.OnMoreGamesDialogExit(false);
				}
			}
		});
		containerL = (LinearLayout) findViewById(R.id.containerL);
		
		loadingI = (ImageView) findViewById(R.id.loadingI);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
		
		scrollS = (ScrollView) findViewById(R.id.scrollS);
		
		// The list stays hidden until it is built and scrolled to the preselected row, so the
		// jump is not seen.
		scrollS.setVisibility(View.INVISIBLE);
		// The Worker runs after all views are found, because onPostExecute uses them.
		new Worker().execute();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Visibility 0 is View.VISIBLE. The frame animation is started here and not in onCreate
		// because an AnimationDrawable started before the window has focus does not run.
		if (hasFocus && loadingI.getVisibility() == 0)
		{	
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * doInBackground returns -1 on failure, 2 when the categories came from the cache or from a
	 * fetch made without the cache, and 1 when a fetch happened while the cache path was active.
	 * The value 1 tells onPostExecute to copy the fetched categories into the cached game; any
	 * value above 0 counts as success.
	 */
	private class Worker extends AsyncTask<Boolean, Integer, Integer>
	{
		int returnValue=-1;
		boolean canUseCategory=false;
		
		@Override
		protected Integer doInBackground(Boolean... booleans)
		{
			try
			{
				// Cache use needs at least one nonzero index, so the game at position (0,0,0) is
				// always fetched directly.
				if(iG>0 || jG>0 || zG>0)
				{
					if(appState==null)
						return -1;
					// The bounds check keeps the nested get calls below from going out of range;
					// only when all three indices fit does canUseCategory become true.
					if(appState.gmGamesParser!=null && iG < appState.gmGamesParser.getSports().size() && jG < appState.gmGamesParser.getSports().get(iG).getCompetitions().size() && zG < appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().size() )
					{
						Log.d("categoriesSize", String.valueOf(appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().get(zG).getCategories().size()));
						canUseCategory=true;
					}
				}
				
				if(canUseCategory)
				{
					if(appState!=null)
					{
						
						// A cached game with categories is reused without a network call, after a
						// 500 ms pause of this background thread.
						if(appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().get(zG).getCategories().size()>0)
						{
							try 
							{
								Thread.sleep(500);
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							mgParser.setCategories(appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().get(zG).getCategories());
							returnValue=2;
						}
						else
						{
							// An empty cached list is cleared and the game is fetched; a result of
							// 1 is kept as is so that onPostExecute refills the cache.
							appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().get(zG).clearCategories();
							if(mgParser!=null && gameID!=0) 
							{
								returnValue = mgParser.getMoreGames(String.valueOf(gameID));
							}
						}						
					}
				}
				else
				{
					if(mgParser!=null && gameID!=0) 
					{
						returnValue = mgParser.getMoreGames(String.valueOf(gameID));
					}
					// Without the cache a result of 1 becomes 2, so nothing is written back to the
					// cached game.
					if(returnValue==1)
						returnValue=2;
				}
			}
			catch(Exception e)
			{
				returnValue=-1;
			}
			return returnValue; 
		}
		
		@Override
		protected void onPostExecute(Integer byGame)
		{
			// The loader is stopped and removed on every result, before either branch runs.
			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);
			
			if(byGame>0)
			{
				gamesTitleT.setText(gamesName);
				gameDateT.setText(date);
				gamesTitleT.setTextColor(Color.parseColor("#251500"));
				gameDateT.setTextColor(Color.parseColor("#251500"));
				
				containerL.removeAllViews();
				
				RelativeLayout categoryContainer = (RelativeLayout) getLayoutInflater().inflate(R.layout.more_games_category_item, null);
				TextView categoryTitle = (TextView) categoryContainer.findViewById(R.id.categoryTitleT);
				ImageView categoryInfo = (ImageView) categoryContainer.findViewById(R.id.infoI);

				LinearLayout child;
				child = (LinearLayout) getLayoutInflater().inflate(R.layout.more_games_odds_item, null);
				child.setId(100);

				RelativeLayout oddLabel1HR = (RelativeLayout) child.findViewById(R.id.oddLabel1R);
				oddLabel1HR.setSoundEffectsEnabled(false);
				RelativeLayout oddLabel2HR = (RelativeLayout) child.findViewById(R.id.oddLabel2R);
				oddLabel2HR.setSoundEffectsEnabled(false);
				RelativeLayout oddLabel3HR = (RelativeLayout) child.findViewById(R.id.oddLabel3R);
				oddLabel3HR.setSoundEffectsEnabled(false);
				
				// Each category adds one header and then one row for every three of its bets.
				for(int i=0; i<mgParser.getCategories().size(); i++)
				{
					int pom=i;
					if(canUseCategory)
					{
						// When a fetch happened while the cache was active (result 1), each
						// category is added to the cached game, so the next opening reuses it.
						if(byGame==1 && appState!=null)
						{
							appState.gmGamesParser.getSports().get(iG).getCompetitions().get(jG).getGames().get(zG).addCategory(mgParser.getCategories().get(i));
						}
					}
					
					RelativeLayout categoryContainer1 = (RelativeLayout) getLayoutInflater().inflate(R.layout.more_games_category_item, null);
					TextView categoryName = (TextView) categoryContainer1.findViewById(R.id.categoryTitleT);
					categoryName.setTypeface(fonts.font);
					categoryName.setTextColor(Color.parseColor("#ffffff"));
					// The header text is the localized name looked up by category id, with a
					// nonempty value appended in brackets, for example "<name> [150.5]".
					if(mgParser.getCategories().get(i).getValue().length()>0)
						categoryName.setText(UIAplication.tags.meMap.get(String.valueOf(mgParser.getCategories().get(i).getId()))+" ["+mgParser.getCategories().get(i).getValue()+"]");
					else
						categoryName.setText(UIAplication.tags.meMap.get(String.valueOf(mgParser.getCategories().get(i).getId())));
					ImageView infoI = (ImageView) categoryContainer1.findViewById(R.id.infoI);
					// The listener uses pom and not i, because an anonymous class can only capture
					// an effectively final local.
					infoI.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// The message uses the key made of the category id plus "desc", and
							// the button uses the noMoneyPUbtn text.
							new  AlertDialog.Builder(context).setMessage(UIAplication.tags.meMap.get(mgParser.getCategories().get(pom).getId()+"desc")).setPositiveButton(UIAplication.tags.meMap.get("noMoneyPUbtn"), new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							}).show();
						}
					});

					containerL.addView(categoryContainer1);
					
					// j steps by 3, so with 5 bets row j=0 shows bets 0 to 2 and row j=3 shows
					// bets 3 and 4 with the third cell hidden.
					for(int j=0; j<mgParser.getCategories().get(i).getBets().size(); j+=3)
					{
						LinearLayout child1 = (LinearLayout) getLayoutInflater().inflate(R.layout.more_games_odds_item, null);
						
						RelativeLayout oddLabel1R = (RelativeLayout) child1.findViewById(R.id.oddLabel1R);
						RelativeLayout oddLabel2R = (RelativeLayout) child1.findViewById(R.id.oddLabel2R);
						RelativeLayout oddLabel3R = (RelativeLayout) child1.findViewById(R.id.oddLabel3R);

						oddLabel1R.setSoundEffectsEnabled(false);
						oddLabel2R.setSoundEffectsEnabled(false);
						oddLabel3R.setSoundEffectsEnabled(false);
						
						int pomI, pomJ;
						AutoResizeTextView oddLabel1T = (AutoResizeTextView) child1.findViewById(R.id.oddLabel1T); 
						oddLabel1T.setMaxLines(1);
						oddLabel1T.setTextColor(Color.parseColor("#ffffff"));
						TextView odd1T = (TextView) child1.findViewById(R.id.odd1T); 
						odd1T.setTextColor(Color.parseColor("#ffffff"));

						AutoResizeTextView oddLabel2T = (AutoResizeTextView) child1.findViewById(R.id.oddLabel2T); 
						oddLabel2T.setTextColor(Color.parseColor("#ffffff"));
						oddLabel2T.setMaxLines(1);
						TextView odd2T = (TextView) child1.findViewById(R.id.odd2T);
						odd2T.setTextColor(Color.parseColor("#ffffff"));

						AutoResizeTextView oddLabel3T = (AutoResizeTextView) child1.findViewById(R.id.oddLabel3T);
						oddLabel3T.setTextColor(Color.parseColor("#ffffff"));
						oddLabel3T.setMaxLines(1);
						TextView odd3T = (TextView) child1.findViewById(R.id.odd3T);
						odd3T.setTextColor(Color.parseColor("#ffffff"));
						
						
						oddLabel1T.setTypeface(fonts.fontBold);
						oddLabel2T.setTypeface(fonts.fontBold);
						oddLabel3T.setTypeface(fonts.fontBold);
						odd1T.setTypeface(fonts.font);
						odd2T.setTypeface(fonts.font);
						odd3T.setTypeface(fonts.font);
						
						// Copies of the loop indices for the cell listeners, which need
						// effectively final values.
						pomI=i;
						pomJ=j;
						String addValueForBet ="";

						// The category value is kept with a "#" prefix: the labels show it after a
						// space, and the listener gets it attached to the bet name. With value
						// "150.5" and bet "T1Over", the listener receives "T1Over#150.5".
						if(mgParser.getCategories().get(i).getValue().length()>0)
						{
							addValueForBet+="#";
							addValueForBet+=mgParser.getCategories().get(i).getValue();  
						}
						String addValueForBetPom = addValueForBet;

						// Always true inside the loop; it mirrors the checks for the second and
						// third cells.
						if(j < mgParser.getCategories().get(i).getBets().size()) 
						{
							
							// Preselection compares the raw bet name without the value suffix,
							// ignoring case. If several bets match, the first one becomes the
							// selection and the scroll target.
							if(userGameOdd!=null && prevContainer==null && userGameOdd.equalsIgnoreCase(mgParser.getCategories().get(pomI).getBets().get(pomJ).getName()))
							{
								oddLabel1R.setBackgroundResource(R.drawable.buttonx_selected);
								prevContainer = oddLabel1R;
								scrollToChild = child1;
								prevOddLabelT = oddLabel1T;
								prevOddT = 	odd1T;
								prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
								prevOddT.setTextColor(Color.parseColor("#ffffff"));
							}
							oddLabel1T.setText(getLabel(mgParser.getCategories().get(i).getBets().get(j).getName(), mgParser.getCategories().get(i).getId())+addValueForBet.replace("#", " "));
							// oddsType 1 shows the decimal value as is, 0 converts it to a
							// fraction, and any other value converts it to American odds.
							if(oddsType==1)
							{
								odd1T.setText(String.valueOf(mgParser.getCategories().get(i).getBets().get(j).getVal()));
							}
							else if(oddsType==0)
							{
								odd1T.setText(oddsConvertor.fractionalFromDecimal(mgParser.getCategories().get(i).getBets().get(j).getVal()));
							}
							else
							{
								odd1T.setText(oddsConvertor.usOddsFromDecimal(mgParser.getCategories().get(i).getBets().get(j).getVal()));
							}
							// The click toggles the selection. It resets the previous cell,
							// selects this one unless it was already selected, and then reports
							// it. Moving the selection from another cell reports only the new bet,
							// with unselectGame false; the old bet gets no callback of its own.
							oddLabel1R.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) {

									userChangeOddType=true;
									if(sound && appState!=null)
									{
										appState.soundMenager.playClick();
									}
									if(prevContainer!=null)
									{
										prevContainer.setBackgroundResource(R.drawable.buttonx);
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									if(prevContainer!=oddLabel1R)
									{
										oddLabel1R.setBackgroundResource(R.drawable.buttonx_selected);
										prevContainer = oddLabel1R;
										prevOddLabelT = oddLabel1T;
										prevOddT = 	odd1T;
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									else
									{
										prevContainer = null;
										prevOddLabelT = null;
										prevOddT = 	null;
									}
									
									if (mListener != null) 
									{
										// A null prevContainer at this point means this click
										// cleared this very cell, so the listener is told to
										// remove the bet.
										if(prevContainer==null)
										{
											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ).getVal(), true, mgParser.getCategories().get(pomI).getId());
										}
										else
										{

											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ).getVal(), false, mgParser.getCategories().get(pomI).getId());
										}
									}
								}
							});
						}	
						else
						{
							// INVISIBLE rather than GONE keeps the empty cell's space, so the
							// columns stay lined up with full rows.
							oddLabel1R.setVisibility(View.INVISIBLE);
						}
						
						// Second cell of the row; it follows the same preselect, format and toggle
						// rules as the first, using bet j+1.
						if((j + 1) < mgParser.getCategories().get(i).getBets().size()) 
						{
							if(userGameOdd!=null && prevContainer==null && userGameOdd.equalsIgnoreCase(mgParser.getCategories().get(pomI).getBets().get(pomJ+1).getName()))
							{
								oddLabel2R.setBackgroundResource(R.drawable.buttonx_selected);
								prevContainer = oddLabel2R;
								scrollToChild = child1;
								prevOddLabelT = oddLabel2T;
								prevOddT = 	odd2T;
								prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
								prevOddT.setTextColor(Color.parseColor("#ffffff"));
							}
							oddLabel2T.setText(getLabel(mgParser.getCategories().get(i).getBets().get(j + 1).getName(), mgParser.getCategories().get(i).getId())+addValueForBet.replace("#", " "));
							if(oddsType==1)
							{
								odd2T.setText(String.valueOf(mgParser.getCategories().get(i).getBets().get(j + 1).getVal()));
							}
							else if(oddsType==0)
							{
								odd2T.setText(oddsConvertor.fractionalFromDecimal(mgParser.getCategories().get(i).getBets().get(j + 1).getVal()));
							}
							else
							{
								odd2T.setText(oddsConvertor.usOddsFromDecimal(mgParser.getCategories().get(i).getBets().get(j + 1).getVal()));
							}
							oddLabel2R.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									userChangeOddType=true;
									if(sound && appState!=null)
									{
										appState.soundMenager.playClick();
									}
									if(prevContainer!=null)
									{
										prevContainer.setBackgroundResource(R.drawable.buttonx);
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									if(prevContainer!=oddLabel2R)
									{
										oddLabel2R.setBackgroundResource(R.drawable.buttonx_selected);
										prevContainer = oddLabel2R;
										prevOddLabelT = oddLabel2T;
										prevOddT = 	odd2T;
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									else
									{
										prevContainer = null;
										prevOddLabelT = null;
										prevOddT = 	null;
									}
									
									if (mListener != null) 
									{
										if(prevContainer==null)
										{
											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ+1).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ+1).getVal(), true, mgParser.getCategories().get(pomI).getId());
										}
										else
										{
											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ+1).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ+1).getVal(), false, mgParser.getCategories().get(pomI).getId());
										}
									}
								}
							});
						}	
						else
						{
							oddLabel2R.setVisibility(View.INVISIBLE);
						}
						
						// Third cell, using bet j+2, with the same rules as the first.
						if((j + 2) < mgParser.getCategories().get(i).getBets().size()) 
						{
							if(userGameOdd!=null && prevContainer==null && userGameOdd.equalsIgnoreCase(mgParser.getCategories().get(pomI).getBets().get(pomJ+2).getName()))
							{
								oddLabel3R.setBackgroundResource(R.drawable.buttonx_selected);
								prevContainer = oddLabel3R;
								scrollToChild = child1;
								prevOddLabelT = oddLabel3T;
								prevOddT = 	odd3T;
								prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
								prevOddT.setTextColor(Color.parseColor("#ffffff"));
							}
							oddLabel3T.setText(getLabel(mgParser.getCategories().get(i).getBets().get(j + 2).getName(), mgParser.getCategories().get(i).getId())+addValueForBet.replace("#", " "));
							if(oddsType==1)
							{
								odd3T.setText(String.valueOf(mgParser.getCategories().get(i).getBets().get(j + 2).getVal()));
							}
							else if(oddsType==0)
							{
								odd3T.setText(oddsConvertor.fractionalFromDecimal(mgParser.getCategories().get(i).getBets().get(j + 2).getVal()));
							}
							else
							{
								odd3T.setText(oddsConvertor.usOddsFromDecimal(mgParser.getCategories().get(i).getBets().get(j + 2).getVal()));
							}
							oddLabel3R.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									userChangeOddType=true;
									if(sound && appState!=null)
									{
										appState.soundMenager.playClick();
									}
									if(prevContainer!=null)
									{
										prevContainer.setBackgroundResource(R.drawable.buttonx);
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									if(prevContainer!=oddLabel3R)
									{
										oddLabel3R.setBackgroundResource(R.drawable.buttonx_selected);
										prevContainer = oddLabel3R;
										prevOddLabelT = oddLabel3T;
										prevOddT = 	odd3T;
										prevOddLabelT.setTextColor(Color.parseColor("#ffffff"));
										prevOddT.setTextColor(Color.parseColor("#ffffff"));
									}
									else
									{
										prevContainer = null;
										prevOddLabelT = null;
										prevOddT = 	null;
									}
									
									if (mListener != null) 
									{
										if(prevContainer==null)
										{
											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ+2).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ+2).getVal(), true, mgParser.getCategories().get(pomI).getId());
										}
										else
										{

											mListener.OnMoreGamesOddSelected(mgParser.getCategories().get(pomI).getBets().get(pomJ+2).getName()+addValueForBetPom,mgParser.getCategories().get(pomI).getBets().get(pomJ+2).getVal(), false, mgParser.getCategories().get(pomI).getId());
										}
									}
								}
							});
						}	
						else
						{
							oddLabel3R.setVisibility(View.INVISIBLE);
						}
						
						// Row ids encode category and row start: category index 1 with j=3 gives
						// 203.
						child1.setId((i+1)*100+j);
						containerL.addView(child1);
					}
				}
				
				// The scroll is posted so it runs after layout, when getTop of the target row is
				// valid. The list is made visible only then, so the jump is not seen.
				if(scrollToChild!=null)
				{
					scrollS.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							// The offset subtracts half of the container's width from the row's
							// top.
							scrollS.scrollTo(0, scrollToChild.getTop()-containerL.getWidth()/2);
							scrollS.setVisibility(View.VISIBLE);
						}					
					});
				}
				else
				{
					scrollS.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// On failure the no-internet dialog appears only while this dialog is showing;
				// this dialog is dismissed in either case.
				if(isShowing())
				{
					NoInternetDialog d = new NoInternetDialog(context);
					d.show();
				}
				dismiss();
			}
		}
	}
	
	@Override
	public void onNoInternetButtonClose() 
	{
		
	}

	@Override
	public void onNoInternetBackClose() 
	{
		
	}
	
	/**
	 * super.onBackPressed is not called, so Back does not close the dialog; it only reports the
	 * exit flag, and the listener decides whether to dismiss.
	 */
	@Override
	public void onBackPressed()
	{
		if(mListener!=null)
		{
			if(prevContainer==null && userChangeOddType)
				mListener.OnMoreGamesDialogExit(true);
			else
				mListener.OnMoreGamesDialogExit(false);
		}
	}
}
