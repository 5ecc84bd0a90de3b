/*
 * Themed dialog reporting a connection error. Its button shows the "conErrorBtn" tag text, or the
 * text passed to the second constructor. Both constructors cast the owning activity to
 * OnNoInternetDialogCloseListener, and the button and back each call their own listener method
 * before the dialog closes. Click sounds play only when the user's sound setting is enabled.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.helper.AutoResizeTextView;
import com.helper.Fonts;
import com.helper.UserHelper;

public class NoInternetDialog extends Dialog {

    /**
     * The cast throws ClassCastException when the activity does not implement
     * OnNoInternetDialogCloseListener.
     */
    public NoInternetDialog(Activity activity) {
        super(activity, R.style.Dialog);
        appState = (UIAplication) activity.getApplication();
        font = new Fonts(activity);
        mListener = (OnNoInternetDialogCloseListener) activity;
        userHelper = new UserHelper(activity);
    }

    UIAplication appState;

    /**
     * Null unless the second constructor was used.
     */
    String buttonText;

    OnNoInternetDialogCloseListener mListener;

    Fonts font;
    AutoResizeTextView titleT;
    AutoResizeTextView descT;
    AutoResizeTextView buttonT;
    RelativeLayout buttonR;

    UserHelper userHelper;

    public NoInternetDialog(Activity activity, String text) {
        super(activity, R.style.Dialog);
        appState = (UIAplication) activity.getApplication();
        font = new Fonts(activity);
        mListener = (OnNoInternetDialogCloseListener) activity;
        userHelper = new UserHelper(activity);
        buttonText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_internet_dialog);

        titleT = (AutoResizeTextView) findViewById(R.id.titleT);
        descT = (AutoResizeTextView) findViewById(R.id.descT);
        buttonT = (AutoResizeTextView) findViewById(R.id.buttonT);
        buttonT.setText(UIAplication.tags.meMap.get("conErrorBtn"));
        // The tag text is set first and is replaced only when a custom text was given.
        if (buttonText != null) {
            buttonT.setText(buttonText);
        }
        buttonR = (RelativeLayout) findViewById(R.id.buttonR);

        titleT.setTypeface(font.fontBold);
        titleT.setTextColor(Color.WHITE);
        descT.setTypeface(font.fontBold);
        buttonT.setTypeface(font.fontBold);
        descT.setTextColor(Color.WHITE);

        titleT.setText(UIAplication.tags.meMap.get("conErrorTitle"));
        descT.setText(UIAplication.tags.meMap.get("conErrormessage"));

        buttonR.setSoundEffectsEnabled(false);
        buttonR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (userHelper.loadUserSound()) {
                    if (appState != null) {
                        appState.soundMenager.playClick();
                    }
                }

                // The listener runs before dismiss, while the dialog is still showing.
                if (mListener != null) {
                    mListener.onNoInternetButtonClose();
                }
                NoInternetDialog.this.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {

        if (userHelper.loadUserSound()) {
            if (appState != null) {
                appState.soundMenager.playClick();
            }
        }
        // Back has its own callback, separate from the button's. super then cancels the dialog if
        // it is cancelable.
        if (mListener != null) {
            mListener.onNoInternetBackClose();
        }
        super.onBackPressed();
    }

    /**
     * LeaderboardsActivity implements both methods with empty bodies.
     */
    public interface OnNoInternetDialogCloseListener {
        public void onNoInternetBackClose();

        public void onNoInternetButtonClose();
    }

}
