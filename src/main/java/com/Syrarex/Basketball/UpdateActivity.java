/*
 * Shows a fullscreen update prompt whose title, description and button texts come from the shared
 * language tags, all in the bold font. Both buttons play the app's click sound, if the user's
 * sound setting allows it, and then call close. close sets the result before finishing. onStart
 * and onStop report the screen's visibility to analytics.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.Fonts;
import com.helper.UserHelper;

/**
 * Forced-update screen, started for result 3000 when the server's minimum version is newer than
 * the installed one. It always returns RESULT_OK with a boolean update: true from the update
 * button (the caller opens the store page and finishes), false from close or back.
 */
public class UpdateActivity extends Activity {

    TextView titleT;
    TextView descT;
    TextView buttonT;
    RelativeLayout buttonR;
    RelativeLayout closeR;
    Fonts font;
    UserHelper userHelper;
    UIAplication appState;

    @Override
    protected void onResume() {
        super.onResume();
        if (appState == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_update);

        // While this screen is shown, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        appState = (UIAplication) this.getApplication();
        userHelper = new UserHelper(this);

        font = new Fonts(this);
        titleT = (TextView) findViewById(R.id.titleT);
        descT = (TextView) findViewById(R.id.descT);
        buttonT = (TextView) findViewById(R.id.buttonT);
        buttonR = (RelativeLayout) findViewById(R.id.buttonR);

        titleT.setTypeface(font.fontBold);
        descT.setTypeface(font.fontBold);
        buttonT.setTypeface(font.fontBold);
        titleT.setText(UIAplication.tags.meMap.get("update"));
        descT.setText(UIAplication.tags.meMap.get("updateInfo"));
        buttonT.setText(UIAplication.tags.meMap.get("updateBtn"));

        // The system click is turned off so that a tap plays only the sound from playClick.
        buttonR.setSoundEffectsEnabled(false);
        buttonR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playClick();
                close(true);
            }
        });

        closeR = (RelativeLayout) findViewById(R.id.closeR);
        closeR.setSoundEffectsEnabled(false);
        closeR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playClick();
                close(false);
            }
        });
    }

    /**
     * The click plays only when the saved sound setting is on and the application state is known.
     */
    private void playClick() {
        if (userHelper.loadUserSound() && appState != null) {
            appState.soundMenager.playClick();
        }
    }

    /**
     * setResult must come before finish so that the caller's onActivityResult gets the update
     * extra.
     */
    private void close(boolean update) {
        Intent intent = new Intent();
        intent.putExtra("update", update);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as close.
        close(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This call is paired with activityStop in onStop so that analytics sees when the screen
        // was visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
