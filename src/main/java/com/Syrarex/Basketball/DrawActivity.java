/*
 * Shows a basketball competition draw in three tabs: a group table, a team jersey list and a
 * knockout bracket drawn from the "costur" layout. onCreate wires the three header tabs, starts a
 * loading animation and runs the Worker task, which builds a DrawParser off the main thread and
 * fetches the draw. onPostExecute then fills the ListView, or opens a maintenance, update or
 * no-internet screen, depending on the result code. The field buttonJTC holds the selected tab and
 * is read by the tab handlers, changeList, onPostExecute and onTouchEvent. Back presses go through
 * an exit helper that can show an interstitial ad or an exit dialog.
 */
package com.Syrarex.Basketball;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.DateConverter;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.TableAdapter;
import com.helper.TeamJerseyAdapter;
import com.helper.UserHelper;
import com.models.Game;
import com.models.TableGame;
import com.raltefen.DrawParser;

import java.text.Format;
import java.util.Date;

/**
 * Implements both dialog listener interfaces so the exit dialog and the no-internet dialog can
 * call back into this activity.
 */
public class DrawActivity extends FragmentActivity implements OnAppExitDialog.OnAppExitDialogCloseListener, NoInternetDialog.OnNoInternetDialogCloseListener {

	/**
	 * Customized array adapter to be used with ListView
	 */
	TableAdapter adapter;
	/**
	 * Created on demand in changeList and rebuilt after each successful load; onDestroy and
	 * onPostExecute free its bitmaps.
	 */
	TeamJerseyAdapter adapterJersey;
		
	/**
	 * Animations
	 */
	Animation animation_top_show;

	/**
	 * ListView divider
	 */
	int listviewDivider;
	/**
	 * User Helper element for settings, user infos etc.
	 */
	UserHelper userHelper;
	
	/**
	 * 
	 * Date format formaters
	 */
		Format dateFormat;
		/**
		 * Every date shown on this screen is the device-locale date format, a space, then the
		 * device-locale time format.
		 */
		Format dateFormatTime;
	/**
	 * Tracker for data collection
	 */
	EasyTracker easyTracker;
	/**
	 * UI Referecens to different UI elements
	 * 
	 */
	AnimationDrawable loadingFrameAnimation;
	ImageView loadingI;

	/**
	 * Slides in from the top at start and becomes visible only when that animation begins.
	 */
	LinearLayout containerL;
	RelativeLayout tableR;
		ImageView	tableI;
	RelativeLayout jerseyR;
	RelativeLayout costurR;
	LinearLayout mainContainerL;			
	ListView listView;
	
	/**
	 * Holds the inflated bracket layout. It is non-null only while the bracket tab is showing, and
	 * the table and jersey tabs remove it.
	 */
	LinearLayout containerCosturL;
	/**
	 * Application Class
	 */
	UIAplication appState;

	/**
	 * Basketball Daraw parser class
	 */

	DrawParser parserDraw;		
	
	// Font
	Fonts fonts;
	
	//Inflater for list view
	LayoutInflater inflater;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw);
		
		// Lets the hardware volume keys adjust the music stream, which the click and swoosh sounds
		// use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		appState = ((UIAplication)getApplication());
		
		// For safety reason if application is null close activity
		if(appState == null){
			finish();
		}else{
			// The interstitial is prepared only when Play Services is available. Otherwise
			// interstitialAd stays null and showInterst stays false, so onBackPressed falls
			// through to the plain exit dialog.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
			if (status == ConnectionResult.SUCCESS) {
				initialiseInterestial();
			}
			
			if(appState != null){

            	// Shows a click-counted ad whenever the shared click count is a multiple of seven,
            	// for example 7 or 14.
            	if((appState.clickCount%7) == 0){
	                ClickAdHelper adHelper = new ClickAdHelper(this);
	                adHelper.showClickInter();
	                
	            }
			}
	            
	        
			fonts = new Fonts(this);
			
			dateFormat = DateFormat.getDateFormat(this);
			dateFormatTime  = DateFormat.getTimeFormat(this);
			
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

			mainContainerL = (LinearLayout) findViewById(R.id.mainContainerL);
			
			easyTracker = EasyTracker.getInstance(this);
			// Sends a screen-view event whose action is this activity's class name.
			easyTracker.send(MapBuilder.createEvent("screens",getClass().getName(),null,null).build());

			userHelper = new UserHelper(this);
			
			jerseyR = (RelativeLayout) findViewById(R.id.jerseyR); 
			tableR = (RelativeLayout) findViewById(R.id.tableR); 
			costurR = (RelativeLayout) findViewById(R.id.costurR); 
			
			
				// The table tab starts highlighted because buttonJTC starts at 0.
				tableR.setBackgroundResource(R.drawable.table_header_selected);
				tableR.setOnClickListener(new OnClickListener() {				
					
					@Override
					public void onClick(View v) {
						// Tapping the tab that is already selected does nothing, so sounds,
						// counting and reloading only happen on a real switch.
						if(buttonJTC != 0){
							
							if(userHelper.loadUserSound()){
					            if(appState != null){
					            	appState.soundMenager.playClick();
					            }
					        }
							if(appState != null){
								appState.clickCount++;
							}
							
			            	// The count is raised before the check, so every seventh tab switch
			            	// across the app triggers the ad.
			            	if((appState.clickCount%7) == 0){
				                ClickAdHelper adHelper = new ClickAdHelper(DrawActivity.this);
				                adHelper.showClickInter();
				                
				            }
							
							// GA event
							easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
									"table_screen_button",  // Event action (required)
									"table",   // Event label
								     null  ).build());
							
							// All three backgrounds are reset so that only the chosen tab looks
							// selected.
							tableR.setBackgroundResource(R.drawable.table_header_selected);
							jerseyR.setBackgroundResource(R.drawable.team_b_header);
							costurR.setBackgroundResource(R.drawable.cup_b_header);
							
							buttonJTC = 0;
							// If the bracket was showing, its layout is removed so the list takes
							// its place again.
							if(containerCosturL != null){
								mainContainerL.removeView(containerCosturL);							
								containerCosturL = null;
							}
				        	// Either animates the current rows out and refills the list for the
				        	// new tab, or fills it at once when the list has no rows.
				        	changeList();

						}
					}
				});
				
				jerseyR.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						if(buttonJTC != 1){
							
							if(userHelper.loadUserSound()){
					            if(appState != null){
					            	appState.soundMenager.playClick();
					            }
					        }
							
							if(appState != null){
								appState.clickCount++;
							}
			            	if((appState.clickCount%7) == 0){
				                ClickAdHelper adHelper = new ClickAdHelper(DrawActivity.this);
				                adHelper.showClickInter();
				                
				            }
							
							// GA event
							easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
									"table_screen_button",  // Event action (required)
									"jersey",   // Event label
								     null  ).build());
							
							tableR.setBackgroundResource(R.drawable.table_b_header);
							jerseyR.setBackgroundResource(R.drawable.team_b_header_selected);
							costurR.setBackgroundResource(R.drawable.cup_b_header);
							buttonJTC = 1;
							if(containerCosturL != null){
								mainContainerL.removeView(containerCosturL);							
								containerCosturL = null;
							}
				        	changeList();

						}
					}
				});				
				
				
				costurR.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(buttonJTC != 2){
							// The bracket opens only when the parser holds games. Otherwise the
							// tap is ignored and buttonJTC stays unchanged. Unlike the other tabs,
							// this tab does not raise the click count.
							if(parserDraw.getGames().size() > 0){
								
								if(userHelper.loadUserSound()){
						            if(appState != null){
						            	appState.soundMenager.playClick();
						            }
						        }
								// GA event
								easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
										"table_screen_button",  // Event action (required)
										"kostur",   // Event label
									     null  ).build());
								
								tableR.setBackgroundResource(R.drawable.table_b_header);
								jerseyR.setBackgroundResource(R.drawable.team_b_header);
								costurR.setBackgroundResource(R.drawable.cup_b_header_selected);
								buttonJTC = 2;
					        	
								// The list is set to GONE here; changeList makes it visible again
								// when the user returns to the table or jersey tab.
								listView.setVisibility(View.GONE);
								// A fresh bracket layout is inflated on each visit. It must be
								// added to the window before the loop, because the loop finds its
								// views through the activity's findViewById.
								containerCosturL = (LinearLayout) inflater.inflate(R.layout.costur, null);	
								mainContainerL.addView(containerCosturL);
								
								
								// These are per-stage slot counters starting at 1. For games with
								// stages 0, 0 and 1 in that order, the first two fill the "…8_1"
								// and "…8_2" views and the third fills "…4_1".
								int pom8 = 1;
								int pom4 = 1;
								int pom2 = 1;
								int pom1 = 1;
								
								int idFirstTeamName = 0;
								int idSecondTeamName = 0;
								int idFirstTeamScore = 0;
								int idSecondTeamScore = 0;
								int idFlagFIrst = 0;
								int idFlagSecond = 0;
								int idDate = 0;
								int idStage = 0;
								
								
								for (int i = 0; i < parserDraw.getGames().size(); i++) {
									// A final copy of the index, so each flag and stage listener
									// opens its own game.
									final int pomI = i;
									switch (parserDraw.getGames().get(i).getStage()) {
									case 0:
										// getIdentifier returns 0 when the layout has no view of
										// that name. The non-zero checks below therefore skip any
										// game beyond the slots the layout provides.
										idFirstTeamName = getResources().getIdentifier("firstTeamT8_"+pom8, "id", getPackageName());
										idSecondTeamName = getResources().getIdentifier("secondTeamT8_"+pom8, "id", getPackageName());
										idFirstTeamScore = getResources().getIdentifier("firstTeamScoreT8_"+pom8, "id", getPackageName());
										idSecondTeamScore = getResources().getIdentifier("secondTeamScoreT8_"+pom8, "id", getPackageName());
										idFlagFIrst = getResources().getIdentifier("flagFirstI8_"+pom8, "id", getPackageName());
										idFlagSecond = getResources().getIdentifier("flagSecondI8_"+pom8, "id", getPackageName());
										idDate = getResources().getIdentifier("dateT8_"+pom8, "id", getPackageName());
										idStage = getResources().getIdentifier("stage8_"+pom8, "id", getPackageName());
										pom8++;
										break;
									case 1:
										idFirstTeamName = getResources().getIdentifier("firstTeamT4_"+pom4, "id", getPackageName());
										idSecondTeamName = getResources().getIdentifier("secondTeamT4_"+pom4, "id", getPackageName());
										idFirstTeamScore = getResources().getIdentifier("firstTeamScoreT4_"+pom4, "id", getPackageName());
										idSecondTeamScore = getResources().getIdentifier("secondTeamScoreT4_"+pom4, "id", getPackageName());
										idFlagFIrst = getResources().getIdentifier("flagFirstI4_"+pom4, "id", getPackageName());
										idFlagSecond = getResources().getIdentifier("flagSecondI4_"+pom4, "id", getPackageName());
										idDate = getResources().getIdentifier("dateT4_"+pom4, "id", getPackageName());
										idStage = getResources().getIdentifier("stage4_"+pom4, "id", getPackageName());
										pom4++;
										break;
									case 2:
										idFirstTeamName = getResources().getIdentifier("firstTeamT2_"+pom2, "id", getPackageName());
										idSecondTeamName = getResources().getIdentifier("secondTeamT2_"+pom2, "id", getPackageName());
										idFirstTeamScore = getResources().getIdentifier("firstTeamScoreT2_"+pom2, "id", getPackageName());
										idSecondTeamScore = getResources().getIdentifier("secondTeamScoreT2_"+pom2, "id", getPackageName());
										idFlagFIrst = getResources().getIdentifier("flagFirstI2_"+pom2, "id", getPackageName());
										idFlagSecond = getResources().getIdentifier("flagSecondI2_"+pom2, "id", getPackageName());
										idDate = getResources().getIdentifier("dateT2_"+pom2, "id", getPackageName());
										idStage = getResources().getIdentifier("stage2_"+pom2, "id", getPackageName());
										pom2++;
										break;
									case 3:
										idFirstTeamName = getResources().getIdentifier("firstTeamT1_"+pom1, "id", getPackageName());
										idSecondTeamName = getResources().getIdentifier("secondTeamT1_"+pom1, "id", getPackageName());
										idFirstTeamScore = getResources().getIdentifier("firstTeamScoreT1_"+pom1, "id", getPackageName());
										idSecondTeamScore = getResources().getIdentifier("secondTeamScoreT1_"+pom1, "id", getPackageName());
										idFlagFIrst = getResources().getIdentifier("flagFirstI1_"+pom1, "id", getPackageName());
										idFlagSecond = getResources().getIdentifier("flagSecondI1_"+pom1, "id", getPackageName());
										idDate = getResources().getIdentifier("dateT1_"+pom1, "id", getPackageName());
										idStage = getResources().getIdentifier("stage1_"+pom1, "id", getPackageName());
										pom1++;
										break;
									// An unknown stage leaves every id at 0, so that game draws
									// nothing.
									default:
										break;
									}
									
									if(idFirstTeamName != 0){
										AutoResizeTextView firstTeamNameT = (AutoResizeTextView) findViewById(idFirstTeamName);
										if(firstTeamNameT != null){
											
											firstTeamNameT.setText(parserDraw.getGames().get(i).getTeam1());
		
											firstTeamNameT.setTypeface(fonts.fontBold);
										}
									}
									
									if(idSecondTeamName != 0){
										AutoResizeTextView secondTeamNameT = (AutoResizeTextView) findViewById(idSecondTeamName);
										if(secondTeamNameT != null){
	
											secondTeamNameT.setText(parserDraw.getGames().get(i).getTeam2());
											secondTeamNameT.setTypeface(fonts.fontBold);
										}
									}
									
									// A score such as "78:65" splits into "78" and "65". Any other
									// shape leaves both score views as the layout has them.
									String[] partsScore = parserDraw.getGames().get(i).getScore().split("\\:");
									if(partsScore.length == 2){
										if(idFirstTeamScore != 0){
											AutoResizeTextView firstTeamScoreT = (AutoResizeTextView) findViewById(idFirstTeamScore);
											if(firstTeamScoreT != null){
												firstTeamScoreT.setText(partsScore[0]);
												firstTeamScoreT.setTypeface(fonts.fontBold);
											}
										}
										
										if(idSecondTeamScore != 0){
											AutoResizeTextView secondTeamScoreT = (AutoResizeTextView) findViewById(idSecondTeamScore);
											if(secondTeamScoreT != null){
												secondTeamScoreT.setText(partsScore[1]);
												secondTeamScoreT.setTypeface(fonts.fontBold);
											}
										}
									}
									
									if(idFlagFIrst != 0){
										String partsTeam1 = parserDraw.getGames().get(i).getTeam1();
										// Builds a drawable name from the team name: keep the text
										// before the first colon, lowercase it, and strip spaces,
										// "&" and "amateur". For example, "Team A & B" becomes
										// "teamab".
										String[] partsRazmak = partsTeam1.split("\\:");
										partsTeam1 = partsRazmak[0];
										
										partsTeam1 = partsTeam1.toLowerCase();
										partsTeam1 = partsTeam1.replace(" ", "");
										partsTeam1 = partsTeam1.replace("&", "");
										partsTeam1 = partsTeam1.replace("amateur", "");
										
										int flag = getResources().getIdentifier(partsTeam1, "drawable", getPackageName());
					        			// When no drawable has that name, names containing
					        			// "intern" get the international image and every other
					        			// name gets a fallback image.
					        			if(flag <= 0){
						                	if(partsTeam1.contains("intern")){
						                		flag = R.drawable.international;
						                	}else{
						                		flag = R.drawable.competition_tab_rupa;
						                	}
						                }
										
										// Tapping either flag opens the info screen for this game
										// through clickOnKostur.
										ImageView flagFirstI = (ImageView) findViewById(idFlagFIrst);
										if(flagFirstI != null){
											
											flagFirstI.setImageResource(flag);
											flagFirstI.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													clickOnKostur(pomI);
												}
											});
										}
									}
									
									if(idFlagSecond != 0){
										String partsTeam2 = parserDraw.getGames().get(i).getTeam2();
										String[] partsRazmak = partsTeam2.split("\\:");
										partsTeam2 = partsRazmak[0];
										partsTeam2 = partsTeam2.toLowerCase();
										partsTeam2 = partsTeam2.replace(" ", "");
										partsTeam2 = partsTeam2.replace("&", "");
										partsTeam2 = partsTeam2.replace("amateur", "");
										
										int flag = getResources().getIdentifier(partsTeam2, "drawable", getPackageName());
					        			if(flag <= 0){
						                	if(partsTeam2.contains("intern")){
						                		flag = R.drawable.international;
						                	}else{
						                		flag = R.drawable.competition_tab_rupa;
						                	}
						                }
										
										ImageView flagSecondI = (ImageView) findViewById(idFlagSecond);
										if(flagSecondI != null){

											flagSecondI.setImageResource(flag);
											flagSecondI.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													clickOnKostur(pomI);
												}
											});

										}
									}
									
									if(idDate != 0){
										AutoResizeTextView dateT = (AutoResizeTextView) findViewById(idDate);
										// Shifts the game time from the zone the parser gives into
										// the user's saved time zone before formatting it.
										Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(parserDraw.getGames().get(i).getDate(), userHelper.loadUserTimeZone());
										if(dateT != null){

											dateT.setText(dateFormat.format(convertDate)+" "+dateFormatTime.format(convertDate));
											
											dateT.setTypeface(fonts.fontBold);
										}
									}
									
									if(idStage != 0){
										final RelativeLayout stageR = (RelativeLayout) findViewById(idStage);
										if(stageR != null){

											// Adds the view's on-screen position to the touch
											// point, so movement is measured in screen
											// coordinates. This keeps each delta consistent while
											// the scroll views move the stage under the finger.
											// The listener returns true, which consumes every
											// event it receives.
											stageR.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													int[] lok = new int[2];
													stageR.getLocationOnScreen(lok);
													
													switch (event.getAction()) {
													case MotionEvent.ACTION_DOWN: {
														mx = event.getX()+lok[0];
														my = event.getY()+lok[1];
														break;
													}
													case MotionEvent.ACTION_MOVE: {
														
														curX = event.getX()+lok[0];
														curY = event.getY()+lok[1];
														// Both scroll views get the same delta, and each one
														// moves only along its own axis. For example, a
														// finger moving from screen y 500 to 460 scrolls up
														// by 40, so the content follows the finger.
														vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
														hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
														mx = curX;
														my = curY;
														break;
													}
													case MotionEvent.ACTION_UP: {
														curX = event.getX()+lok[0];
														curY = event.getY()+lok[1];
														vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
														hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
														// On release, the last delta is applied and the
														// game's info screen is opened.
														clickOnKostur(pomI);
														break;
													}
													default:
														break;
													}
													return true;
												}
											});


										}
									}
									
									
									// Resets the ids so a later game with an unknown stage cannot
									// reuse the previous game's views.
									idFirstTeamName = 0;
									idSecondTeamName = 0;
									idFirstTeamScore = 0;
									idSecondTeamScore = 0;
									idFlagFIrst = 0;
									idFlagSecond = 0;
									idDate = 0;
									idStage = 0;
									
								}
								
					        	// The scroll views are looked up after the loop. The touch
					        	// listeners and onTouchEvent read these fields only when a touch
					        	// happens, by which point they are set.
					        	vScroll = (ScrollView) findViewById(R.id.vScroll);
					        	
					        	hScroll = (HorizontalScrollView) findViewById(R.id.hScroll);

							}
						}
					}
				});
				tableI = (ImageView) findViewById(R.id.tableI);
				tableI.setImageResource(R.drawable.table_button_selected);
				
			animation_top_show = AnimationUtils.loadAnimation(this,R.anim.animation_top_show_blue_header);
			
			containerL = (LinearLayout) findViewById(R.id.containerL);
			containerL.setVisibility(View.INVISIBLE);
			
			loadingI = (ImageView)findViewById(R.id.loadingI);
			loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();		
			
			parserDraw = new DrawParser(this);
			
			listView = (ListView) findViewById(R.id.listView1);
			listView.setVisibility(View.INVISIBLE);
			// Save list view divider height
			listviewDivider = listView.getDividerHeight();
			
			loadingI.setVisibility(View.VISIBLE);
			containerL.startAnimation(animation_top_show);
			animation_top_show.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					containerL.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			
			new Worker().execute();
		}
	}

	/**
	 * Opens the info screen for the game at index pomI. It skips indexes past the end of the list
	 * and games whose id is "0". The score and periods extras are sent as empty strings.
	 */
	public void clickOnKostur(int pomI) {
		if(pomI < parserDraw.getGames().size() && !parserDraw.getGames().get(pomI).getId().equalsIgnoreCase("0")){
			
			Game g = new Game();
			g.setId(Integer.valueOf(parserDraw.getGames().get(pomI).getId()));
			g.setHomeTeam(parserDraw.getGames().get(pomI).getTeam1());
			g.setAwayTeam(parserDraw.getGames().get(pomI).getTeam2());
			g.setDateTime(parserDraw.getGames().get(pomI).getDate());
			g.setScore("");
			g.setPeriods("");	
			// GA Event
			easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
					"game_info_dialog",  // Event action (required)
					"kostur_game_info",   // Event label
				     null  ).build());

			// The date is converted and formatted exactly as the bracket formats it, so both
			// screens show the same text.
			Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(g.getDateTime(), userHelper.loadUserTimeZone());
			Intent intent = new Intent(DrawActivity.this,GameInfoActivity.class);
			intent.putExtra("gameId", String.valueOf(g.getId()));
			intent.putExtra("homeTeam", g.getHomeTeam());
			intent.putExtra("awayTeam", g.getAwayTeam());
			intent.putExtra("score", g.getScore());
			intent.putExtra("periods", g.getPeriods());
			intent.putExtra("date", dateFormat.format(convertDate)+" "+dateFormatTime.format(convertDate));
			startActivity(intent);
        }
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the frame animation once the window has focus, and only while the loading image
		// is shown.
		if (hasFocus && loadingI.getVisibility() == View.VISIBLE) {
			loadingFrameAnimation.start();
		}

		super.onWindowFocusChanged(hasFocus);
	}
	
	
	/**
	 * This method is calling dureng activity destroy and its purpose is to clean
	 * used bitmaps from image memory
	 */
	@Override
	protected void onDestroy() {

		// clean bitmaps
		if(adapterJersey != null){
			// Releases the images the jersey adapter loaded, if that adapter was ever created.
			adapterJersey.deleteBitmaps();
		}
		super.onDestroy();
	}
	
	public void showList(){

		
		// Each row fades in and slides down from one row-height above over 50 ms. With a delay of
		// 0.2, each row starts about 10 ms after the one before it.
		AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(50);
        set.addAnimation(animation);

        listView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.2f);

        listView.setLayoutAnimation(controller);
        // Turns off the list's own click sound, since the swoosh sound is played instead when the
        // rows start to animate.
        listView.setSoundEffectsEnabled(false);
        listView.setLayoutAnimationListener( new AnimationListener() {
        	
        	@Override
        	public void onAnimationStart(Animation animation) {
        		if(userHelper.loadUserSound()){
		            if(appState != null){
		            	appState.soundMenager.playSwooshin();
		            }
		        }
        	}
        	
        	@Override
        	public void onAnimationRepeat(Animation animation) {
        		
        	}
        	
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		// Clears the layout animation so later layout passes, such as scrolling or data
        		// changes, do not replay it.
        		listView.setLayoutAnimation(null);	
        		
        	}
        });
	}
	
	public void changeList(){


		// The reverse of showList: rows fade out and slide up. fillAfter keeps them hidden at the
		// end, and ORDER_REVERSE starts with the last row.
		AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(50);
        set.addAnimation(animation);
        set.setFillAfter(true);

        listView.setVisibility(View.GONE);
        // Making the list visible again also undoes the GONE set by the bracket tab.
        listView.setVisibility(View.VISIBLE);
       
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        // With rows present, the list is animated out and refilled in onAnimationEnd. With no rows
        // there would be nothing to animate, so the content for the new tab is chosen right away.
        if (listView.getChildCount() > 0) {
        	listView.setLayoutAnimation(controller);
        }else{
        	

        	// For the table tab, the list is filled from parsed groups if there are any; an empty
        	// group list starts a fresh background load instead.
        	if(buttonJTC == 0){
        		if(parserDraw.getGroups().size() > 0){
        			adapter = new TableAdapter(this,R.layout.table_item, parserDraw.getGroups(),parserDraw.getTeams());
            		listView.setDividerHeight(listviewDivider);
                	listView.setAdapter(adapter);
                	showList();
        		}else{
        			loadingI.setVisibility(View.VISIBLE);
	        		loadingFrameAnimation.start();
	        		
	        		new Worker().execute();
        		}
        	}else{
        		
        		// The jersey adapter is reused across tab switches; only a successful reload
        		// replaces it.
        		if(adapterJersey == null){
        			adapterJersey = new TeamJerseyAdapter(this,R.layout.team_item, parserDraw.getTeams());
        		}
	        	listView.setAdapter(adapterJersey);
	        	listView.setDividerHeight(0);
        		listView.setVisibility(View.VISIBLE);
        	}
        }


        // After the rows have slid out, this hides the list and fills it for the tab that is now
        // selected, using the same choice as the empty-list branch above.
        listView.setLayoutAnimationListener( new AnimationListener() {
        	
        	@Override
        	public void onAnimationStart(Animation animation) {
        		if(userHelper.loadUserSound()){
		            if(appState != null){
		            	appState.soundMenager.playSwooshOut();
		            }
		        }
        	}
        	
        	@Override
        	public void onAnimationRepeat(Animation animation) {
        		
        	}
        	
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		listView.setLayoutAnimation(null);	
        		listView.setVisibility(View.GONE);
        		
        		if(buttonJTC == 0){
            		if(parserDraw.getGroups().size() > 0){
            			adapter = new TableAdapter(DrawActivity.this,R.layout.table_item, parserDraw.getGroups(),parserDraw.getTeams());
                		listView.setDividerHeight(listviewDivider);
                    	listView.setAdapter(adapter);
                    	showList();
            		}else{
            			loadingI.setVisibility(View.VISIBLE);
    	        		loadingFrameAnimation.start();
    				
    	        		new Worker().execute();
            		}
            	}else{
            		
            		if(adapterJersey == null){
            			adapterJersey = new TeamJerseyAdapter(DrawActivity.this,R.layout.team_item, parserDraw.getTeams());
	        		}
		        	listView.setAdapter(adapterJersey);
		        	listView.setDividerHeight(0);
            		listView.setVisibility(View.VISIBLE);
            	}
        	}
        });
	}
	
	/**
	 * Basketball table parser is running over Internet so it must be started in background thread
	 *
	 */
	private class Worker extends AsyncTask<String, Integer, Integer> {
		
		//Return value return in doInBackground and used in onPostExecute
		int returnValue = (-1);

			
	/**
	 * Builds a new parser and fetches the draw. getDraw's code is passed on unchanged, and an
	 * exception leaves -1, which onPostExecute handles with the no-internet dialog.
	 */
	protected Integer doInBackground(String... params) {
		 
		try{
			parserDraw = new DrawParser(DrawActivity.this);
			
			returnValue = parserDraw.getDraw();
			
		}catch(Exception e){
			
		}
		 
		return returnValue;	 
	}

// Show the table on success, otherwise open maintenance, update or no internet screen
protected void onPostExecute(Integer result) {
	// Skips all view and dialog work once the activity is finishing.
	if(!isFinishing()){
		loadingI.clearAnimation();
		loadingFrameAnimation.stop();
		// Marks the frame drawable invisible and restarts it from its first frame, so it stops
		// cycling once hidden.
		loadingFrameAnimation.setVisible(false, true);		
		
		loadingI.setVisibility(View.GONE);
		
		// A result of 1 means success; the list is filled for whichever tab is selected now, since
		// the user may have switched tabs during the load.
		if(result == 1){			

			// A jersey adapter built before the load finished holds an empty or partial team list.
			if(adapterJersey != null){
				adapterJersey.deleteBitmaps();
				adapterJersey = null;
			}
			// A jersey selection gets a new jersey adapter; any other value of buttonJTC gets the
			// group table.
			if(buttonJTC == 1){
				adapterJersey = new TeamJerseyAdapter(DrawActivity.this,R.layout.team_item, parserDraw.getTeams());
				listView.setAdapter(adapterJersey);
				listView.setDividerHeight(0);
				listView.setVisibility(View.VISIBLE);
			}else{
			adapter = new TableAdapter(DrawActivity.this,R.layout.table_item, parserDraw.getGroups(),parserDraw.getTeams());
			listView.setDividerHeight(listviewDivider);
	    	listView.setAdapter(adapter);
	    	showList();
			}
			
		}else if(result == -2){
			Intent intent = new Intent(DrawActivity.this,MaintenanceActivity.class);
        	// Request codes 2000 and 3000 distinguish the maintenance screen from the update
        	// screen.
        	startActivityForResult(intent,2000);
		}else if(result == -3){
			Intent intent = new Intent(DrawActivity.this,UpdateActivity.class);
        	startActivityForResult(intent,3000);	
		}else{
			// Every other result, including -1 from an exception, shows the no-internet dialog.
			if(!isFinishing()){
				NoInternetDialog dialog = new NoInternetDialog(DrawActivity.this);
				dialog.show();
			}
		}
	}
}
}
/**
 * Override onBackPressed for exit dialog, normally it should open exit dialog if exit timer is > delay
 */	
@Override
public void onBackPressed() {
	
	// When checkExit is false, back behaves normally. When it is true and an ad is loaded and
	// getRAddStatus is false, the interstitial is shown. With showInterst true but no ad loaded,
	// nothing happens.
	OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
	if(appExitHelper.checkExit()){
		
		// If there is loaded full screen ad and full screen ads are allowed
		if(showInterst && !userHelper.getRAddStatus()){
			if(interstitialAd != null && interstitialAd.isLoaded()){
				interstitialAd.show();
			}
		}else{
			// If timer for exit is >= delay  start exit dialog
			OnAppExitDialog dialog = new OnAppExitDialog(this);
			// The exit dialog reports the user's choice back through the onAppExit methods below.
			dialog.show();
			
		}
	}else{
		super.onBackPressed();	
	}
	
	
}
/**
 * Finish activity if user pressed yes in dialog
 */	
@Override
public void onAppExitYesButton() {
	// Closes this activity when the user confirms the exit.
	finish();
}

/**
 * Finish activity and go to market if user pressed yes button in dialog
 */	
@Override
public void onAppExitYesRateButton() {
	// The market URI opens the store listing for this app's own package; the activity then
	// finishes.
	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	intent.setData(Uri.parse("market://details?id=" + getPackageName()));
	startActivity(intent);
	finish();
}
/**
 * If user clicks no, do nothing
 */	
@Override
public void onAppExitNoButton() {
}



/**
 * Set on start method for Google Analytics
 */

		@Override
		protected void onStart() {
			super.onStart();
			// Starts analytics tracking for this activity.
			EasyTracker.getInstance(this).activityStart(this);
			// If for some reason there is no more application settings from before close activity
			if(userHelper.loadUser().getId() <= 0){
				finish();
			}
		}

/**
 * Set on stop method for Google Analytics
 */ 
	    @Override
	    public void onStop() {
	        super.onStop();
	        // Stops analytics tracking, paired with activityStart in onStart.
	        EasyTracker.getInstance(this).activityStop(this);
	    }



/**
 * What to do if no internet button is clicked to close
 */
@Override
public void onNoInternetButtonClose() {
	
}
/**
 * What to do if no internet dialog is closed from back
 */	
@Override
public void onNoInternetBackClose() {
	
}


/**
 * The last pointer position used to compute drag deltas. onTouchEvent and the stage listeners
 * share it.
 */
private float mx, my, curX, curY;

private ScrollView vScroll;

private HorizontalScrollView hScroll;

@Override
public boolean onTouchEvent(MotionEvent event) {
	// Only the bracket tab drags. Touches that no child view consumed scroll both views by the
	// finger's movement; for example, x going from 300 to 260 scrolls right by 40.
	if(buttonJTC == 2){
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mx = event.getX();
				my = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// These locals shadow the fields of the same name; only mx and my carry over
				// between events.
				float curX = event.getX();
				float curY = event.getY();
				vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
				hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
				mx = curX;
				my = curY;
				break;
			}
			case MotionEvent.ACTION_UP: {
				float curX = event.getX();
				float curY = event.getY();
				vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
				hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
				break;
			}
			default:
				break;
		}
	}
	// Always reports the event as handled, whichever tab is selected.
	return true;
}

/**
 * Stays null when Play Services is unavailable, which onBackPressed checks before showing the ad.
 */
InterstitialAd interstitialAd;
/**
 * True only between onAdLoaded and the next ad callback; onBackPressed reads it to choose between
 * the ad and the exit dialog.
 */
boolean showInterst = false;
/**
 * The selected tab: 0 is the table, 1 is the jersey list and 2 is the bracket.
 */
int buttonJTC = 0;
void initialiseInterestial() {
	interstitialAd = new InterstitialAd(this);
	// The ad unit id comes from a string resource, and the ad is requested once per activity
	// creation.
	interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
	
	AdRequest adRequest = new AdRequest.Builder()		
		.build();
	interstitialAd.loadAd(adRequest);
	interstitialAd.setAdListener(new AdListener() {
		
	    @Override
	    public void onAdLoaded() {
	    	showInterst = true;
	    }
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	showInterst = false;
	    }
	    @Override
	    public void onAdOpened() {
	    	// When the ad opens, the exit dialog is shown behind it, so closing the ad leaves the
	    	// user at the exit prompt.
	    	showInterst = false;

	    	if(!isFinishing()){
	    		// If timer for exit is >= delay  start exit dialog
				OnAppExitDialog dialog = new OnAppExitDialog(DrawActivity.this);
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
