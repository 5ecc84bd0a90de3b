/*
 * Binds a list of EveryDayTicketItem objects to rows of a given layout, each showing a checkbox
 * image, a date and an amount. getView inflates a row and caches its views in an
 * EveryDayTicketHolder only when the list offers no recycled row. It then fills the row from the
 * item at that position.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Syrarex.Basketball.R;

import java.util.ArrayList;

public class EveryDayTicketAdapter extends ArrayAdapter<EveryDayTicketItem>
{
	Context context;
	int layoutResourceId;
	
	ArrayList<EveryDayTicketItem> data = new ArrayList<EveryDayTicketItem>();
	
	Fonts fonts;
	
	/**
	 * The same list is handed to ArrayAdapter and kept in data, so getView reads the items the
	 * base adapter counts.
	 */
	public EveryDayTicketAdapter(Context c, int layoutResourceId, ArrayList<EveryDayTicketItem> data) 
	{
		super(c, layoutResourceId, data);
		
		this.layoutResourceId = layoutResourceId;
		this.context = c;
		this.data = data;
		this.fonts = new Fonts(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		EveryDayTicketHolder holder = null;
		
		if(row == null)
		{
			// The context is cast to Activity here, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new EveryDayTicketHolder();
			
			holder.checkedI = (ImageView) row.findViewById(R.id.checkedI);
			
			holder.dateT = (AutoResizeTextView) row.findViewById(R.id.dateT);
			holder.amountT = (TextView) row.findViewById(R.id.amountT);
			
			// Typeface and colour are set once per inflated row, and recycled rows keep them.
			holder.dateT.setTypeface(fonts.font);
			holder.amountT.setTypeface(fonts.font);
			
			holder.dateT.setTextColor(Color.WHITE);
			holder.amountT.setTextColor(Color.WHITE);
			
			row.setTag(holder);
		}
		else
		{
			holder = (EveryDayTicketHolder)row.getTag();
		}
		
		EveryDayTicketItem item = data.get(position);
		
		// Both branches set an image, so a recycled row never keeps the previous item's check
		// state.
		if(item.isChecked())
			holder.checkedI.setImageResource(R.drawable.every_day_betslip_field_checkbox_checkt);
		else
			holder.checkedI.setImageResource(R.drawable.every_day_betslip_field_checkbox);
		
		holder.dateT.setText(item.getDate());
		holder.amountT.setText(item.getAmount());
		
		return row;
	}
	
	static class EveryDayTicketHolder
	{
		ImageView checkedI;
		
		AutoResizeTextView dateT;
		TextView amountT;
	}

}
