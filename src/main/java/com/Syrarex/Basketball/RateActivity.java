/*
 * Full-screen prompt asking the user to rate the app, with localized text from
 * UIAplication.tags.meMap. "No" logs an analytics event and closes. "Yes" stores a rate flag in
 * the package-named preferences, logs the event, tries to open the store page and closes whether
 * or not a store app handled the link. EasyTracker starts and stops with the activity lifecycle.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;

public class RateActivity extends Activity {
	EasyTracker easyTracker = null;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	AutoResizeTextView infoT, yesT, noT;
	UIAplication appState;
	Fonts fonts;
	RelativeLayout yesR, noR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested once
		// content is set.
		requestWindowFeature(1);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_rate);
		appState = (UIAplication) getApplication();
		// Preferences file named after the package; the editor is kept for the yes handler.
		mPrefs = getSharedPreferences(getPackageName(), 0);
		editor = mPrefs.edit();
		fonts = new Fonts(this);
		// easy tracker
		easyTracker = EasyTracker.getInstance(this);
		infoT = (AutoResizeTextView) findViewById(R.id.infoT);
		yesT = (AutoResizeTextView) findViewById(R.id.yesT);
		noT = (AutoResizeTextView) findViewById(R.id.noT);
		// set text
		infoT.setText(UIAplication.tags.meMap.get("rateText"));
		yesT.setText(UIAplication.tags.meMap.get("yes"));
		noT.setText(UIAplication.tags.meMap.get("no"));
		// set font

		infoT.setTypeface(fonts.font);
		yesT.setTypeface(fonts.fontBold);
		noT.setTypeface(fonts.fontBold);

		yesR = (RelativeLayout) findViewById(R.id.yesR);
		noR = (RelativeLayout) findViewById(R.id.noR);

		noR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// analytics
				easyTracker.send(MapBuilder.createEvent("ui_action", // Event
																		// category
																		// (required)
						"rate_button_after_betslip", // Event action (required)
						"no", // Event label
						null) // Event value
						.build());
				finish();
			}
		});

		yesR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// set rate
				editor.putBoolean("rate", true).commit();
				// analytics
				easyTracker.send(MapBuilder.createEvent("ui_action", // Event
																		// category
																		// (required)
						"rate_button_after_betslip", // Event action (required)
						"yes", // Event label
						null) // Event value
						.build());
				// The flag is already committed synchronously above, so it stays stored even if no
				// store app opens.
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				// If no app handles the market scheme, the exception is caught and the screen
				// still closes.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no application can open the store link
				}
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		easyTracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish if app state is missing
		if (appState == null) {
			finish();
		}
	}
}
