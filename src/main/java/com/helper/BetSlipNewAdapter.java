/*
 * Backs the bet slip list with a fixed set of sixteen rows built from the application-wide
 * betSlipGames list: one game row per slip entry, one add-game row right after them, and empty
 * filler rows for the rest. createItem turns the games into Item type markers, and getView
 * inflates and binds one layout per type. The click handlers on game rows edit or remove entries
 * in appState.betSlipGames, call the host activity's onRemove, then rebuild mData so the rows
 * follow the changed list. Row positions double as indices into betSlipGames, so game rows must
 * stay first and in the same order.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syrarex.Basketball.GameInfoActivity;
import com.Syrarex.Basketball.HomeActivity;
import com.Syrarex.Basketball.MoreGamesDialog;
import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.models.Game;

import java.text.Format;
import java.util.ArrayList;
import java.util.Date;

public class BetSlipNewAdapter extends BaseAdapter {

	/**
	 * Holds row markers only; game data is read from appState.betSlipGames by position, and this
	 * list is cleared and refilled whenever the slip changes.
	 */
	private ArrayList<Item> mData = new ArrayList<Item>();
	private LayoutInflater mInflater;
	OddsConverter oddsConvertor;
	EasyTracker easyTracker;
	private Activity activity;
	Format dateFormat, dateFormatTime;
	public Fonts font;
	/**
	 * Taken from the host activity in the constructor and called after any removal or odd change,
	 * before the rows are rebuilt.
	 */
	public OnRemoveGameListener mListener;
	UIAplication appState;
	UserHelper userhelper;

	/**
	 * Row types: TYPE_ITEM is a game, TYPE_ITEM_1 the add-game row, TYPE_ITEM_2 an empty filler;
	 * they stay within 0 to TYPE_MAX_COUNT - 1 as the ListView recycler expects.
	 */
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_ITEM_1 = 1;
	private final static int TYPE_ITEM_2 = 2;
	private final static int TYPE_MAX_COUNT = TYPE_ITEM_2 + 1;

	/**
	 * Leaves appState null, so createItem is never reached and the adapter reports zero rows;
	 * mInflater also stays unset.
	 */
	public BetSlipNewAdapter() {

	}

	/**
	 * The activity must implement OnRemoveGameListener and its application must be a UIAplication,
	 * or the casts throw ClassCastException. appState and the helpers are assigned before
	 * createItem runs, because createItem reads betSlipGames and adds nothing while appState is
	 * null.
	 */
	public BetSlipNewAdapter(Activity context) {
		this.activity = context;
		appState = ((UIAplication) activity.getApplication());
		mListener = (OnRemoveGameListener) activity;
		font = new Fonts(context);
		this.dateFormat = android.text.format.DateFormat
				.getDateFormat(activity);
		this.dateFormatTime = android.text.format.DateFormat
				.getTimeFormat(activity);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userhelper = new UserHelper(context);
		oddsConvertor = new OddsConverter();
		createItem();
		easyTracker = EasyTracker.getInstance(activity);
	}

	/**
	 * Each call notifies observers, so createItem triggers one refresh per row it adds.
	 */
	public void addItem(final Item item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Returning the row's own type makes the ListView pass getView only recycled views inflated
	 * for that type, which keeps the ViewHolder tag matched to the layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Item getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when rows are rebuilt after a removal.
		return position;
	}

	/**
	 * Inflates a layout and caches its view references once per new view in the first switch. The
	 * second switch binds data and click handlers on every call, since a recycled view may have
	 * shown a different game.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			case TYPE_ITEM:
				// Only the game layout fills the date, odd, remove and container fields; for the
				// other types those holder fields stay null and are not read.
				convertView = mInflater.inflate(R.layout.betslip_item, null);
				holder.textView = (AutoResizeTextView) convertView
						.findViewById(R.id.homeTeamT);
				holder.textView.setTypeface(font.font);
				holder.textView.setTextColor(Color.WHITE);
				holder.awayTeamT = (AutoResizeTextView) convertView
						.findViewById(R.id.awayTeamT);
				holder.awayTeamT.setTypeface(font.font);
				holder.awayTeamT.setTextColor(Color.WHITE);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.date.setTypeface(font.font);
				holder.date.setTextColor(Color.parseColor("#429EEE"));
				holder.oddTypeT = (AutoResizeTextView) convertView.findViewById(R.id.oddTypeT);
				holder.oddTypeT.setTypeface(font.fontBold);
				holder.oddTypeT.setTextColor(Color.WHITE);
				holder.oddValueT = (TextView) convertView.findViewById(R.id.oddValueT);
				holder.oddValueT.setTextColor(Color.parseColor("#429EEE"));
				holder.oddValueT.setTypeface(font.font);
				holder.removeI = (ImageView) convertView.findViewById(R.id.removeI);
				holder.containerL = (LinearLayout) convertView.findViewById(R.id.containerL);
				holder.betInfoR = (RelativeLayout) convertView.findViewById(R.id.betInfoR);
				holder.gameInfoR = (RelativeLayout) convertView.findViewById(R.id.gameInfoR);
				break;
			case TYPE_ITEM_1:
				convertView = mInflater.inflate(R.layout.betslip_item_add, null);
				holder.textView = (AutoResizeTextView) convertView.findViewById(R.id.addGameT);
				holder.textView.setText(UIAplication.tags.meMap.get("addGame"));
				holder.textView.setTypeface(font.fontBold);
				holder.textView.setTextColor(Color.parseColor("#CFCFCF"));
				break;
			case TYPE_ITEM_2:
				// Filler rows need no views, so their holder stays empty.
				convertView = mInflater.inflate(R.layout.betslip_item_empty,	null);
				break;
			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_ITEM:
			if (appState != null) {
				// Status flag 2 gets the normal tab and the game time converted into the user's
				// stored time zone; any other status gets the red tab and the localized
				// game-started text instead of a date.
				if (appState.betSlipGames.get(position).getStatusFlag() == 2) {
					holder.containerL.setBackgroundResource(R.drawable.betslip_gametab);

					Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(appState.betSlipGames.get(position).getDateTime(), userhelper.loadUserTimeZone());

					holder.date.setText(dateFormat.format(convertDate) + " "+ dateFormatTime.format(convertDate));
				} else {
					holder.containerL.setBackgroundResource(R.drawable.betslip_gametab_red);
					holder.date.setText(UIAplication.tags.meMap.get("gameStarted"));

				}

				holder.textView.setText(appState.betSlipGames.get(position)	.getHomeTeam());
				holder.awayTeamT.setText(appState.betSlipGames.get(position).getAwayTeam());
				// Position indexes betSlipGames directly, which holds because createItem places
				// game rows first in list order.
				String pomLabel = getLabel(appState.betSlipGames.get(position)	.getUserGameOdd(), appState.betSlipGames.get(position).getUserGameOddCategory());
				holder.oddTypeT.setMaxLines(1);

				// A 13-character label allows two lines while a 12-character one keeps one; the
				// maximum is reset to 1 first because a recycled view may still allow 2.
				if (pomLabel.length() > 12) {
					holder.oddTypeT.setMaxLines(2);
				}

				holder.oddTypeT.setText(pomLabel);

				// Odds are stored as decimal values: type 1 shows them as stored, type 0 converts
				// them to fractional and type 2 to US odds.
				if (userhelper.loadUserOddsType() == 1) {
					holder.oddValueT.setText(String.valueOf(appState.betSlipGames.get(position).getUserGameOddValue()));
				} else if (userhelper.loadUserOddsType() == 0) {
					holder.oddValueT.setText(String.valueOf(oddsConvertor.fractionalFromDecimal(appState.betSlipGames.get(position).getUserGameOddValue())));
				} else if (userhelper.loadUserOddsType() == 2) {
					holder.oddValueT.setText(String.valueOf(oddsConvertor.usOddsFromDecimal(appState.betSlipGames.get(position).getUserGameOddValue())));
				}
				
			

				// Opens GameInfoActivity with the game's fields and its date formatted the same
				// way as the row, after the optional click sound, an analytics event and a
				// clickCount increment.
				holder.gameInfoR.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (userhelper.loadUserSound()) {
							if (appState != null)
								appState.soundMenager.playClick();
						}						
						easyTracker.send(MapBuilder.createEvent("ui_action",	"game_info_dialog", "betslipNEW_game_info", null).build());
						if (appState != null) {
							appState.clickCount += 1;
						}
						Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(appState.betSlipGames.get(position).getDateTime(), userhelper.loadUserTimeZone());
						Intent intent = new Intent(activity,GameInfoActivity.class);
						intent.putExtra("gameId",	String.valueOf(appState.betSlipGames.get(position).getId()));
						intent.putExtra("homeTeam",	appState.betSlipGames.get(position).getHomeTeam());
						intent.putExtra("awayTeam",	appState.betSlipGames.get(position).getAwayTeam());
						intent.putExtra("score", appState.betSlipGames.get(position).getScore());
						intent.putExtra("periods", appState.betSlipGames.get(position).getPeriods());
						intent.putExtra("date",	dateFormat.format(convertDate) + " "+ dateFormatTime.format(convertDate));
						intent.putExtra("userGameOdd",appState.betSlipGames.get(position).getUserGameOdd());
						intent.putExtra("userGameOddValue",	appState.betSlipGames.get(position).getUserGameOddValue());
						intent.putExtra("userGameOddCategory",appState.betSlipGames.get(position).getUserGameOddCategory());
						activity.startActivity(intent);
					}
				});

				// Final copy so the anonymous listener can read the row's date text at click time,
				// which is either the formatted date or the game-started text.
				final ViewHolder holder1 = holder;

				holder.betInfoR.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (userhelper.loadUserSound()) {
							if (appState != null)
								appState.soundMenager.playClick();
						}
						Game gPom = appState.betSlipGames.get(position);

						// The dialog receives the date text currently shown in the row plus the
						// user's sound and odds-type settings.
						final MoreGamesDialog dialog = new MoreGamesDialog(activity, gPom, holder1.date.getText().toString(),	-1, -1, -1, userhelper.loadUserSound(), userhelper.loadUserOddsType());

						dialog.setListener(new MoreGamesDialog.OnMoreGamesDialogInterface() {

							@Override
							public void OnMoreGamesDialogExit(boolean delete) {
								dialog.dismiss();

								if (delete) {
									appState.betSlipGames.remove(position);
								}

								if (mListener != null) {
									mListener.onRemove();
								}
								mData.clear();
								createItem();
								notifyDataSetChanged();
							}

							@Override
							public void OnMoreGamesOddSelected(String label,double value, boolean remove, int cat) {
								// The odd is replaced only when the picked label differs ignoring
								// case; the notify and rebuild below run either way.
								if (!appState.betSlipGames.get(position).getUserGameOdd().equalsIgnoreCase(label)) {
									appState.betSlipGames.get(position).setUserGameOdd(label);
									appState.betSlipGames.get(position).setUserGameOddValue(value);
									appState.betSlipGames.get(position).setUserGameOddCategory(cat);
								}

								if (mListener != null) {
									mListener.onRemove();
								}
								mData.clear();
								createItem();
								notifyDataSetChanged();
							}
						});

						easyTracker.send(MapBuilder.createEvent("ui_action","more_games_dialog", "betslipNEW_more_games",null).build());
						dialog.show();
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
						dialog.getWindow().setFlags(1024, 1024);
					}
				});

				holder.removeI.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Turns off the system click sound so only the app's optional click sound
						// plays.
						view.setSoundEffectsEnabled(false);
						if (userhelper.loadUserSound()) {
							if (appState != null)
								appState.soundMenager.playClick();
						}
						// Removing shifts later games down by one; clearing mData and running
						// createItem again rebinds every row so positions match betSlipGames
						// again.
						appState.betSlipGames.remove(position);
						if (mListener != null) {
							mListener.onRemove();
						}

						mData.clear();
						createItem();
						notifyDataSetChanged();
					}
				});

			}

			break;

		case TYPE_ITEM_1:

			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					view.setSoundEffectsEnabled(false);
					if (userhelper.loadUserSound()) {
						if (appState != null)
							appState.soundMenager.playClick();
					}
					// Returns to HomeActivity and finishes this activity, so the bet slip screen
					// does not stay on the back stack.
					Intent intent = new Intent(activity,HomeActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			});
			break;

		case TYPE_ITEM_2:

			break;
		}
		return convertView;
	}

	/**
	 * Implemented by the host activity; onRemove is called after every slip change made from a
	 * row, including odd changes and dialog exits without deletion.
	 */
	public static abstract interface OnRemoveGameListener {
		public abstract void onRemove();
	}

	// Fills 16 rows: one per bet slip game, then the add-game row, then empty rows.
	private void createItem() {

		// Example with 3 games: rows 0 to 2 are games, row 3 is the add-game row and rows 4 to 15
		// are fillers; with 16 or more games only the first 16 get rows and no add-game row
		// appears.
		if (appState != null) {
			for (int i = 0; i < 16; i++) {
				Item item;
				if (i < appState.betSlipGames.size()) {
					item = new Item();
					item.type = TYPE_ITEM;
					item.item = "Item" + String.valueOf(i);
				} else if (i == appState.betSlipGames.size()) {
					item = new Item();
					item.type = TYPE_ITEM_1;
					item.item = "Item" + String.valueOf(i);
				} else {
					item = new Item();
					item.type = TYPE_ITEM_2;
					item.item = "Item" + String.valueOf(i);
				}
				addItem(item);
			}
		}
	}

	/**
	 * One holder class serves all row types: textView is the home team on game rows and the
	 * add-game label on the add row.
	 */
	public class ViewHolder {
		public AutoResizeTextView textView;
		public TextView date;
		public AutoResizeTextView oddTypeT;
		public TextView oddValueT;
		public ImageView removeI;
		public LinearLayout containerL;
		public AutoResizeTextView awayTeamT;
		public RelativeLayout betInfoR;
		public RelativeLayout gameInfoR;

	}

	public class Item {

		/**
		 * getView reads only type; the item string is not used for binding.
		 */
		int type;
		String item;
	}

	/**
	 * Needs a label of at least two characters, else substring throws
	 * StringIndexOutOfBoundsException. A space goes after the first two characters,
	 * category-specific words are swapped, and every remaining # becomes a space. Example:
	 * "12Over#150.5" with category 226 becomes "12 Over#150.5", then "12 > 150.5".
	 */
	public String getLabel(String label, int categoryType) {
		String lab = label.substring(0, 2) + " "+ label.substring(2, label.length());

		if (categoryType == 43 || categoryType == 315 || categoryType == 318 || categoryType == 316 || categoryType == 319 || categoryType == 221) {
			// For these categories a trailing y or n in either case is replaced by the localized
			// yes or no text, so "12Y" becomes "12 " plus the betYes text; other endings are kept.
			String pom = lab.substring(lab.length() - 1);

			if (pom.equalsIgnoreCase("y"))
				lab = lab.substring(0, lab.length() - 1)	+ UIAplication.tags.meMap.get("betYes");
			else if (pom.equalsIgnoreCase("n"))
				lab = lab.substring(0, lab.length() - 1)+ UIAplication.tags.meMap.get("betNo");
		} else if (categoryType == 332) {
			lab = lab.replace("Other", UIAplication.tags.meMap.get("betother"));
		} else if (categoryType == 226 || categoryType == 284 || categoryType == 285 || categoryType == 376) {
			// Only the first word found is replaced, checked in Over, Under, Equal order, and only
			// where it is directly followed by #.
			if (lab.contains("Over"))
				lab = lab.replace("Over#", "> ");
			else if (lab.contains("Under"))
				lab = lab.replace("Under#", "< ");
			else if (lab.contains("Equal"))
				lab = lab.replace("Equal#", "= ");

		} else if (categoryType == 207 || categoryType == 224) {
			lab = lab.replace("Equal", "=");
		} else if (categoryType == 45 || categoryType == 220) {
			lab = lab.replace("Odd", UIAplication.tags.meMap.get("betOdd"));
			lab = lab.replace("Even", UIAplication.tags.meMap.get("betEven"));
		} else if (categoryType == 41) {
			lab = lab.replace("None", UIAplication.tags.meMap.get("betNone"));
		}

		return lab.replace("#", " ");
	}

}
