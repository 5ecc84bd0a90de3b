/*
 * A pop-up list dialog for picking a setting, where type chooses how the current entry is found.
 * Type 1 matches item titles against the saved time zone, type 0 matches item images against the
 * saved language, and type 2 shows an extra popup image. The owning activity must implement
 * OnItemSelectListener. A tap reports the item's image string, the type and the position, then the
 * pop-out animation runs and dismisses the dialog when it ends; the back key does the same.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.helper.SettingsAdapter;
import com.helper.SettingsItem;
import com.helper.UserHelper;

import java.util.ArrayList;

public class SettingsDialog extends Dialog {

	UIAplication appState;
	
	Animation showAnimation;
	Animation hideAnimation;
	public Activity activity;
	public Dialog dialog;
	ListView listview;
	SettingsAdapter adapter;
	RelativeLayout mainR;
	ArrayList<SettingsItem> data = new ArrayList<SettingsItem>();
	ImageView popupI;
	// Check if opening language or time zone
	int type = -1;

	UserHelper userHelper;

	public OnItemSelectListener mListener;

	public SettingsDialog(Activity a,  ArrayList<SettingsItem> data, int type) {
		super(a, R.style.Dialog);
		activity = a;
		
		appState = ((UIAplication) activity.getApplication());
		this.data = data;
		this.type = type;
		userHelper = new UserHelper(activity);
		// The cast throws ClassCastException if the activity does not implement
		// OnItemSelectListener.
		mListener = (OnItemSelectListener) a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_dialog);
		
		popupI=(ImageView)findViewById(R.id.popupI);
		
		if (type == 2) {
			popupI.setVisibility(View.VISIBLE);
		}

		listview = (ListView) findViewById(R.id.listView1);
		adapter = new SettingsAdapter(activity, R.layout.settings_item2, data, type);
		listview.setAdapter(adapter);

		// Scrolls to the first matching entry and stops there; with no match the list stays at the
		// top.
		for (int k = 0; k < data.size(); k++) {

			if (type == 1) {
				if (data.get(k).getTitle().equalsIgnoreCase(userHelper.loadUserTimeZone())) {
					listview.setSelection(k);
					break;
				}
			} else if (type == 0) {
				if (data.get(k).getImg().equalsIgnoreCase(userHelper.loadUserLanguage())) {
					listview.setSelection(k);
					break;
				}
			}
		}

		listview.setSoundEffectsEnabled(false);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			view.setSoundEffectsEnabled(false);
				if (mListener != null) {
					
					mListener.onSelect(data.get(position).getImg(), type, position);
				}
				// mainR is assigned later in onCreate, but clicks only arrive after onCreate has
				// finished, so it is set by then.
				mainR.startAnimation(hideAnimation);
			}
		});

		mainR = (RelativeLayout) findViewById(R.id.mainR);

		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_out);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playPopOut();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing only at the end of the animation lets the pop-out play in full.
				dismiss();
			}
		});

		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_up);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mainR.setVisibility(View.VISIBLE);
				if (userHelper.loadUserSound() && appState!=null) {
					appState.soundMenager.playPopUp();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		mainR.startAnimation(showAnimation);

	}

	public interface OnItemSelectListener {
		public void onSelect(String img, int type, int position);
	}
	
	@Override
	public void onBackPressed() {
		// Back plays the pop-out instead of dismissing at once; the dialog closes when the
		// animation ends.
		mainR.startAnimation(hideAnimation);
	}	
}
