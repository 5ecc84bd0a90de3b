/*
 * Builds the five-button footer that the app's screens share and uses it to move between them.
 * onCreateView inflates the footer and fills the bet slip and offer badges from application state
 * and saved user data. It gives each button a click handler that counts the click, may play a
 * sound, sends signed-out users to login and highlights the pressed button; unless the host
 * activity already is the target, the handler also logs an analytics event. The handler then picks
 * a close method by the host activity's class and passes it a small integer target code. Each
 * close method plays exit animations on views it finds in the host activity, and its animation
 * listeners start the target and finish the host; the two hide animations are fields shared by all
 * close methods, so whichever method last set their listener decides what their end does.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.Fonts;
import com.helper.UserHelper;
import com.treeviews.TreeViewList;

/**
 * Everything this fragment touches outside its own footer view is reached through getActivity(),
 * so the click handlers and animation callbacks assume the fragment is still attached to a host
 * whose application object is a UIAplication.
 */
public class FooterFragment extends Fragment{
	
	/**
	 * Holds the typefaces; its bold face styles both badge counters.
	 */
	Fonts font;
	ImageView homeI;
	ImageView betslipI;
	ImageView tableI; 
	ImageView profileI;
	ImageView earnI;
	/**
	 * Both hide animations are loaded fresh each time onCreateView runs and are reused by every
	 * close method, which installs its own listener on them, replacing any listener set before.
	 */
	Animation animation_top_hide;
	Animation animation_bottom_hide;
	/**
	 * The application object, cast once in onCreateView; it supplies the bet slip game list, the
	 * click counter and the sound player, and each use below checks it for null first.
	 */
	UIAplication appState;
	/**
	 * Reads saved user data: the sound preference, the signed-in user and the offer count. The
	 * handlers read it on every click, so a changed sound setting takes effect without recreating
	 * the footer.
	 */
	UserHelper userHelper;
	/**
	 * Text and wrapper of the bet slip badge; the wrapper is hidden whenever the bet slip holds no
	 * games.
	 */
	TextView betSlipCountT;
	RelativeLayout betSlipCountR;
	/**
	 * Text and wrapper of the offers badge, filled from the saved offer count.
	 */
	TextView offerCountT;
	RelativeLayout offerCountR;
	/**
	 * Analytics tracker for the host activity; each footer press that leaves the current screen
	 * sends one event through it.
	 */
	EasyTracker easyTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// This cast comes before any other setup because the badge code and every click handler
		// read betSlipGames, clickCount and soundMenager from this object.
		appState = ((UIAplication)getActivity().getApplication());
		easyTracker = EasyTracker.getInstance(getActivity());
		userHelper = new UserHelper(getActivity());
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.footer, container, false);
		font = new Fonts(getActivity());
		
		// setFillAfter(true) keeps a view at the animation's last frame after it ends, so a
		// container hidden on the way out stays hidden until the next activity covers it.
		animation_top_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_top_hide);
		animation_top_hide.setFillAfter(true);
		animation_bottom_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_bottom_hide);
		animation_bottom_hide.setFillAfter(true);
		
		// The badge counter is set in bold before its text is filled in below.
		betSlipCountT = (TextView)view.findViewById(R.id.betSlipCountT);
		betSlipCountT.setTypeface(font.fontBold);
		betSlipCountR = (RelativeLayout)view.findViewById(R.id.betSlipCountR);
		// The badge is made visible first and hidden only when the count is zero; if appState is
		// null the count is never read, so the text stays as the layout sets it and the badge
		// stays visible.
		betSlipCountR.setVisibility(View.VISIBLE);
		
		if(appState!=null)
		{
			// Shows the number of games in the bet slip, e.g. a slip with three games shows 3.
			betSlipCountT.setText(String.valueOf(appState.betSlipGames.size()));
			
			if(appState.betSlipGames.size()==0)
			{
				betSlipCountR.setVisibility(View.GONE);
			}
		}
		
		offerCountT = (TextView)view.findViewById(R.id.offerCountT);
		offerCountT.setTypeface(font.fontBold);
		offerCountR = (RelativeLayout)view.findViewById(R.id.offerCountR);
		offerCountR.setVisibility(View.VISIBLE);
		// The saved offer count is read twice, once for the text and once for the zero test below;
		// the badge is hidden only when that second read returns zero.
		offerCountT.setText(String.valueOf(userHelper.loadNumberOfOffers()));
		
		if(userHelper.loadNumberOfOffers()==0)
		{
			offerCountR.setVisibility(View.GONE);
		}
		
		homeI = (ImageView)view.findViewById(R.id.homeI);
		// Turning off the system click sound leaves only the app's own click below, which plays
		// only when the saved sound setting is on. The other four buttons are set up the same way.
		homeI.setSoundEffectsEnabled(false);
		homeI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// clickCount rises on every footer press, including presses that then go to login
				// or stay on the current screen.
				if(appState!=null)
				{
					appState.clickCount++;
				}
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playClick();
					}
				}
				
				// A user id above zero counts as signed in; zero or a negative id falls through to
				// the login branch.
				if(userHelper.loadUser().getId()>0)
				{
					// resetButton puts all five icons back to their plain images before this one
					// is marked selected, so exactly one icon shows as selected after a signed-in
					// press, even when the host already is the home screen.
					resetButton();
					homeI.setImageResource(R.drawable.home_button_selected);
					
					// When the host already is HomeActivity the press ends here: no event is
					// logged and the screen does not change.
					if(!(getActivity() instanceof HomeActivity))
					{
						// Event with category ui_action, action footer_button_click and the target
						// screen as label; no value is sent.
						easyTracker.send(MapBuilder
								.createEvent("ui_action",
										"footer_button_click", 
										"home_screen", null).build());

						
						// The instanceof chain is tested in order and the first matching class
						// wins. The number passed is a target code whose meaning depends on the
						// close method; home is code 0 in every close method that can reach it, so
						// each branch here passes 0.
						if(getActivity() instanceof BetSlipActivity)
						{
							closeBetSlipScreanAndOpen(0);
						}
						else if(getActivity() instanceof BetslipHistoryActivity)
						{
							closeBetSlipHistoryScreanAndOpen(0);
						}
						else if(getActivity() instanceof BetSlipActiveActivity)
						{
							closeBetSlipActiveScreanAndOpen(0);
						}
						else if(getActivity() instanceof DrawActivity)
						{
							closeTableScreanAndOpen(0);
						}
						else if(getActivity() instanceof ProfileNewActivity)
						{
							closeProfileScreanAndOpen(0);
						}
						else if(getActivity() instanceof EarnActivity)
						{
							closeEarnScreanAndOpen(0);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(0);
						}
						else if(getActivity() instanceof FinancesActivity)
						{
							closeFinansesScreanAndOpen(0);
						}
						else if(getActivity() instanceof FriendsActivity)
						{
							closeFriendsScreanAndOpen(0);
						}
						else if(getActivity() instanceof RefferalActivity)
						{
							closeReferralsScreanAndOpen(0);
						}
						else if(getActivity() instanceof LeaderboardsActivity)
						{
							closeLeaderboardScreanAndOpen(0);
						}
						else if(getActivity() instanceof StatisticsActivity)
						{
							closeStatisticsScreanAndOpen(0);
						}
						else if(getActivity() instanceof AchievementsActivity)
						{
							closeAchievementsScreanAndOpen(0);
						}
						else
						{
							// Any host without a close method jumps to home with no exit
							// animation.
							Intent intent = new Intent(getActivity(), HomeActivity.class);
							// startContainer 1 is the same extra the animated routes to home add,
							// except closeTableScreanAndOpen, which opens home without it.
							intent.putExtra("startContainer", 1);
							getActivity().startActivity(intent);
							// overridePendingTransition has to follow startActivity to replace the
							// default transition; hold is used for both the incoming and the
							// outgoing side.
							getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
							getActivity().finish();
						}
					}
				}
				else
				{
					// Signed-out users are sent to LoginActivity and the current screen is
					// finished, with no exit animation and no custom transition.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		
		betslipI = (ImageView)view.findViewById(R.id.betslipI);
		betslipI.setSoundEffectsEnabled(false);
		betslipI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(appState!=null)
				{
					appState.clickCount++;
				}
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playClick();
					}
				}
				
				if(userHelper.loadUser().getId()>0)
				{
					resetButton();
					// Same highlight rule as the home button: everything is reset, then only the
					// bet slip icon is marked.
					betslipI.setImageResource(R.drawable.betslip_button_selected);
					
					// All three bet slip screens count as already being there, so a press on any
					// of them only changes the highlight.
					if(!(getActivity() instanceof BetSlipActivity) && !(getActivity() instanceof BetSlipActiveActivity) && !(getActivity() instanceof BetslipHistoryActivity))
					{
						easyTracker.send(MapBuilder
								.createEvent("ui_action",
										"footer_button_click", 
										"betslip_screen", null).build());

						// Home's close method uses 0 for the bet slip because home is not among
						// its own targets; the other close methods list home as 0, so the bet slip
						// becomes code 1, e.g. FriendsActivity passes 1, which openActivity maps
						// to BetSlipActivity.
						if(getActivity() instanceof HomeActivity)
						{
							closeHomeScreanAndOpen(0);
						}
						else if(getActivity() instanceof DrawActivity)
						{
							// In the table's own mapping 0 is home, 1 bet slip, 2 profile and 3
							// earn menu.
							closeTableScreanAndOpen(1);
						}
						else if(getActivity() instanceof ProfileNewActivity)
						{
							closeProfileScreanAndOpen(1);
						}
						else if(getActivity() instanceof EarnActivity)
						{
							closeEarnScreanAndOpen(1);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(1);
						}
						else if(getActivity() instanceof FinancesActivity)
						{
							closeFinansesScreanAndOpen(1);
						}
						else if(getActivity() instanceof FriendsActivity)
						{
							closeFriendsScreanAndOpen(1);
						}
						else if(getActivity() instanceof RefferalActivity)
						{
							closeReferralsScreanAndOpen(1);
						}
						else if(getActivity() instanceof LeaderboardsActivity)
						{
							closeLeaderboardScreanAndOpen(1);
						}
						else if(getActivity() instanceof StatisticsActivity)
						{
							closeStatisticsScreanAndOpen(1);
						}
						else if(getActivity() instanceof AchievementsActivity)
						{
							closeAchievementsScreanAndOpen(1);
						} 
						else
						{
							// Fallback for hosts without a close method: the bet slip opens at
							// once, with no exit animation and without the start extra that the
							// route from home adds.
							Intent intent = new Intent(getActivity(), BetSlipActivity.class);
							
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
							getActivity().finish();
						}
					}
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		
		tableI = (ImageView)view.findViewById(R.id.tableI);
		tableI.setSoundEffectsEnabled(false);
		tableI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(appState!=null)
				{
					appState.clickCount++;
				}
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playClick();
					}
				}
				
				if(userHelper.loadUser().getId()>0)
				{
					resetButton();
					tableI.setImageResource(R.drawable.table_button_selected);

					// Only DrawActivity counts as the table screen here, so a press there only
					// changes the highlight.
					if(!(getActivity() instanceof DrawActivity))
					{
						easyTracker.send(MapBuilder
								.createEvent("ui_action",
										"footer_button_click", 
										"table_screen", null).build());

						// Table is code 1 for home and the three bet slip screens, whose target
						// lists leave themselves out, and code 2 for profile, earn, offers and the
						// screens that go through openActivity.
						if(getActivity() instanceof HomeActivity)
						{
							closeHomeScreanAndOpen(1);
						}
						else if(getActivity() instanceof BetSlipActivity)
						{
							closeBetSlipScreanAndOpen(1);
						}
						else if(getActivity() instanceof BetslipHistoryActivity)
						{
							closeBetSlipHistoryScreanAndOpen(1);
						}
						else if(getActivity() instanceof BetSlipActiveActivity)
						{
							closeBetSlipActiveScreanAndOpen(1);
						}
						else if(getActivity() instanceof ProfileNewActivity)
						{
							closeProfileScreanAndOpen(2);
						}
						else if(getActivity() instanceof EarnActivity)
						{
							closeEarnScreanAndOpen(2);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(2);
						}
						else if(getActivity() instanceof FinancesActivity)
						{
							closeFinansesScreanAndOpen(2);
						}
						else if(getActivity() instanceof FriendsActivity)
						{
							closeFriendsScreanAndOpen(2);
						}
						else if(getActivity() instanceof RefferalActivity)
						{
							closeReferralsScreanAndOpen(2);
						}
						else if(getActivity() instanceof LeaderboardsActivity)
						{
							closeLeaderboardScreanAndOpen(2);
						}
						else if(getActivity() instanceof StatisticsActivity)
						{
							closeStatisticsScreanAndOpen(2);
						}
						else if(getActivity() instanceof AchievementsActivity)
						{
							closeAchievementsScreanAndOpen(2);
						} 
						else
						{
							// Fallback for hosts without a close method: the table opens at once
							// with no exit animation.
							Intent intent = new Intent(getActivity(), DrawActivity.class);
							
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
							getActivity().finish();
						}
					}
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		
		profileI = (ImageView)view.findViewById(R.id.profileI);
		profileI.setSoundEffectsEnabled(false);
		profileI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(appState!=null)
				{
					appState.clickCount++;
				}
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playClick();
					}
				}
				
				if(userHelper.loadUser().getId()>0)
				{
					resetButton();
					profileI.setImageResource(R.drawable.profile_button_selected);
					
					// On ProfileNewActivity itself the press only changes the highlight.
					if(!(getActivity() instanceof ProfileNewActivity))
					{
						easyTracker.send(MapBuilder
								.createEvent("ui_action",
										"footer_button_click", 
										"profile_screen", null).build());

						
						// Profile is code 2 for home, the bet slip screens and table, and code 3
						// for earn, offers and the screens that go through openActivity.
						if(getActivity() instanceof HomeActivity)
						{
							closeHomeScreanAndOpen(2);
						}
						else if(getActivity() instanceof BetSlipActivity)
						{
							closeBetSlipScreanAndOpen(2);
						}
						else if(getActivity() instanceof BetslipHistoryActivity)
						{
							closeBetSlipHistoryScreanAndOpen(2);
						}
						else if(getActivity() instanceof BetSlipActiveActivity)
						{
							closeBetSlipActiveScreanAndOpen(2);
						}
						else if(getActivity() instanceof DrawActivity)
						{
							closeTableScreanAndOpen(2);
						}
						else if(getActivity() instanceof EarnActivity)
						{
							closeEarnScreanAndOpen(3);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(3);
						}
						else if(getActivity() instanceof FinancesActivity)
						{
							closeFinansesScreanAndOpen(3);
						}
						else if(getActivity() instanceof FriendsActivity)
						{
							closeFriendsScreanAndOpen(3);
						}
						else if(getActivity() instanceof RefferalActivity)
						{
							closeReferralsScreanAndOpen(3);
						}
						else if(getActivity() instanceof LeaderboardsActivity)
						{
							closeLeaderboardScreanAndOpen(3);
						}
						else if(getActivity() instanceof StatisticsActivity)
						{
							closeStatisticsScreanAndOpen(3);
						}
						else if(getActivity() instanceof AchievementsActivity)
						{
							closeAchievementsScreanAndOpen(3);
						} 
						else
						{
							Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
							
							getActivity().startActivity(intent);
							// Every route into ProfileNewActivity, including this fallback and all
							// the close methods, uses fade_in and fade_out instead of hold.
							getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							getActivity().finish();
						}
					}
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		
		earnI = (ImageView)view.findViewById(R.id.earnI);
		earnI.setSoundEffectsEnabled(false);
		earnI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(appState!=null)
				{
					appState.clickCount++;
				}
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playClick();
					}
				}
				
				if(userHelper.loadUser().getId()>0)
				{
					resetButton();
					earnI.setImageResource(R.drawable.earn_button_selected);
					
					// The skip test is EarnMenuActivity, not EarnActivity; from EarnActivity the
					// chain still runs and reaches the branch further down that passes 10.
					if(!(getActivity() instanceof EarnMenuActivity))
					{
						easyTracker.send(MapBuilder
								.createEvent("ui_action",
										"footer_button_click", 
										"get_screen", null).build());

						// Earn menu is code 3 for home, the bet slip screens, table and profile,
						// and code 4 for offers and the screens that go through openActivity.
						if(getActivity() instanceof HomeActivity)
						{
							closeHomeScreanAndOpen(3);
						}
						else if(getActivity() instanceof BetSlipActivity)
						{
							closeBetSlipScreanAndOpen(3);
						}
						else if(getActivity() instanceof BetslipHistoryActivity)
						{
							closeBetSlipHistoryScreanAndOpen(3);
						}
						else if(getActivity() instanceof BetSlipActiveActivity)
						{
							closeBetSlipActiveScreanAndOpen(3);
						}
						else if(getActivity() instanceof DrawActivity)
						{
							closeTableScreanAndOpen(3);
						}
						else if(getActivity() instanceof ProfileNewActivity)
						{
							closeProfileScreanAndOpen(3);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(4);
						}
						else if(getActivity() instanceof FinancesActivity)
						{
							closeFinansesScreanAndOpen(4);
						}
						else if(getActivity() instanceof FriendsActivity)
						{
							closeFriendsScreanAndOpen(4);
						}
						else if(getActivity() instanceof RefferalActivity)
						{
							closeReferralsScreanAndOpen(4);
						}
						else if(getActivity() instanceof LeaderboardsActivity)
						{
							closeLeaderboardScreanAndOpen(4);
						}
						else if(getActivity() instanceof StatisticsActivity)
						{
							closeStatisticsScreanAndOpen(4);
						}
						else if(getActivity() instanceof AchievementsActivity)
						{
							closeAchievementsScreanAndOpen(4);
						} 
						else if(getActivity() instanceof EarnActivity)
						{
							// Neither closeEarnScreanAndOpen nor openActivity has a branch for 10,
							// so from EarnActivity the rows play their exit animation if there are
							// any and the screen is then finished without starting another
							// activity.
							closeEarnScreanAndOpen(10);
						}
						else if(getActivity() instanceof OffersActivity)
						{
							closeOfferScreanAndOpen(10);
						}
						else
						{
							// Fallback for hosts without a close method: the earn menu opens at
							// once with no exit animation.
							Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
							
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
							getActivity().finish();
						}
					}
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		
	    return view;
	}
	
	/**
	 * Exit sequence for the home screen: when the tree list has rows, they slide up and fade one
	 * after another, then containerL hides with the top animation; with no rows the container
	 * hides at once. The end of the top hide opens 0 bet slip, 1 table, 2 profile or 3 earn menu.
	 */
	void closeHomeScreanAndOpen(final int activity)
	{
		// Both views are looked up in the host activity, not in the footer, so these ids have to
		// exist in the home layout.
		final LinearLayout containerL = (LinearLayout)getActivity().findViewById(R.id.containerL);
		final TreeViewList treeView = (TreeViewList)getActivity().findViewById(R.id.mainTreeView);
		
		// true makes both child animations share the set's interpolator. Each row fades from
		// opaque to clear while it moves, both over 100 ms, so the two finish together.
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        // RELATIVE_TO_SELF with a Y end of -1.0 moves a row up by exactly its own height, e.g. a
        // 120 px row ends 120 px above where it started.
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        // fillAfter keeps each row clear and moved up after the animation, so the rows do not
        // reappear while the container hide runs.
        set.setFillAfter(true);
        // The list is forced visible so that its rows can be drawn and animated even if it had
        // been hidden.
        treeView.setVisibility(ListView.VISIBLE);
 
        
        // A delay of 0.25 starts each row a quarter of the 100 ms duration, 25 ms, after the one
        // before; ORDER_REVERSE starts with the last row, so with four rows the first row starts
        // 75 ms in and the whole run takes about 175 ms.
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // getChildCount counts only the row views currently attached, so an empty or not yet laid
        // out list skips straight to hiding the container.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			// Starting the animation before its listener is set below does not lose the callbacks:
			// the animation begins on a later frame of this same UI thread, by which time this
			// method has installed the listener.
			containerL.startAnimation(animation_top_hide);
		}
        
        // This listener replaces any earlier one on the shared animation, so its navigation is
        // what runs when the top container finishes hiding.
        animation_top_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
				// The lockdown sound marks the start of the container stage, after the rows'
				// swoosh.
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the host is finishing, the callback does nothing, so a late end callback
				// cannot open a second screen.
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), BetSlipActivity.class);
						// Of all the routes into the bet slip, only this one adds the start extra.
						intent.putExtra("start", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					// The host is finished for every code, including a code that no branch above
					// handles.
					getActivity().finish();
				}
			}
		});
        
        // The row animation chains into the container hide, so the two stages run one after the
        // other rather than together; playSwooshOut sounds as the rows begin to move.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playSwooshOut();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				containerL.startAnimation(animation_top_hide);
			}
		});
	}
	
	/**
	 * Two-stage exit like the home one, but the list is a plain ListView and bottomContainerL is
	 * hidden with the bottom animation. Codes: 0 home with startContainer 1, 1 table, 2 profile, 3
	 * earn menu.
	 */
	void closeBetSlipScreanAndOpen(final int activity)
	{
		// The bet slip layout has to supply both bottomContainerL and listView1.
		final LinearLayout bottomCOntainerL = (LinearLayout)getActivity().findViewById(R.id.bottomContainerL);
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        // Same set and stagger as the home exit: 100 ms per row, 25 ms between rows, last row
        // first.
        treeView.setVisibility(ListView.VISIBLE);
        
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // With no rows the bottom container starts hiding at once, which leads straight to
        // navigation.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			bottomCOntainerL.startAnimation(animation_bottom_hide);
		}

        // The row stage plays no sound on this screen; only the lockdown sound is heard, when the
        // bottom container starts hiding.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				bottomCOntainerL.startAnimation(animation_bottom_hide);
				
			}
		});
		
		// Navigation hangs on the bottom animation here because that is the only container this
		// exit hides.
		animation_bottom_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Same guard as the other exits: a finishing host opens nothing more.
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						
						// startContainer 1 goes with every route from this screen to home.
						intent.putExtra("startContainer", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Exit for the bet slip history screen: after the tree rows, the top and bottom containers
	 * hide together. Only animation_top_hide gets a listener in this method, so navigation waits
	 * for the top container. Codes: 0 home with startContainer 1, 1 table, 2 profile, 3 earn menu.
	 */
	void closeBetSlipHistoryScreanAndOpen(final int activity)
	{
		final LinearLayout containerL = (LinearLayout)getActivity().findViewById(R.id.containerHistoryL);
		final LinearLayout bottomCOntainerL = (LinearLayout)getActivity().findViewById(R.id.bottomContainerL);
		final TreeViewList treeView = (TreeViewList)getActivity().findViewById(R.id.mainTreeView);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        // Clearing the previous controller and toggling visibility GONE then VISIBLE drops any
        // earlier layout animation and requests a new layout for the tree before the new
        // controller is set.
        treeView.setLayoutAnimation(null);
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // With no rows both containers start hiding at once.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			// Both hides start in the same call, so they begin on the same frame; the screen
			// changes when the top one ends.
			containerL.startAnimation(animation_top_hide);
			bottomCOntainerL.startAnimation(animation_bottom_hide);
		}
        
        // At the end of the row stage both containers start hiding, as in the empty-list case.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				containerL.startAnimation(animation_top_hide);
				bottomCOntainerL.startAnimation(animation_bottom_hide);
				
			}
		});
		
		// The lockdown sound is tied to the top animation only, so it plays once even though two
		// containers hide.
		animation_top_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						
						intent.putExtra("startContainer", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Exit for the active bet slip screen: after the tree rows, containerActiveL hides with the
	 * top animation, whose end navigates. Codes: 0 home with startContainer 1, 1 table, 2 profile,
	 * 3 earn menu.
	 */
	void closeBetSlipActiveScreanAndOpen(final int activity)
	{
		final LinearLayout containerL = (LinearLayout)getActivity().findViewById(R.id.containerActiveL);
		final TreeViewList treeView = (TreeViewList)getActivity().findViewById(R.id.mainTreeView);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        // Same reset as the history exit: the old controller is cleared and a new layout is
        // requested before the new controller is set.
        treeView.setLayoutAnimation(null);
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE);
 
        
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // With no rows the container hide starts at once.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			containerL.startAnimation(animation_top_hide);
		}

        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				containerL.startAnimation(animation_top_hide);
				
			}
		});
		
		// This listener replaces whatever listener the shared top animation had before, so this
		// screen's mapping is the one used.
		animation_top_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						
						intent.putExtra("startContainer", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Table exit: rows of listView1 animate out, then containerL hides with the top animation,
	 * whose end navigates. Codes: 0 home, 1 bet slip, 2 profile, 3 earn menu.
	 */
	void closeTableScreanAndOpen(final int activity)
	{
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		final LinearLayout containerL = (LinearLayout)getActivity().findViewById(R.id.containerL);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // No sound at the row stage here; the lockdown sound plays when the container starts
        // hiding.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
		containerL.startAnimation(animation_top_hide);
		}
        
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				containerL.startAnimation(animation_top_hide);
				
			}
		});
		
		// Navigation waits for the top container, which starts either at once or when the rows
		// finish.
		animation_top_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						// This route opens home without the startContainer extra.
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), BetSlipActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Profile exit has a single stage: containerR hides with the bottom animation, playSwooshOut1
	 * sounds as it starts, and its end opens 0 home with startContainer 1, 1 bet slip, 2 table or
	 * 3 earn menu, each with the fade transitions.
	 */
	void closeProfileScreanAndOpen(final int activity)
	{
		// No row animation here; the whole container moves at once, so the profile layout needs
		// only containerR.
		RelativeLayout containerR = (RelativeLayout)getActivity().findViewById(R.id.containerR);
		containerR.startAnimation(animation_bottom_hide);
		
		// Listener is set just after the start, which is in time because the animation begins on a
		// later frame.
		animation_bottom_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playSwooshOut1();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
				
					// The intent is chosen by code, and the start, transition and finish below are
					// shared by all branches.
					Intent intent = null;
					
					if(activity == 0)
					{
						intent = new Intent(getActivity(), HomeActivity.class);
						intent.putExtra("startContainer", 1);
					}
					else if(activity == 1)
					{
						intent = new Intent(getActivity(), BetSlipActivity.class);
					}
					else if(activity == 2)
					{
						intent = new Intent(getActivity(), DrawActivity.class);
					}
					else if(activity == 3)
					{
						intent = new Intent(getActivity(), EarnMenuActivity.class);
					}
					
					// The calls into this method, from the home, bet slip, table and earn buttons,
					// pass 0 to 3, so the intent has been set by this point.
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Earn exit animates only the rows of listView1 and has no container stage. With rows, their
	 * end opens 0 home with startContainer 1, 1 bet slip, 2 table or 3 profile; with no rows
	 * openActivity is called at once, and its codes 0 to 3 open the same screens.
	 */
	void closeEarnScreanAndOpen(final int activity)
	{
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // The row animation runs on a later draw pass, so the listener set after this call still
        // receives its start and end.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else if(!getActivity().isFinishing())
		{
			openActivity(activity);
		}
        
        // The swoosh sound plays as the rows start moving; it is the only sound this exit makes.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playSwooshOut();
					}
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// With no container stage, the end of the row animation is the point where the
				// screen changes.
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						intent.putExtra("startContainer", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), BetSlipActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Offers exit has the same shape as the earn exit, with a layout reset first and a fifth code.
	 * Codes: 0 home with startContainer 1, 1 bet slip, 2 table, 3 profile, 4 earn menu, which
	 * match openActivity, the method the empty-list branch calls.
	 */
	void closeOfferScreanAndOpen(final int activity)
	{
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        // The old controller is cleared and a new layout is requested before the new controller is
        // set, as in the bet slip history exit.
        treeView.setLayoutAnimation(null);
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE); 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // With no rows there is nothing to animate, so the screen changes at once.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else if(!getActivity().isFinishing())
		{
			openActivity(activity);
		}
        
        // This row listener plays no sound; it only navigates at the end.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					if(activity == 0)
					{
						Intent intent = new Intent(getActivity(), HomeActivity.class);
						intent.putExtra("startContainer", 1);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);					
					}
					else if(activity == 1)
					{
						Intent intent = new Intent(getActivity(), BetSlipActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 2)
					{
						Intent intent = new Intent(getActivity(), DrawActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					else if(activity == 3)
					{
						Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);					}
					else if(activity == 4)
					{
						// Code 4 is the earn button's target from this screen.
						Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
					}
					
					getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Finances exit runs the row animation on listViewF and passes its end, or an empty list,
	 * straight to openActivity, so its codes are openActivity's.
	 */
	void closeFinansesScreanAndOpen(final int activity)
	{
		// The finances layout supplies listViewF rather than listView1.
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listViewF);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // Empty list: the host is checked for finishing and the target opens with no animation.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			if(!getActivity().isFinishing())
			{
				openActivity(activity);
			}
		}
        
        // No sound on this exit; the end of the rows is the only event handled.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});
	}
	
	/**
	 * Achievements exit has the same shape as the finances exit and also animates listViewF; its
	 * end or an empty list goes to openActivity.
	 */
	void closeAchievementsScreanAndOpen(final int activity)
	{
		// The achievements layout has to supply a list under the id listViewF.
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listViewF);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			if(!getActivity().isFinishing())
			{
				openActivity(activity);
			}
		}
        
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});
	}
	
	// Target codes: 0 home, 1 betslip, 2 table, 3 profile, 4 earn menu; the current screen is always finished.
	void openActivity(int activity)
	{
		// Called from animation end callbacks and directly when a list has no rows; every caller
		// checks isFinishing first, so this method does not check it.
		if(activity == 0)
		{
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			// startContainer 1 is the same extra that the home button's fallback route sends.
			intent.putExtra("startContainer", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
		}
		else if(activity == 1)
		{
			Intent intent = new Intent(getActivity(), BetSlipActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
		}
		else if(activity == 2)
		{
			Intent intent = new Intent(getActivity(), DrawActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
		}
		else if(activity == 3)
		{
			Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		else if(activity == 4)
		{
			Intent intent = new Intent(getActivity(), EarnMenuActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
		}
		
		getActivity().finish();
	}
	
	/**
	 * Friends exit: the rows of listView1 slide out with the swoosh sound, then bottomContainerL
	 * hides with the lockdown sound, and the end of that hide calls openActivity. With no rows the
	 * bottom hide starts at once.
	 */
	void closeFriendsScreanAndOpen(final int activity)
	{
		final LinearLayout bottomCOntainerL = (LinearLayout)getActivity().findViewById(R.id.bottomContainerL);
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setLayoutAnimation(null);
        treeView.setVisibility(ListView.GONE);
        treeView.setVisibility(ListView.VISIBLE);
 
        
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // The reset above runs first, so the controller set here replaces any earlier one.
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
        else
		{
        	bottomCOntainerL.startAnimation(animation_bottom_hide);
		}
        
        // The row stage's end starts the bottom container hide, so the two stages run one after
        // the other.
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playSwooshOut();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				bottomCOntainerL.startAnimation(animation_bottom_hide);
			}
		});
        
        // This listener replaces any earlier one on the shared bottom animation, so this screen's
        // navigation is the one that runs.
        animation_bottom_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});

	}
	
	/**
	 * Referrals exit: after the rows, containerL and bottomContainerL hide together. Only the top
	 * animation's end navigates, through openActivity; the bottom animation gets no listener in
	 * this method.
	 */
	void closeReferralsScreanAndOpen(final int activity)
	{
		final LinearLayout containerL = (LinearLayout)getActivity().findViewById(R.id.containerL);
		final LinearLayout bottomCOntainerL = (LinearLayout)getActivity().findViewById(R.id.bottomContainerL);
		final ListView treeView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        if(treeView.getChildCount()>0)
		{
        	treeView.setLayoutAnimation(controller);
		}
		else
		{
			// With no rows both containers start hiding at once; the screen changes when the top
			// one ends.
			containerL.startAnimation(animation_top_hide);
			bottomCOntainerL.startAnimation(animation_bottom_hide);
		}
        
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				containerL.startAnimation(animation_top_hide);
				bottomCOntainerL.startAnimation(animation_bottom_hide);
				
			}
		});
		
		// The lockdown sound is tied to the top animation, so it plays once for the two
		// containers.
		animation_top_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});
	}
	
	/**
	 * Leaderboards exit starts bottomContainerL and bottomImageI hiding at once, at the same time
	 * as any row animation rather than after it, and its row listener does nothing. Navigation
	 * follows the end of animation_bottom_hide.
	 */
	void closeLeaderboardScreanAndOpen(final int activity)
	{
		ListView listView = (ListView)getActivity().findViewById(R.id.listView1);
		final LinearLayout bottomCOntainerL = (LinearLayout)getActivity().findViewById(R.id.bottomContainerL);
		final ImageView bottomImageI = (ImageView)getActivity().findViewById(R.id.bottomImageI);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        listView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // The row animation is only set up when rows exist; the bottom hide below runs in either
        // case.
        if(listView.getChildCount()>0)
		{
        	listView.setLayoutAnimation(controller);
		}
        
        // One Animation object drives both views, so they move in step.
        bottomCOntainerL.startAnimation(animation_bottom_hide);
        // If the end callback fires more than once for the two views, finish() has run by the
        // second call, isFinishing() is true, and nothing else opens.
        bottomImageI.startAnimation(animation_bottom_hide);
        
        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
			
			}
		});
		
		// This listener replaces any earlier one on the shared bottom animation; its end goes to
		// openActivity.
		animation_bottom_hide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playLockdown();
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});
	}
	
	/**
	 * Statistics exit animates only the rows of listView1, with the swoosh sound as they start,
	 * and goes through openActivity when they end, or at once when there are no rows.
	 */
	void closeStatisticsScreanAndOpen(final int activity)
	{
		final ListView listView = (ListView)getActivity().findViewById(R.id.listView1);
		
		AnimationSet set = new AnimationSet(true);
		 
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
 
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        listView.setVisibility(ListView.VISIBLE);
 
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
 
        // Without rows no layout animation starts, so the empty-list branch has to navigate
        // itself.
        if(listView.getChildCount()>0)
		{
        	listView.setLayoutAnimation(controller);
		}
        else
        {
        	if(!getActivity().isFinishing())
			{
				openActivity(activity);
			}
        }
		
		// The row animation's end is the only point where this exit changes screen.
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				if(userHelper.loadUserSound())
				{
					if(appState!=null)
					{
						appState.soundMenager.playSwooshOut();
					}
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				if(!getActivity().isFinishing())
				{
					openActivity(activity);
				}
			}
		});
	}

	/**
	 * Returns all five footer icons to their unselected images; the click handlers call it just
	 * before marking the pressed icon, so it has to cover every footer button.
	 */
	void resetButton()
	{
		homeI.setImageResource(R.drawable.home_button);
		betslipI.setImageResource(R.drawable.betslip_button);
		tableI.setImageResource(R.drawable.table_button); 
		profileI.setImageResource(R.drawable.profile_button);
		earnI.setImageResource(R.drawable.earn_button);
	}
}
