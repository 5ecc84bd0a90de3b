/*
 * Full-screen maintenance notice that sends the caller a result Intent with a boolean tryAgain
 * extra. The main button sets it to true, and both the close button and back set it to false,
 * always with RESULT_OK. LeaderboardsActivity starts this screen with request code 2000 and either
 * repeats its request or closes based on that flag. The video image opens a video through
 * YouTubeIntents and sets no result. All texts come from UIAplication.tags, and clicks play a
 * sound only when the user's sound setting is on.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.youtube.player.YouTubeIntents;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.UserHelper;

public class MaintenanceActivity extends Activity {

    TextView titleT;
    AutoResizeTextView backSoonT;
    TextView buttonT;
    RelativeLayout buttonR;
    RelativeLayout closeR;
    Fonts font;
    UserHelper userHelper;
    UIAplication appState;
    ImageView videoI;

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen if no application object was available in onCreate.
        if (appState == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maintenance);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        appState = (UIAplication) this.getApplication();
        userHelper = new UserHelper(this);

        font = new Fonts(this);
        titleT = (TextView) findViewById(R.id.titleT);
        backSoonT = (AutoResizeTextView) findViewById(R.id.backSoonT);
        buttonT = (TextView) findViewById(R.id.buttonT);
        buttonR = (RelativeLayout) findViewById(R.id.buttonR);

        titleT.setTypeface(font.fontBold);
        backSoonT.setTypeface(font.fontBold);
        buttonT.setTypeface(font.fontBold);
        titleT.setText(UIAplication.tags.meMap.get("maintenance"));
        backSoonT.setText(UIAplication.tags.meMap.get("maintenanceInfo"));
        buttonT.setText(UIAplication.tags.meMap.get("conErrorBtn2"));

        // Platform click sounds are turned off because the handler plays the app's own click when
        // sound is enabled.
        buttonR.setSoundEffectsEnabled(false);
        buttonR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }
                // tryAgain true makes the caller show its spinner again and start a new request.
                Intent intent = new Intent();
                intent.putExtra("tryAgain", true);
                MaintenanceActivity.this.setResult(RESULT_OK, intent);
                MaintenanceActivity.this.finish();
            }
        });


        closeR = (RelativeLayout) findViewById(R.id.closeR);
        closeR.setSoundEffectsEnabled(false);
        closeR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }
                // tryAgain false makes the caller close itself as well.
                Intent intent = new Intent();
                intent.putExtra("tryAgain", false);
                MaintenanceActivity.this.setResult(RESULT_OK, intent);
                MaintenanceActivity.this.finish();
            }
        });

        videoI = (ImageView) findViewById(R.id.videoI);
        videoI.setSoundEffectsEnabled(false);
        videoI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }
                // The video is forced to full screen and the player stays open when it ends. No
                // result is set, so returning here leaves this screen open.
                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MaintenanceActivity.this, "hJL9f9whhGI", true, false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back gives the same result as the close button. The result is set before super finishes
        // the activity, so it reaches the caller.
        Intent intent = new Intent();
        intent.putExtra("tryAgain", false);
        this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
