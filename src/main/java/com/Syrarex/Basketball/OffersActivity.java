/*
 * Shows the signed-in user's offer list and sends each tapped offer to the screen or action that
 * matches its offer definition id. Each time the window gains focus, a Worker task updates
 * balances, submits completed offers and fetches active offers in the background. Its
 * onPostExecute fills mData and the adapter and animates the rows in, or opens maintenance, update
 * or no-internet screens. A tap animates the rows out, and only then does openActivity pick the
 * target. Offers finished outside the app (a browser visit or a follow request) are submitted by
 * WorkerCompleteOffer, which also hides the shared loading animation.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.OffersAdapter;
import com.helper.OnAppExitHelper;
import com.helper.SinishaPackage;
import com.helper.SinishaPackageHelper;
import com.helper.SinishaTrackingPixelHelper;
import com.helper.TwitterHelper;
import com.helper.UserHelper;
import com.models.Offer;
import com.models.User;
import com.raltefen.CompleteOffersParser;
import com.raltefen.OffersParser;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;

/**
 * Implements three listener interfaces so its dialogs and the follow helper can call back.
 * OnAppExitDialog casts its activity to the exit listener, so that dialog needs this
 * implementation.
 */
public class OffersActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, TwitterHelper.OnTwitterLoadFinish, OnAppExitDialog.OnAppExitDialogCloseListener {
    ListView listView;
    /**
     * Display density, doubled when the estimated screen diagonal is over 6 inches.
     */
    float scale;
    EasyTracker easyTracker;

    //data
    private ArrayList<Offer> mData = new ArrayList<Offer>();
    /**
     * Read from the "start" extra on every resume, defaulting to 0. It is set to -1 once a load
     * starts, and back to 0 by the exit dialog's "no" and after opening definition 989.
     */
    int start = 0;
    OffersAdapter adapter;
    User user;
    //twitter
    TwitterHelper twitterHelper;
    //fonts
    Fonts fonts;
    private TextView balanceT;

    CompleteOffersParser completeOffersParser;
    TextView noOffersT;
    ImageView profileI;
    AnimationDrawable loadingFrameAnimation;
    ImageView loadingI;

    UserHelper userHelper;

    UIAplication appState;

    SinishaPackageHelper helperSinisha;
    /**
     * Kept from the follow request in openActivity so onTwitterAddedFriend can record the friend
     * and the offer. An empty id means no offer is submitted.
     */
    String twitterOfferId = "";
    String twitterFriend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        appState = ((UIAplication) this.getApplication());
        easyTracker = EasyTracker.getInstance(this);
        twitterHelper = new TwitterHelper(this);
        // show an interstitial ad every seventh click
        if (appState != null && appState.clickCount % 7 == 0) {
            ClickAdHelper adHelper = new ClickAdHelper(this);
            adHelper.showClickInter();
        }
        userHelper = new UserHelper(this);
        user = userHelper.loadUser();

        userHelper.loadTwitterFriends();
        userHelper.loadLikedPage();

        userHelper.loadInGameNotifications();
        //fonts
        fonts = new Fonts(this);
        //find views
        listView = (ListView) findViewById(R.id.listView1);
        balanceT = (TextView) findViewById(R.id.balanceT);

        noOffersT = (TextView) findViewById(R.id.noOffersT);
        noOffersT.setTypeface(fonts.fontBold);

        profileI = (ImageView) findViewById(R.id.profileI);
        profileI.setImageResource(R.drawable.profile_button_selected);

        // screen diagonal in inches; large screens get a doubled scale
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Worked example: 1080x1920 at 480 dpi gives about 2203 px diagonal, or about 4.6 inches,
        // so the scale stays as it is. 1600x2560 at 320 dpi gives about 9.4 inches, so the scale
        // is doubled. densityDpi is the density bucket, so this is an estimate.
        double sizeInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);
        sizeInches = sizeInches / dm.densityDpi;
        scale = getResources().getDisplayMetrics().density;

        if (sizeInches > 6.0) {
            scale = scale * 2;
        }

        loadingI = (ImageView) findViewById(R.id.loadingI);
        // The layout must give loadingI an AnimationDrawable background, or this cast throws
        // ClassCastException.
        loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

    }

    @Override
    protected void onResume() {

        super.onResume();

        noOffersT.setVisibility(View.INVISIBLE);
        // Without the application state there is nothing to show, so the activity closes before it
        // reads extras.
        if (appState == null) {
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        start = 0;
        if (extras != null && extras.containsKey("start")) {
            start = extras.getInt("start");
        }

        AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
        // The title is looked up by key in the shared localized tags map.
        titleT.setText(UIAplication.tags.meMap.get("offers"));

        twitterHelper.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus also returns when a dialog over this screen closes, so closing the exit or
        // no-internet dialog starts another load.
        if (hasFocus) {
            betSlipTutorial();
            // The list is hidden and the spinner started here. Worker.onPostExecute reverses both.
            listView.setVisibility(View.GONE);
            loadingI.setVisibility(View.VISIBLE);
            loadingFrameAnimation.start();
            Worker startWorker = new Worker();
            startWorker.execute();
            start = -1;
        }
        super.onWindowFocusChanged(hasFocus);
    }


    void showOffersList() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // Each row slides down from one own-height above its place while it fades in over 100 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        listView.setVisibility(View.VISIBLE);
        // A delay of 0.25 of the 100 ms duration starts each next row 25 ms after the one before.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        listView.setLayoutAnimation(controller);
        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (userHelper.loadUserSound() == true && appState != null) {
                    appState.soundMenager.playSwooshin();
                }

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // Clearing the controller stops the entry animation from running again on later
                // layouts.
                listView.setLayoutAnimation(null);
            }
        });
        // The built-in click sound is off, so the only sound is the app's own, played when the
        // user's sound setting is on.
        listView.setSoundEffectsEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSoundEffectsEnabled(false);
                if (userHelper.loadUserSound() == true && appState != null) {
                    appState.soundMenager.playClick();
                }
                // The offer is opened only after the exit animation ends, or at once if the list
                // has no rows.
                exitScrean(position);
            }
        });
    }


    void exitScrean(final int postion) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // Fill-after keeps the rows in their faded-out end state until the next screen opens.
        set.setFillAfter(true);


        listView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        // Reverse order makes the bottom row leave first.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

        // The end callback is what opens the next screen. With no child rows the layout animation
        // has nothing to run, so the offer is opened directly.
        if (listView.getChildCount() > 0) {
            listView.setLayoutAnimation(controller);
            listView.setLayoutAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    if (userHelper.loadUserSound() == true && appState != null) {
                        appState.soundMenager.playSwooshOut();
                    }
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    openActivity(postion);

                }

            });
        } else {
            openActivity(postion);
        }


    }

    public void openActivity(int postion) {
        // -1 means no offer: a position of -1 or past the end keeps it. For example, a position of
        // 3 with 3 offers goes to EarnActivity with start set to 1.
        int offersDefinitionId = -1;
        if (postion <= mData.size() - 1 && postion != -1) {
            offersDefinitionId = mData.get(postion).getIdOfferDef();
        }

        // Only real definition ids are sent as analytics events.
        if (offersDefinitionId > 0) {
            easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_offers_screan", "offersDefinitionId_" + String.valueOf(offersDefinitionId), null).build());
        }

        Intent intent = null;
        if (offersDefinitionId == -1) {

            intent = new Intent(OffersActivity.this, EarnActivity.class);
            intent.putExtra("start", 1);
        } else if (offersDefinitionId == 989) {
            // Definition 989 is handled after the chain: this screen stays open and start is
            // reset.
            intent = new Intent(OffersActivity.this, SponsorPayHelperActivity.class);
        } else if (offersDefinitionId == 2 || offersDefinitionId == 3 || offersDefinitionId == 4) {

            intent = new Intent(OffersActivity.this, HomeActivity.class);

        } else if (offersDefinitionId == 5 || offersDefinitionId == 6) {

            intent = new Intent(OffersActivity.this, BetslipHistoryActivity.class);

        } else if (offersDefinitionId == 7) {

            // Definition 7 starts its activity here and leaves intent null, so this screen is not
            // finished.
            Intent intentF = new Intent(OffersActivity.this, FacebookHelperActivity.class);

            startActivity(intentF);


        } else if (offersDefinitionId == 9) {

            // The follow request is sent only when already logged in. Its result arrives in
            // onTwitterAddedFriend, and the spinner shown here is hidden there.
            if (twitterHelper.isTwitterLoggedInAlready() == false) {
                twitterHelper.login();
            } else {
                twitterOfferId = String.valueOf(mData.get(postion).getId());
                twitterFriend = mData.get(postion).getParams();
                twitterHelper.createFriendship(twitterFriend);
                loadingI.setVisibility(View.VISIBLE);
                loadingFrameAnimation.start();
            }
        } else if (offersDefinitionId == 12) {
            // The offer's params are opened as a URI. The offer is recorded as unsubmitted first,
            // so that returning with request code 1999 submits it.
            Intent intentV = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.get(postion).getParams()));
            userHelper.addUnsubmitedCompletedOffer(String.valueOf(mData.get(postion).getId()));
            startActivityForResult(intentV, 1999);
        } else if (offersDefinitionId == 11) {
            String delimiter = "@";

            //delimitting the data with the delimiter "@"
            String[] temp = mData.get(postion).getParams().split(delimiter);

            PackageManager manager = getPackageManager();
            boolean alreadyInstall = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // which leaves alreadyInstall false.
                manager.getPackageInfo(temp[0], PackageManager.GET_ACTIVITIES);
                alreadyInstall = true;
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (alreadyInstall == false) {
                helperSinisha = new SinishaPackageHelper(this);
                String link = null;
                // With only a package name and no link part, no click is recorded and nothing
                // opens.
                if (temp.length > 1) {
                    SinishaPackage sinishaPackage = new SinishaPackage(mData.get(postion).getId(), temp[0], 0);

                    helperSinisha.clickPackage(sinishaPackage);
                    link = temp[1];
                }

                if (link != null) {
                    Intent intentV = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(intentV);
                }
            } else {
                // When the package is already installed, the offer counts as completed. The list
                // is then reloaded, and onResume runs again to re-read extras and the title.
                userHelper.addUnsubmitedCompletedOffer(String.valueOf(mData.get(postion).getId()));
                Worker worker = new Worker();
                worker.execute();
                onResume();
            }
        }


        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.hold);
            // Every routed target except 989 replaces this screen.
            if (offersDefinitionId != 989) {
                finish();
            } else {
                start = 0;
            }
        }
    }


    /**
     * Returns the status from getActiveOffers: 1 for success, -2 for maintenance, -3 for update.
     * Any other value, including -1 from an exception, shows the no-internet dialog.
     */
    private class Worker extends AsyncTask<String, Integer, Integer> {
        /**
         * Stays -1 when an exception ends doInBackground before getActiveOffers returns.
         */
        int returnValue = -1;
        // Each task keeps its own parser, so a later task cannot replace the one read here.
        OffersParser parser;

        @Override
        protected Integer doInBackground(String... params) {
            try {

                //user state
                UserStatsFinancesParser parserF = new UserStatsFinancesParser(OffersActivity.this);
                // Balance updates run first, then pending completed offers are submitted, then
                // offers are fetched. An exception at any step skips the rest.
                parserF.addToDownloadedAppsBalance();
                parserF.addToSocialActivityBalance();
                parserF.aTBCB();

                completeOffersParser = new CompleteOffersParser(OffersActivity.this);
                completeOffersParser.completeOffer();
                parser = new OffersParser(OffersActivity.this);
                returnValue = parser.getActiveOffers();
            } catch (Exception ex) {

            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The task can finish after the activity has started finishing, and then no views are
            // touched.
            if (!isFinishing()) {
                loadingI.clearAnimation();
                loadingFrameAnimation.stop();
                loadingFrameAnimation.setVisible(false, true);
                loadingI.setVisibility(View.GONE);

                if (result == 1) {
                    // The saved count is taken before liked-page offers are filtered out. With 5
                    // offers and one already liked, 5 is saved and 4 rows show.
                    userHelper.saveNumberOfOffers(parser.getOffers().size());
                    // Two decimals in the default locale: 12.5 shows as "12.50", or "12,50" where
                    // a comma is the separator.
                    balanceT.setText(String.format("%1$.2f", parser.getBalance()));
                    mData.clear();
                    // Each offer is added first and then removed again if it is definition 8 and
                    // checkIfPageAlreadyLiked is true. remove(Object) drops the first element that equals it.
                    for (int i = 0; i < parser.getOffers().size(); i++) {
                        mData.add(parser.getOffers().get(i));
                        if (parser.getOffers().get(i).getIdOfferDef() == 8) {
                            if (userHelper.checkIfPageAlreadyLiked(parser.getOffers().get(i).getParams()) == true) {
                                mData.remove(parser.getOffers().get(i));
                            }
                        } else if (parser.getOffers().get(i).getIdOfferDef() == 11) {
                            String delimiter = "@";

                            //delimitting the data with the delimiter "@"
                            String[] temp = parser.getOffers().get(i).getParams().split(delimiter);
                            // The tracking helper runs only when a non-empty third part exists.
                            // "pkg@link" has two parts and is skipped.
                            if (temp.length > 2 && temp[2].length() > 0) {

                                new SinishaTrackingPixelHelper(OffersActivity.this, temp[2]);
                            }
                        }
                    }
                    listView.setVisibility(View.VISIBLE);
                    adapter = new OffersAdapter(OffersActivity.this, mData);
                    listView.setAdapter(adapter);

                    showOffersList();
                    noOffersT.setText(UIAplication.tags.meMap.get("noOffers"));
                    if (mData.size() == 0) {
                        noOffersT.setVisibility(View.VISIBLE);
                    }

                    AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
                    titleT.setText(UIAplication.tags.meMap.get("offers"));

                } else if (result == -2) {

                    Intent intent = new Intent(OffersActivity.this, MaintenanceActivity.class);
                    // Request codes 2000 and 3000 are answered in onActivityResult.
                    startActivityForResult(intent, 2000);

                } else if (result == -3) {
                    Intent intent = new Intent(OffersActivity.this, UpdateActivity.class);
                    startActivityForResult(intent, 3000);
                } else {
                    if (!isFinishing()) {
                        NoInternetDialog loadMagazineErrorD = new NoInternetDialog(OffersActivity.this);
                        loadMagazineErrorD.show();
                    }
                }
            }
        }
    }

    @Override
    public void onNoInternetButtonClose() {


    }

    @Override
    protected void onStart() {
        super.onStart();

        easyTracker.activityStart(this);

        User user = userHelper.loadUser();
        // An id of zero or below means no logged-in user, so the screen closes.
        if (user.getId() <= 0) {
            // user is not logged in
            finish();
            return;
        }

    }

    @Override
    public void onStop() {

        super.onStop();
        easyTracker.activityStop(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 is handled whatever the result code, because the viewed page gives no
        // result. Returning triggers submission of the offer recorded in openActivity.
        if (requestCode == 1999) {
            WorkerCompleteOffer workerCompleteOffer = new WorkerCompleteOffer();
            workerCompleteOffer.execute();
        }

        if (requestCode == 2000 && resultCode == RESULT_OK) {

            // After maintenance, the screen closes only if tryAgain is explicitly false. Otherwise
            // it stays, and regaining focus reloads the offers.
            if (data.hasExtra("tryAgain") == true) {
                if (data.getBooleanExtra("tryAgain", false) == false) {
                    finish();
                }
            }

        } else if (requestCode == 3000 && resultCode == RESULT_OK) {

            // True opens this app's store page, false closes the screen, and both end with finish.
            if (data.hasExtra("update") == true) {
                if (data.getBooleanExtra("update", false) == false) {
                    finish();
                } else {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
            }

        }

    }

    /**
     * Submits pending completed offers off the main thread. onPostExecute hides the loading
     * animation whatever the result.
     */
    private class WorkerCompleteOffer extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            int returnInt = 1;
            try {

                completeOffersParser = new CompleteOffersParser(OffersActivity.this);
                completeOffersParser.completeOffer();

            } catch (Exception ex) {
                returnInt = -1;
            }
            return returnInt;
        }

        @Override
        protected void onPostExecute(Integer result) {

            loadingI.clearAnimation();
            loadingFrameAnimation.stop();
            loadingFrameAnimation.setVisible(false, true);
            loadingI.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTwitterStartShareing() {

    }

    @Override
    public void onTwitterCanTweet() {

    }

    @Override
    public void onTwitterTweetFinished(boolean status) {

    }

    @Override
    public void onTwitterAddedFriend(boolean status) {

        // Stops the spinner started in openActivity for definition 9, whether the follow succeeded
        // or not.
        loadingI.clearAnimation();
        loadingFrameAnimation.stop();
        loadingFrameAnimation.setVisible(false, true);
        loadingI.setVisibility(View.GONE);

        if (status == true) {
            userHelper.addTwitterFriend(twitterFriend);
            // The friend is recorded even when no offer id was kept. The offer is submitted only
            // when one was.
            if (twitterOfferId.length() > 0) {
                userHelper.addUnsubmitedCompletedOffer(twitterOfferId);
                WorkerCompleteOffer workerCompleteOffer = new WorkerCompleteOffer();
                workerCompleteOffer.execute();
            }

        }
    }

    @Override
    public void onNoInternetBackClose() {

    }

    public void onBackPressed() {

        OnAppExitHelper appExitHelper = new OnAppExitHelper(this);

        // When checkExit is true, the exit dialog is shown, and its buttons call back into the
        // three onAppExit methods below.
        if (appExitHelper.checkExit() == true) {
            OnAppExitDialog exitDialog = new OnAppExitDialog(this);
            exitDialog.show();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onAppExitYesButton() {
        finish();
    }

    @Override
    public void onAppExitNoButton() {

        start = 0;
    }

    @Override
    public void onAppExitYesRateButton() {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
        finish();
    }

    public void betSlipTutorial() {
        //bet slip tutorial
        if (appState != null && appState.betSlipGames.size() > 0 && UIAplication.numTicket < 2) {
            ImageView betslipI = (ImageView) findViewById(R.id.betslipI);

            int[] lok = new int[2];
            betslipI.getLocationOnScreen(lok);

            final ImageView pointerI = (ImageView) findViewById(R.id.pointerI);

            // The method runs on every focus gain, so any earlier bounce loop is cleared before a
            // new one starts.
            pointerI.clearAnimation();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the pointer at the bet slip's screen x, and its height plus 10 px above its
            // top. For example, at (600, 1700) with height 80, the margins are (600, 1610).
            params.setMargins(lok[0], lok[1] - betslipI.getHeight() - 10, 0, 0);
            pointerI.setLayoutParams(params);

            final Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
            final Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_inverse);
            pointerI.startAnimation(downAnimation);
            // The down and up animations start each other from their end callbacks, so the pointer
            // bounces until clearAnimation stops it.
            downAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    pointerI.startAnimation(upAnimation);

                }
            });
            upAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    pointerI.startAnimation(downAnimation);

                }
            });
            pointerI.setVisibility(View.VISIBLE);
        }
    }

}
