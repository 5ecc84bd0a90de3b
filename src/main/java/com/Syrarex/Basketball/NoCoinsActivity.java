/*
 * Full-screen pop-up showing the "nomoneymsg" text, with a close button and a "get" button that
 * moves on to TapJoyHelperActivity. An EasyTracker instance created in onCreate records the screen
 * and each button or back press as analytics events, and onStart and onStop reuse it. The panel's
 * show animation plays each time the window gains focus, making the panel visible and playing the
 * pop-up sound at its start. The screen closes when no user id is stored or the application object
 * is missing.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.UserHelper;

public class NoCoinsActivity extends Activity {

    UIAplication appState;
    Fonts fonts;
    UserHelper userHelper;

    LinearLayout mainContainerR;
    RelativeLayout closeR;
    AutoResizeTextView infoT;
    AutoResizeTextView getCoinsT;
    RelativeLayout getCoinsR;

    Animation showAnimation;

    /**
     * Set in onCreate, which always runs before onStart and onStop use it.
     */
    EasyTracker easyTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_no_coins);

        easyTracker = EasyTracker.getInstance(this);

        easyTracker.send(MapBuilder.createEvent("screens", getClass().getName(), null, null).build());

        appState = (UIAplication) this.getApplication();
        fonts = new Fonts(this);
        userHelper = new UserHelper(this);

        mainContainerR = (LinearLayout) findViewById(R.id.mainContainerR);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.betslip_placed);
        // The panel is made visible when the animation starts, and the pop-up sound plays at that
        // moment, only when sound is enabled.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                mainContainerR.setVisibility(View.VISIBLE);

                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playPopUp();
                    }
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

            }
        });

        closeR = (RelativeLayout) findViewById(R.id.closeR);
        closeR.setSoundEffectsEnabled(false);
        closeR.setVisibility(View.INVISIBLE);
        closeR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                easyTracker.send(MapBuilder.createEvent("ui_action", "noCoins_activity", "close", null).build());

                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }
                NoCoinsActivity.this.finish();
            }
        });

        infoT = (AutoResizeTextView) findViewById(R.id.infoT);
        infoT.setText(UIAplication.tags.meMap.get("nomoneymsg"));
        infoT.setTextColor(Color.WHITE);
        infoT.setTypeface(fonts.font);

        getCoinsT = (AutoResizeTextView) findViewById(R.id.getCoinsT);
        getCoinsT.setText(UIAplication.tags.meMap.get("get"));
        getCoinsT.setTypeface(fonts.fontBold);
        getCoinsT.setTextColor(Color.WHITE);

        getCoinsR = (RelativeLayout) findViewById(R.id.getCoinsR);

        getCoinsR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                easyTracker.send(MapBuilder.createEvent("ui_action", "noCoins_activity", "get", null).build());

                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }
                // This pop-up is finished after starting the next screen, so back from that screen
                // does not return here.
                Intent intent = new Intent(NoCoinsActivity.this, TapJoyHelperActivity.class);
                NoCoinsActivity.this.startActivity(intent);
                NoCoinsActivity.this.finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Every regain of focus replays the animation and the sound, e.g. after returning from
        // another app.
        if (hasFocus) {
            mainContainerR.startAnimation(showAnimation);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        easyTracker.activityStart(this);

        // A stored id of zero or less means there is no usable user, so the pop-up closes.
        if (userHelper.loadUser().getId() <= 0) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        easyTracker.activityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appState == null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back has its own event label, so closing by back and closing with the button can be told
        // apart.
        easyTracker.send(MapBuilder.createEvent("ui_action", "noCoins_activity", "back", null).build());
        super.onBackPressed();
    }
}
