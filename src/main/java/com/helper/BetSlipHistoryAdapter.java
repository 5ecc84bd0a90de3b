/*
 * Binds betting tickets to a two-level expandable tree list. Level-0 rows show one ticket's local
 * date, outcome icon and a live marker, and level-1 rows show one game of that ticket with its
 * pick, odds, score and status. Node ids carry the list indices: a level-0 id is the ticket's
 * index in tickets, and a level-1 id packs the ticket and game indices using the application's
 * threeLevelI and threeLevelJ factors. gameState settles a pick against the game's scores, and
 * getLabel turns the stored pick into display text. The last game row of each ticket also holds
 * the ticket totals and three share buttons, which share the clickOnShare guard and
 * ticketIdForShare with the host through setClickOnShare and currentTicketId. For a game shown as
 * losing, in-app users get a blinking remove-game offer priced by tier, whose tap is reported
 * through RemoveBetInterface.
 */
package com.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syrarex.Basketball.BookieDialog;
import com.Syrarex.Basketball.BookieDialog.BookieDialogInterface;
import com.Syrarex.Basketball.FacebookHelperActivity;
import com.Syrarex.Basketball.GameInfoActivity;
import com.Syrarex.Basketball.GooglePlayHelperActivity;
import com.Syrarex.Basketball.NoInternetDialog;
import com.Syrarex.Basketball.PopUpGuestActivity;
import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.plus.PlusShare;
import com.helper.AutoResizeTextView.OnTextResizeListener;
import com.models.Game;
import com.models.Ticket;
import com.models.User;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.raltefen.CountryInAppParser;
import com.treeviews.AbstractTreeViewAdapter;
import com.treeviews.TreeNodeInfo;
import com.treeviews.TreeStateManager;

import java.io.ByteArrayOutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class BetSlipHistoryAdapter extends AbstractTreeViewAdapter<Long> {
	private static final String TAG = "BetSlipHistoryAdapter";

	/**
	 * Indexed directly by level-0 node ids and by the ticket index decoded from level-1 ids, so
	 * its order must match the ids the tree state manager holds. The share buttons also set the
	 * share flags of its tickets in place.
	 */
	public ArrayList<Ticket> tickets;
	Activity activity;

	/**
	 * Supplies the id factors used to decode level-1 ids, the sound manager and the shared click
	 * counter. Level-1 rows are left unfilled when it is null.
	 */
	UIAplication appState;
	/**
	 * Locale date and time formats of the activity; every timestamp shown is the date, one space,
	 * then the time, after conversion to the user's stored time zone.
	 */
	Format dateFormat;
	Format dateFormatTime;
	Fonts font;
	OddsConverter oddsConvertor;
	UserHelper userhelper;
	/**
	 * True when the list shows active tickets. It selects the ticket's shareActive flag rather
	 * than shareHistory and the "active" rather than "finished" analytics labels.
	 */
	boolean isActive;
	public TwitterHelper twitterHelper;

	Animation arrowOpen;
	Animation arrowClose;

	/**
	 * Index in tickets of the ticket last shared through the twitterI or gpI button, -1 until
	 * then; exposed through currentTicketId.
	 */
	int ticketIdForShare = -1;
	/**
	 * Guard against starting a second share while one is pending: every share button does nothing
	 * while it is true. The buttons clear it themselves only on paths that start no share, so
	 * after a share it stays set until setClickOnShare(false) is called.
	 */
	boolean clickOnShare = false;
	EasyTracker easyTracker;
	/**
	 * Reloaded from userhelper on each fbI tap, so the Facebook id check sees the stored value of
	 * that moment.
	 */
	User user;
	/**
	 * Receives remove-game requests; while it is null, taps on the remove-game area do nothing.
	 */
	RemoveBetInterface mListener;

	/**
	 * Decided once in the constructor; a later change in billing status, country or the isFu()
	 * result takes effect only for a new adapter.
	 */
	boolean inAppUser = false;

	public void setListener(RemoveBetInterface listener) {
		mListener = listener;
	}

	/**
	 * Builds the shared helpers, fills the fifteen remove-game SKUs and settles inAppUser. The
	 * selected set is handed on to nothing here; the tree state itself comes from
	 * treeStateManager.
	 */
	public BetSlipHistoryAdapter(Activity treeViewListDemo,
			Set<Long> selected,
			TreeStateManager<Long> treeStateManager, int numberOfLevels,
			ArrayList<Ticket> ticketList, boolean active) {

		super(treeViewListDemo, treeStateManager, numberOfLevels);
		this.activity = treeViewListDemo;

		// Cast to the app's own application class; the level-1 binding and the click handlers read
		// its fields.
		appState = (UIAplication) activity.getApplication();

		this.tickets = ticketList;
		dateFormat = android.text.format.DateFormat.getDateFormat(treeViewListDemo);
		dateFormatTime = android.text.format.DateFormat.getTimeFormat(treeViewListDemo);
		font = new Fonts(treeViewListDemo);
		// Both animations are loaded here; the arrow rotation in this class is driven through
		// ViewPropertyAnimator.
		arrowOpen = AnimationUtils.loadAnimation(activity, R.anim.arrow_open);
		arrowClose = AnimationUtils
				.loadAnimation(activity, R.anim.arrow_close);
		userhelper = new UserHelper(activity);
		oddsConvertor = new OddsConverter();
		isActive = active;
		twitterHelper = new TwitterHelper(activity);
		easyTracker = EasyTracker.getInstance(activity);
		
		// removeBetSKUs is initialised at its declaration, and field initialisers run before this
		// constructor body, so the list already exists here. It ends with 15 entries: index 0 is
		// "removebetmatch", then "removebet2" to "removebet15", matching the 15 tiers tried in
		// updateView.
		removeBetSKUs.add("removebetmatch");

		for (int i = 2; i < 16; i++) {
			removeBetSKUs.add("removebet" + String.valueOf(i));
		}
		
		// inAppUser becomes true only when billing is on, the stored countryCode passes
		// checkInAppCountry and isFu() returns false. An exception while loading the country list
		// is printed and the country check still runs.
		if (userhelper.getBillingStatus()) {
			CountryInAppParser countryInAppParser = new CountryInAppParser(
					activity);
			try {
				countryInAppParser.loadInAppCountries();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (countryInAppParser.checkInAppCountry(userhelper
					.getFromPreff("countryCode"))) {
				FishyUserHelper fHelper = new FishyUserHelper(activity);
				boolean frAppInstaled = fHelper.isFu();
				if (!frAppInstaled)
					inAppUser = true;
				else inAppUser = false;
			} else inAppUser = false;
		} else inAppUser = false;
	}

	/**
	 * Level 0 inflates the ticket layout and every deeper level the game-item layout; all rows are
	 * then filled by updateView, so creation and reuse share one binding path.
	 */
	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout;

		int i = treeNodeInfo.getLevel();

		if (i == 0) {
			viewLayout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.betslip_history_ticket, null);
			return (updateView(viewLayout, treeNodeInfo));
		} else if (i == 1) {
			viewLayout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.betslip_history_item, null);
			return (updateView(viewLayout, treeNodeInfo));
		} else {
			viewLayout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.betslip_history_item, null);
			return (updateView(viewLayout, treeNodeInfo));
		}
	}

	/**
	 * Binds a freshly inflated or reused row. Because a reused view keeps the previous node's
	 * state, each thing this method may change (arrow angle, share, stats and remove-game
	 * visibility, row background, max lines) is reset before it is set. Rows of level 2 or deeper
	 * are returned as they are.
	 */
	@Override
	public LinearLayout updateView(View view, TreeNodeInfo<Long> treeNodeInfo) {
		int level = treeNodeInfo.getLevel();

		ImageView arrowI;
		LinearLayout viewLayout = (LinearLayout) view;
		if (level == 0) {

			arrowI = (ImageView) view.findViewById(R.id.arrowI);
			// Rotation is reset to 0 without animation before the expanded state is applied, so a
			// recycled row never keeps another ticket's arrow angle.
			ViewPropertyAnimator.animate(arrowI).setDuration(0).rotation(0);
			if (treeNodeInfo.isExpanded())
				ViewPropertyAnimator.animate(arrowI).setDuration(0)
						.rotation(-180);

			// A level-0 id is the ticket's position in tickets and is cast to int to index it.
			long id = treeNodeInfo.getId();

			AutoResizeTextView dateTimeT = (AutoResizeTextView) view
					.findViewById(R.id.dateTimeT);

			Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(
					tickets.get((int) id).getDateTime(),
					userhelper.loadUserTimeZone());

			dateTimeT.setText(dateFormat.format(convertDate) + " "
					+ dateFormatTime.format(convertDate));
			dateTimeT.setTypeface(font.font);

			ImageView statusI = (ImageView) view.findViewById(R.id.statusI);

			// Ticket status -1, 0 and 1 select the lose, open and win icons; any other value
			// leaves the icon the layout or a previous bind set.
			if (tickets.get((int) id).getStatusFlag() == -1)
				statusI.setImageResource(R.drawable.betslip_h_a_tab_lose_icon);
			else if (tickets.get((int) id).getStatusFlag() == 0)
				statusI.setImageResource(R.drawable.betslip_h_a_tab_betslip_icon);
			else if (tickets.get((int) id).getStatusFlag() == 1)
				statusI.setImageResource(R.drawable.betslip_h_a_tab_win_icon);

			ImageView playI = (ImageView) view.findViewById(R.id.playI);
			// The play marker is hidden first and shown only for a ticket with status 0 that has
			// at least one game with status 0, 3 or 6; the loop stops at the first such game.
			playI.setVisibility(View.INVISIBLE);
			if (tickets.get((int) id).getStatusFlag() == 0) {
				for (int u = 0; u < tickets.get((int) id).getGames().size(); u++)
					if (tickets.get((int) id).getGames().get(u).getStatusFlag() == 0
							|| tickets.get((int) id).getGames().get(u)
									.getStatusFlag() == 3
							|| tickets.get((int) id).getGames().get(u)
									.getStatusFlag() == 6) {
						playI.setVisibility(View.VISIBLE);
						break;
					}
			}
		} else if (level == 1) {
			if (appState != null) {
				long id = treeNodeInfo.getId();

				// Decodes i = id / threeLevelI - 1 and j = (id - (i + 1) * threeLevelI) /
				// threeLevelJ - 1, which holds for ids of the form (i + 1) * threeLevelI + (j + 1)
				// * threeLevelJ with the j part below threeLevelI. For example, with threeLevelI
				// 1000 and threeLevelJ 10, id 3050 gives i = 2 and j = 4.
				int i = (int) (id / appState.threeLevelI - 1);
				int j = (int) ((id - (i + 1) * appState.threeLevelI) / appState.threeLevelJ) - 1;

				TextView scoreT = (TextView) viewLayout
						.findViewById(R.id.scoreT);
				scoreT.setTypeface(font.font);

				
				LinearLayout containerL = (LinearLayout) viewLayout
						.findViewById(R.id.containerL);

				// Game start time in the user's stored time zone; it is shown unless the game's
				// status replaces the date text below.
				Date convertDateGame = DateConverter
						.convertFromOneTimeZoneToOhter(
								tickets.get(i).getGames().get(j).getDateTime(),
								userhelper.loadUserTimeZone());
				LinearLayout containerRemoveGameL = (LinearLayout) viewLayout
						.findViewById(R.id.containerRemoveGameL);
				final 	AutoResizeTextView removeGameT = (AutoResizeTextView) viewLayout
						.findViewById(R.id.removeGameT);
				final 	RelativeLayout removeBetGreenR = (RelativeLayout) viewLayout
						.findViewById(R.id.removeBetGreenR);

				// The row is filled only when the layout contains containerL; otherwise the
				// inflated view is returned as it is.
				if (containerL != null) {
					
					
					// The listener is attached on every bind, but the area is only visible for
					// losing picks of in-app users. It passes the ticket id, game id, the pick's
					// odd value and the ticket stake, in that order.
					containerRemoveGameL
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mListener != null) {

								// The counter is read before the dialog is built and increased by
								// 1 right after show(), so confirmation is asked while the stored
								// count is 0, 1 or 2, and from the fourth tap on the removal is
								// reported at once.
								if (userhelper
										.getFromPreffDouble("bookiedialogremovebet") < 3) {
									final BookieDialog dialog = new BookieDialog(
											activity, 0);
									dialog.setListener(new BookieDialogInterface() {

										@Override
										public void OnBookieYesButton(
												int type) {
											// Only the yes callback reports the removal; the no
											// callback does nothing here.
											mListener
													.OnRemoveBetFromTicket(
															tickets.get(i)
																	.getId(),
															tickets.get(i)
																	.getGames()
																	.get(j)
																	.getId(),
															tickets.get(i)
																	.getGames()
																	.get(j)
																	.getUserGameOddValue(),
															tickets.get(i)
																	.getBet());

										}

										@Override
										public void OnBookieNoButton(
												int type) {
										}
									});
									dialog.show();
									userhelper
											.saveToPreff(
													"bookiedialogremovebet",
													userhelper
															.getFromPreffDouble("bookiedialogremovebet") + 1);
									// Window size and the fullscreen flag are applied after
									// show(), making the dialog fill the screen.
									dialog.getWindow().setLayout(
											LayoutParams.FILL_PARENT,
											LayoutParams.FILL_PARENT);
									dialog.getWindow()
											.setFlags(
													WindowManager.LayoutParams.FLAG_FULLSCREEN,
													WindowManager.LayoutParams.FLAG_FULLSCREEN);
								} else
									mListener
											.OnRemoveBetFromTicket(
													tickets.get(i).getId(),
													tickets.get(i).getGames()
															.get(j).getId(),
													tickets.get(i).getGames()
															.get(j).getUserGameOddValue(),
													tickets.get(i).getBet());
							}
						}

					});

					
					removeGameT.setTypeface(font.fontBold);
					containerL
							.setBackgroundResource(R.drawable.betslip_gametab);

					// Hidden and the row background reset on every bind; only a losing pick for an
					// in-app user turns the offer back on below.
					containerRemoveGameL.setVisibility(View.GONE);

					
					
					// Plays the click sound when enabled, logs an analytics event and increases
					// the shared click counter, then opens GameInfoActivity with the game id as a
					// string, teams, score, periods, the formatted local date and the pick's odd,
					// value and category.
					containerL
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if (userhelper.loadUserSound()
											&& appState != null)
										appState.soundMenager.playClick();
									
									
									easyTracker
											.send(MapBuilder
													.createEvent(
															"ui_action",
															"game_info_dialog",
															"betslip_game_info",
															null).build());

									if (appState != null) {
										appState.clickCount++;
									}

									// The date is converted again at tap time rather than reused
									// from the bind, so the user's current time zone setting is
									// used.
									Date convertDate = DateConverter
											.convertFromOneTimeZoneToOhter(
													tickets.get(i).getGames()
															.get(j)
															.getDateTime(),
													userhelper
															.loadUserTimeZone());

									Intent intent = new Intent(activity,
											GameInfoActivity.class);

									intent.putExtra("gameId", String
											.valueOf(tickets.get(i).getGames()
													.get(j).getId()));
									intent.putExtra("homeTeam", tickets.get(i)
											.getGames().get(j).getHomeTeam());
									intent.putExtra("awayTeam", tickets.get(i)
											.getGames().get(j).getAwayTeam());
									intent.putExtra("score", tickets.get(i)
											.getGames().get(j).getScore());
									intent.putExtra("periods", tickets.get(i)
											.getGames().get(j).getPeriods());
									intent.putExtra("date", dateFormat
											.format(convertDate)
											+ " "
											+ dateFormatTime
													.format(convertDate));
									intent.putExtra("userGameOdd", tickets
											.get(i).getGames().get(j)
											.getUserGameOdd());
									intent.putExtra("userGameOddValue", tickets
											.get(i).getGames().get(j)
											.getUserGameOddValue());
									intent.putExtra("userGameOddCategory",
											tickets.get(i).getGames().get(j)
													.getUserGameOddCategory());

									activity.startActivity(intent);
								}
							});
					
					LinearLayout ticketStatsL = (LinearLayout) viewLayout
							.findViewById(R.id.ticketStatsL);

					LinearLayout shareL = (LinearLayout) viewLayout
							.findViewById(R.id.shareL);

					ImageView fbI = (ImageView) viewLayout
							.findViewById(R.id.fbI);
					ImageView twitterI = (ImageView) viewLayout
							.findViewById(R.id.twitterI);
					ImageView gpI = (ImageView) viewLayout
							.findViewById(R.id.gpI);
					// Share and ticket-stats areas are hidden by default and shown only on the row
					// of the ticket's last game.
					ticketStatsL.setVisibility(View.GONE);
					shareL.setVisibility(View.GONE);

					AutoResizeTextView homeTeamT = (AutoResizeTextView) viewLayout
							.findViewById(R.id.homeTeamT);
					homeTeamT.setTypeface(font.font);
					AutoResizeTextView awayTeamT = (AutoResizeTextView) viewLayout
							.findViewById(R.id.awayTeamT);
					awayTeamT.setTypeface(font.font);
					TextView date = (TextView) viewLayout
							.findViewById(R.id.date);
					date.setTypeface(font.font);
					AutoResizeTextView oddTypeT = (AutoResizeTextView) viewLayout
							.findViewById(R.id.oddTypeT);
					// Screen size buckets 4 and 3 get 40 sp and 30 sp; every other size gets 20
					// sp.
					if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) // xlarge
						oddTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
					else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3) // large
						oddTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					else
						oddTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

					oddTypeT.setTypeface(font.fontBold);
					TextView oddValueT = (TextView) viewLayout
							.findViewById(R.id.oddValueT);
					oddValueT.setTextColor(Color.WHITE);
					oddValueT.setTypeface(font.font);
					ImageView statusI = (ImageView) viewLayout
							.findViewById(R.id.statusI);

					homeTeamT.setText(tickets.get(i).getGames().get(j)
							.getHomeTeam()); // home team
					awayTeamT.setText(tickets.get(i).getGames().get(j)
							.getAwayTeam());

					// Display text of the pick from getLabel, e.g. a pick "fr1" becomes "fr 1" for
					// a category without special handling.
					String pomLabel = getLabel(
							tickets.get(i).getGames().get(j).getUserGameOdd(),
							tickets.get(i).getGames().get(j)
									.getUserGameOddCategory());

					// maxLines goes back to 1 first so a reused view does not keep 2; only labels
					// longer than 12 characters may wrap to a second line.
					oddTypeT.setMaxLines(1);
					if (pomLabel.length() > 12)
						oddTypeT.setMaxLines(2);

					oddTypeT.setText(pomLabel);

					oddTypeT.setOnResizeListener(new OnTextResizeListener() {

						@Override
						public void onTextResize(TextView textView,
								float oldSize, float newSize) {
						}
					});
					// Odds type 1 shows the stored decimal value, 0 its fractional form and 2 its
					// US form; any other value leaves the text from a previous bind.
					if (userhelper.loadUserOddsType() == 1)
						oddValueT
								.setText(String.valueOf(tickets.get(i)
										.getGames().get(j).getUserGameOddValue()));
					else if (userhelper.loadUserOddsType() == 0)
						oddValueT
								.setText(String.valueOf(oddsConvertor
										.fractionalFromDecimal(tickets.get(i)
												.getGames().get(j)
												.getUserGameOddValue())));
					else if (userhelper.loadUserOddsType() == 2)
						oddValueT
								.setText(String.valueOf(oddsConvertor
										.usOddsFromDecimal(tickets.get(i)
												.getGames().get(j)
												.getUserGameOddValue())));

					date.setText(dateFormat.format(convertDateGame) + " "
							+ dateFormatTime.format(convertDateGame));

					// Date and score are made visible before the status switch, because statuses 2
					// and 4 hide the score and most statuses replace the date text.
					date.setVisibility(View.VISIBLE);

					scoreT.setVisibility(View.VISIBLE);
					scoreT.setText(tickets.get(i).getGames().get(j).getScore());

					// Status 0 shows the game's own status text instead of the date; 1, -1, 3, 4,
					// 5 and 6 show the localised text under finished, postponed, started, retired,
					// interrupted and unknown; 2 keeps the date but hides the score, as 4 also
					// does.
					if (tickets.get(i).getGames().get(j).getStatusFlag() == 0)
						date.setText(tickets.get(i).getGames().get(j)
								.getStatus());
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 2)
						scoreT.setVisibility(View.GONE);
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 1)
						date.setText(UIAplication.tags.meMap.get("finished"));
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == -1)
						date.setText(UIAplication.tags.meMap.get("postponed"));
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 3)
						date.setText(UIAplication.tags.meMap.get("started"));
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 4) {
						date.setText(UIAplication.tags.meMap.get("retired"));
						scoreT.setVisibility(View.GONE);
					} else if (tickets.get(i).getGames().get(j).getStatusFlag() == 5)
						date.setText(UIAplication.tags.meMap.get("interrupted"));
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 6)
						date.setText(UIAplication.tags.meMap.get("unknown"));

					// Icon order: statuses 2, 3 and 6 show the clock; status 0 settles the pick
					// now with gameState; statuses -1, 4 and 5 count as void; otherwise the stored
					// pass value 1 or -1 decides, and gameState is used only when it is neither.
					if (tickets.get(i).getGames().get(j).getStatusFlag() == 2
							|| tickets.get(i).getGames().get(j).getStatusFlag() == 3
							|| tickets.get(i).getGames().get(j).getStatusFlag() == 6)
						statusI.setImageResource(R.drawable.betslip_time_icon);
					else if (tickets.get(i).getGames().get(j).getStatusFlag() == 0) {
						if (gameState(tickets.get(i).getGames().get(j)))
							statusI.setImageResource(R.drawable.betslip_active_win_icon);
						else {
							statusI.setImageResource(R.drawable.betslip_active_lose_icon);
							
							
							// A pick losing on the current score of a status-0 game offers removal
							// to in-app users.
							if (inAppUser) {
								// The cost figure is removebetFaktor times stake times the pick's
								// odd value. The loop keeps the first of the 15 SKUs whose
								// limitremovebet1 to limitremovebet15 preference is at least that
								// figure; if none is, removebet15 stays selected. For example,
								// factor 0.1, stake 100 and odd 2.5 give 25, and with limits 10
								// and 30 for tiers 1 and 2, "removebet2" is chosen.
								double category = userhelper.getFromPreffDouble("removebetFaktor") * tickets.get(i).getBet()* tickets.get(i).getGames().get(j).getUserGameOddValue();

								for (int p=0; p < 15; p++) {
									removebetmatchSKU =  removeBetSKUs.get(p);
									if (category <= (userhelper.getFromPreffDouble("limitremovebet"+String.valueOf(p+1)))){
										break;
									}
									
								}
								// The button reads the localised removeGame text, two spaces, then
								// the price userhelper reports for the chosen SKU.
								removeGameT.setText(UIAplication.tags.meMap.get("removeGame")+"  "+(userhelper
												.getSkuPrice(removebetmatchSKU)));
								containerRemoveGameL
										.setVisibility(View.VISIBLE);
								
								// animation1 fades in over 500 ms and its end starts animation2,
								// which waits 300 ms and fades out over 500 ms; animation2's end
								// gives animation1 a 200 ms start delay and restarts it.
								// removeBetGreenR thus blinks in an endless cycle of about 1500
								// ms.
								final AlphaAnimation animation1 = new AlphaAnimation(
										0.0f, 1.0f);
								animation1.setDuration(500);
								animation1.setInterpolator(new AccelerateInterpolator());
								
								final AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
								animation2.setDuration(500);
								animation2.setStartOffset(300);
								animation2
										.setInterpolator(new AccelerateInterpolator());

								animation1
										.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												
												removeBetGreenR
														.startAnimation(animation2);
											}
										});

								animation2
										.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												animation1
														.setStartOffset(200);
												removeBetGreenR
														.startAnimation(animation1);
											}
										});

								removeBetGreenR
										.startAnimation(animation1);
								// The row background switches to the remove variant; the reset to
								// the plain background near the top of the binding undoes it on
								// reuse.
								containerL
										.setBackgroundResource(R.drawable.betslip_gametab_removethisgame);
							}
							
							
						}
					} else if (tickets.get(i).getGames().get(j).getStatusFlag() == -1
							|| tickets.get(i).getGames().get(j).getStatusFlag() == 4
							|| tickets.get(i).getGames().get(j).getStatusFlag() == 5) {
						// These statuses are shown as void: win icon and odds of 1.0 in the user's
						// chosen format, replacing the pick's own odds text.
						statusI.setImageResource(R.drawable.betslip_win_icon);

						if (userhelper.loadUserOddsType() == 1)
							oddValueT.setText("1.0");
						else if (userhelper.loadUserOddsType() == 0)
							oddValueT
									.setText(oddsConvertor.fractionalFromDecimal(1.0));
						else if (userhelper.loadUserOddsType() == 2)
							oddValueT
									.setText((oddsConvertor.usOddsFromDecimal(1.0)));

					} else if (tickets.get(i).getGames().get(j)
							.getUserGameOddPass() == 1)
						statusI.setImageResource(R.drawable.betslip_win_icon);
					else if (tickets.get(i).getGames().get(j)
							.getUserGameOddPass() == -1) {
						// A settled losing pick gets the same removal offer, tier choice and blink
						// loop as the live losing case above.
						statusI.setImageResource(R.drawable.betslip_lose_icon);
						
						
						if (inAppUser) {
							// Same cost figure and first-fitting tier; removebetmatchSKU is
							// overwritten here just before its price is read.
							double category = userhelper.getFromPreffDouble("removebetFaktor") * tickets.get(i).getBet()* tickets.get(i).getGames().get(j).getUserGameOddValue();
							for (int p=0; p < 15; p++) {
								
								removebetmatchSKU =  removeBetSKUs.get(p);
								if (category <= (userhelper.getFromPreffDouble("limitremovebet"+String.valueOf(p+1)))){									
									break;
								}								
							}
							
							
							removeGameT.setText(UIAplication.tags.meMap.get("removeGame")+"  "+(userhelper.getSkuPrice(removebetmatchSKU)));
							containerRemoveGameL.setVisibility(View.VISIBLE);

							final AlphaAnimation animation1 = new AlphaAnimation( 0.0f, 1.0f);
							animation1.setDuration(500);
							animation1.setInterpolator(new AccelerateInterpolator());
							
							final AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
							animation2.setDuration(500);
							animation2.setStartOffset(300);
							animation2.setInterpolator(new AccelerateInterpolator());

							animation1
									.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											removeBetGreenR
													.startAnimation(animation2);
										}
									});

							animation2
									.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											animation1.setStartOffset(200);
											removeBetGreenR
													.startAnimation(animation1);
										}
									});

							removeBetGreenR.startAnimation(animation1);
							containerL.setBackgroundResource(R.drawable.betslip_gametab_removethisgame);
						}
						
						
						
					} else if (gameState(tickets.get(i).getGames().get(j)))
						statusI.setImageResource(R.drawable.betslip_win_icon);
					else
						statusI.setImageResource(R.drawable.betslip_lose_icon);

					// Runs after every branch above, so a pick with an odd value of exactly 1.0
					// always shows the win icon.
					if (tickets.get(i).getGames().get(j).getUserGameOddValue() == 1.0)
						statusI.setImageResource(R.drawable.betslip_win_icon);

					// Only the ticket's last game row carries the share buttons and the ticket
					// totals.
					if (j == tickets.get(i).getGames().size() - 1) { // last game
						AutoResizeTextView shareWinT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.shareWinT);
						shareWinT.setTypeface(font.fontBold);

						shareL.setVisibility(View.VISIBLE);

						// && binds tighter than ||, so the coin offer shows while the ticket is
						// unshared in the current mode: (!isActive && !shareHistory) or (isActive
						// && !shareActive). The earnCoins text has ### replaced by the
						// shareBetslip preference; otherwise shareBtn is shown.
						if (!isActive && !tickets.get(i).isShareHistory()
								|| (isActive && !tickets.get(i).isShareActive()))
							shareWinT.setText(UIAplication.tags.meMap.get(
									"earnCoins").replace("###",
									userhelper.getFromPreff("shareBetslip")));
						else
							shareWinT.setText(UIAplication.tags.meMap
									.get("shareBtn"));

						// Offline, the guard is cleared and NoInternetDialog is shown unless the
						// activity is finishing. Not logged in, login starts and the guard is
						// cleared so the next tap retries. Logged in, the share is logged,
						// ticketIdForShare is set and twitterHelper.onResume() is called, with the
						// guard left set.
						twitterI.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (!clickOnShare) {
									clickOnShare = true;
									// Turns off the platform click sound on this button; the app
									// plays its own click next when the user has sound on.
									v.setSoundEffectsEnabled(false);
									
									if (userhelper.loadUserSound() && appState != null)
										appState.soundMenager.playClick();
									
									
									if (InternetCheckHelper.isOnline(activity)) {
										if (!twitterHelper.isTwitterLoggedInAlready()) {
											twitterHelper.login();
											clickOnShare = false;
										} else {
											if(isActive)
												easyTracker
												.send(MapBuilder
														.createEvent(
																"ui_action",
																"share_twitter",
																"betslip_active_twshare",
																null).build());
											else	
												easyTracker
												.send(MapBuilder
														.createEvent(
																"ui_action",
																"share_twitter",
																"betslip_finished_twshare",
																null).build());
											
											

											shareWinT
													.setText(UIAplication.tags.meMap
															.get("shareBtn"));
											ticketIdForShare = i;
											twitterHelper.onResume();										
										}
									} else {
										clickOnShare = false;
										if (!activity.isFinishing()) {
											NoInternetDialog dialog = new NoInternetDialog(
													activity);
											dialog.show();
										}
									}
								}
							}
						});

						// Needs a stored, non-empty Facebook id; without one PopUpGuestActivity
						// opens. With an id and a connection, the ticket is drawn with
						// BetSlipImage and sent to FacebookHelperActivity with request code 1500,
						// together with both share flags, the ticket id and isActive, and the
						// ticket is then marked shared for the current mode.
						fbI.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!clickOnShare) {
									clickOnShare = true;
									v.setSoundEffectsEnabled(false);
									
									if (userhelper.loadUserSound() && appState != null)
										appState.soundMenager.playClick();

									user = userhelper.loadUser();

									if (user.getFacebookId() != null) {
										if (user.getFacebookId().length() > 0) {
											if (InternetCheckHelper
													.isOnline(activity)) {
												if(isActive)
												easyTracker
												.send(MapBuilder
														.createEvent(
																"ui_action",
																"share_facebook",
																"betslip_active_fbshare",
																null).build());
												else	
													easyTracker
													.send(MapBuilder
															.createEvent(
																	"ui_action",
																	"share_facebook",
																	"betslip_finished_fbshare",
																	null).build());
												



												shareWinT
														.setText(UIAplication.tags.meMap
																.get("shareBtn"));

												BetSlipImage helper = new BetSlipImage(
														activity,
														tickets.get(i),
														userhelper
																.loadUserOddsType());
												Bitmap bmp = helper
														.createBitmap();

												// The rendered bitmap is compressed to PNG, which is
												// lossless, so the quality value 100 does not change
												// the output; the resulting bytes travel in the
												// intent.
												ByteArrayOutputStream stream = new ByteArrayOutputStream();
												bmp.compress(
														Bitmap.CompressFormat.PNG,
														100, stream);
												byte[] byteArray = stream
														.toByteArray();

												Intent intent = new Intent(
														getActivity(),
														FacebookHelperActivity.class);

												intent.putExtra(
														"typeOfRequest", 1);
												intent.putExtra("image",
														byteArray);

												intent.putExtra("activeShare",
														tickets.get(i)
																.isShareActive());
												intent.putExtra("historyShare",
														tickets.get(i)
																.isShareHistory());
												intent.putExtra("ticketId",
														tickets.get(i).getId());
												intent.putExtra("isActive",
														isActive);

												getActivity()
														.startActivityForResult(
																intent,
																1500);

												// The bitmap is recycled only after the intent is
												// started; the intent holds the compressed byte
												// array, not the bitmap.
												if (bmp != null)
													bmp.recycle();

												// The flag is set on the in-memory ticket at once,
												// so the next bind of this row shows shareBtn
												// instead of the coin offer.
												if (isActive)
													tickets.get(i)
															.setShareActive(
																	true);
												else
													tickets.get(i)
															.setShareHistory(
																	true);

											} else {
												clickOnShare = false;
												NoInternetDialog dialog = new NoInternetDialog(
														activity);
												dialog.show();
											}
										} else {
											Intent intent = new Intent(
													getActivity(),
													PopUpGuestActivity.class);
											getActivity().startActivity(intent);
										}
									} else {
										Intent intent = new Intent(
												getActivity(),
												PopUpGuestActivity.class);
										getActivity().startActivity(intent);
									}
								}
							}
						});

						// Needs getGPStatus(); otherwise GooglePlayHelperActivity opens. Online,
						// it stores the ticket image in the media store and shares its content URI
						// through a PlusShare intent started with request code 555, after setting
						// ticketIdForShare.
						gpI.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!clickOnShare) {
									clickOnShare = true;
									v.setSoundEffectsEnabled(false);									
									
									if (userhelper.loadUserSound() && appState != null)
										appState.soundMenager.playClick();

									if (userhelper.getGPStatus()) {
										if (InternetCheckHelper
												.isOnline(activity)) {
											if(isActive)
												easyTracker
												.send(MapBuilder
														.createEvent(
																"ui_action",
																"share_gPlus",
																"betslip_active_gPlus",
																null).build());
											else
												easyTracker
												.send(MapBuilder
														.createEvent(
																"ui_action",
																"share_gPlus",
																"betslip_finished_gPlus",
																null).build());
											
											
											ticketIdForShare = i;

											shareWinT
													.setText(UIAplication.tags.meMap
															.get("shareBtn"));

											BetSlipImage helper = new BetSlipImage(
													activity, tickets.get(i),
													userhelper
															.loadUserOddsType());
											Bitmap bmp = helper.createBitmap();
											ContentResolver cr = activity
													.getContentResolver();
											String url = MediaStore.Images.Media
													.insertImage(cr, bmp,
															"Title", null);
											// insertImage returns null when the image could not be
											// stored; then the bitmap is recycled, the guard
											// cleared and no share starts.
											if (url == null) {
												if (bmp != null)
													bmp.recycle();
												clickOnShare = false;
												return;
											}
											Uri imageUri = Uri.parse(url);
											// The MIME type of the stored image is looked up from
											// the content resolver and set on the share intent.
											String mType = cr.getType(imageUri);

											Intent shareIntent = new PlusShare.Builder(
													activity)
													.addStream(imageUri)
													.setType(mType)
													.setText(
															UIAplication.tags.meMap
																	.get("facebookStoryTitle"))
													.getIntent();

											activity.startActivityForResult(
													shareIntent, 555);

											if (bmp != null)
												bmp.recycle();
										} else {
											clickOnShare = false;
											NoInternetDialog dialog = new NoInternetDialog(
													activity);
											dialog.show();
										}
									} else {
										Intent intent = new Intent(
												getActivity(),
												GooglePlayHelperActivity.class);
										getActivity().startActivity(intent);
									}
								}
							}
						});

						// Labels and values come from the localised tags stake, odd and earnings,
						// all shown in black on this row.
						ticketStatsL.setVisibility(View.VISIBLE);

						AutoResizeTextView stakeLabelT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.stakeLabelT);
						stakeLabelT.setText(UIAplication.tags.meMap.get("stake"));
						stakeLabelT.setTypeface(font.font);

						AutoResizeTextView oddsLabelT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.oddsLabelT);
						oddsLabelT.setText(UIAplication.tags.meMap.get("odd"));
						oddsLabelT.setTypeface(font.font);

						AutoResizeTextView earningsLabelT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.earningsLabelT);
						earningsLabelT.setTypeface(font.font);
						earningsLabelT.setText(UIAplication.tags.meMap
								.get("earnings"));

						AutoResizeTextView stakeT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.stakeT);
						stakeT.setTypeface(font.font);
						stakeT.setTextColor(Color.BLACK);
						// %1$.2f prints two decimals with the default locale's decimal mark, e.g.
						// a stake of 12.5 shows as 12.50.
						stakeT.setText(String.format("%1$.2f",
								tickets.get(i).getBet()));

						AutoResizeTextView earningsT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.earningsT);
						earningsT.setTypeface(font.font);
						earningsT.setTextColor(Color.BLACK);
						earningsT.setText(String.format("%1$.2f",
								tickets.get(i).getWin()));

						AutoResizeTextView oddsT = (AutoResizeTextView) viewLayout
								.findViewById(R.id.oddsT);
						oddsT.setTypeface(font.font);
						oddsT.setTextColor(Color.BLACK);
						// Total ticket odds are derived as win / stake, e.g. a win of 37.5 on a
						// stake of 10 gives 3.75; with a stake of 0 this double division yields
						// Infinity or NaN rather than throwing.
						double odds = tickets.get(i).getWin()
								/ tickets.get(i).getBet();

						// Decimal odds are shown with three decimals, e.g. 3.75 as 3.750; types 0
						// and 2 go through the converter.
						if (userhelper.loadUserOddsType() == 1)
							oddsT.setText(String.format("%1$.3f", odds));
						else if (userhelper.loadUserOddsType() == 0)
							oddsT.setText(oddsConvertor.fractionalFromDecimal(odds));
						else if (userhelper.loadUserOddsType() == 2)
							oddsT.setText(oddsConvertor.usOddsFromDecimal(odds));
					}
				}
			}
		}
		return (viewLayout);
	}

	/**
	 * Reacts only to nodes that have children: plays the click sound when enabled, turns the arrow
	 * and passes the click on to the base class.
	 */
	@Override
	public void handleItemClick(View view, Object id) {
		Long longId = (Long) id;

		Log.d(TAG, "ClickedId: " + longId);
		TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		if (info.isWithChildren()) {

			view.setSoundEffectsEnabled(false);
			if (userhelper.loadUserSound() && appState != null)
				appState.soundMenager.playClick();

			// The arrow turns before super.handleItemClick toggles the node, so isExpanded still
			// holds the old state: a collapsed node turns to -180 degrees and an expanded one back
			// to 0, over 200 ms.
			if (info.getLevel() < 2) {
				ImageView arrowI = (ImageView) view.findViewById(R.id.arrowI);
				if (!info.isExpanded())
					ViewPropertyAnimator.animate(arrowI).setDuration(200)
							.rotation(-180);
				else
					ViewPropertyAnimator.animate(arrowI).setDuration(200)
							.rotation(0);
			}

			super.handleItemClick(view, id);
		}
	}

	/**
	 * The tree id at this position is used as the stable item id.
	 */
	@Override
	public long getItemId(int position) {
		return (getTreeId(position));
	}

	public int currentTicketId() {
		return ticketIdForShare;
	}

	/**
	 * Decides whether a pick holds on the game's current scores, periods and counters. The pick is
	 * split into a two-character market code and the remaining bet; an unknown code or unmatched
	 * bet returns false. Both score strings must be non-null and either empty, containing "-", or
	 * "a:b" with integers, or parsing throws.
	 */
	public boolean gameState(Game g) {

		// getUserGameOdd must be at least two characters long, or substring throws.
		String game = g.getUserGameOdd().substring(0, 2);
		String bet = g.getUserGameOdd().substring(2);

		String score = g.getScore();
		int scoreDotIndex = score.indexOf(":");

		String scoreHT = g.getScoreHT();
		int scoreHTdotIndex = scoreHT.indexOf(":");

		int t1fs = 0;
		int t2fs = 0;

		// The full score fills t1fs and t2fs unless it is empty or contains "-", in which case
		// both stay 0.
		if (!score.contains("-") && score.length() > 0) {
			t1fs = Integer.valueOf(score.substring(0, scoreDotIndex));
			t2fs = Integer.valueOf(score.substring(scoreDotIndex + 1));
		}

		int t1hts;
		int t2hts;

		// A missing half-time score copies the full score, so both second-half values below become
		// 0.
		if (!scoreHT.contains("-") && scoreHT.length() > 0) {
			t1hts = Integer.valueOf(scoreHT.substring(0, scoreHTdotIndex));
			t2hts = Integer.valueOf(scoreHT.substring(scoreHTdotIndex + 1));
		} else {
			t1hts = t1fs;
			t2hts = t2fs;
		}

		// Second-half points are full minus half-time points, e.g. full 3:1 and half 1:1 give 2
		// and 0.
		int t1shs = t1fs - t1hts;
		int t2shs = t2fs - t2hts;

		int cards = g.getCards();
		g.getCorners();
		int fGoal = g.getfGoal();
		int overtime = g.getOvertime();

		int periodMaxPoint;
		int periodIndex;
		int scoreDotIndexPeriod;
		int t1Period;
		int t2Period;
		boolean equalFlag;
		String delimiter;

		String[] temp;

		// FT
		if (game.equalsIgnoreCase("fr")) {
			// "fr" compares the full score for 1, 2 or x.
			if (bet.equalsIgnoreCase("1") && t1fs > t2fs)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1fs < t2fs)
				return true;
			else if (bet.equalsIgnoreCase("x") && t1fs == t2fs)
				return true;
		}
		// FH
		else if (game.equalsIgnoreCase("fh")) {
			// "fh" applies the same three outcomes to the half-time score.
			if (bet.equalsIgnoreCase("1") && t1hts > t2hts)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1hts < t2hts)
				return true;
			else if (bet.equalsIgnoreCase("x") && t1hts == t2hts)
				return true;
		}
		// 2H
		else if (game.equalsIgnoreCase("sh")) {
			// With no half-time score an "sh" pick counts as holding outright; otherwise the
			// second-half points decide.
			if (scoreHT.contains("-"))
				return true;
			else if (bet.equalsIgnoreCase("1") && t1shs > t2shs)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1shs < t2shs)
				return true;
			else if (bet.equalsIgnoreCase("x") && t1shs == t2shs)
				return true;
		}
		// DC
		else if (game.equalsIgnoreCase("dc")) {
			// "dc" covers two outcomes at once on the full score, e.g. 1x holds for a home win or
			// a draw.
			if (bet.equalsIgnoreCase("1x") && t1fs >= t2fs)
				return true;
			else if (bet.equalsIgnoreCase("2x") && t1fs <= t2fs)
				return true;
			else if (bet.equalsIgnoreCase("12") && t1fs != t2fs)
				return true;
		}
		// HE
		else if (game.equalsIgnoreCase("he")) {
			// For "he" the first character is the half-time outcome and the text from the third
			// character on is the full-time outcome; the second character is skipped. Example: a
			// bet starting with 1 and ending in x holds for half 2:1 and full 2:2. With no
			// half-time score the half values equal the full ones, and a matching half test
			// returns true at once.
			if (bet.substring(0, 1).equalsIgnoreCase("1") && t1hts > t2hts) {
				if (scoreHT.contains("-"))
					return true;

				if (bet.substring(2).equalsIgnoreCase("1") && t1fs > t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("2") && t1fs < t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("x") && t1fs == t2fs)
					return true;

			}
			if (bet.substring(0, 1).equalsIgnoreCase("2") && t1hts < t2hts) {
				if (scoreHT.contains("-"))
					return true;
				if (bet.substring(2).equalsIgnoreCase("1") && t1fs > t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("2") && t1fs < t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("x") && t1fs == t2fs)
					return true;
			}
			if (bet.substring(0, 1).equalsIgnoreCase("x") && t1hts == t2hts) {
				if (scoreHT.contains("-"))
					return true;
				if (bet.substring(2).equalsIgnoreCase("1") && t1fs > t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("2") && t1fs < t2fs)
					return true;
				else if (bet.substring(2).equalsIgnoreCase("x") && t1fs == t2fs)
					return true;
			}

		}
		// TG
		else if (game.equalsIgnoreCase("tg")) {
			// Ranges are inclusive on the total, e.g. 2-3 holds for totals 2 and 3; each bet text
			// matches a single test, so the order of the tests does not change the result.
			int sum = t1fs + t2fs;
			if (bet.equalsIgnoreCase("0-1") && sum < 2)
				return true;
			else if (bet.equalsIgnoreCase("2-3") && sum < 4 && sum > 1)
				return true;
			else if (bet.equalsIgnoreCase("4-5") && sum < 6 && sum > 3)
				return true;
			else if (bet.equalsIgnoreCase("6+") && sum >= 6)
				return true;
			else if (bet.equalsIgnoreCase("0-2") && sum < 3)
				return true;
			else if (bet.equalsIgnoreCase("0-3") && sum < 4)
				return true;
			else if (bet.equalsIgnoreCase("2+") && sum > 1)
				return true;
			else if (bet.equalsIgnoreCase("3+") && sum > 2)
				return true;
			else if (bet.equalsIgnoreCase("4+") && sum > 3)
				return true;
			else if (bet.equalsIgnoreCase("2-4") && sum < 5 && sum > 1)
				return true;
			else if (bet.equalsIgnoreCase("2-5") && sum < 6 && sum > 1)
				return true;
			else if (bet.equalsIgnoreCase("2-6") && sum < 7 && sum > 1)
				return true;
			else if (bet.equalsIgnoreCase("3-4") && sum < 5 && sum > 2)
				return true;
			else if (bet.equalsIgnoreCase("3-5") && sum < 6 && sum > 2)
				return true;
			else if (bet.equalsIgnoreCase("4-6") && sum < 7 && sum > 3)
				return true;
			else if (bet.equalsIgnoreCase("5+") && sum > 4)
				return true;
		}
		// TF
		else if (game.equalsIgnoreCase("tf")) {
			// "tf" uses the half-time total: exactly 0, exactly 1, or 2 and more.
			int sum = t1hts + t2hts;
			if (bet.equalsIgnoreCase("0") && sum == 0)
				return true;
			else if (bet.equalsIgnoreCase("1") && sum == 1)
				return true;
			else if (bet.equalsIgnoreCase("2+") && sum > 1)
				return true;
		}
		// TS
		else if (game.equalsIgnoreCase("ts")) {
			// "ts" holds outright without a half-time score; otherwise the second-half total is
			// tested like "tf".
			if (scoreHT.contains("-"))
				return true;

			int sum = t1shs + t2shs;

			if (bet.equalsIgnoreCase("0") && sum == 0)
				return true;
			else if (bet.equalsIgnoreCase("1") && sum == 1)
				return true;
			else if (bet.equalsIgnoreCase("2+") && sum > 1)
				return true;
		}
		// BS
		else if (game.equalsIgnoreCase("bs")) {

			// "bs" y needs both teams above 0 on the full score, n needs at least one at 0.
			if (bet.equalsIgnoreCase("y") && t1fs > 0 && t2fs > 0)
				return true;
			else if (bet.equalsIgnoreCase("n") && (t1fs == 0 || t2fs == 0))
				return true;
		}
		// W1
		else if (game.equalsIgnoreCase("w1")) {
			// "w1" y needs the first team ahead in both halves, or ahead at half-time when no
			// half-time score exists, since the half values then hold the full score. n holds when
			// either half is not won or the half-time score is missing.
			if (bet.equalsIgnoreCase("y") && t1hts > t2hts
					&& (t1shs > t2shs || scoreHT.contains("-")))
				return true;
			else if (bet.equalsIgnoreCase("n")
					&& (t1hts <= t2hts || t1shs <= t2shs
							|| scoreHT.contains("-")))
				return true;
		}
		// W2
		else if (game.equalsIgnoreCase("w2")) {
			// "w2" mirrors "w1" for the second team.
			if (bet.equalsIgnoreCase("y") && t1hts < t2hts
					&& (t1shs < t2shs || scoreHT.contains("-")))
				return true;
			else if (bet.equalsIgnoreCase("n")
					&& (t1hts >= t2hts || t1shs >= t2shs
							|| scoreHT.contains("-")))
				return true;
		}
		// F1
		else if (game.equalsIgnoreCase("f1")) {
			// "f1" y needs the first team ahead in at least one half; n needs it not ahead in
			// either.
			if (bet.equalsIgnoreCase("y") && (t1hts > t2hts || t1shs > t2shs))
				return true;
			else if (bet.equalsIgnoreCase("n") && t1hts <= t2hts && t1shs <= t2shs)
				return true;
		}
		// F2
		else if (game.equalsIgnoreCase("f2")) {
			// "f2" mirrors "f1" for the second team.
			if (bet.equalsIgnoreCase("y") && (t1hts < t2hts || t1shs < t2shs))
				return true;
			else if (bet.equalsIgnoreCase("n") && t1hts >= t2hts && t1shs >= t2shs)
				return true;
		}
		// CS
		else if (game.equalsIgnoreCase("cs")) {
			// The bet is compared with the raw score string ignoring case only, so its format must
			// match exactly; Other needs a total above 6.
			if (bet.equalsIgnoreCase(score))
				return true;
			else if (bet.equalsIgnoreCase("Other") && t1fs + t2fs > 6)
				return true;
		}
		// EB
		else if (game.equalsIgnoreCase("eb")) {
			// "eb" reads the cards counter: 0-3 means below 4, 12+ above 11, and any other bet
			// must equal the count written as a number.
			if (bet.equalsIgnoreCase("0-3") && cards < 4)
				return true;
			else if (bet.equalsIgnoreCase("12+") && cards > 11)
				return true;
			else if (bet.equalsIgnoreCase(String.valueOf(cards)))
				return true;
		}
		// CO
		else if (game.equalsIgnoreCase("co")) {
			// "co" always counts as holding, whatever the bet.
			return true;
		}
		// FS
		else if (game.equalsIgnoreCase("fs")) {
			// "fs" matches the fGoal counter: 1, 2, or None for 0.
			if (bet.equalsIgnoreCase("1") && fGoal == 1)
				return true;
			else if (bet.equalsIgnoreCase("2") && fGoal == 2)
				return true;
			else if (bet.equalsIgnoreCase("None") && fGoal == 0)
				return true;
		}
		// OE
		else if (game.equalsIgnoreCase("oe")) {
			// "oe" tests the parity of the full-score total, e.g. 3:2 gives 5, Odd.
			if (bet.equalsIgnoreCase("Even") && ((t1fs + t2fs) % 2) == 0)
				return true;
			else if (bet.equalsIgnoreCase("Odd") && ((t1fs + t2fs) % 2) != 0)
				return true;
		}
		// DN
		else if (game.equalsIgnoreCase("dn")) {
			// "dn" 1 holds when the first team is not behind, 2 when the second is not behind, so
			// a draw satisfies both.
			if (bet.equalsIgnoreCase("1") && t1fs >= t2fs)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1fs <= t2fs)
				return true;
		}
		// GH
		else if (game.equalsIgnoreCase("gh")) {
			// "gh" tests only the first team's full-score points; 3+ means more than 2.
			if (bet.equalsIgnoreCase("0") && t1fs == 0)
				return true;
			else if (bet.equalsIgnoreCase("1") && t1fs == 1)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1fs == 2)
				return true;
			else if (bet.equalsIgnoreCase("3+") && t1fs > 2)
				return true;
		}
		// GA
		else if (game.equalsIgnoreCase("ga")) {
			// "ga" applies the same tests to the second team's points.
			if (bet.equalsIgnoreCase("0") && t2fs == 0)
				return true;
			else if (bet.equalsIgnoreCase("1") && t2fs == 1)
				return true;
			else if (bet.equalsIgnoreCase("2") && t2fs == 2)
				return true;
			else if (bet.equalsIgnoreCase("3+") && t2fs > 2)
				return true;
		}
		// EH
		else if (game.equalsIgnoreCase("eh")) {

			// The handicap after "#" is "a:b" added to the full score, and a handicap containing
			// "-" is not applied. Example: score 2:1 and bet "2#0:2" give 2:3, so the outcome 2
			// holds. Without "#", indexOf returns -1 and the whole bet is read as the handicap.
			String hendikep = bet.substring(bet.indexOf("#") + 1);
			int hDotIndex = hendikep.indexOf(":");

			if (!hendikep.contains("-") && hendikep.length() > 0) {
				int h1 = Integer.valueOf(hendikep.substring(0, hDotIndex));
				int h2 = Integer.valueOf(hendikep.substring(hDotIndex + 1));
				t1fs = t1fs + h1;
				t2fs = t2fs + h2;
			}

			// After the handicap is applied only the first character is kept as the outcome.
			bet = bet.substring(0, 1);

			if (bet.equalsIgnoreCase("1") && t1fs > t2fs)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1fs < t2fs)
				return true;
			else if (bet.equalsIgnoreCase("x") && t1fs == t2fs)
				return true;
		}
		// S1
		else if (game.equalsIgnoreCase("s1")) {

			// split drops trailing empty strings, so a periods text made only of commas, such as
			// ",", gives length 0 and the pick counts as holding. An empty text gives one empty
			// entry, which leaves both period values at 0.
			delimiter = ",";
			temp = g.getPeriods().split(delimiter);

			if (temp.length <= 0)
				return true;
			else {
				scoreDotIndexPeriod = temp[0].indexOf(":");
				int t1firstPeriod = 0;
				int t2firstPeriod = 0;
				if (!temp[0].contains("-") && temp[0].length() > 0) {
					t1firstPeriod = Integer.valueOf(temp[0].substring(0,
							scoreDotIndexPeriod));
					t2firstPeriod = Integer.valueOf(temp[0]
							.substring(scoreDotIndexPeriod + 1));
				}

				// Only 1 and 2 are tested, so an equal first period settles neither.
				if (bet.equalsIgnoreCase("1") && t1firstPeriod > t2firstPeriod)
					return true;
				else if (bet.equalsIgnoreCase("2")
						&& t1firstPeriod < t2firstPeriod)
					return true;
			}

		}
		// HH
		else if (game.equalsIgnoreCase("hh")) {
			// "hh" compares the half-time total with the second-half total; Equal needs them the
			// same.
			int totalFirst = t1hts + t2hts;
			int totalSecond = t1shs + t2shs;

			if (bet.equalsIgnoreCase("1") && totalFirst > totalSecond)
				return true;
			else if (bet.equalsIgnoreCase("2") && totalFirst < totalSecond)
				return true;
			else if (bet.equalsIgnoreCase("Equal") && totalFirst == totalSecond)
				return true;
		}
		// HO
		else if (game.equalsIgnoreCase("ho")) {
			// "ho" tests the parity of the half-time total.
			if (bet.equalsIgnoreCase("Even") && ((t1hts + t2hts) % 2) == 0)
				return true;
			else if (bet.equalsIgnoreCase("Odd") && ((t1hts + t2hts) % 2) != 0)
				return true;
		}
		// OT
		else if (game.equalsIgnoreCase("ot")) {
			// "ot" reads the overtime counter: y for 1, n for 0.
			if (bet.equalsIgnoreCase("y") && overtime == 1)
				return true;
			else if (bet.equalsIgnoreCase("n") && overtime == 0)
				return true;
		}
		// HB
		else if (game.equalsIgnoreCase("hb")) {
			// "hb" works like "dn" on the half-time score.
			if (bet.equalsIgnoreCase("1") && t1hts >= t2hts)
				return true;
			else if (bet.equalsIgnoreCase("2") && t1hts <= t2hts)
				return true;
		}

		// QS
		else if (game.equalsIgnoreCase("qs")) {
			// Example: periods 20:18,25:22,15:10,25:22 give totals 38, 47, 25, 47; 47 becomes the
			// maximum at period 2 and the fourth period ties it, so only Equal holds.
			delimiter = ",";
			temp = g.getPeriods().split(delimiter);

			periodMaxPoint = 0;
			periodIndex = 1;
			equalFlag = false;

			t1Period = 0;
			t2Period = 0;
			for (int i = 0; i < temp.length; i++) {
				scoreDotIndexPeriod = temp[i].indexOf(":");
				if (!temp[i].contains("-") && temp[i].length() > 0) {
					t1Period = Integer.valueOf(temp[i].substring(0,
							scoreDotIndexPeriod));
					t2Period = Integer.valueOf(temp[i]
							.substring(scoreDotIndexPeriod + 1));
				} else
					continue;
				// A tie with the current maximum sets periodIndex to 0 and equalFlag to true, and
				// a new maximum clears equalFlag. Since periodMaxPoint starts at 0, a first period
				// totalling 0 also sets it. An entry containing "-" is skipped.
				if (t1Period + t2Period == periodMaxPoint) {
					periodIndex = 0;
					equalFlag = true;
				} else if (t1Period + t2Period > periodMaxPoint) {
					periodIndex = i + 1;
					periodMaxPoint = t1Period + t2Period;
					equalFlag = false;
				}
			}

			// periodIndex counts from 1, so bets 1 to 4 select the first to fourth period.
			if (bet.equalsIgnoreCase("Equal") && equalFlag)
				return true;
			else if (bet.equalsIgnoreCase("1") && periodIndex == 1)
				return true;
			else if (bet.equalsIgnoreCase("2") && periodIndex == 2)
				return true;
			else if (bet.equalsIgnoreCase("3") && periodIndex == 3)
				return true;
			else if (bet.equalsIgnoreCase("4") && periodIndex == 4)
				return true;

		}
		// TP
		else if (game.equalsIgnoreCase("tp")) {
			// "tp" adds the points of every readable period and compares the sum with the
			// threshold after "#".
			delimiter = ",";
			temp = g.getPeriods().split(delimiter);

			int totalPoints = 0;

			t1Period = 0;
			t2Period = 0;
			// An entry containing "-" adds no points.
			for (int i = 0; i < temp.length; i++) {
				scoreDotIndexPeriod = temp[i].indexOf(":");
				if (!temp[i].contains("-") && temp[i].length() > 0) {
					t1Period = Integer.valueOf(temp[i].substring(0,
							scoreDotIndexPeriod));
					t2Period = Integer.valueOf(temp[i]
							.substring(scoreDotIndexPeriod + 1));
				} else
					continue;
				totalPoints = totalPoints + t1Period + t2Period;
			}

			// Example: periods 20:18,25:22 with Over#80.5 give 85 > 80.5, so it holds. Without "#"
			// the whole bet is parsed and Double.valueOf throws NumberFormatException.
			double hendikep = Double.valueOf(bet.substring(bet.indexOf("#") + 1));
			if (bet.contains("Over") && totalPoints > hendikep) {
				return true;
			} else if (bet.contains("Under") && totalPoints < hendikep) {
				return true;
			}
		}
		// S2
		else if (game.equalsIgnoreCase("s2")) {
			// One period or none counts as holding. The second entry must contain "-" or be "a:b";
			// an empty second entry makes substring throw.
			delimiter = ",";
			temp = g.getPeriods().split(delimiter);

			if (temp.length <= 1)
				return true;
			else {
				scoreDotIndexPeriod = temp[1].indexOf(":");
				int t1secondPeriod = 0;
				int t2secondPeriod = 0;
				if (!temp[1].contains("-")) {
					t1secondPeriod = Integer.valueOf(temp[1].substring(0,
							scoreDotIndexPeriod));
					t2secondPeriod = Integer.valueOf(temp[1]
							.substring(scoreDotIndexPeriod + 1));
				}

				if (bet.equalsIgnoreCase("1") && t1secondPeriod > t2secondPeriod)
					return true;
				else if (bet.equalsIgnoreCase("2")
						&& t1secondPeriod < t2secondPeriod)
					return true;
			}
		}
		// T1
		else if (game.equalsIgnoreCase("t1")) {
			// "t1" compares the half-time total with the threshold after "#", e.g. half 40:38 and
			// Under#80.5 give 78, which holds.
			double hendikep = Double.valueOf(bet.substring(bet.indexOf("#") + 1));
			if (bet.contains("Over") && t1hts + t2hts > hendikep) {
				return true;
			} else if (bet.contains("Under") && t1hts + t2hts < hendikep) {
				return true;
			}
		}
		// T2
		else if (game.equalsIgnoreCase("t2")) {
			// "t2" applies the same Over and Under tests to the second-half total.
			double hendikep = Double.valueOf(bet.substring(bet.indexOf("#") + 1));
			if (bet.contains("Over") && t1shs + t2shs > hendikep) {
				return true;
			} else if (bet.contains("Under") && t1shs + t2shs < hendikep) {
				return true;
			}
		}
		// SP
		else if (game.equalsIgnoreCase("sp")) {
			// "sp" uses the full-score total and also accepts Equal, which needs an exact match
			// with the parsed threshold.
			double hendikep = Double.valueOf(bet.substring(bet.indexOf("#") + 1));

			if (bet.contains("Over") && t1fs + t2fs > hendikep) {
				return true;
			} else if (bet.contains("Under") && t1fs + t2fs < hendikep) {
				return true;
			} else if (bet.contains("Equal") && t1fs + t2fs == hendikep) {
				return true;
			}
		}

		// Every market or bet not matched above ends here.
		return false;
	}

	/**
	 * Builds display text for a pick: a space goes after the two-character market code, some
	 * categories get localised words or symbols, and every remaining "#" becomes a space. Example:
	 * bet "spOver#150.5" with category 226 gives "sp Over#150.5", then "sp > 150.5".
	 */
	public String getLabel(String bet, int category) {

		String label = bet.substring(0, 2) + " " + bet.substring(2, bet.length());

		// For these categories a trailing y or n is replaced by the localised betYes or betNo
		// text, e.g. "w1y" becomes "w1 " plus that text; any other last character leaves the label
		// unchanged.
		if (category == 43 || category == 315 || category == 318
				|| category == 316 || category == 319 || category == 221)
			if (label.substring(label.length() - 1).equalsIgnoreCase("y"))
				label = label.substring(0, label.length() - 1)
						+ UIAplication.tags.meMap.get("betYes");
			else if (label.substring(label.length() - 1).equalsIgnoreCase("n"))
				label = label.substring(0, label.length() - 1)
						+ UIAplication.tags.meMap.get("betNo");
			else {
			}
		else if (category == 332)
			label = label.replace("Other", UIAplication.tags.meMap.get("betother"));
		else if (category == 226 || category == 284 || category == 285
				|| category == 376) // over, under, equal
			if (label.contains("Over"))
				label = label.replace("Over#", "> ");
			else if (label.contains("Under"))
				label = label.replace("Under#", "< ");
			else if (label.contains("Equal"))
				label = label.replace("Equal#", "= ");
			else {
			}
		else if (category == 207 || category == 224)
			label = label.replace("Equal", "=");
		else if (category == 45 || category == 220) {
			// Both replacements run in turn; a label holds only one of the two words.
			label = label.replace("Odd", UIAplication.tags.meMap.get("betOdd"));
			label = label.replace("Even", UIAplication.tags.meMap.get("betEven"));
		} else if (category == 41) {
			label = label.replace("None", UIAplication.tags.meMap.get("betNone"));
		}

		// Done last so the Over, Under and Equal replacements above can match "#" first.
		return label.replace("#", " ");
	}

	/**
	 * Clears or sets the share guard from outside; the share buttons clear it themselves only on
	 * paths that start no share.
	 */
	public void setClickOnShare(boolean setClick) {
		this.clickOnShare = setClick;

	}
	// in-app SKUs for removing a bet
	ArrayList<String> removeBetSKUs = new ArrayList<String>();	
	/**
	 * Set by the tier loop just before its price is shown, so it holds the SKU of the most
	 * recently bound losing row.
	 */
	String removebetmatchSKU="";

	
	/**
	 * Receives removal requests in this order: ticket id, game id, the pick's odd value, and the
	 * ticket stake as coeff.
	 */
	public interface RemoveBetInterface {
		public void OnRemoveBetFromTicket(int ticketId, int gameId,
				double odds, double coeff);
	}

}
