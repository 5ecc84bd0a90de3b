/*
 * Shows the signed-in user's finished bet slips as a collapsible tree: one row per ticket, with
 * its games hidden beneath it. A background Worker fetches one page for the chosen time filter
 * (currentType) starting at currentOffset, using the static ticketParsaer. Its result code then
 * decides what happens next: bind the rows, open maintenance or update screens, or show a
 * no-internet dialog. Scrolling to the end fetches further pages until a page adds nothing.
 * Removing a game from a ticket is paid for in-app: the SKU is chosen by value, the purchase is
 * bought and consumed, the game is queued in preferences, and WorkerRemove sends the queue and
 * reloads the list.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.BetSlipHistoryAdapter;
import com.helper.BetSlipImage;
import com.helper.ClickAdHelper;
import com.helper.FishyUserHelper;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.TwitterHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.FishyUserParser;
import com.raltefen.TicketParser;
import com.raltefen.UserStatsFinancesParser;
import com.treeviews.InMemoryTreeStateManager;
import com.treeviews.TreeBuilder;
import com.treeviews.TreeStateManager;
import com.treeviews.TreeViewList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as the callback target for the adapter's remove-bet requests, Twitter sharing steps, list
 * scrolling and the two dialogs, so those objects call back into this instance.
 */
public class BetslipHistoryActivity extends FragmentActivity implements BetSlipHistoryAdapter.RemoveBetInterface, TwitterHelper.OnTwitterLoadFinish,AbsListView.OnScrollListener,NoInternetDialog.OnNoInternetDialogCloseListener,OnAppExitDialog.OnAppExitDialogCloseListener {

	/**
	 * Passed to every BetSlipHistoryAdapter as its level count; bindThreeLevelData only builds
	 * ticket rows and their game rows beneath them.
	 */
	private static final int LEVEL_NUMBER=2; //da li je tri ili dva levela
	Animation animation_bottom_hide;
	Animation animation_bottom_show;
	UIAplication appState;
	User user;
	UserHelper userHelper;
	private TextView balanceT;
	Fonts fonts;
	ImageView betslipI, loadingI;
	RelativeLayout lastWeekR, lastMonthR, allR,historyR,newR,activeR;
	AutoResizeTextView lastWeekT, lastMonthT, allT,historyT,newT,activeT;
	TextView noBetSlipT;
	UserStatsFinancesParser parser;
	LinearLayout bottomCOntainerL;
	AnimationDrawable loadingFrameAnimation;
	/**
	 * While true, onScroll starts no new Worker. It is set when a scroll load begins or when a
	 * page adds no tickets, and cleared only when bindThreeLevelData adds at least one ticket.
	 */
	boolean flag_loading = false;
	EasyTracker easyTracker;
	InterstitialAd interstitialAd;
	private BetSlipHistoryAdapter betSlipHistoryAdapter;
	private TreeViewList treeView;
	final String nameC="K68dilB8Hvgh6dVwOQO29pgVIQS49Hf4PoZsn4p6SKrGSIYwBdDVzlvdSVimL9qMLeiB144sH5ux6xpVjlCcEd0lfdHJiMxhoM";
	/**
	 * The same set is handed to every adapter created here, so it outlives each adapter rebuild.
	 */
	private final Set<Long> selected = new HashSet<Long>();
	private TreeStateManager<Long> manager = null;
	private TreeBuilder<Long> treeBuilder = null;
	/**
	 * Count of tickets already placed in the tree; it doubles as the paging offset sent to
	 * getUserTickets. Zero means a fresh list, which makes bindThreeLevelData build a new adapter.
	 */
	int currentOffset = 0;
	/**
	 * Filter index chosen by lastWeekR (0), lastMonthR (1) or allR (2) and passed to
	 * getUserTickets; starts at 0 to match the week button shown as selected in onCreate.
	 */
	int currentType=0;
	/**
	 * Request code for the purchase flow; the result comes back through onActivityResult, which
	 * hands it to mHelper first.
	 */
	static final int RC_REQUEST = 11111;
	final String nameD="nT8xQT9Vxr9HwaGK/BhxVgbS2IZrUHyCzzK77je+7BK7R552EmRrzUdpgeLk/4IU8xMBc3/A3QYpCsH1ytvCAgugNLyQIDAQAB";
	IabHelper mHelper;  //za kupovinu
	String base64EncodedPublicKey="";
	/**
	 * Together with userOddValueA, these carry the bet being removed from OnRemoveBetFromTicket
	 * across the purchase to mConsumeFinishedListener.
	 */
	int tIdA,gIdA; //da pamtim za 3level deo
	double userOddValueA;
	boolean billing=false;
	/**
	 * Holds "removebetmatch" followed by "removebet2" to "removebet15", 15 entries in all; entry i
	 * is paired with the preference "limitremovebet" + (i+1) in OnRemoveBetFromTicket.
	 */
	ArrayList<String> removeBetSKUs=new ArrayList<String>();
	/**
	 * SKU of the purchase in progress; the consume listener acts only on a purchase whose SKU and
	 * payload match it.
	 */
	String removebetmatchSKU="";
	/**
	 * True only between the interstitial loading and its next open, close, leave or failure;
	 * onBackPressed uses it to pick the ad over the exit dialog.
	 */
	boolean showInterst=false;
	/**
	 * Replaced with a new parser on each loadTicket, so paging restarts; Worker, WorkerRemove,
	 * WorkerShare and the Twitter callback all read whichever instance is current.
	 */
	public static TicketParser ticketParsaer;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.activity_betslip_history);

		appState = (UIAplication) getApplication();
		if(appState!=null){
			// Shows a click ad whenever the shared counter is a multiple of 7, including 0, e.g.
			// at 0, 7 or 14 clicks.
			if(appState.clickCount%7==0){
				ClickAdHelper clickAdHelper=new ClickAdHelper(this);
				clickAdHelper.showClickInter();
			}}
		removeBetSKUs.add("removebetmatch");
		// Adds indices 2 to 15 (14 names), making the 15 entries that OnRemoveBetFromTicket steps
		// through.
		for(int i=2;i<16;i++){
			removeBetSKUs.add("removebet"+String.valueOf(i));
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// the billing public key is assembled from two resources and the two string fields
		base64EncodedPublicKey=getString(R.string.a1);
		// The interstitial is only requested when Play Services is available; otherwise
		// showInterst stays false and back presses go straight to the exit dialog.
		int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if(response == ConnectionResult.SUCCESS){
			initialiseInterestial();
		}
		easyTracker = EasyTracker.getInstance(this);
		fonts = new Fonts(this);
		noBetSlipT = (TextView) findViewById(R.id.noBetSlipT);
		noBetSlipT.setTypeface(fonts.fontBold);
		parser = new UserStatsFinancesParser(this);
		userHelper = new UserHelper(this);
		user=userHelper.loadUser();

		animation_bottom_show = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_show);
		animation_bottom_hide = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_hide);
		// Keeps the bottom bar hidden after the hide animation ends while exitScrean opens the
		// next screen.
		animation_bottom_hide.setFillAfter(true);

		base64EncodedPublicKey+=getString(R.string.b2);
		bottomCOntainerL = (LinearLayout) findViewById(R.id.bottomContainerL);

		base64EncodedPublicKey+=nameC;

		balanceT=(TextView) findViewById(R.id.balanceT);
		betslipI=(ImageView) findViewById(R.id.betslipI);
		betslipI.setImageResource(R.drawable.betslip_button_selected);

		lastWeekT = (AutoResizeTextView) findViewById(R.id.lastWeekT);
		lastMonthT = (AutoResizeTextView) findViewById(R.id.lastMonthT);
		allT = (AutoResizeTextView) findViewById(R.id.allT);
		

		base64EncodedPublicKey+=nameD;
		
		lastWeekT.setTypeface(fonts.fontBold);
		lastMonthT.setTypeface(fonts.fontBold);
		allT.setTypeface(fonts.fontBold);

		// Dark text marks the selected filter; week starts selected because currentType starts at
		// 0.
		lastWeekT.setTextColor(Color.parseColor("#251500"));
		lastMonthT.setTextColor(Color.WHITE);
		allT.setTextColor(Color.WHITE);

		historyT=(AutoResizeTextView) findViewById(R.id.historyT);
		historyT.setTypeface(fonts.fontBold);
		newT=(AutoResizeTextView) findViewById(R.id.newT);
		newT.setTypeface(fonts.fontBold);
		activeT=(AutoResizeTextView) findViewById(R.id.activeT);
		activeT.setTypeface(fonts.fontBold);
		historyT.setTextColor(Color.parseColor("#251500"));
		newT.setTextColor(Color.WHITE);
		activeT.setTextColor(Color.WHITE);
		
		loadingI = (ImageView) findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

		historyR=(RelativeLayout) findViewById(R.id.historyR);
		newR=(RelativeLayout) findViewById(R.id.newR);
		newR.setSoundEffectsEnabled(false); //ubacivanje off zvuka default sistemskog
		newR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(appState!=null){
					appState.clickCount++;
				}
				if(userHelper.loadUserSound()){
				if(appState!=null){
				appState.soundMenager.playClick();}}
				newT.setTextColor(Color.parseColor("#251500"));
				historyT.setTextColor(Color.WHITE);
				activeT.setTextColor(Color.WHITE);
				historyR.setBackgroundResource(R.drawable.blue_header_button);
				newR.setBackgroundResource(R.drawable.blue_header_button_selected);
				// Animates this screen out, opens BetSlipActivity and finishes this one.
				exitScrean(0);
			}
		});
		activeR=(RelativeLayout) findViewById(R.id.activeR);
		activeR.setSoundEffectsEnabled(false);
		activeR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(appState!=null){
					appState.clickCount++;
				}
				if(userHelper.loadUserSound()){
					if(appState!=null){
				appState.soundMenager.playClick();}}
				activeT.setTextColor(Color.parseColor("#251500"));
				historyT.setTextColor(Color.WHITE);
				newT.setTextColor(Color.WHITE);
				historyR.setBackgroundResource(R.drawable.blue_header_button);
				activeR.setBackgroundResource(R.drawable.blue_header_button_selected);
				// Same exit path, but opens BetSlipActiveActivity.
				exitScrean(1);
			}
		});
		
		lastWeekR = (RelativeLayout) findViewById(R.id.lastWeekR);
		lastWeekR.setBackgroundResource(R.drawable.history_time_select_button_selected);
		lastWeekR.setSoundEffectsEnabled(false); //ubacivanje off zvuka default sistemskog
		lastWeekR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(userHelper.loadUserSound()){
					if(appState!=null){
				appState.soundMenager.playClick();}}
				if(appState!=null){
					appState.clickCount++;
				}
				if(appState.clickCount%7==0){
					ClickAdHelper clickAdHelper=new ClickAdHelper(BetslipHistoryActivity.this);
					clickAdHelper.showClickInter();
				}
				// A click on the filter that is already shown does nothing; otherwise the list
				// restarts at offset 0 with filter 0.
				if(currentType != 0) {
					unselectButton();
					lastWeekT.setTextColor(Color.parseColor("#251500"));
					lastMonthT.setTextColor(Color.WHITE);
					allT.setTextColor(Color.WHITE);
					lastWeekR.setBackgroundResource(R.drawable.history_time_select_button_selected);
					loadTicket(0,0);
					easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
							"betsliphistory_button_click",  // Event action (required)
							"two_days",   // Event label
							null)            // Event value
							.build()
							);
				}
			}
		});

		lastMonthR = (RelativeLayout) findViewById(R.id.lastMonthR);
		lastMonthR.setSoundEffectsEnabled(false); //ubacivanje off zvuka default sistemskog
		lastMonthR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(userHelper.loadUserSound()){
					if(appState!=null){
				appState.soundMenager.playClick();}}
				if(appState!=null){
					appState.clickCount++;
				}
				if(appState.clickCount%7==0){
					ClickAdHelper clickAdHelper=new ClickAdHelper(BetslipHistoryActivity.this);
					clickAdHelper.showClickInter();
				}
				// Same pattern for filter 1, restarting at offset 0.
				if(currentType != 1){
					unselectButton();
					lastMonthT.setTextColor(Color.parseColor("#251500"));
					lastWeekT.setTextColor(Color.WHITE);
					allT.setTextColor(Color.WHITE);
					lastMonthR.setBackgroundResource(R.drawable.history_time_select_button_selected);
					loadTicket(0,1);
					easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
							"betsliphistory_button_click",  // Event action (required)
							"week",   // Event label
							null)            // Event value
							.build());  
				}}
		});

		allR = (RelativeLayout) findViewById(R.id.allR);
		allR.setSoundEffectsEnabled(false); //ubacivanje off zvuka default sistemskog
		allR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(userHelper.loadUserSound()){
					if(appState!=null){
				appState.soundMenager.playClick();}}
				if(appState!=null){
					appState.clickCount++;
				}
				if(appState.clickCount%7==0){
					ClickAdHelper clickAdHelper=new ClickAdHelper(BetslipHistoryActivity.this);
					clickAdHelper.showClickInter();
				}
				// Same pattern for filter 2, restarting at offset 0.
				if(currentType != 2){
					unselectButton();
					allT.setTextColor(Color.parseColor("#251500"));
					lastWeekT.setTextColor(Color.WHITE);
					lastMonthT.setTextColor(Color.WHITE);
					allR.setBackgroundResource(R.drawable.history_time_select_button_selected);
					loadTicket(0,2);
					easyTracker.send(MapBuilder.createEvent("ui_action",     // Event category (required)
							"betsliphistory_button_click",  // Event action (required)
							"month",   // Event label
							null)            // Event value
							.build());  
				}}
		});

		// The key passed here must already hold all four pieces appended above, in that order,
		// since the helper receives it at construction.
		mHelper = new IabHelper(this,base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// The setup outcome is stored through setBillingStatus; only a successful setup
				// goes on to query prices for every remove-bet SKU.
				if (!result.isSuccess()) {
					userHelper.setBillingStatus(false);
				} else {
					// onDestroy sets mHelper to null, so a setup finishing after destruction stops
					// here.
					if (mHelper == null)
						return;
					userHelper.setBillingStatus(true);
					mHelper.queryInventoryAsync(mGotInventoryListener,removeBetSKUs);
				}
			}}
		);
		bottomCOntainerL = (LinearLayout) findViewById(R.id.bottomContainerL);
		
		bottomCOntainerL.setVisibility(View.VISIBLE);
		bottomCOntainerL.startAnimation(animation_bottom_show);
		if(userHelper.loadUserSound()){
			if(appState!=null){
		appState.soundMenager.playLockup();}}

		ticketParsaer = new TicketParser(this);
        manager = new InMemoryTreeStateManager<Long>();
        treeBuilder = new TreeBuilder<Long>(manager);

		treeView = (TreeViewList) findViewById(R.id.mainTreeView);
		treeView.setDivider(null);
		
		// Binds an adapter over the new parser's tickets before any fetch; the first Worker result
		// then fills the tree.
		betSlipHistoryAdapter = new BetSlipHistoryAdapter(this,selected,manager,LEVEL_NUMBER,ticketParsaer.getTickets(),false);
		betSlipHistoryAdapter.setListener(this);
        treeView.setAdapter(betSlipHistoryAdapter);
        
        treeView.setSoundEffectsEnabled(false);
		// First fetch with filter 0 and offset 0; no parameters are passed, so Worker skips
		// throwGame.
		new Worker().execute();
	}

	protected void onResume() {
		super.onResume();
		// Without the application state there is nothing to show, so the screen closes.
		if(appState==null){
			finish();
		}else{
		// Shows the stored balance until a Worker result replaces it with the parser's balance.
		balanceT.setText(String.valueOf(userHelper.loadUser().getBalance()));
		noBetSlipT.setText(UIAplication.tags.meMap.get("noTicketsHistory"));
		AutoResizeTextView titleT=(AutoResizeTextView) findViewById(R.id.titleT);
		titleT.setText(UIAplication.tags.meMap.get("betSlip"));
		lastWeekT.setText(UIAplication.tags.meMap.get("hWeekBtn"));
		lastMonthT.setText(UIAplication.tags.meMap.get("hMonthBtn"));
		allT.setText(UIAplication.tags.meMap.get("hAllBtn"));
		historyT.setText(UIAplication.tags.meMap.get("historyBtn"));
		newT.setText(UIAplication.tags.meMap.get("newBtn"));
		activeT.setText(UIAplication.tags.meMap.get("activeBtn"));
		}
	}

	private void unselectButton() {
		lastWeekR.setBackgroundResource(R.drawable.history_time_select_button);
		lastMonthR.setBackgroundResource(R.drawable.history_time_select_button);
		allR.setBackgroundResource(R.drawable.history_time_select_button);
	}

	/**
	 * Restarts the list for filter currentT from offset currentO. It swaps in a new parser, state
	 * manager and builder. If rows are on screen, it animates them out and fetches only when that
	 * animation ends; otherwise it hides the list and fetches at once. The old adapter keeps the
	 * old manager until bindThreeLevelData makes a new adapter at offset 0.
	 */
	private void loadTicket(int currentO,int currentT) {
		currentOffset = currentO;
		currentType = currentT;
		ticketParsaer = new TicketParser(this); //da zapocnem na pocetku
		manager = new InMemoryTreeStateManager<Long>();
		treeBuilder = new TreeBuilder<Long>(manager);
		
		treeView.setOnScrollListener(this);
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		set.setFillAfter(true);
		treeView.setVisibility(View.GONE);
		treeView.setVisibility(View.VISIBLE);
		// Each row starts a quarter of its duration after the previous one, in reverse order, so
		// the last row leaves first.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		noBetSlipT.setVisibility(View.GONE);
		if (treeView.getChildCount() > 0) {
			treeView.setLayoutAnimation(controller);
			treeView.setLayoutAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					if(userHelper.loadUserSound()){
						if(appState!=null){
					appState.soundMenager.playSwooshin();}}
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					treeView.setLayoutAnimation(null);
					loadingFrameAnimation.start();
					loadingI.setVisibility(View.VISIBLE);
					new Worker().execute();
				}
			});
		} else {
			treeView.setVisibility(View.GONE);
			loadingFrameAnimation.start();
			loadingI.setVisibility(View.VISIBLE);
			new Worker().execute();
		}
	}

	/**
	 * Adds to the tree every ticket the parser holds from currentOffset on, so the parser's list
	 * is expected to hold all pages fetched so far. It then updates currentOffset and flag_loading
	 * for the next scroll load.
	 */
	private void bindThreeLevelData(){
		treeView = (TreeViewList) findViewById(R.id.mainTreeView);
		treeView.setDivider(null);
		// A new adapter is needed only at offset 0, when loadTicket has created a new manager;
		// later pages just add nodes to the existing one.
		if(currentOffset == 0) {
		betSlipHistoryAdapter = new BetSlipHistoryAdapter(this,selected,manager,LEVEL_NUMBER,ticketParsaer.getTickets(),false);
		betSlipHistoryAdapter.setListener(this);
        treeView.setAdapter(betSlipHistoryAdapter);
		}
        treeView.setVisibility(View.VISIBLE);
        // The slide-in entry animation only plays for the first page, not for appended pages.
        if(currentOffset == 0) {
			AnimationSet set = new AnimationSet(true);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(100);
			set.addAnimation(animation);

			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
					);
			animation.setDuration(100);
			set.addAnimation(animation);
			LayoutAnimationController controller =
					new LayoutAnimationController(set, 0.25f);
			treeView.setLayoutAnimation(controller);
			treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
					if(userHelper.loadUserSound()){
						if(appState!=null){
					appState.soundMenager.playSwooshin();}}
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationEnd(Animation animation) {
					treeView.setLayoutAnimation(null);
				}
			});
		}
		int pom = currentOffset;
		if(appState!=null){
		// Ticket i becomes top-level node i. Its game j gets id (i+1)*threeLevelI +
		// (j+1)*threeLevelJ. For example, if threeLevelI were 1000 and threeLevelJ 1, ticket 2's
		// third game would be 3003. Ids stay distinct from ticket ids and from each other only
		// while those multipliers keep the ranges apart.
		for (int i = currentOffset; i < ticketParsaer.getTickets().size(); i++) {
			pom+=1;
			int iOffset=(i+1)*appState.threeLevelI;
            treeBuilder.sequentiallyAddNextNode((long)i,0);
            for (int j= 0; j< ticketParsaer.getTickets().get(i).getGames().size(); j++){
            	int jOffset=(j+1)*appState.threeLevelJ;
            	treeBuilder.addRelation((long)i,(long)(iOffset+jOffset));
            }
            // Tickets start collapsed, so only one row per ticket shows.
            manager.collapseChildren((long)i);
        }}
		betSlipHistoryAdapter.notifyDataSetChanged();
		// no new tickets were added, so stop loading more on scroll
        if(currentOffset == pom) {
			flag_loading = true;
		}else{
			flag_loading = false;
		}
        currentOffset = pom;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Restarts the loading frames when focus returns while the spinner is visible, because an
		// AnimationDrawable started before the window has focus may not advance.
		if(hasFocus && loadingI.getVisibility()==View.VISIBLE){
			loadingFrameAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		// Loads the next page when the last row is on screen. For example, with the first visible
		// row at 10, 8 rows visible and 18 in total, 10 + 8 = 18 triggers a load. The flag is set
		// before execute, so repeated scroll events start only one Worker.
		if (lastItem == totalItemCount && totalItemCount != 0 && !flag_loading) {
			flag_loading = true;
			new Worker().execute();
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper!=null){
		// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Request 100 returning OK reloads the current filter from the first page.
		if(resultCode==RESULT_OK && requestCode==100){
			treeView.setVisibility(View.GONE);
			loadingFrameAnimation.start();
			loadTicket(0,currentType);
		}
		// Request 1500 is a share attempt: success shows a toast, and failure shows an error and
		// reloads the list. Either way the adapter's share click state is reset.
		if(requestCode == 1500) {
			if(resultCode==RESULT_OK){
				Toast.makeText(BetslipHistoryActivity.this, UIAplication.tags.meMap.get("shareAlertMsg"), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(BetslipHistoryActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_SHORT).show();
				treeView.setVisibility(View.GONE);
				loadingFrameAnimation.start();
				loadTicket(0,currentType);
			}
			
			betSlipHistoryAdapter.setClickOnShare(false);
		}
		// Request 555 returning OK credits the share through WorkerShare; otherwise the list is
		// reloaded.
		if(requestCode == 555) {
			betSlipHistoryAdapter.setClickOnShare(false);
			if(resultCode==RESULT_OK){
				new WorkerShare().execute();
			}else{
				treeView.setVisibility(View.GONE);
				loadingFrameAnimation.start();
				loadTicket(0,currentType);
			}
		}
		
		
		// Result from MaintenanceActivity, opened by Worker on code -2. The screen closes when
		// tryAgain comes back false; a true value leaves it open.
		if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
					if(data.hasExtra("tryAgain")) {
						if(data.getBooleanExtra("tryAgain", false)==false) {
								finish();
						}
					}
			}
		} else if (requestCode == 3000) {
			if (resultCode == RESULT_OK) {
				if(data.hasExtra("update")) {
					if(data.getBooleanExtra("update", false)==false) {
						finish();									
					} else {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						startActivity(browserIntent);
						finish();
					}
				}
			}
		}
		
	}
	
	/**
	 * Leaves for BetSlipActivity (0) or BetSlipActiveActivity (1). If rows are on screen, the
	 * target opens only after their exit animation ends; otherwise it opens at once. Both paths
	 * finish this activity and use the hold transition.
	 */
	void exitScrean(final int activity){
		if(userHelper.loadUserSound()){
			if(appState!=null){
		appState.soundMenager.playLockdown();}}
		bottomCOntainerL.startAnimation(animation_bottom_hide);
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		set.setFillAfter(true);
		treeView.setVisibility(View.GONE);
		treeView.setVisibility(View.VISIBLE);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		if (treeView.getChildCount() > 0) {
			treeView.setLayoutAnimation(controller);
			treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					Intent myIntent=null;
					if(activity==0){
					myIntent = new Intent(BetslipHistoryActivity.this,BetSlipActivity.class);}
					else if(activity==1){
						myIntent = new Intent(BetslipHistoryActivity.this,BetSlipActiveActivity.class);}
					BetslipHistoryActivity.this.startActivity(myIntent);
					overridePendingTransition(R.anim.hold, R.anim.hold);
					BetslipHistoryActivity.this.finish();
				}
			});
		} else {
			Intent myIntent=null;
			if(activity==0){
			 myIntent = new Intent(BetslipHistoryActivity.this,BetSlipActivity.class);}
			else if(activity==1){
				myIntent = new Intent(BetslipHistoryActivity.this,BetSlipActiveActivity.class);}
			BetslipHistoryActivity.this.startActivity(myIntent);
			overridePendingTransition(R.anim.hold, R.anim.hold);
			BetslipHistoryActivity.this.finish();
		}
	}
	
	public void onNoInternetButtonClose() {
	}
	
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
		// A user id of zero or less means no signed-in user, so the screen closes.
		if (userHelper.loadUser().getId() <= 0) {
			finish();
		}
	}

	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}
	
	/**
	 * Fetches one page for currentType at currentOffset. The return code drives onPostExecute: 1
	 * binds data, -2 opens maintenance, -3 opens update, and anything else shows the no-internet
	 * dialog.
	 */
	private class Worker extends AsyncTask<String, Integer, Integer> {

		/**
		 * Stays -1 when the fetch throws, which onPostExecute treats as a connection problem.
		 */
		int returnValue=-1;
		@Override
		protected Integer doInBackground(String... pars) {
			try {
					// With exactly three parameters, a game is removed before fetching; the calls
					// in this class pass none.
					if(pars.length==3){
						ticketParsaer.throwGame(pars[0], pars[1], pars[2]);
					}
	            	returnValue=ticketParsaer.getUserTickets(currentType,currentOffset);
	            
			} catch (Exception e) {
				
				
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Skips all UI work if the activity is already closing when the fetch returns.
			if (!isFinishing()) {
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				if(result == 1) {
					// Re-attaches the scroll listener, which loadTicket also sets, so paging works
					// after the first load.
					treeView.setOnScrollListener(BetslipHistoryActivity.this);
					if (ticketParsaer.getTickets().size() > 0) {
						noBetSlipT.setVisibility(View.GONE);
						bindThreeLevelData();
					} else {
						noBetSlipT.setVisibility(View.VISIBLE);
					}
					// Two decimals in the default locale, e.g. 1234.5 shows as "1234.50".
					balanceT.setText(String.format("%1$.2f",ticketParsaer.getBalance()));
				}else if(result == -2) {
					Intent myIntent = new Intent(BetslipHistoryActivity.this, MaintenanceActivity.class);
					startActivityForResult(myIntent, 2000);
				}else if(result==-3){
					Intent myIntent = new Intent(BetslipHistoryActivity.this, UpdateActivity.class);
					startActivityForResult(myIntent, 3000);
				}else {
					if (!isFinishing()) {
						NoInternetDialog noInternetDialog = new NoInternetDialog(BetslipHistoryActivity.this);
						noInternetDialog.show();
					}
				}
			}
		}
	}
	
	/**
	 * Sends every queued game removal, keeps the ones that fail queued, and always reloads the
	 * list afterward.
	 */
	private class WorkerRemove extends AsyncTask<String, Integer, Integer> {

		int returnValue=-1;
		@Override
		protected Integer doInBackground(String... pars) {
			try {
					if(pars.length==3){
						// The three inputs are parallel ";"-joined lists: entry i of each is one
						// ticket id, game id and odd value.
						String  deliStr = ";";
						String[] tempTID = pars[0].split(deliStr);
						String[] tempGID = pars[1].split(deliStr);
						String[] tempUOV = pars[2].split(deliStr);
						String pomTid="",pomGid="",pomUov="";
						// games that could not be removed stay queued in the preferences
						for(int i=0;i<tempTID.length;i++){
							returnValue=ticketParsaer.throwGame(tempTID[i], tempGID[i], tempUOV[i]);
							if(returnValue!=1){
								if(pomTid.length()!=0){
									pomTid+=";";pomGid+=";";pomUov+=";";
								}
								pomTid+=tempTID[i];pomGid+=tempGID[i];pomUov+=tempUOV[i];
							}
						}
						if(pomTid.length()==0){
							// "0" marks an empty queue, which mConsumeFinishedListener checks
							// before appending.
							userHelper.saveToPreff("ttid", "0");
							userHelper.saveToPreff("tgid", "0");
							userHelper.saveToPreff("tuov", "0");
						}else{
							userHelper.saveToPreff("ttid", pomTid);
							userHelper.saveToPreff("tgid", pomGid);
							userHelper.saveToPreff("tuov", pomUov);
						}
					}
				} catch (Exception e) {
				
				
			}
			// Ends as the result of the last throwGame call only; onPostExecute ignores it.
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				loadTicket(0,currentType);
		}
	}
	
	
	/**
	 * Reports a share of the ticket the adapter points at and, on success, marks it shared and
	 * shows the reward notice.
	 */
	private class WorkerShare extends AsyncTask<String, Integer, Integer> {
		int returnValue=-1;
		@Override
		protected Integer doInBackground(String... params) {
			try{
			if(betSlipHistoryAdapter.currentTicketId() > -1) {
            	// The adapter's current ticket id is used as an index into the parser's list. A
            	// ticket already shared returns 0, so no reward is requested twice.
            	if(ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).isShareHistory() == false) {
            		UserStatsFinancesParser parser = new UserStatsFinancesParser(BetslipHistoryActivity.this);
            		returnValue = parser.shareTicket(ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).getId(), 1);
            	} else {
            		returnValue = 0;
            	}
            }
            }catch(Exception e){
            	// A failure, or no ticket selected, leaves -1, and onPostExecute then only hides
            	// the spinner.
            	returnValue=-1;}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
				loadingI.clearAnimation();
				loadingFrameAnimation.stop();
				loadingFrameAnimation.setVisible(false, true);
				loadingI.setVisibility(View.GONE);
				if(result == 1) {
					if(betSlipHistoryAdapter.currentTicketId() > -1) {
						ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).setShareHistory(true);
					balanceT.setText(String.format("%1$.2f",userHelper.loadUser().getBalance()));
					}
				userHelper.addInGameNotification("-1",UIAplication.tags.meMap.get("extraCoins"));
				Toast.makeText(BetslipHistoryActivity.this, UIAplication.tags.meMap.get("shareAlertMsg"), Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	@Override
	public void onNoInternetBackClose() {
	}
	
	@Override
	public void onBackPressed() {
		// OnAppExitHelper decides whether to intercept the back press. When it does, a loaded
		// interstitial is shown; otherwise the exit dialog appears.
		OnAppExitHelper exitRate=new OnAppExitHelper(this);
		if(exitRate.checkExit()){
			if(showInterst){
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}else{
				OnAppExitDialog onAppExitDialog=new OnAppExitDialog(this);
				onAppExitDialog.show();
			}
		}else{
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
		// Opens this package's store page, then closes the screen.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(browserIntent);
		finish();
	}
	
	public void onTwitterCanTweet() {
		// Renders the selected ticket to a bitmap using the user's odds type and hands it to the
		// adapter's Twitter helper.
		if(betSlipHistoryAdapter.currentTicketId() != -1) {
   		 BetSlipImage strpView = new BetSlipImage(this, ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()), userHelper.loadUserOddsType());
            Bitmap img = strpView.createBitmap();
            betSlipHistoryAdapter.twitterHelper.shareTicketOnTwitter(img);
            betSlipHistoryAdapter.setClickOnShare(false);
   	 }
		
	}

	public void onTwitterTweetFinished(boolean finished) {
		if(finished) {
			betSlipHistoryAdapter.setClickOnShare(false);
			// A finished tweet is credited the same way as other shares, through WorkerShare.
			new WorkerShare().execute();
		}
	}

	public void onTwitterAddedFriend(boolean finished) {

	}

	public void onTwitterStartShareing() {
		loadingI.setVisibility(View.VISIBLE);
		loadingFrameAnimation.start();
	}
	
	
	
	/**
	 * Chooses a remove-bet SKU from the bet's value and starts its purchase; the bet itself is
	 * removed later, by mConsumeFinishedListener.
	 */
	public void OnRemoveBetFromTicket(int tId, int gId,double userOddValue,double stake) {
		tIdA=tId;
		gIdA=gId;
		userOddValueA=userOddValue;
		// For example, a factor of 0.1 with a stake of 50 at odds of 2.0 gives a category of 10.
		double category=userHelper.getFromPreffDouble("removebetFaktor")*stake*userOddValue;
		// pick the first SKU whose limit covers the category, otherwise the last one
		for(int i=0;i<15;i++){
			removebetmatchSKU=removeBetSKUs.get(i);
			if(category<=userHelper.getFromPreffDouble("limitremovebet"+String.valueOf(i+1))){
				break;
			}
		}
		BetslipHistoryActivity.this.runOnUiThread(new Runnable() {
			
			public void run() {
				if(mHelper!=null){
					// The developer payload is the package name, SKU and user id joined together;
					// the consume listener rebuilds it to match the purchase.
					mHelper.launchPurchaseFlow(BetslipHistoryActivity.this, removebetmatchSKU, RC_REQUEST, mPurchaseFinishedListenerr, getPackageName()+removebetmatchSKU+String.valueOf(user.getId())); 
				}
			}
		});
	}
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Saves the price of each remove-bet SKU the store returned; SKUs missing from the
		// inventory are skipped.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null || result.isFailure()) {
				return;
			}
			for(int i=0;i<removeBetSKUs.size();i++){
				if(inventory.getSkuDetails(removeBetSKUs.get(i))!=null){
					userHelper.setSkuPrice(removeBetSKUs.get(i), inventory.getSkuDetails(removeBetSKUs.get(i)).getPrice());
				}
			}
		}
	};
	//listener za potvrdjenu kupovinu
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerr = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			// A failed or cancelled purchase submits and consumes nothing.
			if (result.isFailure()) {
				return;
			}
			// Sends exactly the nine fields WorkerSubmitP checks for, in the order submitP takes
			// them.
			new WorkerSubmitP().execute(purchase.getOrderId(),purchase.getSku(),String.valueOf(purchase.getPurchaseTime()),String.valueOf(purchase.getPurchaseState()),purchase.getDeveloperPayload(),purchase.getToken(),purchase.getPackageName(),purchase.getSignature(),purchase.getOriginalJson());
			// Consuming the purchase lets the same SKU be bought again; the removal itself happens
			// in the consume callback.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			// WorkTaskPackages runs unless the order id contains that digit string and the token
			// is at least 17 characters long.
			if(!purchase.getOrderId().contains("12999763169054705758")||purchase.getToken().length()<17){
				new WorkTaskPackages().execute();}
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Acts only on a successful consume whose SKU and payload match the purchase this
			// screen started.
			if (result.isSuccess() && purchase.getSku().equalsIgnoreCase(removebetmatchSKU) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName()+removebetmatchSKU+String.valueOf(user.getId()))) {
				easyTracker.send(MapBuilder.createEvent("buyInApp",     // Event category (required)
                        "removeBet",  // Event action (required)
                        String.valueOf(user.getId()),   // Event label
                        null)            // Event value
                        .build());   
				// Appends to the ";"-joined queue, or replaces the "0" empty marker. For example,
				// "0" becomes "12", and "12" becomes "12;15".
				String pomTid=userHelper.getFromPreff("ttid");
				if(pomTid.equalsIgnoreCase("0")){
					pomTid=String.valueOf(tIdA);
					userHelper.saveToPreff("ttid", pomTid);
				}else{
					pomTid+=";";
					pomTid+=String.valueOf(tIdA);
					userHelper.saveToPreff("ttid", pomTid);
				}
				String pomGid=userHelper.getFromPreff("tgid");
				if(pomGid.equalsIgnoreCase("0")){
					pomGid=String.valueOf(gIdA);
					userHelper.saveToPreff("tgid", pomGid);
				}else{
					pomGid+=";";
					pomGid+=String.valueOf(gIdA);
					userHelper.saveToPreff("tgid", pomGid);;
				}
				String pomUov=userHelper.getFromPreff("tuov");
				if(pomUov.equalsIgnoreCase("0")){
					pomUov=String.valueOf(userOddValueA);
					userHelper.saveToPreff("tuov", pomUov);
				}else{
					pomUov+=";";
					pomUov+=String.valueOf(userOddValueA);
					userHelper.saveToPreff("tuov", pomUov);;
				}
				loadingI.setVisibility(View.VISIBLE);
				loadingFrameAnimation.start();
				// Sends the whole queue, so removals that failed earlier are retried along with
				// this one.
				new WorkerRemove().execute(pomTid,pomGid,pomUov);
			}
		}
	};
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null)
			mHelper.dispose();
		// Clearing the field makes late setup, inventory and remove-bet callbacks return early.
		mHelper = null;
	}
	/**
	 * Loads one interstitial; its listener keeps showInterst true only while a loaded ad waits to
	 * be shown.
	 */
	void initialiseInterestial(){
		interstitialAd = new InterstitialAd(BetslipHistoryActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				showInterst=true;
			}
			public void onAdFailedToLoad(int errorCode){
				showInterst=false;
			}
			public void onAdOpened() {
				showInterst=false;
				// Opening the ad from onBackPressed also shows the exit dialog, so it is there
				// when the ad closes.
				if(!isFinishing()){
					OnAppExitDialog onAppExitDialog=new OnAppExitDialog(BetslipHistoryActivity.this);
					onAppExitDialog.show();
				}
			}
			public void onAdClosed() {
				showInterst=false;
			}
			public void onAdLeftApplication() {
				showInterst=false;
			}
		});
	}
	/**
	 * Sends the user id and the list from FishyUserHelper.allPN() through
	 * FishyUserParser.packageNames; the result is ignored.
	 */
	class WorkTaskPackages extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0){
			FishyUserParser fParser = new FishyUserParser(BetslipHistoryActivity.this);
				FishyUserHelper fHelper = new FishyUserHelper(BetslipHistoryActivity.this);
				fParser.packageNames(user.getId(), fHelper.allPN());
			return 0;
		}

		protected void onPostExecute(Integer result) {
		}
	}
	/**
	 * Submits the purchase fields to the server through the shared parser; it needs exactly nine
	 * values, and its result is not used.
	 */
	private class WorkerSubmitP extends AsyncTask<String, Integer, Integer> {

		int returnValue=-1;
		@Override
		protected Integer doInBackground(String... pars) {
			try {
					if(pars.length==9){
						returnValue=parser.submitP(pars[0], pars[1], pars[2], pars[3], pars[4], pars[5],pars[6] ,pars[7],pars[8]);
					}
				} catch (Exception e) {
					returnValue=-1;
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		}
	}
}
