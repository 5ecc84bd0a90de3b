/*
 * Confirmation dialog that shows a localized summary text with the ticket count placed into it. It
 * reports Yes or No to the hosting activity, which must implement OnSummeryDialogCloseListener.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.AutoResizeTextView;
import com.helper.Fonts;

public class SummaryDialog extends Dialog {

	OnSummeryDialogCloseListener mListener;
	Fonts font;

	// UI
	TextView titleT;
	AutoResizeTextView descT;
	TextView buttonYesT;
	TextView buttonNoT;
	RelativeLayout buttonYesR;
	RelativeLayout buttonNoR;

	int numberOfTicket;

	public interface OnSummeryDialogCloseListener {
		public void onSummaryYesButton();

		public void onSummaryNoButton();
	}

	public SummaryDialog(Activity activity, int numberOfTicket) {
		super(activity, R.style.Dialog);
		font = new Fonts(activity);
		// The cast throws if the given activity does not implement the listener interface.
		mListener = (OnSummeryDialogCloseListener) activity;
		this.numberOfTicket = numberOfTicket;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_dialog);

		// Init UI
		titleT = (TextView) findViewById(R.id.titleT);
		descT = (AutoResizeTextView) findViewById(R.id.descT);
		buttonYesT = (TextView) findViewById(R.id.buttonYesT);
		buttonNoT = (TextView) findViewById(R.id.buttonNoT);
		buttonYesR = (RelativeLayout) findViewById(R.id.buttonYesR);
		buttonNoR = (RelativeLayout) findViewById(R.id.buttonNoR);

		// Set fonts
		this.titleT.setTypeface(font.fontBold);
		this.descT.setTypeface(font.fontBold);
		this.buttonYesT.setTypeface(font.fontBold);
		this.buttonNoT.setTypeface(font.fontBold);

		// Set text
		descT.setTextColor(0xFFFFFFFF);
		this.titleT.setText(UIAplication.tags.meMap.get("summary"));
		// Every "###" in the summaryInfo text is replaced with the count, for example 3 tickets
		// gives "3" in each spot.
		this.descT.setText(UIAplication.tags.meMap.get("summaryInfo").replace("###", String.valueOf(numberOfTicket)));
		this.buttonYesT.setText(UIAplication.tags.meMap.get("yes"));
		this.buttonNoT.setText(UIAplication.tags.meMap.get("no"));

		// Button listeners
		buttonYesR.setSoundEffectsEnabled(false);
		buttonYesR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSummaryYesButton();
				}
				// The listener is told before the dialog is dismissed.
				dismiss();
			}
		});

		buttonNoR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSummaryNoButton();
				}
				dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back counts as No; the default back handling then cancels the dialog.
		if (mListener != null) {
			mListener.onSummaryNoButton();
		}
		super.onBackPressed();
	}
}
