/*
 * Runs the app's start screen: a progress bar advances on a timer with two random pauses, and when
 * it reaches a random target a background Worker contacts the server and loads start data, after
 * which the splash fades out and opens the next screen. The next screen depends on whether a user
 * with a positive id is stored and on the notificationId passed in the launch intent. Meanwhile
 * onCreate connects Tapjoy, sets up in-app billing and queries the coin products, so unconsumed
 * coin purchases are consumed, submitted and credited. Tapjoy points and SponsorPay coins are
 * added to the user's balance and submitted. The user, userHelper, StartInfoParser and progress
 * bar are shared by the callbacks and the AsyncTask inner classes, and onCreate builds all of them
 * before startLoading begins the timer.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.FishyUserHelper;
import com.helper.Fonts;
import com.helper.GCMHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.ChangeLanguageParser;
import com.raltefen.CompleteOffersParser;
import com.raltefen.FishyUserParser;
import com.raltefen.OffersParser;
import com.raltefen.SponsorPayParser;
import com.raltefen.StartInfoParser;
import com.raltefen.TicketParser;
import com.raltefen.UserParser;
import com.raltefen.UserStatsFinancesParser;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements NoInternetDialog.OnNoInternetDialogCloseListener, GCMHelper.OnGCMLoadFinishListener {
    /**
     * Cast from getApplication(); when it is null onCreate finishes at once and sets up nothing
     * else.
     */
    UIAplication appState;
    RelativeLayout splashLogoR, mainContainerR;
    ProgressBar progress;
    StartInfoParser parser;
    TextView loadingT;
    Animation fadeOut, fadeOutSp;
    Fonts fonts;
    OffersParser offersParser;
    /**
     * timeElapsed counts milliseconds of timer ticks; maxProgress is the bar value that ends the
     * timer; offset sets the size of the Worker's progress steps.
     */
    int timeElapsed, maxProgress, offset;
    /**
     * Two time windows, in milliseconds of timeElapsed, during which the timer ticks but the bar
     * does not move.
     */
    int firstTimeOutStart, firstTimeOutEnd, secondTimeOutStart, secondTimeOutEnd;
    Random randomN;
    UserHelper userHelper;
    User user;
    EasyTracker easyTracker;
    /**
     * The billing key is built in onCreate by joining R.string.a1, R.string.b2, this value and
     * nameD in that order; it must be complete before IabHelper is constructed.
     */
    final String nameC = "YOUR_LICENSE_KEY_PART_C";
    UserParser userParser;
    GCMHelper gcmHelper;
    boolean animationStart = false;
    /**
     * -1 means the launch intent had no notificationId extra; onAnimationEnd uses the value to
     * choose the next activity.
     */
    int notificationId = -1;

    /**
     * Holds only the first id from the comma-separated request_ids query parameter.
     */
    private String requestId;

    static final int RC_REQUEST = 11111;
    final String nameD = "YOUR_LICENSE_KEY_PART_D";
    String base64EncodedPublicKey = "";
    IabHelper mHelper;
    /**
     * Filled only after billing setup succeeds, just before queryInventoryAsync, so it is set
     * before the inventory listener reads it.
     */
    ArrayList<String> skuS;

    /**
     * These SKU ids are also joined into the expected developer payload and mapped to coin amounts
     * in the consume listener.
     */
    final String Coins2000 = "coin2k";
    final String Coins7000 = "coin7k";
    final String Coins16000 = "coin16k";
    final String Coins40000 = "coin40k";
    final String Coins110000 = "coin110k";

    /**
     * Stores the price of each listed SKU, then, for a stored user, finds each of the five coin
     * purchases, starts consuming it and submits its details to the server. Coins are credited
     * only later, in mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On a failed query no prices are stored and no purchase is handled.
            if (mHelper == null || result.isFailure()) return;
            Purchase purchase;
            // SKUs that return no details are skipped; prices are stored by SKU id through
            // userHelper.
            for (int i = 0; i < skuS.size(); i++)
                if (inventory.getSkuDetails(skuS.get(i)) != null)
                    userHelper.setSkuPrice(skuS.get(i), inventory.getSkuDetails(skuS.get(i)).getPrice());

            // Purchases are handled only with a positive user id, since the consume check compares
            // the payload with that id.
            if (user.getId() > 0) {
                purchase = inventory.getPurchase(Coins2000);
                if (purchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(Coins2000), mConsumeFinishedListener);
                    // Nine strings, in the order WorkerSubmitP passes them to submitP;
                    // WorkerSubmitP submits nothing unless exactly nine arrive.
                    new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(), purchase.getOriginalJson());
                    // WorkTaskPackages runs when the order id does not contain this literal or the
                    // token is shorter than 17 characters.
                    if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17)
                        new WorkTaskPackages().execute();
                }

                purchase = inventory.getPurchase(Coins7000);
                if (purchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(Coins7000), mConsumeFinishedListener);
                    new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(), purchase.getOriginalJson());
                    if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17)
                        new WorkTaskPackages().execute();
                }

                purchase = inventory.getPurchase(Coins16000);
                if (purchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(Coins16000), mConsumeFinishedListener);
                    new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(), purchase.getOriginalJson());
                    if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17)
                        new WorkTaskPackages().execute();
                }

                purchase = inventory.getPurchase(Coins40000);
                if (purchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(Coins40000), mConsumeFinishedListener);
                    new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(), purchase.getOriginalJson());
                    if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17)
                        new WorkTaskPackages().execute();
                }

                purchase = inventory.getPurchase(Coins110000);
                if (purchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(Coins110000), mConsumeFinishedListener);
                    new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()), String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(), purchase.getOriginalJson());
                    if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17)
                        new WorkTaskPackages().execute();
                }
            }
        }
    };
    /**
     * After a successful consume, credits coins only when the SKU matches a coin product and the
     * developer payload equals package name, SKU and user id joined, ignoring case. For package
     * com.Syrarex.Basketball, SKU coin7k and user 42 the payload must be
     * "com.Syrarex.Basketballcoin7k42". A mismatch leaves the purchase consumed but not credited.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                if (purchase.getSku().equalsIgnoreCase(Coins2000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + Coins2000 + String.valueOf(user.getId()))) {
                    // Sends an analytics event named for the product before the amount is added.
                    easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins2000", null, null).build());
                    // The amount passed equals the coin count of the matched SKU; the other
                    // branches pass 7000, 16000, 40000 and 110000.
                    userHelper.aTUSAOBC(2000);
                } else if (purchase.getSku().equalsIgnoreCase(Coins7000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + Coins7000 + String.valueOf(user.getId()))) {
                    easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins7000", null, null).build());
                    userHelper.aTUSAOBC(7000);
                } else if (purchase.getSku().equalsIgnoreCase(Coins16000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + Coins16000 + String.valueOf(user.getId()))) {
                    easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins16000", null, null).build());
                    userHelper.aTUSAOBC(16000);
                } else if (purchase.getSku().equalsIgnoreCase(Coins40000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + Coins40000 + String.valueOf(user.getId()))) {
                    easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins40000", null, null).build());
                    userHelper.aTUSAOBC(40000);
                } else if (purchase.getSku().equalsIgnoreCase(Coins110000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + Coins110000 + String.valueOf(user.getId()))) {
                    easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins110000", null, null).build());
                    userHelper.aTUSAOBC(110000);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        appState = (UIAplication) getApplication();
        if (appState == null) {
            finish();
        } else {
            //TapJoy
            Hashtable<String, String> flags = new Hashtable<String, String>();
            // Tapjoy logging is switched off through the flags table passed to
            // requestTapjoyConnect.
            flags.put("enable_logging", "false");
            this.base64EncodedPublicKey = getString(R.string.a1);
            // The Tapjoy callbacks only forward to onConnectSuccess and onConnectFail.
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(), appState.tapjoyAppID, appState.tapjoySecretKey, flags, new TapjoyConnectNotifier() {
                @Override
                public void connectSuccess() {
                    onConnectSuccess();
                }

                @Override
                public void connectFail() {
                    onConnectFail();
                }
            });

            easyTracker = EasyTracker.getInstance(this);
            userHelper = new UserHelper(this);
            // Throughout this class a user id above 0 means a user is stored, and 0 or below means
            // a guest who is sent to LoginActivity.
            user = userHelper.loadUser();
            userHelper.loadInGameNotifications();

            // Retries pending ticket submissions saved in the ttid, tgid and tuov preferences; see
            // WorkerRemove.
            if (user.getId() > 0)
                new WorkerRemove().execute(userHelper.getFromPreff("ttid"), userHelper.getFromPreff("tgid"), userHelper.getFromPreff("tuov"));

            Bundle dataPom = getIntent().getExtras();
            if (dataPom != null) {
                if (dataPom.containsKey("getjar.intent.type"))
                    ;
                // Reads the id with a default of -1, so a missing extra keeps the no-notification
                // value.
                if (dataPom.containsKey("notificationId"))
                    notificationId = dataPom.getInt("notificationId", -1);
            }
            /*****Referal request FB********************/
            Uri intentUri = this.getIntent().getData();

            // If we have an intent uri from this intent, this activity was probably
            // started by a link in the requests dialog.
            if (intentUri != null) {
                // A comma-separated list of the actual request IDs.
                String requestIdParam = intentUri.getQueryParameter("request_ids");

                if (requestIdParam != null) {
                    // Multiple requests may have been sent at once; only the first one is used.
                    String array[] = requestIdParam.split(",");
                    // A parameter with no comma splits into one element, so array[0] is the whole
                    // value.
                    requestId = array[0];
                    userHelper.setReferalRequestId(requestId);
                    Log.i("FBRequest", "Request id: " + requestId);
                }
            }
            /*****Referal request FB********************/
            offersParser = new OffersParser(this);

            gcmHelper = new GCMHelper(this);
            randomN = new Random();
            this.base64EncodedPublicKey = base64EncodedPublicKey + getString(R.string.b2);
            // Ranges: maxProgress 50 to 74, offset 5 to 9, first pause from 400–599 ms to 900–1199
            // ms, second pause from 1800–1999 ms to 2700–3099 ms.
            maxProgress = randomN.nextInt(25) + 50;
            offset = (randomN.nextInt(5) + 5);
            firstTimeOutStart = randomN.nextInt(200) + 400;
            firstTimeOutEnd = randomN.nextInt(300) + 900;
            secondTimeOutStart = randomN.nextInt(200) + 1800;
            secondTimeOutEnd = randomN.nextInt(400) + 2700;
            userHelper.setDateTimeOfInstall();
            this.base64EncodedPublicKey = base64EncodedPublicKey + nameC;

            parser = new StartInfoParser(this);
            fonts = new Fonts(this);
            fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_splash);
            fadeOutSp = AnimationUtils.loadAnimation(this, R.anim.fade_out_splash);
            // Fill-after keeps the container faded until the next activity appears.
            fadeOut.setFillAfter(true);
            fadeOutSp.setFillAfter(true);
            // At the end of the fade the next activity is chosen and started, and the splash
            // finishes.
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent;
                    if (user.getId() > 0) {
                        // With a positive balance and a non-empty Facebook id,
                        // FacebookHelperActivity is started first; the activity chosen below is
                        // started after it.
                        if (parser.getBalance() > 0.0f && user.getFacebookId() != null && user.getFacebookId().length() > 0) {
                            Intent intent1 = new Intent(SplashActivity.this, FacebookHelperActivity.class);
                            intent1.putExtra("score", String.valueOf(parser.getBalance()));
                            intent1.putExtra("typeOfRequest", 3);
                            startActivity(intent1);
                        }
                        // Routing: 0, 200 and 201 open HomeActivity, 1 to 12 open OffersActivity,
                        // 100 opens BetslipHistoryActivity, and any other value, including -1,
                        // opens HomeActivity.
                        if (notificationId == 0 || notificationId == 200 || notificationId == 201) {
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                            //De google analytics:
                            if (notificationId == 0)
                                easyTracker.send(MapBuilder.createEvent("ui_action", "click_notification", "complete_offer_notification", null).build());
                            else
                                easyTracker.send(MapBuilder.createEvent("ui_action", "click_notification", "custom_notification", null).build());
                        } else if (notificationId > 0 && notificationId < 13) {
                            intent = new Intent(SplashActivity.this, OffersActivity.class);
                            //De google analytics:
                            easyTracker.send(MapBuilder.createEvent("ui_action", "click_notification", "new_offer_notification", null).build());
                        } else if (notificationId == 100) {
                            intent = new Intent(SplashActivity.this, BetslipHistoryActivity.class);
                            //De google analytics:
                            easyTracker.send(MapBuilder.createEvent("ui_action", "click_notification", "betslip_finished_notification", null).build());
                        } else
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                    } else
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    // Every next activity gets start=1 whatever its class.
                    intent.putExtra("start", 1);
                    if (parser != null) {
                        // An empty numberTickets preference gives 0; a non-empty one is parsed
                        // with Integer.valueOf, which throws on text that is not a whole number.
                        if (userHelper.getFromPreff("numberTickets").length() > 0)
                            intent.putExtra("numberTickets", Integer.valueOf(userHelper.getFromPreff("numberTickets")));
                        else
                            intent.putExtra("numberTickets", 0);
                    }

                    System.gc();
                    startActivity(intent);
                    overridePendingTransition(R.anim.hold, R.anim.hold);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }
            });
            //load interface texts
            loadingT = (TextView) findViewById(R.id.loadingT);
            // The loading label is read from the shared tag map under the "loading" key.
            loadingT.setText(UIAplication.tags.meMap.get("loading"));
            loadingT.setTypeface(fonts.fontBold);
            loadingT.setTextColor(Color.parseColor("#92c6ff"));
            //get essential controls
            splashLogoR = (RelativeLayout) findViewById(R.id.splashLogoR);
            progress = (ProgressBar) findViewById(R.id.progress);
            mainContainerR = (RelativeLayout) findViewById(R.id.mainContainerR);
            this.base64EncodedPublicKey += nameD;
            // Reloads the user so the billing and loading steps below see the stored values.
            user = userHelper.loadUser();

            // The key is complete at this point, since all four parts have been appended.
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // Billing availability is saved for use elsewhere; on failure no SKUs are
                    // queried.
                    if (!result.isSuccess())
                        userHelper.setBillingStatus(false);
                    else if (mHelper == null)
                        return;
                    else {
                        userHelper.setBillingStatus(true);
                        skuS = new ArrayList<String>();
                        skuS.add(Coins110000);
                        skuS.add(Coins16000);
                        skuS.add(Coins2000);
                        skuS.add(Coins40000);
                        skuS.add(Coins7000);
                        skuS.add("removebetmatch");
                        String tempS = "removebet";
                        int p = 2;
                        // Adds removebet2 through removebet15 (p + w for w from 0 to 13), giving
                        // twenty SKUs in all.
                        for (int w = 0; w < 14; w++) {
                            skuS.add(tempS + String.valueOf(p + w));
                        }

                        // The result arrives asynchronously in mGotInventoryListener.
                        mHelper.queryInventoryAsync(mGotInventoryListener, skuS);

                    }
                }
            });

            // Loading starts whether or not billing setup has finished.
            startLoading();
        }
    }

    /**
     * Starts a timer that ticks every 30 ms, adds 30 to timeElapsed and raises the bar by one
     * outside the two pause windows. At maxProgress it cancels itself and runs Worker on the UI
     * thread. timeElapsed is not reset here, so on a later call the pause windows have already
     * passed.
     */
    void startLoading() {
        mainContainerR.setBackgroundColor(Color.TRANSPARENT);
        progress.setProgress(0);
        splashLogoR.setVisibility(View.VISIBLE);
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeElapsed += 30;
                // A tick moves the bar only when timeElapsed lies outside both windows. With a
                // first window of 450 to 1000, ticks at 480 through 990 leave the bar unchanged.
                if ((timeElapsed < firstTimeOutStart || timeElapsed > firstTimeOutEnd) && (timeElapsed < secondTimeOutStart || timeElapsed > secondTimeOutEnd)) {
                    int pom = progress.getProgress() + 1;
                    // Worker is started once, from the tick that reaches maxProgress; that tick
                    // still sets the bar to the target value.
                    if (pom >= maxProgress) {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Worker().execute();
                            }
                        });
                    }
                    progress.setProgress(pom);
                }
            }
        };
        // The first tick comes after 10 ms, then one every 30 ms; with maxProgress 60 and no
        // pauses the bar fills in about 1.8 seconds.
        timer.schedule(timerTask, 10, 30);
    }

    @Override
    protected void onResume() {
        // Resumes Tapjoy ad refresh, which onPause turns off.
        TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
        TapjoyConnect.getTapjoyConnectInstance().appResume();
        // SponsorPay is started with the user id as text for a stored user and with null for a
        // guest.
        if (user.getId() > 0)
            SponsorPay.start("YOUR_SPONSORPAY_APP_ID", String.valueOf(user.getId()), "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
        else
            SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
        // SponsorPay's own toast is turned off.
        SPVirtualCurrencyConnector.shouldShowToastNotification(false);
        super.onResume();
    }

    @Override
    public void onNoInternetButtonClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Worker().execute();
            }
        });
    }

    @Override
    public void onGCMLoadFinish() {
        userHelper.setIsUserGCMRegIdSaved(false);
        if (user.getId() > 0)
            new GCMWorker().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get an Analytics tracker to report app starts and uncaught exceptions etc.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("tryAgain")) {
                if (data.getBooleanExtra("tryAgain", false) == false)
                    finish();
                else {
                    progress.setProgress(0);
                    startLoading();
                }
            }
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("update")) {
                if (data.getBooleanExtra("update", false) == false)
                    finish();
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
            }
        }
        // The superclass call runs for every result, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNoInternetBackClose() {
        // Pressing Back on the no-internet dialog closes the splash.
        finish();
    }

    //Tap joy functions:
    public void onConnectSuccess() {
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
            @Override
            public void getUpdatePointsFailed(String error) {

            }

            @Override
            public void getUpdatePoints(String currencyName, int pointTotal) {
                if (pointTotal > 0)
                    TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier() {
                        @Override
                        public void getSpendPointsResponseFailed(String error) {
                        }

                        @Override
                        public void getSpendPointsResponse(String currencyName, int pointsLeft) {
                            easyTracker.send(MapBuilder.createEvent("conversions", "tap_joy", String.valueOf(user.getId()), null).build());
                            // The amount recorded is the full pointTotal spent, not pointsLeft.
                            userHelper.addToUnsubmittedDownloadedAppsAmount(pointTotal);
                            new WorkerSubmitTapJoy().execute();
                        }
                    });
            }
        });
    }

    public void onConnectFail() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
        TapjoyConnect.getTapjoyConnectInstance().appPause();
    }
    //End tap joy functions

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float width = metrics.widthPixels;
            float ratio = (width / 720f);
            RelativeLayout splashLogoR = (RelativeLayout) findViewById(R.id.splashLogoR);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width), (int) (447f * ratio));
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            splashLogoR.setLayoutParams(params);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends the GCM registration id to the server; exceptions are ignored and the result is always
     * 1.
     */
    private class GCMWorker extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            userParser = new UserParser(SplashActivity.this);
            try {

                userParser = new UserParser(SplashActivity.this);
                userParser.sendPlatform(gcmHelper.getRegid());
            } catch (Exception e) {

            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Submits one purchase's nine fields to the server; any other argument count or an exception
     * gives -1, and the result is not used.
     */
    private class WorkerSubmitP extends AsyncTask<String, Integer, Integer> {
        int returnValue = -1;

        @Override
        protected Integer doInBackground(String... param) {
            try {
                user = userHelper.loadUser();
                UserStatsFinancesParser parserF = new UserStatsFinancesParser(SplashActivity.this);
                if (param.length == 9)
                    returnValue = parserF.submitP(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8]);
            } catch (Exception e) {
                returnValue = -1;
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    /**
     * Makes the same three balance calls as Worker; it returns -1 on an exception and 1 otherwise,
     * and the result is not used.
     */
    private class WorkerSubmitTapJoy extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... param) {
            try {
                UserStatsFinancesParser parserF = new UserStatsFinancesParser(SplashActivity.this);
                parserF.addToDownloadedAppsBalance();
                parserF.addToSocialActivityBalance();
                parserF.aTBCB();
            } catch (Exception e) {
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    /**
     * Calls setSponsorPayTID unless the activity is finishing; it returns -1 when skipped or when
     * the call throws.
     */
    class WorkTaskSP extends AsyncTask<String, Integer, Integer> {
        int returnValue = -1;

        @Override
        protected Integer doInBackground(String... arg0) {
            if (!isFinishing()) {
                SponsorPayParser sp = new SponsorPayParser(SplashActivity.this);
                try {
                    returnValue = sp.setSponsorPayTID();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Sends the user id and the list from FishyUserHelper.allPN to FishyUserParser.packageNames,
     * with no error handling.
     */
    class WorkTaskPackages extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... arg0) {
            FishyUserParser fParser = new FishyUserParser(SplashActivity.this);
            FishyUserHelper fHelper = new FishyUserHelper(SplashActivity.this);
            fParser.packageNames(user.getId(), fHelper.allPN());
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Runs the server steps in order, each only after the one before returned 1. onPostExecute
     * treats -1 as a connection error, -2 as maintenance and -3 as a required update, and fades
     * out on any other value.
     */
    private class Worker extends AsyncTask<String, Integer, Integer> {
        int returnValue = -1;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Each completed step raises the bar by offset / 2; with offset 7 that is 3, from
                // integer division.
                progress.setProgress(progress.getProgress() + offset / 2);
                if (user.getId() > 0) {
                    userParser = new UserParser(SplashActivity.this);
                    // getServer is checked first; for a stored user nothing else is requested
                    // unless it returns 1.
                    returnValue = userParser.getServer();
                    if (returnValue == 1) {
                        progress.setProgress(progress.getProgress() + offset / 2);
                        // A stored user loads start info with false; a guest loads it with true.
                        returnValue = parser.getStartInfo(false);
                        if (returnValue == 1) {
                            // The return value is not kept; the balance is read again in
                            // onAnimationEnd.
                            parser.getBalance();
                            progress.setProgress(progress.getProgress() + offset / 2);
                            UserStatsFinancesParser parserF = new UserStatsFinancesParser(SplashActivity.this);
                            parserF.addToDownloadedAppsBalance();
                            parserF.addToSocialActivityBalance();
                            parserF.aTBCB();
                            CompleteOffersParser parserCO = new CompleteOffersParser(SplashActivity.this);
                            parserCO.completeOffer();
                            ChangeLanguageParser parserL = new ChangeLanguageParser(SplashActivity.this);
                            // The language call's result replaces the earlier 1, so it decides the
                            // value returned.
                            returnValue = parserL.setUserLanguage();
                            offersParser.getActiveOffers();
                        }
                    }
                } else
                    returnValue = parser.getStartInfo(true);
                // A final step is added only when the returned value is 1.
                if (returnValue == 1) {
                    progress.setProgress(progress.getProgress() + offset / 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is returned as -1, which shows the no-internet dialog.
                returnValue = -1;
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result.intValue() == -1) {
                // Moves the bar back by offset / 2 + offset; with offset 7 that is 3 + 7 = 10.
                progress.setProgress(progress.getProgress() - offset / 2 - offset);
                if (!isFinishing()) {
                    easyTracker.send(MapBuilder.createEvent("ui_action", "splash_no_internet", String.valueOf(user.getId()), null).build());
                    NoInternetDialog dialog = new NoInternetDialog(SplashActivity.this, UIAplication.tags.meMap.get("conErrorBtn2"));
                    dialog.show();
                }
            } else {
                // On any value other than -1 the bar is filled and SponsorPay is asked for new
                // coins before the next screen is chosen.
                progress.setProgress(100);
                SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {

                    @Override
                    public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
                    }

                    @Override
                    public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response) {
                        // Credits coins only for a positive delta, a stored user and a transaction
                        // id different from the saved one. Saving the id first keeps a later
                        // callback for the same transaction from counting it twice.
                        if (response.getDeltaOfCoins() > 0.0 && user.getId() > 0 && !userHelper.getFromPreff("sponsorPayTID").equalsIgnoreCase(response.getLatestTransactionId())) {
                            userHelper.saveToPreff("sponsorPayTID", response.getLatestTransactionId());
                            userHelper.setSPSave(false);
                            new WorkTaskSP().execute();
                            // The cast drops any fractional part of the coin delta.
                            userHelper.addToUnsubmittedDownloadedAppsAmount((int) response.getDeltaOfCoins());
                            easyTracker.send(MapBuilder.createEvent("conversions", "sponsor_pay", String.valueOf(user.getId()), null).build());
                        }
                    }
                };
                SponsorPayPublisher.requestNewCoins(getApplicationContext(),requestListener);

                // The request codes 2000 and 3000 match the cases handled in onActivityResult.
                if (result.intValue() == -2) {
                    Intent intent = new Intent(SplashActivity.this, MaintenanceActivity.class);
                    startActivityForResult(intent, 2000);
                } else if (result.intValue() == -3) {
                    Intent intent = new Intent(SplashActivity.this, UpdateActivity.class);
                    startActivityForResult(intent, 3000);
                } else
                    mainContainerR.startAnimation(fadeOut);
            }
        }
    }

    /**
     * ttid, tgid and tuov hold parallel lists separated by semicolons, with "0" meaning none
     * pending. Each triple is sent with throwGame, and only failed triples are saved back. For
     * example, "5;8;9" with 8 failing becomes "8". The lists are read from preferences; the passed
     * params are only counted.
     */
    private class WorkerRemove extends AsyncTask<String, Integer, Integer> {
        int returnValue = -1;

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String pomTid = userHelper.getFromPreff("ttid");
                if (pomTid.equalsIgnoreCase("0"))
                    return 1;
                String pomGid = userHelper.getFromPreff("tgid");
                if (pomGid.equalsIgnoreCase("0"))
                    return 1;
                String pomUov = userHelper.getFromPreff("tuov");
                if (pomUov.equalsIgnoreCase("0"))
                    return 1;
                // Nothing is sent unless exactly three params were passed.
                if (params.length == 3) {
                    String[] tempTID = pomTid.split(";"), tempGID = pomGid.split(";"), tempUOV = pomUov.split(";");
                    pomTid = "";
                    pomGid = "";
                    pomUov = "";
                    for (int i = 0; i < tempTID.length; i++) {
                        TicketParser ticketParsaer = new TicketParser(SplashActivity.this);
                        returnValue = ticketParsaer.throwGame(tempTID[i], tempGID[i], tempUOV[i]);
                        if (returnValue != 1) {// not sent, keep it for the next try
                            if (pomTid.length() != 0) {
                                pomTid += ";";
                                pomGid += ";";
                                pomUov += ";";
                            }
                            pomTid += tempTID[i];
                            pomGid += tempGID[i];
                            pomUov += tempUOV[i];
                        }
                    }
                    // When every triple was sent all three preferences go back to "0"; otherwise
                    // the remaining lists are saved in the same order.
                    if (pomTid.length() == 0) {
                        userHelper.saveToPreff("ttid", "0");
                        userHelper.saveToPreff("tgid", "0");
                        userHelper.saveToPreff("tuov", "0");
                    } else {
                        userHelper.saveToPreff("ttid", pomTid);
                        userHelper.saveToPreff("tgid", pomGid);
                        userHelper.saveToPreff("tuov", pomUov);
                    }
                }
            } catch (Exception e) {
            }
            // Returns the result of the last throwGame call, or 1 when a list was empty;
            // exceptions are swallowed.
            return returnValue;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }
}
