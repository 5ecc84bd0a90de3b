/*
 * Shows a ranked list of players for the stored user and that user's own position. onCreate loads
 * the user and starts a Worker task, which calls LeaderboardsParser.getLeaderboards with the
 * user's id off the UI thread. onPostExecute then hides the loading animation and acts on the
 * returned code: it fills the list and the bottom bar, opens MaintenanceActivity or UpdateActivity
 * for a result, or shows NoInternetDialog. Those screens report back through onActivityResult
 * under request codes 2000 and 3000, which either close this screen, repeat the request, or open
 * the store page. The parser, user and views are shared between the task and the UI thread.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.Fonts;
import com.helper.FriendsAndLeaderboardsAdapter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.LeaderboardsParser;

/**
 * Implements OnNoInternetDialogCloseListener because NoInternetDialog casts the activity that
 * creates it to that type. Both of its callbacks are empty here, so closing that dialog leaves the
 * screen as it is.
 */
public class LeaderboardsActivity extends FragmentActivity implements NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener {

    /**
     * Read in several places to play sounds and check clickCount. onResume closes the screen when
     * it is null.
     */
    UIAplication appState;
    Fonts fonts;

    Animation animation_top_show;
    Animation animation_bottom_show;
    LinearLayout bottomCOntainerL;
    ImageView bottomImageI;
    ImageView profileI;

    TextView playerPositionT;
    TextView fromT;
    TextView allPlayerT;
    TextView playerNameT;

    /**
     * Always replaced by a new Worker rather than restarted, because an AsyncTask instance can be
     * executed only once.
     */
    Worker worker;

    /**
     * After getLeaderboards returns 1, it holds the user list, the current user and the player
     * total that onPostExecute reads.
     */
    LeaderboardsParser parser;
    FriendsAndLeaderboardsAdapter adapter;
    ListView listView;
    ImageView loadingI;
    AnimationDrawable loadingFrameAnimation;

    User user;
    UserHelper userHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboards);

        // Makes the hardware volume keys control the music stream, which carries the app's sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        appState = (UIAplication) getApplication();

        if (appState != null) {
            // Shows the click interstitial whenever the shared counter is a multiple of 7, e.g. 0,
            // 7 or 14. Nothing here changes the counter.
            if (appState.clickCount % 7 == 0) {
                ClickAdHelper adHelper = new ClickAdHelper(this);
                adHelper.showClickInter();
            }
        }

        fonts = new Fonts(this);

        animation_top_show = AnimationUtils.loadAnimation(this, R.anim.animation_top_show_blue_header);
        animation_bottom_show = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_show);
        bottomCOntainerL = (LinearLayout) findViewById(R.id.bottomContainerL);
        bottomImageI = (ImageView) findViewById(R.id.bottomImageI);
        profileI = (ImageView) findViewById(R.id.profileI);
        profileI.setImageResource(R.drawable.profile_button_selected);
        playerPositionT = (TextView) findViewById(R.id.playerPositionT);
        fromT = (TextView) findViewById(R.id.fromT);
        allPlayerT = (TextView) findViewById(R.id.allPlayerT);
        playerNameT = (TextView) findViewById(R.id.playerNameT);

        playerPositionT.setTypeface(fonts.font);
        fromT.setTypeface(fonts.font);
        allPlayerT.setTypeface(fonts.font);
        playerNameT.setTypeface(fonts.font);

        playerPositionT.setTextColor(Color.WHITE);
        fromT.setTextColor(Color.WHITE);
        allPlayerT.setTextColor(Color.WHITE);
        playerNameT.setTextColor(Color.WHITE);

        parser = new LeaderboardsParser(this);
        loadingI = (ImageView) findViewById(R.id.loadingI);
        // The layout must give loadingI an AnimationDrawable background for this cast to work. The
        // animation is started in onWindowFocusChanged, because frame animations do not run before
        // the window has focus.
        loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
        userHelper = new UserHelper(this);

        // Loaded once per creation. The worker sends this id to the parser, and the adapter
        // receives the same id.
        user = userHelper.loadUser();

        // The leaderboard is requested once per creation. onPause cancels it and onResume
        // starts it again.
        worker = new Worker();
        worker.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the application object, the tag texts and sounds used below are unavailable, so
        // the screen closes instead.
        if (appState == null) {
            finish();
        } else {
            AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
            titleT.setText(UIAplication.tags.meMap.get("Leaderbords"));
            fromT.setText(UIAplication.tags.meMap.get("outOf"));
            // Only a cancelled worker is replaced. A task that is running or finished is left
            // alone, so the first resume after onCreate does not send a second request.
            if (worker != null && worker.isCancelled()) {
                worker = new Worker();
                worker.execute();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Starts the spinner only while it is still visible, i.e. before onPostExecute has hidden
        // it. Regaining focus after the list is shown does nothing.
        if (hasFocus & loadingI.getVisibility() == View.VISIBLE) {
            loadingFrameAnimation.start();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finished task is not cancelled, so onResume will not fetch again a leaderboard that is
        // already on screen.
        if (worker != null && worker.getStatus() != AsyncTask.Status.FINISHED) {
            worker.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

        // A stored id of zero or less means there is no usable user for the request, so the screen
        // closes.
        if (userHelper.loadUser().getId() <= 0) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onNoInternetButtonClose() {

    }

    @Override
    public void onNoInternetBackClose() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // 2000 is MaintenanceActivity. Its tryAgain false closes this screen and true requests
        // the leaderboard again. A result without the extra changes nothing.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("tryAgain")) {
                    if (intent.getBooleanExtra("tryAgain", false) == false) {
                        finish();
                    } else {
                        // The spinner is shown again because onPostExecute hid it. The new
                        // worker's result then goes through the same handling.
                        loadingI.setVisibility(View.VISIBLE);
                        worker = new Worker();
                        worker.execute();
                    }
                }
            }
        } else if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("update")) {
                    if (intent.getBooleanExtra("update", false) == false) {
                        finish();
                    } else {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(goToMarket);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
        // OnAppExitHelper decides whether back shows the exit dialog. The dialog's choices come
        // back through the onAppExit callbacks at the end of this class.
        if (appExitHelper.checkExit()) {
            OnAppExitDialog dialog = new OnAppExitDialog(this);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the leaderboard request and hands its code to onPostExecute: 1 fills the list, -2 and
     * -3 open their screens, and every other value shows the no-internet dialog.
     */
    private class Worker extends AsyncTask<String, Integer, Integer> {

        /**
         * Starts at -1, so if getLeaderboards throws before assigning a value, the result is -1
         * and is treated as a connection failure.
         */
        int returnValue = -1;

        protected Integer doInBackground(String... values) {
            try {
                // A task cancelled before it starts returns 0. AsyncTask does not call
                // onPostExecute for cancelled tasks, so that value is never acted on.
                if (isCancelled()) {
                    return 0;
                }
                returnValue = parser.getLeaderboards(user.getId());

            } catch (Exception e) {
            }
            return returnValue;
        }

        protected void onPostExecute(Integer result) {
            // All UI work is skipped when the activity is already closing, e.g. after onStart
            // found no user.
            if (LeaderboardsActivity.this.isFinishing() == false) {
                loadingI.clearAnimation();
                loadingFrameAnimation.stop();
                loadingFrameAnimation.setVisible(false, true);
                loadingI.setVisibility(View.GONE);

                if (result == 1) {
                    listView = (ListView) findViewById(R.id.listView1);

                    // The adapter gets the parsed users and the current user's id.
                    adapter = new FriendsAndLeaderboardsAdapter(LeaderboardsActivity.this, R.layout.friends_item, parser.getUsers(), user.getId());
                    listView.setAdapter(adapter);

                    // Each row fades from alpha 0 to 1 while sliding down from one row height
                    // above, both over 100 ms.
                    AnimationSet set = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(100);
                    set.addAnimation(animation);
                    animation = new TranslateAnimation(

                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(100);
                    set.addAnimation(animation);
                    listView.setVisibility(View.VISIBLE);
                    // A delay of 0.5 means each row starts half the row duration after the
                    // previous one, i.e. 50 ms apart.
                    LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
                    listView.setLayoutAnimation(controller);

                    listView.setLayoutAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                            if (userHelper.loadUserSound()) {
                                if (appState != null) {
                                    appState.soundMenager.playSwooshin();
                                }
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // Removing the controller after its first run keeps later layout
                            // passes from playing the entry animation again.
                            listView.setLayoutAnimation(null);
                        }
                    });

                    // The bottom bar shows the current user's position, name and the total number
                    // of players.
                    playerPositionT.setText(parser.getCurrentUser().getPosition());
                    playerNameT.setText(parser.getCurrentUser().getFirstName() + " " + parser.getCurrentUser().getLastName());
                    allPlayerT.setText(parser.getNumberOfUser());

                    bottomImageI.setVisibility(View.VISIBLE);
                    bottomImageI.startAnimation(animation_bottom_show);
                    bottomCOntainerL.setVisibility(View.VISIBLE);
                    bottomCOntainerL.startAnimation(animation_bottom_show);
                    // The lock-up sound plays once with the bottom bar, while the swoosh plays at
                    // the start of the list animation, only when sound is enabled.
                    if (userHelper.loadUserSound()) {
                        if (appState != null) {
                            appState.soundMenager.playLockup();
                        }
                    }
                } else if (result == -2) {
                    // server is under maintenance
                    Intent intent = new Intent(LeaderboardsActivity.this, MaintenanceActivity.class);
                    startActivityForResult(intent, 2000);
                } else if (result == -3) {
                    // app update required
                    Intent intent = new Intent(LeaderboardsActivity.this, UpdateActivity.class);
                    startActivityForResult(intent, 3000);
                } else {
                    if (LeaderboardsActivity.this.isFinishing() == false) {
                        NoInternetDialog dialog = new NoInternetDialog(LeaderboardsActivity.this);
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onAppExitYesButton() {
        // Exit confirmed from the dialog closes this activity.
        finish();
    }

    @Override
    public void onAppExitNoButton() {
    }

    @Override
    public void onAppExitYesRateButton() {
        // Opens the store listing for this package, then closes this activity.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(goToMarket);
        finish();
    }

}
