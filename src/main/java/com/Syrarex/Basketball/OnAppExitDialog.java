/*
 * Asks the user whether to leave the app, using localized title, text and button labels from the
 * shared tags map. "Yes" calls the host's onAppExitYesButton, while "no" and the back key call
 * onAppExitNoButton, and the dialog then dismisses itself. The host activity receives these
 * callbacks through OnAppExitDialogCloseListener.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;

public class OnAppExitDialog extends Dialog {

	AutoResizeTextView descT;
	TextView titleT,
	buttonYesT,
	buttonNoT;
	RelativeLayout buttonYesR,
	buttonNoR;
	Fonts font;
	OnAppExitDialogCloseListener mListener;
	EasyTracker easyTracker;
	boolean rate;

	public OnAppExitDialog(Activity activity) {
		super(activity, R.style.Dialog);
		font = new Fonts(activity);
		// The activity must implement OnAppExitDialogCloseListener, or this cast throws
		// ClassCastException when the dialog is built.
		this.mListener = (OnAppExitDialogCloseListener)activity;
		easyTracker = EasyTracker.getInstance(activity);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_dialog);

		titleT = (TextView) findViewById(R.id.titleT);
		descT = (AutoResizeTextView) findViewById(R.id.descT);
		
		buttonYesT = (TextView) findViewById(R.id.buttonYesT);
		buttonNoT = (TextView) findViewById(R.id.buttonNoT);
		buttonYesR = (RelativeLayout) findViewById(R.id.buttonYesR);
		buttonNoR = (RelativeLayout) findViewById(R.id.buttonNoR);
	
		titleT.setTypeface(font.fontBold);
		
		descT.setTypeface(font.fontBold);

		buttonYesT.setTypeface(font.fontBold);
		buttonNoT.setTypeface(font.fontBold);
		
	
		titleT.setText(UIAplication.tags.meMap.get("exitAppTitle"));
		descT.setTextColor(Color.WHITE);
		
		buttonYesT.setText(UIAplication.tags.meMap.get("yes"));
		buttonNoT.setText(UIAplication.tags.meMap.get("no"));

		descT.setText(UIAplication.tags.meMap.get("exitAppDesc"));

		// Only the yes button has its default click sound turned off.
		buttonYesR.setSoundEffectsEnabled(false);
		buttonYesR.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(mListener != null)
				{
					
					mListener.onAppExitYesButton();
					
				}
				// The listener runs before dismiss, so a host that finishes in its callback does
				// so while the dialog is still showing.
				dismiss();
			}
		});


		buttonNoR.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(mListener != null)
				{
					mListener.onAppExitNoButton();
				}
				dismiss();

			}
		});


	}

	public void onBackPressed()
	{
		if(mListener != null)
		{
			mListener.onAppExitNoButton();
		}
		// Back counts as "no": the host is told first, and then the default back handling cancels
		// the dialog.
		super.onBackPressed();
	}

	/**
	 * Callbacks the host activity gets for the exit choices. The "yes and rate" case is part of
	 * the contract, though this dialog's buttons call only the first two.
	 */
	public interface OnAppExitDialogCloseListener
	{
		void onAppExitYesButton();
		void onAppExitNoButton();
		void onAppExitYesRateButton();

	}

}
