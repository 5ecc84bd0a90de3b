/*
 * Shows the logged-in user's active bet tickets as a two-level tree of tickets and their games,
 * and keeps them current. Worker fetches tickets through a TicketParser in the background, copies
 * them into the tickets list and builds the tree; after the first fetch that returns tickets, a
 * timer runs WorkerAutoRefresh every 30 seconds, and it patches that list in place. Removing a
 * game from a ticket is a paid action: the adapter callback picks a SKU by price tier and starts
 * the purchase. The purchase listener submits the order and consumes it; the consume listener
 * queues the removal in preferences for WorkerRemove, which then reloads through Worker. The
 * static ticketParsaer is shared by these paths and is replaced on every fetch, and the back key
 * shows a loaded interstitial or the exit dialog.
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.google.analytics.tracking.android.EasyTracker;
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
import com.models.Ticket;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the adapter's remove-bet listener, the Twitter helper's callback target and the listener
 * for both dialogs; the empty callbacks leave the screen unchanged.
 */
public class BetSlipActiveActivity extends FragmentActivity implements BetSlipHistoryAdapter.RemoveBetInterface, TwitterHelper.OnTwitterLoadFinish,NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener  {
    /**
     * Application object; every use is null-checked, and onResume finishes the activity when it is
     * null.
     */
    UIAplication appState;
    Fonts fonts;
    RelativeLayout activeR,historyR,newR;
    AutoResizeTextView activeT,historyT,newT;
    ImageView loadingI,betslipI;
    AnimationDrawable loadingFrameAnimation;
    TextView noBetSlipT;
    private TextView balanceT;
    InterstitialAd interstitialAd;
    /**
     * Becomes true only in onAdLoaded and false on every other ad event, so onBackPressed shows a
     * loaded interstitial at most once per load and otherwise falls back to the exit dialog.
     */
    boolean showInterst = false;
    @Override
    public void onNoInternetButtonClose() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStart(this);
        // userHelper is assigned in onCreate, which runs before onStart. An id of zero or below
        // means no stored user, so the screen closes instead of loading tickets.
        if(userHelper.loadUser().getId()<=0){
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.activityStop(this);
    }

    @Override
    public void onNoInternetBackClose() {
    }

    @Override
    public void onBackPressed() {

        OnAppExitHelper appExitHelper=new OnAppExitHelper(this);

        // When checkExit is true the back key does not pop the activity. It opens the
        // interstitial, whose onAdOpened then shows the exit dialog, or it opens the exit dialog
        // directly.
        if(appExitHelper.checkExit()){
            if(showInterst){
                if(interstitialAd!=null && interstitialAd.isLoaded()){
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
        // Opens this package's store page through a market URI and closes the screen.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);

        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(marketIntent);
        finish();
    }

    @Override
    public void onTwitterCanTweet() {
        // currentTicketId is -1 when no ticket is chosen; otherwise it is used as an index into
        // the parser's ticket list, not as a ticket id.
        if(betSlipHistoryAdapter.currentTicketId()!=-1){

            BetSlipImage betSlipImage =new BetSlipImage(BetSlipActiveActivity.this,ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()),userHelper.loadUserOddsType());
            betSlipHistoryAdapter.twitterHelper.shareTicketOnTwitter(betSlipImage.createBitmap());
        }
    }

    @Override
    public void onTwitterTweetFinished(boolean canTweet) {
        // A successful tweet is reported to the server by WorkerShare, which also hides the
        // spinner shown in onTwitterStartShareing.
        if(canTweet){
            new BetSlipActiveActivity.WorkerShare().execute();
        }
    }

    @Override
    public void onTwitterAddedFriend(boolean canFollow) {

    }

    @Override
    public void onTwitterStartShareing() {
        loadingI.setVisibility(View.VISIBLE);
        loadingFrameAnimation.start();
    }

    /**
     * Full load. doInBackground replaces the static parser, and any exception becomes -1.
     * onPostExecute maps 1 to success, -2 to the maintenance screen, -3 to the update screen and
     * every other value to the no-internet dialog.
     */
    private class Worker extends AsyncTask<String, Integer, Integer> {
        int returnValue=-1;
        public Worker() {

        }
        protected Integer doInBackground(String... params) {
            ticketParsaer=new TicketParser(BetSlipActiveActivity.this);
            try {
                returnValue=ticketParsaer.getUserActiveTickets();
            }catch (Exception e){
                returnValue=-1;
            }
            return returnValue;
        }
        protected void onProgressUpdate(Integer... progress) {}
        protected void onPostExecute(Integer result) {
            // The spinner is stopped before the isFinishing check, so it is hidden whatever the
            // result is.
            loadingI.clearAnimation();
            loadingFrameAnimation.stop();
            loadingFrameAnimation.setVisible(false, true);
            loadingI.setVisibility(View.GONE);
            if(!isFinishing()){
                if(result ==1){
                    // The same list instance is cleared and refilled, so the in-place set calls of
                    // WorkerAutoRefresh reach the adapter that bindThreeLevelData builds over it.
                    tickets.clear();
                    if(ticketParsaer.getTickets().size()>0){
                        for(int i=0;i<ticketParsaer.getTickets().size();i++){
                            tickets.add(ticketParsaer.getTickets().get(i));
                        }
                        bindThreeLevelData();
                        // Any earlier timer is cancelled first, so repeated reloads after a
                        // removal or a failed share do not stack several refresh schedules.
                        if(timerAutoRefresh !=null){
                            timerAutoRefresh.cancel();
                        }
                        timerAutoRefresh = new Timer();
                        timerTaskAutoRefresh =new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, and AsyncTask must be
                                // started from the main thread, so the refresh is posted through
                                // runOnUiThread. The first run comes 30 s after scheduling, then
                                // every 30 s.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        testAutoRefresh();
                                    }
                                });
                            }
                        };
                        timerAutoRefresh.schedule(timerTaskAutoRefresh,30*1000,30*1000);
                    }else{
                        // An empty result still rebuilds the tree so that old rows disappear, then
                        // shows the no-tickets text; no new timer is scheduled here.
                        bindThreeLevelData();
                        noBetSlipT.setVisibility(View.VISIBLE);
                    }
                    // The balance from the same response is stored, then read back and shown with
                    // two decimals; for example 1234.5 becomes "1234.50", with the default
                    // locale's decimal separator.
                    userHelper.saveUserBalance(ticketParsaer.getBalance());
                    balanceT.setText(String.format("%1$.2f", userHelper.loadUser().getBalance()));

                }else if(result ==-2){
                    Intent intent=new Intent(BetSlipActiveActivity.this,MaintenanceActivity.class);
                    // The maintenance and update screens answer through request codes 2000 and
                    // 3000 in onActivityResult.
                    startActivityForResult(intent,2000);
                }else if (result ==-3) {
                    Intent intent=new Intent(BetSlipActiveActivity.this,UpdateActivity.class);
                    startActivityForResult(intent,3000);
                }else{
                    if(!isFinishing()){
                        NoInternetDialog dialog=new NoInternetDialog(BetSlipActiveActivity.this);
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Silent refresh with no spinner and no tree rebuild. Only tickets already shown are swapped
     * for the server copy with the same id. For example, shown ids [5,8] and fetched [8,9] replace
     * ticket 8, ignore 9 and keep 5 as it was.
     */
    private class WorkerAutoRefresh extends AsyncTask<String, Integer, Integer> {
        int returnValue=-1;
        public WorkerAutoRefresh() {

        }
        protected Integer doInBackground(String... params) {
            ticketParsaer=new TicketParser(BetSlipActiveActivity.this);
            try {
                returnValue=ticketParsaer.getUserActiveTickets();
            }catch (Exception e){
                returnValue=-1;
            }
            return returnValue;
        }
        protected void onProgressUpdate(Integer... progress) {}
        protected void onPostExecute(Integer result) {
            if(!isFinishing()){
                if(result ==1){
                    userHelper.saveUserBalance(ticketParsaer.getBalance());
                    balanceT.setText(String.format("%1$.2f", userHelper.loadUser().getBalance()));
                    // replace already shown tickets with their refreshed versions
                    for(int i=0;i<ticketParsaer.getTickets().size();i++){
                        for(int j=0;j<tickets.size();j++){
                            if(ticketParsaer.getTickets().get(i).getId()==tickets.get(j).getId()){
                                tickets.set(j,ticketParsaer.getTickets().get(i));
                                // Setting j to the list size ends the inner loop after the first
                                // id match.
                                j=tickets.size();
                            }
                        }

                    }
                    // The tree itself is unchanged, so the manager is only refreshed and the rows
                    // redraw from the patched list.
                    manager.refresh();
                }
            }
        }
    }

    public void testAutoRefresh(){
        new WorkerAutoRefresh().execute();
    }
    /**
     * Request code handed to launchPurchaseFlow; onActivityResult lets mHelper handle it first.
     */
    static final int RC_REQUEST=11111;
    /**
     * Static, so it outlives this instance. It holds whichever parser Worker or WorkerAutoRefresh
     * created last, and onTwitterCanTweet, WorkerShare and WorkerRemove read from it.
     */
    public static TicketParser ticketParsaer;
    private TreeViewList treeView;

    /**
     * Depth passed to the adapter: ticket rows and their game rows.
     */
    private static final int LEVEL_NUMBER = 2;

    final String nameC="K68dilB8Hvgh6dVwOQO29pgVIQS49Hf4PoZsn4p6SKrGSIYwBdDVzlvdSVimL9qMLeiB144sH5ux6xpVjlCcEd0lfdHJiMxhoM";
    final String nameD="nT8xQT9Vxr9HwaGK/BhxVgbS2IZrUHyCzzK77je+7BK7R552EmRrzUdpgeLk/4IU8xMBc3/A3QYpCsH1ytvCAgugNLyQIDAQAB";
    /**
     * Built in onCreate by joining two string resources, nameC and nameD in that order, before
     * IabHelper is created with it.
     */
    String base64EncodedPublicKey="";
    IabHelper mHelper;
    /**
     * Handed to every adapter that bindThreeLevelData creates.
     */
    private final Set<Long> selected = new HashSet<Long>();
    private TreeStateManager<Long> manager = null;
    private TreeBuilder<Long> treeBuilder = null;
    private BetSlipHistoryAdapter betSlipHistoryAdapter;
    ArrayList<Ticket> tickets=new ArrayList<>();
    UserHelper userHelper;
    User user;
    UserStatsFinancesParser parser;
    Timer timerAutoRefresh;
    TimerTask timerTaskAutoRefresh;
    boolean billing=false;
    /**
     * Filled in onCreate with 15 ids, "removebetmatch" followed by "removebet2" to "removebet15".
     * Index i pairs with the preference limit "limitremovebet" plus i+1.
     */
    ArrayList<String> removeBetSKUs=new ArrayList<>();
    /**
     * Chosen in OnRemoveBetFromTicket and checked again in the consume listener before a removal
     * is queued.
     */
    String removebetmatchSKU="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_slip_active);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appState=(UIAplication)getApplication();
        fonts=new Fonts(this);
        if(appState!=null){
            // clickCount grows with the tab clicks; when it is a multiple of 7, zero included, a
            // click interstitial is shown on entry.
            if(appState.clickCount%7==0){
                ClickAdHelper clickAdHelper=new ClickAdHelper(this);
                clickAdHelper.showClickInter();
            }
        }
        // Without Play Services interstitialAd stays null and showInterst stays false, so the back
        // key opens the exit dialog.
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (isAvailable == ConnectionResult.SUCCESS){
            initialiseInterestial();
        }

        removeBetSKUs.add("removebetmatch");
        // i runs from 2 to 15, adding 14 ids after "removebetmatch" for 15 in all, which matches
        // the 15-step loop in OnRemoveBetFromTicket.
        for(int i=2;i<16;i++) {
            removeBetSKUs.add("removebet"+String.valueOf(i));
        }

        // Volume keys then adjust the media stream used by the click and swoosh sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        base64EncodedPublicKey=getString(R.string.a1);
        noBetSlipT =(TextView)findViewById(R.id.noBetSlipT);
        noBetSlipT.setTypeface(fonts.fontBold);

        base64EncodedPublicKey+=getString(R.string.b2);
        treeView = (TreeViewList) findViewById(R.id.mainTreeView);
        balanceT =(TextView)findViewById(R.id.balanceT);

        base64EncodedPublicKey+=nameC;
        userHelper=new UserHelper(this);
        parser=new UserStatsFinancesParser(this);
        user=userHelper.loadUser();
        base64EncodedPublicKey+=nameD;

        historyT =(AutoResizeTextView)findViewById(R.id.historyT);
        historyT.setTextColor(Color.WHITE);
        historyT.setTypeface(fonts.fontBold);

        newT =(AutoResizeTextView)findViewById(R.id.newT);
        newT.setTextColor(Color.WHITE);
        newT.setTypeface(fonts.fontBold);

        betslipI =(ImageView)findViewById(R.id.betslipI);
        betslipI.setImageResource(R.drawable.betslip_button_selected);

        activeT =(AutoResizeTextView)findViewById(R.id.activeT);
        activeT.setTextColor(Color.parseColor("#251500"));
        activeT.setTypeface(fonts.fontBold);

        loadingI=(ImageView)findViewById(R.id.loadingI);
        loadingFrameAnimation =(AnimationDrawable)  loadingI.getBackground();

        activeR=(RelativeLayout)findViewById(R.id.activeR);


        historyR=(RelativeLayout)findViewById(R.id.historyR);
        historyR.setSoundEffectsEnabled(false);
        // History tab: counts the click, plays the click sound if sound is on, restyles the tabs,
        // then animates the rows out and opens the history screen.
        historyR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(appState!=null){
                    appState.clickCount++;
                }
                if(userHelper.loadUserSound()){
                    if(appState!=null){
                        appState.soundMenager.playClick();
                    }
                }
                historyT.setTextColor(Color.parseColor("#251500"));
                newT.setTextColor(Color.WHITE);
                activeT.setTextColor(Color.WHITE);

                activeR.setBackgroundResource(R.drawable.blue_header_button);
                historyR.setBackgroundResource(R.drawable.blue_header_button_selected);
                exitScrean(1);
            }
        });
        newR=(RelativeLayout)findViewById(R.id.newR);
        newR.setSoundEffectsEnabled(false);
        // New tab: the same steps as the history tab, but it opens BetSlipActivity.
        newR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(appState!=null){
                    appState.clickCount++;
                }
                if(userHelper.loadUserSound()){
                    if(appState!=null){
                        appState.soundMenager.playClick();
                    }
                }
                newT.setTextColor(Color.parseColor("#251500"));
                historyT.setTextColor(Color.WHITE);
                activeT.setTextColor(Color.WHITE);

                activeR.setBackgroundResource(R.drawable.blue_header_button);
                newR.setBackgroundResource(R.drawable.blue_header_button_selected);
                exitScrean(0);

            }
        });


        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup runs asynchronously. A failure stores billing as unavailable; a success queries
        // prices for all SKUs. The mHelper null check matters because onDestroy clears it.
        mHelper.startSetup(
                new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            userHelper.setBillingStatus(false);
                        }else{
                            // Have we been disposed of in the meantime? If so, quit.
                            if (mHelper != null){
                                userHelper.setBillingStatus(true);
                                mHelper.queryInventoryAsync(mGotInventoryListener,removeBetSKUs);
                            }
                        }
                    }
                });

        // The first load starts last, since its onPostExecute uses the views bound above.
        new Worker().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels come from the shared text map. The balance here is shown with String.valueOf, not
        // with two decimals, until a load rewrites it.
        if(appState==null){
            finish();
        }else{
            AutoResizeTextView titleT=(AutoResizeTextView) findViewById(R.id.titleT);

            titleT.setText(UIAplication.tags.meMap.get("betSlip"));
            noBetSlipT.setText(UIAplication.tags.meMap.get("noTicketsActive"));
            historyT.setText(UIAplication.tags.meMap.get("historyBtn"));
            newT.setText(UIAplication.tags.meMap.get("newBtn"));
            activeT.setText(UIAplication.tags.meMap.get("activeBtn"));
            balanceT.setText(String.valueOf(userHelper.loadUser().getBalance()));
        }
    }

    /**
     * Makes a new manager and builder on each call, so earlier nodes are dropped. Ticket i becomes
     * node i at level 0, and its game j becomes child (i+1)*threeLevelI + (j+1)*threeLevelJ; with
     * 1000 and 1, ticket 2's first game is 3001. Children start collapsed, so only ticket rows
     * show.
     */
    private void bindThreeLevelData() {
        manager = new InMemoryTreeStateManager<Long>();
        treeBuilder = new TreeBuilder<Long>(manager);



        treeView = (TreeViewList) findViewById(R.id.mainTreeView);
        treeView.setDivider(null);
        treeView.setVisibility(View.VISIBLE);
        // Entry animation: each row fades in while sliding down from one row height above, both in
        // 100 ms, and the 0.5 delay staggers the rows by 50 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);



        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

        // With a null appState no nodes are added, and the adapter gets an empty tree.
        if(appState!=null) {
            for (int i = 0; i < tickets.size(); i++) {
                int iOffset = (i + 1) * appState.threeLevelI;
                treeBuilder.sequentiallyAddNextNode((long) i, 0);
                for (int j = 0; j < tickets.get(i).getGames().size(); j++) {
                    int jOffset = (j + 1) * appState.threeLevelJ;
                    treeBuilder.addRelation((long) i, (long) (iOffset + jOffset));
                }
                manager.collapseChildren((long) i);
            }
        }
        if(!isFinishing()){
            betSlipHistoryAdapter = new BetSlipHistoryAdapter(this, selected, manager,LEVEL_NUMBER,tickets,true);
            betSlipHistoryAdapter.setListener(this);

            treeView.setAdapter(betSlipHistoryAdapter);
            treeView.setLayoutAnimation(controller);
            treeView.setSoundEffectsEnabled(false);
            // Plays the swoosh sound when the layout animation starts, if sound is on.
            treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if(userHelper.loadUserSound()) {
                        if(appState!=null) {
                            appState.soundMenager.playSwooshin();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            // The frame animation is restarted on regaining focus while the spinner is visible,
            // because it cannot run before the window is shown.
            if(loadingI.getVisibility()== View.VISIBLE){
                loadingFrameAnimation.start();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Billing results go to IabHelper first; only codes it does not handle reach the
        // superclass.
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)){
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else{
            super.onActivityResult(requestCode,resultCode,data);
        }
        // Code 100 with OK hides the tree and reloads everything.
        if(resultCode==RESULT_OK){
            if(requestCode==100){
                treeView.setVisibility(View.GONE);
                loadingFrameAnimation.start();
                new Worker().execute();
            }
        }
        // Code 1500: OK shows the share toast, anything else shows an error and reloads. In both
        // cases the adapter's share-click flag is reset.
        if(requestCode==1500){
            if(resultCode==RESULT_OK){
                Toast.makeText(BetSlipActiveActivity.this, UIAplication.tags.meMap.get("shareAlertMsg"), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(BetSlipActiveActivity.this, UIAplication.tags.meMap.get("faceErrorMsg"), Toast.LENGTH_SHORT).show();
                treeView.setVisibility(View.GONE);
                loadingFrameAnimation.start();
                new Worker().execute();
            }
            if(betSlipHistoryAdapter!=null) {
                betSlipHistoryAdapter.setClickOnShare(false);
            }
        }
        // Code 555: OK records the share through WorkerShare; any other result reloads the
        // tickets.
        if(requestCode==555){
            betSlipHistoryAdapter.setClickOnShare(false);
            if(resultCode==RESULT_OK) {
                new BetSlipActiveActivity.WorkerShare().execute();
            }else{
                treeView.setVisibility(View.GONE);
                loadingFrameAnimation.start();
                new Worker().execute();
            }
        }
        // Maintenance screen: an explicit false for tryAgain closes this screen; a missing extra
        // or a result other than OK leaves it open.
        if(requestCode==2000){
            if(resultCode==RESULT_OK){
                if(data.hasExtra("tryAgain")){
                    if(!data.getBooleanExtra("tryAgain",false)){
                        finish();
                    }
                }
            }
        }
        // Update screen: false closes the screen, true opens the store page and then closes it.
        if(requestCode==3000){
            if(resultCode==RESULT_OK){
                if(data.hasExtra("update")){
                    if(!data.getBooleanExtra("update",false)){
                        finish();
                    }else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(marketIntent);
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Navigates away, with 0 opening BetSlipActivity and 1 opening the history screen. Rows fade
     * out and slide up in reverse order, and fillAfter keeps them hidden. When there are rows, the
     * navigation waits for the animation to end; with none it happens at once.
     */
    void exitScrean(final int activity){

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(View.GONE);
        treeView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        if(treeView.getChildCount()>0){
            treeView.setLayoutAnimation(controller);
            treeView.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent=null;
                    if(activity==0){
                        intent=new Intent(BetSlipActiveActivity.this,BetSlipActivity.class);
                    }else if(activity==1){
                        intent=new Intent(BetSlipActiveActivity.this,BetslipHistoryActivity.class);
                    }

                    startActivity(intent);
                    // The hold animation is used for both the incoming and outgoing transitions
                    // after the rows have already animated out.
                    overridePendingTransition(R.anim.hold, R.anim.hold);
                    finish();
                }
            });
        }else{
            Intent intent=null;
            if(activity==0){
                intent=new Intent(BetSlipActiveActivity.this,BetSlipActivity.class);
            }else if(activity==1){
                intent=new Intent(BetSlipActiveActivity.this,BetslipHistoryActivity.class);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.hold);
            finish();
        }
    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Loads one interstitial. The listener keeps showInterst true only between a successful load
     * and the next open, close, failure or leave event.
     */
    void initialiseInterestial(){
       interstitialAd=new com.google.android.gms.ads.InterstitialAd(this);
       interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterst = true;
            }
            public void onAdFailedToLoad(int errorCode) {
                showInterst = false;
            }
            // Opening the ad also shows the exit dialog, so it is waiting when the ad closes.
            public void onAdOpened() {
                showInterst = false;
                if(!isFinishing()){
                    OnAppExitDialog onAppExitDialog=new OnAppExitDialog(BetSlipActiveActivity.this);
                    onAppExitDialog.show();
                }
            }
            public void onAdClosed() {
                showInterst = false;
            }
            public void onAdLeftApplication() {
                showInterst = false;
            }
        });

    }

    /**
     * Holds the pending removal between the purchase launch and the consume callback; a second
     * request before consumption overwrites them.
     */
    int tIdA,gIdA;
    double userOddValueA;
    @Override
    public void OnRemoveBetFromTicket(int tID,int gID, double userOddValue,double stake) {
        tIdA = tID;
        gIdA = gID;
        userOddValueA = userOddValue;
        double stakeA = stake;

        // Price tier is factor × stake × odd, and the loop keeps the first SKU whose limit covers
        // it. With a factor of 0.1, stake 50 and odd 2.0 the tier is 10; with limits 5 and 20 it
        // picks index 1, "removebet2". If no limit covers it, the loop ends on index 14.
        double category = userHelper.getFromPreffDouble("removebetFaktor") * stakeA * userOddValueA;

        // pick the first SKU whose price limit covers the category
        for(int i=0;i<15;i++){
            removebetmatchSKU=removeBetSKUs.get(i);
            if(category <= userHelper.getFromPreffDouble("limitremovebet"+String.valueOf(i+1))){
                break;
            }
        }



        // The purchase flow starts on the main thread. Its payload joins the package name, SKU and
        // user id, and the consume listener compares it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHelper != null) {
                    mHelper.launchPurchaseFlow(BetSlipActiveActivity.this, removebetmatchSKU, RC_REQUEST,
                            mPurchaseFinishedListenerr,getPackageName()+removebetmatchSKU+ String.valueOf(user.getId()));
                }
            }
        });

    }

    /**
     * Stores the localized price for each SKU found in the inventory; ids missing from the
     * inventory are skipped.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener=new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                return;
            }
            for(int i=0;i<removeBetSKUs.size();i++){
                if(inv.getSkuDetails(removeBetSKUs.get(i))!=null){
                    userHelper.setSkuPrice(removeBetSKUs.get(i),inv.getSkuDetails(removeBetSKUs.get(i)).getPrice());
               }
            }

        }
    };


    /**
     * A failed purchase queues nothing. On success the nine purchase fields go to the server
     * through WorkerSubmitP, and the purchase is consumed so the same SKU can be bought again.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerr=new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else {
                new WorkerSubmitP().execute(purchase.getOrderId(),purchase.getSku(),String.valueOf(purchase.getPurchaseTime()),String.valueOf(purchase.getPurchaseState()),purchase.getDeveloperPayload(),purchase.getToken(),purchase.getPackageName(),purchase.getSignature(),purchase.getOriginalJson());
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                if(!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17){
                    new WorkTaskPackages().execute();
                }
            }
        }
    };


    /**
     * A removal is queued only after a successful consume whose SKU and payload match the pending
     * request. The three preferences hold parallel lists separated by semicolons, with "0" meaning
     * empty; ticket 17 turns "0" into "17", and ticket 23 then gives "17;23". WorkerRemove
     * receives the whole queue, including entries that failed before.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener=new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                if (purchase.getSku().equalsIgnoreCase(removebetmatchSKU) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName()+removebetmatchSKU+String.valueOf(user.getId()))) {
                    // queue the removal in preferences so it can be retried if it fails
                    String pomTid=userHelper.getFromPreff("ttid");
                    if(pomTid.equalsIgnoreCase("0")){
                        pomTid=String.valueOf(tIdA);
                        userHelper.saveToPreff("ttid",pomTid);
                    }else{
                        pomTid+=";";
                        pomTid+=String.valueOf(tIdA);
                        userHelper.saveToPreff("ttid",pomTid);
                    }

                    String pomGid=userHelper.getFromPreff("tgid");
                    if(pomGid.equalsIgnoreCase("0")){
                        pomGid=String.valueOf(gIdA);
                        userHelper.saveToPreff("tgid",pomGid);
                    }else{
                        pomGid+=";";
                        pomGid+=String.valueOf(gIdA);
                        userHelper.saveToPreff("tgid",pomGid);
                    }
                    String pomUov=userHelper.getFromPreff("tuov");
                    if(pomUov.equalsIgnoreCase("0")){
                        pomUov=String.valueOf(userOddValueA);
                        userHelper.saveToPreff("tuov",pomUov);
                    }else{
                        pomUov+=";";
                        pomUov+=String.valueOf(userOddValueA);
                        userHelper.saveToPreff("tuov",pomUov);
                    }
                    loadingI.setVisibility(View.VISIBLE);
                    loadingFrameAnimation.start();
                    new WorkerRemove().execute(pomTid,pomGid,pomUov);

                }
            }

        }
    };

    /**
     * Disposing and clearing mHelper makes pending billing callbacks that null-check it return
     * early. Cancelling the timer stops the 30-second refresh.
     */
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) mHelper.dispose();
        mHelper = null;

        if(timerAutoRefresh !=null){
            timerAutoRefresh.cancel();
            timerAutoRefresh =null;
        }
    }
    /**
     * Sends the user id and the list from FishyUserHelper.allPN to FishyUserParser.packageNames in
     * the background; the result is ignored.
     */
    class WorkTaskPackages extends AsyncTask<Integer, Integer, Integer> {

        public WorkTaskPackages() {

        }
        protected Integer doInBackground(Integer... arg0) {
            FishyUserParser fParser=new FishyUserParser(BetSlipActiveActivity.this);
            FishyUserHelper fHelper=new FishyUserHelper(BetSlipActiveActivity.this);
            fParser.packageNames(user.getId(),fHelper.allPN());
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

    }

    /**
     * Records a share on the server for the chosen ticket, by that ticket's id, only if it is not
     * already share-active; an active ticket gives 0 and no reward UI, and no choice leaves -1. On
     * 1 the ticket is marked shared, the stored balance is shown and a coin notification and toast
     * appear.
     */
    private class WorkerShare extends AsyncTask<String, Integer, Integer> {
        int returnValue=-1;
        public WorkerShare() {

        }
        protected Integer doInBackground(String... params) {
            try {
                if(betSlipHistoryAdapter.currentTicketId()>-1) {
                    if(!ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).isShareActive()){
                        UserStatsFinancesParser parser=new UserStatsFinancesParser(BetSlipActiveActivity.this);
                        returnValue=parser.shareTicket(ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).getId(),0);
                    }else{
                        returnValue=0;
                    }
                }

            }catch (Exception e){
                returnValue=-1;
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            loadingI.clearAnimation();
            loadingFrameAnimation.setVisible(false, true);
            loadingI.setVisibility(View.GONE);
            if(result==1) {
                if (betSlipHistoryAdapter.currentTicketId() > -1) {
                    ticketParsaer.getTickets().get(betSlipHistoryAdapter.currentTicketId()).setShareActive(true);
                    balanceT.setText(String.format("%1$.2f", userHelper.loadUser().getBalance()));
                    userHelper.addInGameNotification("-1", UIAplication.tags.meMap.get("extraCoins"));
                    Toast.makeText(BetSlipActiveActivity.this, UIAplication.tags.meMap.get("shareAlertMsg"), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Calls submitP only when all nine purchase fields are present; otherwise, or on an exception,
     * the result stays -1 and is ignored.
     */
    private class WorkerSubmitP extends AsyncTask<String, Integer, Integer> {
        int returnValue=-1;
        public WorkerSubmitP() {

        }
        protected Integer doInBackground(String... params) {
            try {
                if(params.length==9){
                    returnValue=parser.submitP(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
                }

            }catch (Exception e){
                returnValue=-1;
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

    }

    /**
     * Splits the three queued lists and sends each entry by its shared index. Only entries whose
     * result is not 1 are rebuilt into a new queue; if all succeed, the preferences return to "0".
     * For example, "17;23" with 23 failing leaves "23". An exception leaves the preferences as
     * they were, and the return value is the last entry's result.
     */
    private class WorkerRemove extends AsyncTask<String, Integer, Integer> {
        int returnValue=-1;
        public WorkerRemove() {

        }
        protected Integer doInBackground(String... params) {
            try {
                if(params.length==3){
                    String delimiter=";";
                    String[] tempTID=params[0].split(delimiter);
                    String[] tempGID=params[1].split(delimiter);
                    String[] tempUOV=params[2].split(delimiter);
                    String pomTid="";
                    String pomGid="";
                    String pomUov="";
                    // keep only the removals that failed so they are retried later
                    for(int i=0;i<tempTID.length;i++) {
                        returnValue=ticketParsaer.throwGame(tempTID[i],tempGID[i],tempUOV[i]);
                        if(returnValue !=1){
                            if(pomTid.length()!=0){
                                pomTid+=";";
                                pomGid+=";";
                                pomUov+=";";
                            }
                            pomTid+=tempTID[i];
                            pomGid+=tempGID[i];
                            pomUov+=tempUOV[i];
                        }
                    }
                    if(pomTid.length()==0){
                        userHelper.saveToPreff("ttid","0");
                        userHelper.saveToPreff("tgid","0");
                        userHelper.saveToPreff("tuov","0");
                    }else{
                        userHelper.saveToPreff("ttid",pomTid);
                        userHelper.saveToPreff("tgid",pomGid);
                        userHelper.saveToPreff("tuov",pomUov);
                    }
                }
            }catch (Exception e){
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {

            loadingI.clearAnimation();
            loadingFrameAnimation.stop();
            loadingFrameAnimation.setVisible(false, true);
            loadingI.setVisibility(View.GONE);

            // Reloads whatever the outcome, so the tree shows the server's state after the
            // removals.
            new Worker().execute();

        }

    }
}
