/*
 * Shows one team's players in a dialog, fetching them on a background task started from onCreate.
 * The loading image animates until the task ends, and onPostExecute hides it and, on result 1,
 * fills the list from the same parser instance the task used. Any other result starts a screen or
 * a dialog on the owning activity and dismisses this one. Player bitmaps held by the adapter are
 * freed when the dialog stops.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.Fonts;
import com.helper.TeamPlayerAdapter;
import com.helper.UserHelper;
import com.models.Team;
import com.raltefen.GetTeamPlayersParser;

/**
 * The players of one team (layout team_player_dialog, rows player_item with the team's kit),
 * loaded from getTeamPlayers.php in the background. Opened from the draw screen's table and team
 * lists; that activity must implement NoInternetDialog.OnNoInternetDialogCloseListener. On -2 or
 * -3 it opens the maintenance (2000) or update (3000) screen, on any other failure the
 * no-internet dialog, and closes itself.
 */
public class TeamPlayerDialog extends Dialog {

	Activity activity;
	Team team;
	UIAplication appState;
	UserHelper userHelper;
	Fonts fonts;
	ListView listView;
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	/**
	 * Set on the worker thread and read in onPostExecute, which runs after doInBackground, so the
	 * players are there when used.
	 */
	GetTeamPlayersParser parser;
	TeamPlayerAdapter adapter;

	public TeamPlayerDialog(Activity activity, Team team) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		this.team = team;
		appState = (UIAplication) activity.getApplication();
		userHelper = new UserHelper(activity);
		fonts = new Fonts(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_player_dialog);

		TextView teamTitleT = (TextView) findViewById(R.id.teamTitleT);
		teamTitleT.setTypeface(fonts.fontBold);
		teamTitleT.setText(team.getName());

		ImageView closeI = (ImageView) findViewById(R.id.closeI);
		closeI.setSoundEffectsEnabled(false);
		closeI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userHelper.loadUserSound() && appState != null)
					appState.soundMenager.playClick();
				dismiss();
			}
		});

		listView = (ListView) findViewById(R.id.listView1);
		loadingI = (ImageView) findViewById(R.id.loadingI);
		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
		loadingI.setVisibility(View.VISIBLE);

		// onCreate runs when the dialog is first shown, so each dialog instance loads once.
		new Worker().execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A frame animation started before the window has focus does not run.
		if (hasFocus && loadingI.getVisibility() == View.VISIBLE)
			loadingFrameAnimation.start();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The adapter exists only after a successful load, hence the null check.
		if (adapter != null)
			adapter.deleteBitmaps();
	}

	private class Worker extends AsyncTask<String, Integer, Integer> {
		/**
		 * Starts at -1, so any failure without a code of its own is handled as no internet.
		 */
		int returnValue = -1;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				parser = new GetTeamPlayersParser(activity);
				returnValue = parser.getTeamPlayers(team.getId());
			} catch (Exception e) {
				// Any exception from the parser, including a network failure, becomes -1.
				returnValue = -1;
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Closed while loading: nothing left to show.
			if (!isShowing() || activity.isFinishing())
				return;

			loadingI.clearAnimation();
			loadingFrameAnimation.stop();
			loadingFrameAnimation.setVisible(false, true);
			loadingI.setVisibility(View.GONE);

			if (result == 1) {
				// Rows use the team's data, such as its kit, alongside the players the parser
				// loaded.
				adapter = new TeamPlayerAdapter(activity, R.layout.player_item, parser.getPlayersData(), team);
				listView.setAdapter(adapter);
			} else {
				if (result == -2) {
					Intent intent = new Intent(activity, MaintenanceActivity.class);
					// The outcome goes to the owning activity's onActivityResult under request
					// code 2000, or 3000 for the update screen below.
					activity.startActivityForResult(intent, 2000);
				} else if (result == -3) {
					Intent intent = new Intent(activity, UpdateActivity.class);
					activity.startActivityForResult(intent, 3000);
				} else {
					NoInternetDialog dialog = new NoInternetDialog(activity);
					dialog.show();
				}
				// The dialog closes on every failure, after the screen or dialog above has been
				// opened.
				dismiss();
			}
		}
	}
}
