/*
 * Shows the bet slip, which holds the games in the shared application state's betSlipGames list,
 * together with a stake editor, the combined odds and the potential return, and places the ticket
 * through a background task. The stake lives in the stake field and is clamped between the
 * "minStake" preference and the user's balance by the plus and minus buttons and by both ways of
 * finishing an edit (editor action and IME back). Each stake change goes through refoundsCount,
 * which multiplies the odds of every slipped game and also rewrites the total-odds label. Tapping
 * place bet sets placeBetInProgress, shows a loading overlay and runs Worker, whose status code
 * onPostExecute turns into a screen or dialog; some of those screens report back through
 * onActivityResult with request codes 2000, 3000, 8888 and 15000. The header tabs animate the list
 * away and replace this activity with the active or history screen.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.helper.AutoResizeTextView;
import com.helper.BetSlipNewAdapter;
import com.helper.DecimalDigitsInputFilter;
import com.helper.EditTextBackEvent;
import com.helper.Fonts;
import com.helper.OddsConverter;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.models.User;
import com.raltefen.TicketStatusParser;

import java.text.DecimalFormat;

public class BetSlipActivity extends FragmentActivity implements BetSlipNewAdapter.OnRemoveGameListener, NoInternetDialog.OnNoInternetDialogCloseListener, OnAppExitDialog.OnAppExitDialogCloseListener, EditTextBackEvent.EditTextImeBackListener
{
	ListView listview;
	RelativeLayout loadingR;
	UserHelper userHelper;
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	User user;
	EditTextBackEvent totalStakeET;
	private TextView balanceT;
	RelativeLayout newR, historyR,activeR;
	AutoResizeTextView activeT;
	/**
	 * Becomes true only when the interstitial finishes loading, and false on load failure, open,
	 * close or leaving the app; onBackPressed reads it to choose between the ad and the exit
	 * dialog.
	 */
	boolean showInterst = false;
	AutoResizeTextView newT, historyT, totalStakeLabelT, refoundsLabelT, totalOdds, placeBetT;
	AutoResizeTextView refoundsT;
	Fonts fonts;
	/**
	 * Replaced in onCreate by a US-locale "0.##" pattern, so stake text always uses '.' as the
	 * separator and parses with Double.parseDouble; for example 10.0 prints as "10" and 12.5 as
	 * "12.5".
	 */
	DecimalFormat df = new DecimalFormat();
	RelativeLayout placeBetR;
	RelativeLayout betSlipCountR;
	TextView betSlipCountT;
	LinearLayout bottomCOntainerL;
	UIAplication appState;
	LinearLayout containerL;
	InterstitialAd interstitialAd;
	ImageView betslipI;
	ImageView minusI, plusI;
	OddsConverter oddsConvertor;
	Animation animation_top_show, animation_bottom_show, animation_bottom_hide, addBetslipAnimation, removeBetslipAnimation;
	/**
	 * Taken from the "start" intent extra: 0 makes the container visible at once and shows the
	 * list without the header animation; 1 lets onResume animate the header first and show the
	 * list when that animation ends.
	 */
	int start = 0;
	/**
	 * Makes the entry animation in onResume run once per activity instance instead of on every
	 * resume.
	 */
	boolean showAnimation = true;
	/**
	 * Created in Worker.doInBackground and then read in onPostExecute for the new balance, the
	 * returned games and their status flags.
	 */
	TicketStatusParser tp;
	RelativeLayout footerContainerR;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet_slip);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		appState = ((UIAplication) getApplication());
		if (appState == null)
		{
			this.finish();
		}
		else
		{

			// The interstitial is loaded only when Play services report SUCCESS; otherwise
			// interstitialAd stays null, and onBackPressed checks for that.
			int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
			if (resp == ConnectionResult.SUCCESS)
			{
				initialiseInterestial();
			}
			userHelper = new UserHelper(this);
			oddsConvertor = new OddsConverter();
			fonts = new Fonts(this);
			// The stake starts at the minimum; the same value is written into the edit text
			// further down, so the field and the stake agree on entry.
			stake = userHelper.getFromPreffDouble("minStake");
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null)
			{
				if (bundle.containsKey("start"))
				{
					start = bundle.getInt("start");
				}
			}

			balanceT = (TextView) this.findViewById(R.id.balanceT);
			containerL = (LinearLayout) this.findViewById(R.id.containerL);
			// When start is not 0 the container keeps its layout visibility until
			// animation_top_show starts in onResume.
			if (start == 0)
				containerL.setVisibility(View.VISIBLE);
			animation_top_show = AnimationUtils.loadAnimation(this, R.anim.animation_top_show_blue_header);
			animation_bottom_show = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_show);
			animation_bottom_hide = AnimationUtils.loadAnimation(this, R.anim.animation_bottom_hide);
			// Fill-after keeps the bottom bar in its hidden end state after the hide animation,
			// which exitScrean relies on until the next screen replaces this one.
			animation_bottom_hide.setFillAfter(true);
			betSlipCountT = (TextView) this.findViewById(R.id.betSlipCountT);
			betSlipCountR = (RelativeLayout) this.findViewById(R.id.betSlipCountR);
			addBetslipAnimation = AnimationUtils.loadAnimation(this, R.anim.add_betslip_animation);
			removeBetslipAnimation = AnimationUtils.loadAnimation(this, R.anim.remove_all_betslip_animation);
			user = userHelper.loadUser();
			footerContainerR = (RelativeLayout) this.findViewById(R.id.footerContainerR);
			bottomCOntainerL = (LinearLayout) this.findViewById(R.id.bottomContainerL);
			loadingR = (RelativeLayout) this.findViewById(R.id.loadingR);
			loadingI = (ImageView) this.findViewById(R.id.loadingI);
			loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();
			totalStakeET = (EditTextBackEvent) this.findViewById(R.id.totalStakeET);
			totalStakeET.setOnEditTextImeBackListener(this);
			totalStakeET.setTypeface(fonts.font);
			placeBetR = (RelativeLayout) this.findViewById(R.id.placeBetR);
			if (appState != null)
			{
				// Only the button's look depends on the slip size here; the click listener checks
				// the size again before it starts a placement.
				if (appState.betSlipGames.size() == 0)
				{
					placeBetR.setBackgroundResource(R.drawable.button_placebet_grey);
				}
				else
				{
					placeBetR.setBackgroundResource(R.drawable.button_placebet);
				}
			}
			placeBetR.setSoundEffectsEnabled(false);
			placeBetR.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!placeBetInProgress)
					{
						// Set before any other work, so a second tap is ignored until
						// Worker.onPostExecute clears the flag.
						placeBetInProgress = true;
						if (userHelper.loadUserSound())
						{
							if (appState != null)
							{
								appState.soundMenager.playClick();
							}
						}
						if (appState != null)
						{
							if (appState.betSlipGames.size() != 0)
							{
								loadingR.setVisibility(View.VISIBLE);
								// swallow clicks while the ticket is being placed
								loadingR.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{

									}
								});
								loadingFrameAnimation.start();
								// A static counter on the application class, incremented once per
								// placement attempt before the task starts.
								UIAplication.numTicket++;

								new Worker().execute();
							}
						}
					}
				}
			});
			placeBetT = (AutoResizeTextView) this.findViewById(R.id.placeBetT);
			placeBetT.setTextColor(Color.WHITE);
			placeBetT.setTypeface(fonts.fontBold);
			historyT = (AutoResizeTextView) this.findViewById(R.id.historyT);
			historyT.setTextColor(Color.parseColor("#ffffff"));
			historyT.setTypeface(fonts.fontBold);
			newT = (AutoResizeTextView) this.findViewById(R.id.newT);
			newT.setTextColor(Color.parseColor("#251500"));
			newT.setTypeface(fonts.fontBold);
			activeT = (AutoResizeTextView) this.findViewById(R.id.activeT);
			activeT.setTextColor(Color.parseColor("#ffffff"));
			activeT.setTypeface(fonts.fontBold);
			totalStakeLabelT = (AutoResizeTextView) this.findViewById(R.id.totalStakeLabelT);
			totalStakeLabelT.setTextColor(Color.parseColor("#E1E1E1"));
			totalStakeLabelT.setTypeface(fonts.fontBold);
			refoundsLabelT = (AutoResizeTextView) this.findViewById(R.id.refoundsLabelT);
			refoundsLabelT.setTextColor(Color.parseColor("#E1E1E1"));
			refoundsLabelT.setTypeface(fonts.fontBold);
			totalOdds = (AutoResizeTextView) this.findViewById(R.id.totalOdds);
			totalOdds.setTextColor(Color.parseColor("#ffffff"));
			totalOdds.setTypeface(fonts.fontBold);
			df = new DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
			df.setMaximumFractionDigits(2);
			totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
			totalStakeET.setTextColor(Color.WHITE);
			// The filter limits what can be typed, but the clamp to minimum and balance happens
			// only when editing finishes.
			totalStakeET.setFilters(new InputFilter[] {
					new DecimalDigitsInputFilter(1000, 2)
					});
			totalStakeET.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					try
					{
						
					    // Clamps the typed stake: values at or below the minimum become the
					    // minimum, and values above the balance become the balance. For example,
					    // with a minimum of 10 and a balance of 50, "5" becomes 10, "80" becomes
					    // 50, and empty or unparseable text becomes 10.
					    double value = Double.parseDouble(totalStakeET.getText().toString());
						
						stake = value;
						if (value <= userHelper.getFromPreffDouble("minStake"))
						{
							stake = userHelper.getFromPreffDouble("minStake");
							totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
						}
						else if (value > user.getBalance())
						{
							stake = user.getBalance();
							totalStakeET.setText(df.format(user.getBalance()));
						}
					}
					catch (NumberFormatException e)
					{
						stake = userHelper.getFromPreffDouble("minStake");
						totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
					}
					// refoundsT is assigned only after this listener is registered, but the
					// listener cannot fire before onCreate returns, so the field is set by then.
					refoundsT.setText(String.valueOf(df.format(refoundsCount(stake))));
					// Returning false lets the default IME action handling continue after the
					// stake is clamped.
					return false;
				}
			});

			refoundsT = (AutoResizeTextView) this.findViewById(R.id.refoundsT);
			refoundsT.setTextColor(Color.parseColor("#595959"));
			refoundsT.setTypeface(fonts.font);
			// The first return is computed from the text just written into the field, falling back
			// to the minimum if it does not parse.
			double betAmount = userHelper.getFromPreffDouble("minStake");
			try
			{
				betAmount = Double.valueOf(totalStakeET.getText().toString());
			}
			catch (NumberFormatException e)
			{
				betAmount = userHelper.getFromPreffDouble("minStake");
				totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
			}

			refoundsT.setText(String.valueOf(df.format(refoundsCount(betAmount))));

			betslipI = (ImageView) this.findViewById(R.id.betslipI);
			betslipI.setImageResource(R.drawable.betslip_button_selected);
			// Looks up the same views as earlier in onCreate, now to set the initial badge count
			// and visibility.
			betSlipCountR = (RelativeLayout) this.findViewById(R.id.betSlipCountR);
			betSlipCountR.setVisibility(View.VISIBLE);
			betSlipCountT = (TextView) this.findViewById(R.id.betSlipCountT);
			if (appState != null)
			{
				betSlipCountT.setText(String.valueOf(appState.betSlipGames.size()));
				if (appState.betSlipGames.size() == 0)
				{
					betSlipCountR.setVisibility(View.GONE);
				}
			}

			// The adapter is built with the activity; its removals come back through onRemove via
			// OnRemoveGameListener.
			mAdapter = new BetSlipNewAdapter(this);
			listview = (ListView) findViewById(R.id.listView1);
			listview.setAdapter(mAdapter);

			minusI = (ImageView) this.findViewById(R.id.minusI);
			minusI.setSoundEffectsEnabled(false);
			minusI.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (userHelper.loadUserSound())
					{
						if (appState != null)
						{
							appState.soundMenager.playClick();
						}
					}
					// Steps down by 5 with a floor at the minimum only; for example, with a
					// minimum of 10, a stake of 12 goes to 7 and is raised to 10.
					stake = stake - 5;
					if (stake < userHelper.getFromPreffDouble("minStake"))
					{
						stake = userHelper.getFromPreffDouble("minStake");
					}
					totalStakeET.setText(df.format(stake));
					refoundsT.setText(df.format(refoundsCount(stake)));
				}
			});

			plusI = (ImageView) this.findViewById(R.id.plusI);
			plusI.setSoundEffectsEnabled(false);
			plusI.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (userHelper.loadUserSound())
					{
						if (appState != null)
						{
							appState.soundMenager.playClick();
						}
					}
					// Steps up by 5, capped at the balance of the user loaded in onCreate; for
					// example, with a balance of 23, a stake of 20 goes to 25 and is cut to 23.
					stake = stake + 5;
					if (stake > user.getBalance())
					{
						stake = user.getBalance();
					}
					totalStakeET.setText(df.format(stake));
					refoundsT.setText(df.format(refoundsCount(stake)));
				}
			});

			newR = (RelativeLayout) this.findViewById(R.id.newR);
			historyR = (RelativeLayout) this.findViewById(R.id.historyR);
			historyR.setSoundEffectsEnabled(false);
			historyR.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (appState != null)
					{
						// Counts header-tab taps in the shared application state.
						appState.clickCount++;
					}
					historyT.setTextColor(Color.parseColor("#251500"));
					newT.setTextColor(Color.parseColor("#ffffff"));
					activeT.setTextColor(Color.parseColor("#ffffff"));

					if (userHelper.loadUserSound())
					{
						if (appState != null)
						{
							appState.soundMenager.playClick();
						}
					}
					newR.setBackgroundResource(R.drawable.blue_header_button);
					historyR.setBackgroundResource(R.drawable.blue_header_button_selected);
					// exitScrean(1) leads to the history screen once the list has animated out.
					exitScrean(1);
				}
			});
			
			activeR = (RelativeLayout) this.findViewById(R.id.activeR);
			activeR.setSoundEffectsEnabled(false);
			activeR.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (appState != null)
					{
						appState.clickCount++;
					}
					activeT.setTextColor(Color.parseColor("#251500"));
					newT.setTextColor(Color.parseColor("#ffffff"));
					historyT.setTextColor(Color.parseColor("#ffffff"));

					if (userHelper.loadUserSound())
					{
						if (appState != null)
						{
							appState.soundMenager.playClick();
						}
					}
					newR.setBackgroundResource(R.drawable.blue_header_button);
					activeR.setBackgroundResource(R.drawable.blue_header_button_selected);
					// exitScrean(0) leads to the active-bets screen once the list has animated
					// out.
					exitScrean(0);
				}
			});
		}
	}

	// Places the ticket in the background and returns the resulting status code
	private class Worker extends AsyncTask<String, Integer, Integer>
	{

		/**
		 * Starts at -5, the code onPostExecute answers with the no-internet dialog, so any path
		 * that never reaches the server ends there.
		 */
		int returnValue = -5;

		@Override
		protected Integer doInBackground(String... params)
		{
			tp = new TicketStatusParser(BetSlipActivity.this);
			String bet = String.valueOf(stake);
			String idGame = "";
			String oddType = "";
			String oddValue = "";
			if (appState != null)
			{
				// Builds three parallel ';'-joined strings with one entry per game in slip order
				// and no trailing separator; for example, ids 4 and 9 with odds 1.5 and 2.0 give
				// idGame "4;9" and oddValue "1.5;2.0".
				for (int i = 0; i < appState.betSlipGames.size(); i++)
				{
					idGame = idGame + String.valueOf(appState.betSlipGames.get(i).getId());
					oddType = oddType + String.valueOf(appState.betSlipGames.get(i).getUserGameOdd());
					oddValue = oddValue + String.valueOf(appState.betSlipGames.get(i).getUserGameOddValue());

					if (i != appState.betSlipGames.size() - 1)
					{
						idGame = idGame + ";";
						oddType = oddType + ";";
						oddValue = oddValue + ";";
					}
				}
			}
			try
			{
				// A stake below the minimum is never sent and ends as -5, just like any exception
				// thrown by addTicket.
				if (stake >= userHelper.getFromPreffDouble("minStake"))
				{
					returnValue = tp.addTicket(bet, idGame, oddType, oddValue);
				}
				else
				{
					returnValue = -5;
				}
			}
			catch (Exception e)
			{
				returnValue = -5;
			}
			// An addTicket result of 1 means the request went through; the ticket outcome then
			// comes from getStatusType, whose codes are the ones branched on in onPostExecute.
			if (returnValue == 1)
			{
				returnValue = tp.getStatusType();
			}
			return returnValue;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// All UI work is skipped once the activity is finishing, including clearing
			// placeBetInProgress and hiding the overlay.
			if (!isFinishing())
			{

				placeBetInProgress = false;
				loadingI.clearAnimation();
				loadingFrameAnimation.setVisible(false, true);
				loadingR.setVisibility(View.GONE);
				loadingR.setOnClickListener(null);
				// Result codes map to outcomes as follows: 1 confirms the placement, -1 flags the
				// rejected games in a dialog, 0 opens NoCoinsActivity, -5 shows NoInternetDialog,
				// -2 opens MaintenanceActivity and -3 opens UpdateActivity; any other code only
				// rebuilds the list.
				if (result == 1)
				{
					balanceT.setText(String.format("%1$.2f", tp.getUserBalance()));
					if (appState != null)
					{
						// Clearing the slip before onRemove makes the recomputed odds 0, so the
						// return shows "0", the badge animates away and the button turns grey.
						appState.betSlipGames.clear();
					}
					stake = userHelper.getFromPreffDouble("minStake");
					totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
					refoundsT.setText("0");
					onRemove();
					Intent intent = new Intent(BetSlipActivity.this, BetSlipPlaced.class);

					// Request code 8888 makes onActivityResult count the placement and possibly
					// open the rating screen.
					startActivityForResult(intent, 8888);
				}
				else if (result == -1)
				{

					if (appState != null)
					{
						// Copies each returned game's status flag onto the slip game with the same
						// id, stopping at the first match; slip games that were not returned keep
						// their old flag, and the adapter rebuilt below shows the new flags.
						for (int i = 0; i < tp.getGames().size(); i++)
						{
							for (int j = 0; j < appState.betSlipGames.size(); j++)
							{
								if (tp.getGames().get(i).getId() == appState.betSlipGames.get(j).getId())
								{
									appState.betSlipGames.get(j).setStatusFlag(tp.getGames().get(i).getStatusFlag());
									break;
								}
							}
						}
					}
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(com.Syrarex.Basketball.BetSlipActivity.this);

					// set title
					alertDialogBuilder.setTitle(UIAplication.tags.meMap.get("badGamesPUtitle"));

					// set dialog message
					alertDialogBuilder
					.setMessage(UIAplication.tags.meMap.get("badGamesPUmsg"))
					.setCancelable(false)
					.setPositiveButton(UIAplication.tags.meMap.get("badGamesPUbtn"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					if (!isFinishing())
					{
						alertDialog.show();
					}
				}
				else if (result == 0)
				{
					Intent intent = new Intent(com.Syrarex.Basketball.BetSlipActivity.this, NoCoinsActivity.class);

					com.Syrarex.Basketball.BetSlipActivity.this.startActivityForResult(intent, 15000);
				}
				else if (result == -5)
				{
					if (!isFinishing())
					{

						NoInternetDialog dialog = new NoInternetDialog(com.Syrarex.Basketball.BetSlipActivity.this);
						dialog.show();
					}
				}
				else if (result == -2)
				{
					Intent intent = new Intent(com.Syrarex.Basketball.BetSlipActivity.this, MaintenanceActivity.class);

					com.Syrarex.Basketball.BetSlipActivity.this.startActivityForResult(intent, 2000);
				}
				else if (result == -3)
				{
					Intent intent = new Intent(com.Syrarex.Basketball.BetSlipActivity.this, UpdateActivity.class);

					com.Syrarex.Basketball.BetSlipActivity.this.startActivityForResult(intent, 3000);
				}
				// The adapter is rebuilt for every result, so the list reflects a cleared or
				// re-flagged slip.
				mAdapter = new BetSlipNewAdapter(BetSlipActivity.this);
				listview = (ListView) findViewById(R.id.listView1);
				listview.setAdapter(mAdapter);

			}
		}
	}

	/**
	 * Multiplies the decimal odds of every slipped game and returns stake times that product; for
	 * example, odds 1.5 and 2.0 give 3.0, and a stake of 10 returns 30. An empty slip uses 0
	 * instead of the empty product 1, so it returns 0. As a side effect it writes the total-odds
	 * label in the format chosen by loadUserOddsType: 1 shows decimal with three places ("x
	 * 3.000"), 0 fractional, 2 US, and any other value leaves the label unchanged.
	 */
	public double refoundsCount(double betAmount)
	{
		double odd = 1;
		if (appState != null)
		{
			for (int i = 0; i < appState.betSlipGames.size(); i++)
			{
				odd = odd * appState.betSlipGames.get(i).getUserGameOddValue();
			}
			if (appState.betSlipGames.size() == 0)
			{
				odd = 0;
			}
		}
		if (userHelper.loadUserOddsType() == 1)
		{
			totalOdds.setText("x " + String.format("%1$.3f", odd));
		}
		else if (userHelper.loadUserOddsType() == 0)
		{
			totalOdds.setText("x " + oddsConvertor.fractionalFromDecimal(odd));
		}
		else if (userHelper.loadUserOddsType() == 2)
		{
			totalOdds.setText("x " + oddsConvertor.usOddsFromDecimal(odd));
		}
		return Double.valueOf(betAmount) * odd;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Labels are read again from the tags map on every resume, so they follow the current
		// contents of that map.
		AutoResizeTextView titleT = (AutoResizeTextView) this.findViewById(R.id.titleT);
		titleT.setText(UIAplication.tags.meMap.get("betSlip"));
		placeBetT.setText(UIAplication.tags.meMap.get("placeBetBtn"));
		historyT.setText(UIAplication.tags.meMap.get("historyBtn"));
		newT.setText(UIAplication.tags.meMap.get("newBtn"));
		activeT.setText(UIAplication.tags.meMap.get("activeBtn"));
		totalStakeLabelT.setText(UIAplication.tags.meMap.get("betTitleLbl"));
		refoundsLabelT.setText(UIAplication.tags.meMap.get("refTitleLbl"));
		
		// The bottom bar is shown and animated in on every resume, unlike the list entry below.
		bottomCOntainerL.setVisibility(View.VISIBLE);
		bottomCOntainerL.startAnimation(animation_bottom_show);
		if (showAnimation)
		{
			showAnimation = false;
			listview.setVisibility(View.INVISIBLE);
			// With start 1 the list stays invisible until the header animation ends. The listener
			// is attached right after startAnimation but before the first frame is drawn, so its
			// start and end callbacks still run.
			if (start == 1)
			{
				containerL.startAnimation(animation_top_show);
			}
			else
			{
				showGameList();
			}
			if (userHelper.loadUserSound())
			{
				if (appState != null)
				{
					appState.soundMenager.playLockup();
				}
			}
			animation_top_show.setAnimationListener(new AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
					containerL.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					showGameList();
				}
			});
		}
	}

	/**
	 * Runs when the adapter removes a game and after a successful placement. It recomputes the
	 * return from the edit text, pulses the count badge and updates the badge text and the button
	 * look.
	 */
	@Override
	public void onRemove()
	{
		double betAmount = userHelper.getFromPreffDouble("minStake");
		try
		{
			betAmount = Double.valueOf(totalStakeET.getText().toString());
		}
		catch (NumberFormatException e)
		{
			betAmount = userHelper.getFromPreffDouble("minStake");
			totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
		}
		refoundsT.setText(String.valueOf(df.format(refoundsCount(betAmount))));
		betSlipCountR.startAnimation(addBetslipAnimation);
		if (appState != null)
		{
			betSlipCountT.setText(String.valueOf(appState.betSlipGames.size()));
			if (appState.betSlipGames.size() == 0)
			{
				// When the slip is empty, the pulse is chained to the remove animation, and the
				// badge is hidden only after that animation ends.
				addBetslipAnimation.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						betSlipCountR.startAnimation(removeBetslipAnimation);
					}
				});

				removeBetslipAnimation.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						betSlipCountR.setVisibility(View.GONE);
						// Detaching here keeps later pulses, when the slip has games again, from
						// chaining into the remove animation.
						addBetslipAnimation.setAnimationListener(null);
					}
				});
			}
			else
			{
				betSlipCountR.setVisibility(View.VISIBLE);
			}

			if (appState.betSlipGames.size() == 0)
			{
				placeBetR.setBackgroundResource(R.drawable.button_placebet_grey);
			}
			else
			{
				placeBetR.setBackgroundResource(R.drawable.button_placebet);
			}

		}
	}

	/**
	 * Rebuilt whenever the slip may have changed, because the adapter is always constructed from
	 * the activity rather than updated in place.
	 */
	private BetSlipNewAdapter mAdapter;
	/**
	 * True from the place-bet tap until Worker.onPostExecute runs on a live activity.
	 */
	boolean placeBetInProgress = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// A successful result for request 100 rebuilds the adapter so the list matches
		// betSlipGames.
		if (resultCode == Activity.RESULT_OK && requestCode == 100)
		{
			mAdapter = new BetSlipNewAdapter(this);
			listview = (ListView) findViewById(R.id.listView1);
			listview.setAdapter(mAdapter);
		}

		// From the maintenance screen, an OK result with tryAgain false closes this activity;
		// true, or no extra, keeps it open.
		if (requestCode == 2000)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (data.hasExtra("tryAgain"))
				{
					if (!data.getBooleanExtra("tryAgain", false))
					{
						this.finish();
					}
				}
			}
		}
		else if (requestCode == 3000)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (data.hasExtra("update"))
				{
					if (!data.getBooleanExtra("update", false))
					{
						this.finish();
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));

						startActivity(intent);
						this.finish();

					}
				}
			}

		}
		else if (requestCode == 15000)
		{
			// After the out-of-coins screen returns OK, the exit dialog is offered.
			if (resultCode == Activity.RESULT_OK)
			{
				OnAppExitDialog dialog = new OnAppExitDialog(BetSlipActivity.this);
				dialog.show();
			}

		}
		else if (requestCode == 8888)
		{
			userHelper.incrementNumberOfBetSlipPlaced();

			// Counts every confirmed placement and opens the rating screen on every fifth one (5,
			// 10, 15 and so on) until the user has rated.
			if (userHelper.numberOfBetSlipPlaced() % 5 == 0 && !userHelper.isRate())
			{
				Intent intent = new Intent(BetSlipActivity.this, RateActivity.class);
				startActivity(intent);
			}
		}
		
		double betAmount = userHelper.getFromPreffDouble("minStake");
		try
		{
			betAmount = Double.valueOf(totalStakeET.getText().toString());
		}
		catch (NumberFormatException e)
		{
			betAmount = userHelper.getFromPreffDouble("minStake");
			totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
		}
		// Only the total-odds label is refreshed here, since the computed return is discarded.
		refoundsCount(betAmount);

	}

	void showGameList()
	{
		// Each row fades in and slides down from one own-height above over 100 ms. The 0.5 delay
		// staggers rows by half an animation, so row n starts about 50·n ms in.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		listview.setVisibility(View.VISIBLE);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		listview.setLayoutAnimation(controller);
		listview.setSoundEffectsEnabled(false);
		listview.setLayoutAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				if (userHelper.loadUserSound())
				{
					if (appState != null)
					{
						appState.soundMenager.playSwooshin();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Clearing the layout animation when it ends keeps later layout passes, such as
				// scrolling or data changes, from replaying the entry.
				listview.setLayoutAnimation(null);
			}
		});
	}

	public void onNoInternetButtonClose()
	{
	}

	/**
	 * Plays the sound, hides the bottom bar, and animates rows out in reverse order (last row
	 * first, staggered by a quarter duration) by fading and sliding them up one own-height.
	 * Fill-after keeps them hidden until the next screen starts.
	 */
	void exitScrean(final int activity)
	{
		if (userHelper.loadUserSound())
		{
			if (appState != null)
			{
				appState.soundMenager.playLockdown();
			}
		}
		bottomCOntainerL.startAnimation(animation_bottom_hide);
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		set.setFillAfter(true);
		listview.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
		listview.setLayoutAnimation(controller);
		listview.setLayoutAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 0 opens the active-bets screen and 1 the history screen; the hold transition and
				// finish make the next screen replace this one without the default animation.
				Intent intent = null;
				if (activity == 0)
					intent = new Intent(BetSlipActivity.this, BetSlipActiveActivity.class);
				else if (activity == 1)
					intent = new Intent(BetSlipActivity.this, BetslipHistoryActivity.class);
				BetSlipActivity.this.startActivity(intent);
				BetSlipActivity.this.overridePendingTransition(R.anim.hold, R.anim.hold);

				BetSlipActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Get an instance of the Google Analytics tracker.
		EasyTracker.getInstance(this).activityStart(this);
		// Closes the activity whenever the stored user's id is not positive, checked on every
		// start.
		if (userHelper.loadUser().getId() <= 0)
			this.finish();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Get an instance of the Google Analytics tracker.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onNoInternetBackClose()
	{

	}

	@Override
	public void onBackPressed()
	{
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);
		// When checkExit is true, a loaded interstitial is shown if ads are not switched off, and
		// onAdOpened then puts up the exit dialog; otherwise the exit dialog opens directly. When
		// checkExit is false, the default back behaviour runs.
		if (appExitHelper.checkExit())
		{
			if (showInterst && !userHelper.getRAddStatus())
			{
				if (interstitialAd != null && interstitialAd.isLoaded())
				{
					interstitialAd.show();
				}
			}
			else
			{
				OnAppExitDialog dialog = new OnAppExitDialog(this);
				dialog.show();

			}
		}

		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onAppExitYesButton()
	{
		this.finish();
	}

	@Override
	public void onAppExitNoButton()
	{

	}

	/**
	 * Runs when the keyboard is closed with the back key and applies the same clamp as the editor
	 * action: at or below the minimum gives the minimum, above the balance gives the balance, and
	 * unparseable text gives the minimum.
	 */
	@Override
	public void onImeBack(EditTextBackEvent ctrl, String text)
	{
		try
		{
			double value = Double.parseDouble(totalStakeET.getText().toString());
			stake = value;
			if (value <= userHelper.getFromPreffDouble("minStake"))
			{
				stake = userHelper.getFromPreffDouble("minStake");
				totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
			}
			else if (value > user.getBalance())
			{
				stake = user.getBalance();
				totalStakeET.setText(df.format(user.getBalance()));
			}

		}
		catch (NumberFormatException e)
		{
			stake = userHelper.getFromPreffDouble("minStake");
			totalStakeET.setText(df.format(userHelper.getFromPreffDouble("minStake")));
		}
		refoundsT.setText(String.valueOf(df.format(refoundsCount(stake))));
	}

	/**
	 * The stake sent by Worker as String.valueOf(stake), for example "10.0"; the plus, minus and
	 * edit paths keep it in step with the edit text.
	 */
	double stake = 0;

	@Override
	public void onAppExitYesRateButton()
	{
		// Opens this package's store listing and closes the activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));

		startActivity(intent);
		this.finish();
	}

	void initialiseInterestial()
	{
		// The ad unit id comes from a string resource; showInterst turns true only after the load
		// succeeds, so back presses before that go straight to the exit dialog.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener()
		{

			@Override
			public void onAdLoaded()
			{
				showInterst = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				showInterst = false;
			}

			@Override
			public void onAdOpened()
			{
				// The exit dialog is created while the ad is on screen, so it is waiting when the
				// ad closes; clearing the flag stops the same ad being offered again.
				showInterst = false;
				if (!isFinishing())
				{
					OnAppExitDialog dialog = new OnAppExitDialog(BetSlipActivity.this);
					dialog.show();
				}
			}

			@Override
			public void onAdClosed()
			{
				showInterst = false;
			}

			@Override
			public void onAdLeftApplication()
			{
				showInterst = false;
			}
		});

	}
}
