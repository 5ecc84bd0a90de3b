/*
 * The home screen of the betting game: it shows the basketball competitions and games as a
 * collapsible tree and routes the user to sign-in, summary, no-coins, maintenance, update or
 * live-score screens. onCreate reads the intent extras, and these decide which screen or dialog
 * opens first and set the startHeader and startContainer flags. onResume, the end of the header
 * animation and openSport all go through loadData. loadData binds games already held by the
 * application state, or runs a Worker AsyncTask whose result code picks the next screen. The
 * showBookie and showInterst flags are shared between these paths, so the splash screen and the
 * interstitial ad only appear when nothing else has taken over.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.helper.GamesToBetAdapter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.GamesParser;
import com.raltefen.GetCountryParser;
import com.raltefen.SponsorPayParser;
import com.raltefen.UserStatsFinancesParser;
import com.treeviews.InMemoryTreeStateManager;
import com.treeviews.TreeBuilder;
import com.treeviews.TreeStateManager;
import com.treeviews.TreeViewList;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements the three dialog listener interfaces so that NoInternetDialog, SummaryDialog and
 * OnAppExitDialog can call back into this activity; several of those callbacks do nothing.
 */
public class HomeActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, SummaryDialog.OnSummeryDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener {

    /**
     * Set true only by onAdLoaded and cleared when the ad fails, opens, closes or leaves the app;
     * onBackPressed reads it to choose between showing the ad and showing the exit dialog.
     */
    boolean showInterst = false;
    /**
     * interstitialAd is created only when Play Services reports SUCCESS in onCreate, so it stays
     * null otherwise and onBackPressed checks it for null before use.
     */
    InterstitialAd interstitialAd, interstitialClickAd;
    FooterFragment fragmentFooter;
    HeaderFragment fragmentHeader;
    AnimationDrawable loadingFrameAnimation;
    LinearLayout containerL;
    ImageView loadingI;
    private GamesToBetAdapter gamesToBetAdapter;
    UserStatsFinancesParser parserUserStats;
    Animation animation_top_showHeder, animation_top_show, animation_bottom_show;
    EasyTracker easyTracker;
    Fonts fonts;
    UIAplication appState;
    User user;
    /**
     * Screen density, doubled when the diagonal is over 6 inches.
     */
    float scale;
    UserHelper userHelper;
    /**
     * Passed to the adapter as its selection set and starts out empty.
     */
    private final Set<Long> selected = new HashSet<Long>();
    /**
     * manager and treeBuilder are replaced with new instances on every bindThreeLevelData call, so
     * no tree state carries over between loads.
     */
    private TreeStateManager<Long> manager = null;
    private TreeBuilder<Long> treeBuilder = null;
    /**
     * At most one Worker is kept; loadData cancels the previous one before starting another, and
     * onPause cancels it too.
     */
    Worker worker;
    private final static int LEVEL_NUMBER = 3;
    TextView betSlipCountT;
    AutoResizeTextView finishedT, listT, liveT;
    RelativeLayout betSlipCountR, finishedR, listR, liveR;
    private  TreeViewList treeView;
    /**
     * Entry-mode flag taken from the "start" extra. 1 waits for the header animation to end before
     * loading, 10 shows the tree without reloading, -1 is set by onPause, and any value of 0 or
     * less makes onResume call loadData.
     */
    int startHeader = 0;
    /**
     * 0 shows containerL at once; 1 keeps it hidden until animation_top_show starts in onResume.
     */
    int startContainer = 0;


    /**
     * Cleared whenever a dialog or another activity takes over the first screen, so
     * BookieSplashActivity is not stacked on top of it.
     */
    boolean showBookie = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Asks the runtime for a collection before the layout's bitmaps and animations are loaded.
        System.gc();

        appState = (UIAplication) getApplication();
        // Without the application state nothing below can run, so the activity closes; onResume
        // repeats the check.
        if (appState == null) {
            this.finish();
            return;
        }

        int ret = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // The interstitial is only preloaded when Play Services is usable, so its listener can set
        // showInterst before the user presses back.
        if (ret == ConnectionResult.SUCCESS) {
            initialiseInterestial();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches is the pixel diagonal divided by the dpi. Example: 1080x1920 at 480
        // dpi gives sqrt(4852800) ≈ 2203 / 480 ≈ 4.6, so scale keeps the density; 1600x2560 at 320
        // dpi gives ≈ 3019 / 320 ≈ 9.4, so scale is doubled.
        double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;

        scale = getResources().getDisplayMetrics().density;
        if (screenInches > 6) {
            scale *= 2;
        }

        parserUserStats = new UserStatsFinancesParser(this);
        easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createEvent("screens", getClass().getName(), null, null).build());
        fonts = new Fonts(this);
        userHelper = new UserHelper(this);
        user = userHelper.loadUser();


        // One-shot flag stored as a double. It is written back as 0 before the alert is shown, so
        // the alert appears on only one launch.
        double b = userHelper.getFromPreffDouble("businessssaaa");
        if (b == 1) {
            userHelper.saveToPreff("businessssaaa", 0.0);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(UIAplication.tags.meMap.get("bookieUser"))
                    .setCancelable(false)
                    .setPositiveButton(UIAplication.tags.meMap.get("gamesMaxAlertBtn"), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


        fragmentHeader = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment);
        fragmentFooter = (FooterFragment) getSupportFragmentManager().findFragmentById(R.id.footer_fragment);

        // All branches below read the launching intent. The "start" extra means the first entry
        // into the screen; without it, no sign-in, summary, no-coins or splash step runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("start")) {
            startHeader = bundle.getInt("start");
            boolean showGPActivity = false;

            // The Google Play helper is wanted unless "loginAsFBUser" is present and true.
            if (!bundle.containsKey("loginAsFBUser")) {
                showGPActivity = true;
            } else if (!bundle.getBoolean("loginAsFBUser")) {
                showGPActivity = true;
            }


            // Skipped when the user signed out of Google Play and is not connected. Otherwise
            // "nofgpsu" counts launches without a connection and is reset to 0 once connected.
            // Example: stored 2 and not connected gives 3, which is saved and launches the helper;
            // the next launch gives 4 and no longer launches it.
            if (showGPActivity && !(userHelper.getGPSignOutStatus() && !userHelper.getGPStatus())) {
                double i = userHelper.getFromPreffDouble("nofgpsu");
                if (userHelper.getGPStatus() == false) {
                    i++;
                } else {
                    i = 0;
                }
                userHelper.saveToPreff("nofgpsu", i);
                if (i < 4) {
                    Intent intent = new Intent(this, GooglePlayHelperActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
            // Pending tickets take priority over the no-coins check. Either branch clears
            // showBookie, so the splash screen at the end of onCreate is skipped.
            if (bundle.getInt("numberTickets", 0) > 0) {
                SummaryDialog dialog = new SummaryDialog(this, bundle.getInt("numberTickets", 0));
                dialog.show();
                showBookie = false;
            } else if (user.getBalance() < userHelper.getFromPreffDouble("minStake")) {
                Intent intent = new Intent(this, NoCoinsActivity.class);
                startActivityForResult(intent, 15000);

                showBookie = false;

            }

        }

        if (bundle != null && bundle.containsKey("startContainer")) {
            startContainer = bundle.getInt("startContainer");

        }
        containerL = (LinearLayout) findViewById(R.id.containerL);
        // With startContainer 1 the container stays in its layout state here and is revealed by
        // the animation listener set in onResume.
        if (startContainer == 0) {
            containerL.setVisibility(View.VISIBLE);
        }

        animation_top_showHeder = AnimationUtils.loadAnimation(this, R.anim.animation_top_show);
        animation_top_show = AnimationUtils.loadAnimation(this, R.anim.animation_top_show_blue_header);
        // fillAfter keeps the header and footer in their end position once the entry animations
        // finish.
        animation_top_showHeder.setFillAfter(true);
        animation_bottom_show = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_show);
        animation_bottom_show.setFillAfter(true);

        loadingI = (ImageView) findViewById(R.id.loadingI);
        // The loading image's background must be an AnimationDrawable or this cast throws; it is
        // started and stopped by loadData and the Worker.
        loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

        betSlipCountR = (RelativeLayout) findViewById(R.id.betSlipCountR);
        betSlipCountR.setVisibility(View.VISIBLE);

        betSlipCountT = (TextView) findViewById(R.id.betSlipCountT);

        if (appState != null) {
            betSlipCountT.setText(String.valueOf(appState.betSlipGames.size()));
            // The bet slip badge is hidden when the slip is empty, so a count of 0 is never shown.
            if (appState.betSlipGames.size() == 0) {
                betSlipCountR.setVisibility(View.GONE);
            }
        }

        ImageView homeI = (ImageView) findViewById(R.id.homeI);
        homeI.setImageResource(R.drawable.home_button_selected);

        treeView = (TreeViewList) findViewById(R.id.mainTreeView);
        treeView.setSoundEffectsEnabled(false);






        finishedT = (AutoResizeTextView) findViewById(R.id.finishedT);
        listT = (AutoResizeTextView) findViewById(R.id.listT);
        liveT = (AutoResizeTextView) findViewById(R.id.liveT);



        finishedT.setTypeface(fonts.fontBold);
        listT.setTypeface(fonts.fontBold);
        liveT.setTypeface(fonts.fontBold);

        // Initial tab colors mark the list tab as the selected one; each tab click below recolors
        // all three.
        liveT.setTextColor(Color.parseColor("#ffffff"));
        listT.setTextColor(Color.parseColor("#251500"));
        finishedT.setTextColor(Color.parseColor("#ffffff"));

        listR = (RelativeLayout) findViewById(R.id.listR);
        finishedR = (RelativeLayout) findViewById(R.id.finishedR);
        // Finished tab: counts the click, marks itself selected, plays the click sound if enabled,
        // then leaves for LiveScoreActivity with type 1.
        finishedR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (appState != null) appState.clickCount++;

                liveT.setTextColor(Color.parseColor("#ffffff"));
                listT.setTextColor(Color.parseColor("#ffffff"));
                finishedT.setTextColor(Color.parseColor("#251500"));

                listR.setBackgroundResource(R.drawable.history_time_select_button);
                finishedR.setBackgroundResource(R.drawable.history_time_select_button_selected);


                if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
                openLiveScoreActivity(1);



            }


        });
        liveR = (RelativeLayout) findViewById(R.id.liveR);
        // Live tab: same sequence as the finished tab but opens LiveScoreActivity with type 0.
        liveR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (appState != null) appState.clickCount++;

                liveT.setTextColor(Color.parseColor("#251500"));
                listT.setTextColor(Color.parseColor("#ffffff"));
                finishedT.setTextColor(Color.parseColor("#ffffff"));

                listR.setBackgroundResource(R.drawable.history_time_select_button);
                liveR.setBackgroundResource(R.drawable.history_time_select_button_selected);


                if (userHelper.loadUserSound() && appState != null) appState.soundMenager.playClick();
                            openLiveScoreActivity(0);



            }


        });




        // The splash screen is shown only on a "start" entry when no summary dialog or no-coins
        // screen was opened above.
        if (bundle != null && bundle.containsKey("start") && showBookie) {

            Intent intent = new Intent(this, BookieSplashActivity.class);
            startActivity(intent);
        }

        // The click interstitial is requested whenever clickCount is a multiple of 7 (0, 7, 14,
        // ...), and the tab clicks raise clickCount.
        if (appState != null && appState.clickCount % 7 == 0)  new ClickAdHelper(this).showClickInter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appState == null) {
            this.finish();
            return;
        }

        // Screen texts come from the shared tags map and are set again on every resume. The tree
        // is hidden until bindThreeLevelData or the startHeader 10 case shows it.
        AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
        titleT.setText(UIAplication.tags.meMap.get("Home"));




        liveT.setText(UIAplication.tags.meMap.get("Live"));
        finishedT.setText(UIAplication.tags.meMap.get("Finished"));
        listT.setText(UIAplication.tags.meMap.get("Home"));
        treeView.setVisibility(View.INVISIBLE);


        // startHeader 1 skips this, because loading then starts at the end of the header animation
        // in onWindowFocusChanged; 10 also skips it and reuses the bound tree.
        if (startHeader <= 0) {
            loadData();
        }


        if (startContainer == 1) {
            containerL.startAnimation(animation_top_show);
        }

        // The container becomes visible as soon as its slide-in starts, so the slide is not drawn
        // over an empty area.
        animation_top_show.setAnimationListener(new Animation.AnimationListener() {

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

        // Set by onActivityResult for request 345, which Android runs before onResume and so after
        // onPause's -1.
        if (startHeader == 10) {
            treeView.setVisibility(View.VISIBLE);
        }





    }

    /**
     * Binds at once when the application state is not loading and already holds sports. Otherwise
     * it shows the spinner and starts a fresh Worker, and the Worker's onPostExecute binds or
     * reroutes.
     */
    private void loadData() {

        if (appState != null) {
            if (appState.loading == false && appState.gmGamesParser.getSports().size() != 0) {



                loadingFrameAnimation.stop();
                loadingFrameAnimation.stop();
                loadingFrameAnimation.setVisible(false, true);
                loadingI.setVisibility(View.GONE);
                bindThreeLevelData();


            } else {

                loadingI.setVisibility(View.VISIBLE);
                loadingFrameAnimation.start();
                // Cancelling the old worker keeps two fetches from replacing gmGamesParser and
                // binding the tree concurrently.
                if (worker != null) {
                    worker.cancel(true);
                }
                worker = new Worker();
                worker.execute();

            }
        }


    }

    /**
     * Background fetch. A new GamesParser goes into the application state, best-effort account
     * steps run, then gamesToBet supplies the result code that onPostExecute turns into a bound
     * tree or another screen.
     */
    private class Worker extends AsyncTask<String, Integer, Integer> {

        /**
         * Stays -1 when appState is null or the games fetch throws. onPostExecute then shows the
         * no-internet dialog.
         */
        int returnValue = -1;

        @Override
        protected Integer doInBackground(String... arg0) {
            // A cancelled task returns 0 straight away; AsyncTask then calls onCancelled instead
            // of onPostExecute, so none of the routing below runs.
            if (isCancelled()) {
                return 0;
            }


            if (appState != null) {
                appState.gmGamesParser = new GamesParser(HomeActivity.this);

                // The auxiliary steps have their own try block, so an exception in any of them is
                // only logged and the games fetch still runs.
                try {

                    if (!userHelper.getSPStatus()) {
                        SponsorPayParser sp = new SponsorPayParser(HomeActivity.this);
                        sp.setSponsorPayTID();
                    }


                    // The country lookup runs only while the stored "countryCode" equals "wr",
                    // ignoring case.
                    if (userHelper.getFromPreff("countryCode").equalsIgnoreCase("wr")) {
                        GetCountryParser parserC = new GetCountryParser(HomeActivity.this);
                        parserC.setCountryCode();
                    }


                    parserUserStats.addToDownloadedAppsBalance();
                    parserUserStats.addToSocialActivityBalance();
                    parserUserStats.aTBCB();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Auxiliary step failed before games fetch", e);
                }

                try {
                    // Codes handled by onPostExecute are 1 for success, -2 for maintenance and -3
                    // for a required update; any other value, including the initial -1, shows the
                    // no-internet dialog.
                    returnValue = appState.gmGamesParser.gamesToBet();

                    // loading is cleared only on success, so the next loadData binds from memory
                    // instead of fetching again.
                    if (returnValue == 1 && appState != null) {
                        appState.loading = false;
                    }
                } catch (Exception e) {
                    Log.e("HomeActivity", "Games fetch failed", e);
                }
            }

            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The spinner is stopped on every outcome, but nothing runs once the activity is
            // finishing.
            if (isFinishing()) return;
            loadingFrameAnimation.stop();
            loadingFrameAnimation.setVisible(false, true);
            loadingI.setVisibility(View.GONE);
            if (result == 1) {


                bindThreeLevelData();

            } else if (result == -2) {
                Intent intent = new Intent(HomeActivity.this, MaintenanceActivity.class);
                startActivityForResult(intent, 2000);
                showBookie = false;


            } else if (result == -3) {
                Intent intent = new Intent(HomeActivity.this, UpdateActivity.class);
                startActivityForResult(intent, 3000);
                showBookie = false;


            } else if (!isFinishing()) {
                NoInternetDialog dialog = new NoInternetDialog(HomeActivity.this);
                dialog.show();
                showBookie = false;


            }
        }
    }

    /**
     * Rebuilds the tree from gmGamesParser with fresh state objects, then sets an entrance
     * animation that plays the swoosh sound and removes itself when done, so later layout passes
     * do not replay it.
     */
    private void bindThreeLevelData() {


        manager = new InMemoryTreeStateManager<Long>();
        treeBuilder = new TreeBuilder<Long>(manager);
        treeView = (TreeViewList) findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        // Each row fades in while sliding down from one row height above its place; with delay
        // 0.25 each row starts 25 ms after the previous one.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        treeView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        treeView.setLayoutAnimation(controller);
        treeView.setSoundEffectsEnabled(false);
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                if (userHelper.loadUserSound() && appState != null)
                    appState.soundMenager.playSwooshin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                treeView.setLayoutAnimation(null);


            }
        });


        if (appState != null) {

            // Only the sport whose id is 2 is added. Node ids are startI = (i+1)*threeLevelI,
            // competition = startI + (j+1)*threeLevelJ, game = competition + (z+1). Example: sport
            // index 0, competition index 1, third game gives competition threeLevelI +
            // 2*threeLevelJ and game that value + 3. The ids stay distinct only while a
            // competition has fewer than threeLevelJ games.
            for(int i = 0 ; i<appState.gmGamesParser.getSports().size(); i ++){
                if(appState.gmGamesParser.getSports().get(i).getId() == 2){
              int startI = (i+1)*appState.threeLevelI;
            for (int j = 0; j < appState.gmGamesParser.getSports().get(i).getCompetitions().size(); j++) {
                int startJ = (j+1)*appState.threeLevelJ;
                treeBuilder.sequentiallyAddNextNode((long) (startI+startJ), 0);
                for (int z = 0; z < appState.gmGamesParser.getSports().get(i).getCompetitions().get(j).getGames().size(); z++) {
                    treeBuilder.addRelation((long) (startI+startJ), (long) (startI+startJ+(z+1)));
                }
                // Competitions start collapsed, so only competition rows are visible until the
                // user expands one.
                manager.collapseChildren((long) (startI+startJ));
            }
            }
        }


        }

        if (!isFinishing()) {

            // The adapter receives the same manager the builder filled, so its rows follow the
            // tree built above.
            if (appState != null)gamesToBetAdapter = new GamesToBetAdapter(this, selected, manager, LEVEL_NUMBER, appState.gmGamesParser);

            treeView.setAdapter(gamesToBetAdapter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Every regain of focus repositions the bet slip pointer, because the icon's screen
        // position is only known after layout.
        if (hasFocus) {
            betSlipTutorial();
            if (startHeader == 1) {
                fragmentHeader.getView().startAnimation(animation_top_showHeder);
                fragmentFooter.getView().startAnimation(animation_bottom_show);

            }

            // For startHeader 1 the data load waits until the header has finished sliding in.
            // startHeader is reset to 0 first, so later focus changes do not load again.
            animation_top_showHeder.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (startHeader == 1) {
                        startHeader = 0;
                        loadingI.setVisibility(View.VISIBLE);
                        loadingFrameAnimation.start();
                        loadData();
                    }


                }
            });


        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Maintenance result: the activity closes only when "tryAgain" is present and false.
        // Otherwise it stays, and because onPause set startHeader to -1, onResume loads again.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("tryAgain") && data.getBooleanExtra("tryAgain", false) == false) {
                this.finish();
            }
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            // Update result: "update" false closes the app screen; true opens the store page for
            // this package and then closes.
            if (data.hasExtra("update")) {
                if (data.getBooleanExtra("update", false) == false) {
                    this.finish();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                    this.finish();
                }
            }
        } else if (requestCode == 15000) {
            // Returning OK from the no-coins screen shows the exit dialog.
            if (resultCode == Activity.RESULT_OK) {
                OnAppExitDialog dialog = new OnAppExitDialog(this);
                dialog.show();
            }
        }else if (requestCode == 345) {
            // Makes the next onResume show the existing tree without reloading.
            startHeader = 10;
        }

    }

    /**
     * Plays the tree rows out in reverse order, fading and sliding up, then hides the tree and
     * reloads. When the tree has no rows there is nothing to animate, so it loads at once.
     */
    void openSport() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(View.GONE);
        treeView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        if (treeView.getChildCount() > 0) {
            treeView.setLayoutAnimation(controller);
        } else {
            loadData();
        }
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (userHelper.loadUserSound() && appState != null)
                    appState.soundMenager.playSwooshOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                treeView.setLayoutAnimation(null);
                treeView.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 makes the next onResume reload. Cancelling the worker keeps its onPostExecute from
        // touching the screen or starting other activities while this one is paused.
        startHeader = -1;
        if (worker != null) {
            worker.cancel(true);
        }
    }


    @Override
    public void onSummaryYesButton() {
        // Opens the ticket history and closes this screen; the "hold" transition keeps the screen
        // still during the switch.
        Intent intent = new Intent(this, BetslipHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.hold, R.anim.hold);
        finish();

    }

    @Override
    public void onSummaryNoButton() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        easyTracker.activityStart(this);

        // A stored user id of 0 or less means no signed-in user, so the screen closes.
        if (userHelper.loadUser().getId() <= 0) {
            this.finish();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        easyTracker.activityStop(this);
    }

    @Override
    public void onNoInternetButtonClose() {

    }

    @Override
    public void onNoInternetBackClose() {

    }

    @Override
    public void onBackPressed() {
        // checkExit decides whether back is intercepted. If it is, a loaded interstitial is shown
        // when the user has no "RAdd" status, and its onAdOpened then opens the exit dialog;
        // otherwise the exit dialog opens directly.
        OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
        boolean checkExit = appExitHelper.checkExit();
        if (checkExit) {


            if (showInterst && !userHelper.getRAddStatus()) {
                if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();

            } else {
                OnAppExitDialog dialog = new OnAppExitDialog(this);
                dialog.show();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAppExitYesButton() {
        this.finish();

    }

    @Override
    public void onAppExitNoButton() {

    }

    @Override
    public void onAppExitYesRateButton() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(i);
        this.finish();

    }


    /**
     * Shown while the bet slip has games and UIAplication.numTicket is below 3. The pointer is
     * placed 10 px above the icon's own height above the icon. Example: icon at y 1700 and 120 px
     * tall gives a top margin of 1570. The down and up animations start each other from their end
     * callbacks, so the pointer bounces until it is cleared.
     */
    public void betSlipTutorial() {

        if (appState != null && appState.betSlipGames.size() > 0 && UIAplication.numTicket < 3) {

            ImageView betslipI = (ImageView) findViewById(R.id.betslipI);
            int[] loc = new int[2];
            betslipI.getLocationOnScreen(loc);
            final ImageView pointerI = (ImageView) findViewById(R.id.pointerI);
            // Clearing first stops the bounce from an earlier call, because this method runs again
            // on every focus gain.
            pointerI.clearAnimation();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(loc[0], loc[1] - betslipI.getHeight() - 10, 0, 0);
            pointerI.setLayoutParams(params);

            final Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
            final Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_inverse);
            pointerI.startAnimation(downAnimation);

            downAnimation.setAnimationListener(new Animation.AnimationListener() {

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
            upAnimation.setAnimationListener(new Animation.AnimationListener() {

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
            pointerI.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Plays the same reverse exit animation as openSport and, on its end, opens LiveScoreActivity
     * with startContainer 1 and the given type (0 live, 1 finished). With no rows it opens the
     * activity immediately. In both cases this activity finishes, and finishing is checked first
     * so it is not started twice.
     */
    public void openLiveScoreActivity(final int type) {
        treeView.setVisibility(View.GONE);
        treeView.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(100);
        set.addAnimation(animation);
        set.setFillAfter(true);
        treeView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        if (treeView.getChildCount() > 0) {
            treeView.setLayoutAnimation(controller);
        } else  if (!this.isFinishing()) {
            final Intent intent = new Intent(this, LiveScoreActivity.class);
            intent.putExtra("startContainer", 1);
            intent.putExtra("type", type);
            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.hold);
            finish();

        }
        treeView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (userHelper.loadUserSound() && appState != null)
                    appState.soundMenager.playSwooshOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (!HomeActivity.this.isFinishing()) {
                    final Intent intent = new Intent(HomeActivity.this, LiveScoreActivity.class);
                    intent.putExtra("startContainer", 1);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    overridePendingTransition(R.anim.hold, R.anim.hold);
                    finish();

                }
            }
        });
    }

    /**
     * Preloads the back-button interstitial. The listener keeps showInterst true only while a
     * loaded, unshown ad exists. Opening the ad also shows the exit dialog underneath, so the user
     * meets it after closing the ad.
     */
    void initialiseInterestial() {
        this.interstitialAd = new InterstitialAd(this);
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
                showInterst = false;
                if (!isFinishing()) {
                    OnAppExitDialog dialog = new OnAppExitDialog(HomeActivity.this);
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
