/*
 * Renders a list of TableGroup items as standings blocks, each row showing one group. A row has a
 * title and at most six team slots, and a slot holds a name, the getDif, getL and getW values, and
 * a logo fetched from the server. The constructor stores the group list, the full Team list and
 * the shared helpers. For each row, getView reuses or inflates the views and sizes the name cells
 * by screen size. It then clears the slots the group does not fill and fills the others, attaching
 * a tap handler that opens a TeamPlayerDialog for the Team whose id matches the slot's team. Teams
 * past the sixth in a group are not shown.
 */
package com.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.TeamPlayerDialog;
import com.models.TableGroup;
import com.models.TableTeam;
import com.models.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Each adapter item is a whole group, not a single team, so one list row carries up to six teams.
 */
public class TableAdapter extends ArrayAdapter<TableGroup> {

	 /**
	  * Only fontBold is used, and it is applied to every text cell once, when a row is first
	  * inflated.
	  */
	 Fonts fonts;
	ArrayList<TableGroup> data = new ArrayList<TableGroup>();
	 /**
	  * Base size in sp for the six team-name cells; getView scales it by screen size, giving 32 on
	  * extra-large screens, 24 on large and 16 on all others.
	  */
	 float value = 16;
	/**
	 * The shared loader both starts the logo downloads in getView and cancels them in clearSlot
	 * when a slot becomes empty.
	 */
	protected ImageLoader imageLoader ;
	/**
	 * Options passed with every logo request made by this adapter.
	 */
	DisplayImageOptions options;
	int layoutResourceId;
	/**
	 * Searched by id when a slot is tapped; the TableTeam entries inside each group supply only
	 * the values shown in the row, while this list supplies the Team handed to the dialog.
	 */
	ArrayList<Team> teamsData = new ArrayList<Team>();
	Activity context;
	/**
	 * Supplies the server base address that each logo URL starts with.
	 */
	UserHelper userHelper ;
	/**
	 * getView indexes data by the position the list view passes, so data has to hold every
	 * position the adapter reports.
	 */
	public TableAdapter(Activity context, int layoutResourceId,
			ArrayList<TableGroup> data,ArrayList<Team>teamsData) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.teamsData = teamsData;
		fonts = new Fonts(context);
		// The loader is a process-wide singleton and must already be initialised with a
		// configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
		// With both caches off, the loader keeps no memory or disk copy, so each displayImage call
		// requests the logo from the server again; considerExifParams makes decoding follow the
		// image's EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
		.cacheOnDisc(false).considerExifParams(true)
		.build();
		userHelper = new UserHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final TableGroupHolder holder;

		// A null convertView means no row is free to recycle, so a new one is inflated without
		// attaching it to the parent; the list view attaches it itself.
		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate( layoutResourceId, parent, false);
			holder = new TableGroupHolder();
			
			// The six containers are the tap targets for the slots, in order from the first team
			// to the sixth.
			holder.groupFirstR =(RelativeLayout) row.findViewById(R.id.groupFirstR);
			holder.groupSecondR =(RelativeLayout) row.findViewById(R.id.groupSecondR);
			holder.groupThirdR =(RelativeLayout) row.findViewById(R.id.groupThirdR);
			holder.groupFourthR =(RelativeLayout) row.findViewById(R.id.groupFourthR);
			holder.groupFifthR =(RelativeLayout) row.findViewById(R.id.groupFifthR);
			holder.groupSixthR =(RelativeLayout) row.findViewById(R.id.groupSixthR);
			
			holder.nameTitleT = (AutoResizeTextView) row
					.findViewById(R.id.nameTitleT);
			holder.gdTitleT = (AutoResizeTextView) row
					.findViewById(R.id.gdTitleT);
			holder.lTitleT = (AutoResizeTextView) row
					.findViewById(R.id.lTitleT);
			holder.wTitleT = (AutoResizeTextView) row
					.findViewById(R.id.wTitleT);
			
			holder.nameFirstT = (AutoResizeTextView) row
					.findViewById(R.id.nameFirstT);
			holder.gdFirstT = (AutoResizeTextView) row
					.findViewById(R.id.gdFirstT);
			holder.lFirstT = (AutoResizeTextView) row
					.findViewById(R.id.lFirstT);
			holder.wFirstT = (AutoResizeTextView) row
					.findViewById(R.id.wFirstT);
			
			holder.nameSecondT = (AutoResizeTextView) row
					.findViewById(R.id.nameSecondT);
			holder.gdSecondT = (AutoResizeTextView) row
					.findViewById(R.id.gdSecondT);
			holder.lSecondT = (AutoResizeTextView) row
					.findViewById(R.id.lSecondT);
			holder.wSecondT = (AutoResizeTextView) row
					.findViewById(R.id.wSecondT);
			
			holder.nameThirdT = (AutoResizeTextView) row
					.findViewById(R.id.nameThirdT);
			holder.gdThirdT = (AutoResizeTextView) row
					.findViewById(R.id.gdThirdT);
			holder.lThirdT = (AutoResizeTextView) row
					.findViewById(R.id.lThirdT);
			holder.wThirdT = (AutoResizeTextView) row
					.findViewById(R.id.wThirdT);
			
			holder.nameFourthT = (AutoResizeTextView) row
					.findViewById(R.id.nameFourthT);
			holder.gdFourthT = (AutoResizeTextView) row
					.findViewById(R.id.gdFourthT);
			holder.lFourthT = (AutoResizeTextView) row
					.findViewById(R.id.lFourthT);
			holder.wFourthT = (AutoResizeTextView) row
					.findViewById(R.id.wFourthT);
			
			holder.nameFifthT = (AutoResizeTextView) row
					.findViewById(R.id.nameFifthT);
			holder.gdFifthT = (AutoResizeTextView) row
					.findViewById(R.id.gdFifthT);
			holder.lFifthT = (AutoResizeTextView) row
					.findViewById(R.id.lFifthT);
			holder.wFifthT = (AutoResizeTextView) row
					.findViewById(R.id.wFifthT);
			
			holder.nameSixthT = (AutoResizeTextView) row
					.findViewById(R.id.nameSixthT);
			holder.gdSixthT = (AutoResizeTextView) row
					.findViewById(R.id.gdSixthT);
			holder.lSixthT = (AutoResizeTextView) row
					.findViewById(R.id.lSixthT);
			holder.wSixthT = (AutoResizeTextView) row
					.findViewById(R.id.wSixthT);
			
			
			// Typeface and colour do not depend on the group shown, so they are set only here and
			// kept when the row is recycled.
			holder.nameTitleT.setTypeface(fonts.fontBold);
			holder.gdTitleT.setTypeface(fonts.fontBold);
			holder.lTitleT.setTypeface(fonts.fontBold);
			holder.wTitleT.setTypeface(fonts.fontBold);
			
			holder.nameFirstT.setTypeface(fonts.fontBold);
			holder.gdFirstT.setTypeface(fonts.fontBold);
			holder.lFirstT.setTypeface(fonts.fontBold);
			holder.wFirstT.setTypeface(fonts.fontBold);
			
			holder.nameSecondT.setTypeface(fonts.fontBold);
			holder.gdSecondT.setTypeface(fonts.fontBold);
			holder.lSecondT.setTypeface(fonts.fontBold);
			holder.wSecondT.setTypeface(fonts.fontBold);
			
			holder.nameThirdT.setTypeface(fonts.fontBold);
			holder.gdThirdT.setTypeface(fonts.fontBold);
			holder.lThirdT.setTypeface(fonts.fontBold);
			holder.wThirdT.setTypeface(fonts.fontBold);
			
			holder.nameFourthT.setTypeface(fonts.fontBold);
			holder.gdFourthT.setTypeface(fonts.fontBold);
			holder.lFourthT.setTypeface(fonts.fontBold);
			holder.wFourthT.setTypeface(fonts.fontBold);
			
			holder.nameFifthT.setTypeface(fonts.fontBold);
			holder.gdFifthT.setTypeface(fonts.fontBold);
			holder.lFifthT.setTypeface(fonts.fontBold);
			holder.wFifthT.setTypeface(fonts.fontBold);
			
			holder.nameSixthT.setTypeface(fonts.fontBold);
			holder.gdSixthT.setTypeface(fonts.fontBold);
			holder.lSixthT.setTypeface(fonts.fontBold);
			holder.wSixthT.setTypeface(fonts.fontBold);
			
			
			// The title row and all six slots share one grey text colour; nothing else in this
			// adapter changes it.
			holder.nameTitleT.setTextColor(Color.parseColor("#686868"));
			holder.gdTitleT.setTextColor(Color.parseColor("#686868"));
			holder.lTitleT.setTextColor(Color.parseColor("#686868"));
			holder.wTitleT.setTextColor(Color.parseColor("#686868"));
			
			holder.nameFirstT.setTextColor(Color.parseColor("#686868"));
			holder.gdFirstT.setTextColor(Color.parseColor("#686868"));
			holder.lFirstT.setTextColor(Color.parseColor("#686868"));
			holder.wFirstT.setTextColor(Color.parseColor("#686868"));
			
			
			holder.nameSecondT.setTextColor(Color.parseColor("#686868"));
			holder.gdSecondT.setTextColor(Color.parseColor("#686868"));
			holder.lSecondT.setTextColor(Color.parseColor("#686868"));
			holder.wSecondT.setTextColor(Color.parseColor("#686868"));
			
			holder.nameThirdT.setTextColor(Color.parseColor("#686868"));
			holder.gdThirdT.setTextColor(Color.parseColor("#686868"));
			holder.lThirdT.setTextColor(Color.parseColor("#686868"));
			holder.wThirdT.setTextColor(Color.parseColor("#686868"));
			
			
			holder.nameFourthT.setTextColor(Color.parseColor("#686868"));
			holder.gdFourthT.setTextColor(Color.parseColor("#686868"));
			holder.lFourthT.setTextColor(Color.parseColor("#686868"));
			holder.wFourthT.setTextColor(Color.parseColor("#686868"));
			
			holder.nameFifthT.setTextColor(Color.parseColor("#686868"));
			holder.gdFifthT.setTextColor(Color.parseColor("#686868"));
			holder.lFifthT.setTextColor(Color.parseColor("#686868"));
			holder.wFifthT.setTextColor(Color.parseColor("#686868"));
			
			holder.nameSixthT.setTextColor(Color.parseColor("#686868"));
			holder.gdSixthT.setTextColor(Color.parseColor("#686868"));
			holder.lSixthT.setTextColor(Color.parseColor("#686868"));
			holder.wSixthT.setTextColor(Color.parseColor("#686868"));
			
			// The flag views receive the logos and the placeholder image, and clearSlot empties
			// them.
			holder.flagFirstI= (ImageView) row.findViewById(R.id.flagFirstI);
			holder.flagSecondI= (ImageView) row.findViewById(R.id.flagSecondI);
			holder.flagThirdI= (ImageView) row.findViewById(R.id.flagThirdI);
			holder.flagFourthI= (ImageView) row.findViewById(R.id.flagFourthI);
			holder.flagFifthI= (ImageView) row.findViewById(R.id.flagFifthI);
			holder.flagSixthI= (ImageView) row.findViewById(R.id.flagSixthI);
			// The holder is stored as the row's tag so that a later recycled call can read the
			// view references back without searching the layout again.
			row.setTag(holder);
		} else {
			// Recycled path: the tag set when the row was inflated holds the same holder type.
			holder = (TableGroupHolder) row.getTag();
		}
		
		
		
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK yields the size bucket alone. Only the
		// name cells are resized; the other cells keep their layout size.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
		{
			holder.nameFirstT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
			holder.nameSecondT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
			holder.nameThirdT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
			holder.nameFourthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
			holder.nameFifthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
			holder.nameSixthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value*2);
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			// 16 times 1.5 is evaluated as a double, 24.0, so it is cast back to float for
			// setTextSize.
			holder.nameFirstT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
			holder.nameSecondT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
			holder.nameThirdT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
			holder.nameFourthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
			holder.nameFifthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
			holder.nameSixthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (value*1.5));
		} else {
			// Normal and small screens, and an undefined size bucket, all use the base 16 sp.
			holder.nameFirstT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
			holder.nameSecondT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
			holder.nameThirdT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
			holder.nameFourthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
			holder.nameFifthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
			holder.nameSixthT.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
		}
		
		// The holder's click handlers capture this group as final, so a tap reads the teams of the
		// group that was bound last, not of whatever position the row first showed.
		final TableGroup item = data.get(position);
		ArrayList<TableTeam> teams = new ArrayList<TableTeam>();
		teams = item.getTeams();
		// The group's name goes in the title row's name cell.
		holder.nameTitleT.setText(item.getName());
		// Slots past the group's team count are cleared, so a recycled row keeps nothing from
		// the group it showed before.
		if(teams.size()<1) clearSlot(holder.groupFirstR, holder.nameFirstT, holder.gdFirstT, holder.lFirstT, holder.wFirstT, holder.flagFirstI);
		// For example, a group of four teams clears slots five and six here and fills slots one to
		// four below; an empty group clears all six and leaves only the title.
		if(teams.size()<2) clearSlot(holder.groupSecondR, holder.nameSecondT, holder.gdSecondT, holder.lSecondT, holder.wSecondT, holder.flagSecondI);
		if(teams.size()<3) clearSlot(holder.groupThirdR, holder.nameThirdT, holder.gdThirdT, holder.lThirdT, holder.wThirdT, holder.flagThirdI);
		if(teams.size()<4) clearSlot(holder.groupFourthR, holder.nameFourthT, holder.gdFourthT, holder.lFourthT, holder.wFourthT, holder.flagFourthI);
		if(teams.size()<5) clearSlot(holder.groupFifthR, holder.nameFifthT, holder.gdFifthT, holder.lFifthT, holder.wFifthT, holder.flagFifthI);
		if(teams.size()<6) clearSlot(holder.groupSixthR, holder.nameSixthT, holder.gdSixthT, holder.lSixthT, holder.wSixthT, holder.flagSixthI);
		// Each filled slot follows the same steps: set the name and the three numeric cells from
		// the TableTeam at that index, start the logo load, then set the container's tap handler.
		if(teams.size()>0){
		holder.nameFirstT.setText(teams.get(0).getTeam());
		holder.gdFirstT.setText(String.valueOf(teams.get(0).getDif()));
		holder.lFirstT.setText(String.valueOf(teams.get(0).getL()));
		holder.wFirstT.setText(String.valueOf(teams.get(0).getW()));
		
		// The logo URL is the server base, then getTeamLogo.php, then the team's id as the teamId
		// parameter. A recycled flag view gets a new request, and the loader ties that request to
		// the view.
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(0).getId()), holder.flagFirstI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The placeholder drawable is shown as soon as loading starts, so a
						// recycled slot stops showing the previous team's logo while the new one
						// downloads.
						holder.flagFirstI.setImageResource(R.drawable.coatofarms);
					}

					// The remaining callbacks do nothing, so the loader's own display of the
					// loaded bitmap is the only other change to the flag view.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// Replacing the listener on every bind matters because the container is reused across
		// groups; slots left empty have theirs removed in clearSlot.
		holder.groupFirstR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Linear search of the full team list, comparing ids without regard to case; the
				// first match wins, and if no Team matches, the tap does nothing.
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(0).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						// Only the Team matched by id reaches the dialog; the TableTeam's own
						// values are not passed.
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 // The full-screen size and flag are applied to the dialog's window after
				  		 // show().
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		// The loop stops at the first match, so duplicate ids in teamsData open a
				  		// dialog only for the earliest one.
				  		break;
				  		
				  	}
			}
			}
		});
		}
		
		// Second slot, using index 1; the steps match the first slot's.
		if(teams.size()>1){
		holder.nameSecondT.setText(teams.get(1).getTeam());
		holder.gdSecondT.setText(String.valueOf(teams.get(1).getDif()));
		holder.lSecondT.setText(String.valueOf(teams.get(1).getL()));
		holder.wSecondT.setText(String.valueOf(teams.get(1).getW()));
		 
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(1).getId()), holder.flagSecondI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.flagSecondI.setImageResource(R.drawable.coatofarms);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		// The handler looks up index 1 of the captured group each time it is tapped, not when it
		// is bound.
		holder.groupSecondR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(1).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		break;
				  	}
			}
			}
		});
		}
		
		// Third slot, using index 2, with the same steps.
		if(teams.size()>2){
		holder.nameThirdT.setText(teams.get(2).getTeam());
		holder.gdThirdT.setText(String.valueOf(teams.get(2).getDif()));
		holder.lThirdT.setText(String.valueOf(teams.get(2).getL()));
		holder.wThirdT.setText(String.valueOf(teams.get(2).getW()));
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(2).getId()), holder.flagThirdI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.flagThirdI.setImageResource(R.drawable.coatofarms);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.groupThirdR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(2).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		break;
				  	}
			}
			}
		});		
		}
		// Fourth slot, using index 3, with the same steps.
		if(teams.size()>3){
		holder.nameFourthT.setText(teams.get(3).getTeam());
		holder.gdFourthT.setText(String.valueOf(teams.get(3).getDif()));
		holder.lFourthT.setText(String.valueOf(teams.get(3).getL()));
		holder.wFourthT.setText(String.valueOf(teams.get(3).getW()));
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(3).getId()), holder.flagFourthI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.flagFourthI.setImageResource(R.drawable.coatofarms);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.groupFourthR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(3).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		break;
				  	}
			}
			}
		});		
		}

		// Fifth slot, using index 4, with the same steps.
		if(teams.size()>4){
		holder.nameFifthT.setText(teams.get(4).getTeam());
		holder.gdFifthT.setText(String.valueOf(teams.get(4).getDif()));
		holder.lFifthT.setText(String.valueOf(teams.get(4).getL()));
		holder.wFifthT.setText(String.valueOf(teams.get(4).getW()));
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(4).getId()), holder.flagFifthI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.flagFifthI.setImageResource(R.drawable.coatofarms);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.groupFifthR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(4).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		break;
				  	}
			}
			}
		});		
		}
		// Sixth and last slot, using index 5; a team at index 6 or above has no slot and does not
		// appear.
		if(teams.size()>5){
		holder.nameSixthT.setText(teams.get(5).getTeam());
		holder.gdSixthT.setText(String.valueOf(teams.get(5).getDif()));
		holder.lSixthT.setText(String.valueOf(teams.get(5).getL()));
		holder.wSixthT.setText(String.valueOf(teams.get(5).getW()));
		imageLoader.displayImage(userHelper.getUserServer()+ "getTeamLogo.php?teamId="+ String.valueOf(item.getTeams().get(5).getId()), holder.flagSixthI, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.flagSixthI.setImageResource(R.drawable.coatofarms);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.groupSixthR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < teamsData.size(); i++) {
					
					if(item.getTeams().get(5).getId().equalsIgnoreCase(teamsData.get(i).getId())){
						
						TeamPlayerDialog dialog = new TeamPlayerDialog(context,teamsData.get(i));
				  		 dialog.show();
				  		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				  		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	 		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				  		break;
				  	}
			}
			}
		});		
		}

		// The same row object is returned whether it was inflated or recycled, now bound to this
		// position's group.
		return row;
	}

	/**
	 * Resets one slot so a recycled row shows nothing for it: all four text cells are emptied, the
	 * logo is removed and the slot no longer reacts to taps.
	 */
	private void clearSlot(RelativeLayout group, AutoResizeTextView name, AutoResizeTextView gd,
			AutoResizeTextView l, AutoResizeTextView w, ImageView flag) {
		name.setText("");
		gd.setText("");
		l.setText("");
		w.setText("");
		// Cancelling first keeps a download still pending for this view, started when the row
		// showed another group, from later drawing a logo into a slot that is now empty.
		imageLoader.cancelDisplayTask(flag);
		// Removes both the placeholder and any loaded logo left from the previous bind.
		flag.setImageDrawable(null);
		// Without this, a tap on an empty slot would run the handler from the previous bind, which
		// reads a team index the current group may not have.
		group.setOnClickListener(null);
	}

	/**
	 * Holds direct references to one row's views so getView can rebind a recycled row without
	 * calling findViewById again.
	 */
	static class TableGroupHolder {
	
		/**
		 * One container per slot, serving as the slot's tap target.
		 */
		RelativeLayout groupThirdR, groupFirstR, groupSecondR;
		RelativeLayout groupFourthR, groupFifthR,groupSixthR;
		/**
		 * Each slot line holds the name, gd, l and w cells, in that order, for one team position.
		 */
		AutoResizeTextView nameFirstT, gdFirstT, lFirstT, wFirstT;
		AutoResizeTextView nameSecondT, gdSecondT, lSecondT, wSecondT;
		AutoResizeTextView nameThirdT, gdThirdT, lThirdT, wThirdT;
		AutoResizeTextView nameFourthT, gdFourthT, lFourthT, wFourthT;
		AutoResizeTextView nameFifthT, gdFifthT, lFifthT, wFifthT;
		AutoResizeTextView nameSixthT, gdSixthT, lSixthT, wSixthT;
		/**
		 * Title row cells: getView sets the name cell to the group name, while the other three
		 * keep the text they have.
		 */
		AutoResizeTextView nameTitleT, gdTitleT, lTitleT, wTitleT;
		/**
		 * One logo view per slot, loaded from the server and emptied by clearSlot.
		 */
		ImageView flagThirdI, flagFirstI, flagSecondI;
		ImageView flagFourthI, flagFifthI,flagSixthI;
		
		
	}

}
