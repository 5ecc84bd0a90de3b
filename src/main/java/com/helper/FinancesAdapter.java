/*
 * Shows a finance list whose rows come in three layouts: plain items with an icon, name and
 * balance, header rows with a name only, and total rows with a name and balance. Each
 * FinancesItem's getType picks the layout, and getViewTypeCount reports three, so the list
 * recycles a row only into a position of the same type. getView builds a ViewHolder for a new row
 * and then binds text by type, and addItem appends to the list and refreshes the view.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Syrarex.Basketball.R;

import java.util.ArrayList;

public class FinancesAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_ITEM_HEADER = 1;
	private static final int TYPE_ITEM_TOTAL = 2;
	private static final int TYPE_MAX_COUNT = 3;

	private ArrayList<FinancesItem> mData = new ArrayList<FinancesItem>();
	private LayoutInflater mInflater;
	
	private Activity activity;
	
	public Fonts font;
	UserHelper userhelper;
	
	/**
	 * Leaves mInflater and font null, so getView works only on instances made with the other
	 * constructor.
	 */
	public FinancesAdapter() {

	}
	
	public FinancesAdapter(Activity a, ArrayList<FinancesItem> data) {
		activity = a;
		font = new Fonts(activity);

		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		userhelper = new UserHelper(activity);

		// The caller's list itself is kept, so addItem also appends to it.
		mData = data;
	}

	public void addItem(FinancesItem item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public interface OnRemoveGameListener {
		public void onRemove();
	}

	/**
	 * getType must return 0, 1 or 2, matching TYPE_ITEM, TYPE_ITEM_HEADER and TYPE_ITEM_TOTAL; any
	 * other value skips every case below and leaves convertView null when setTag is called.
	 */
	public int getItemViewType(int position) {
		return mData.get(position).getType();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FinancesItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so the third row has id 2.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Header rows fill only titleT and total rows leave imgIcon unset, so the binding
			// switch below touches only the fields each type filled.
			switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.finance_item, null);
					
					holder.titleT = (AutoResizeTextView) convertView.findViewById(R.id.titleT);
					holder.titleT.setTypeface(font.fontBold);
					holder.titleT.setTextColor(Color.parseColor("#D8D8D8"));
	
					holder.balanceT = (AutoResizeTextView) convertView.findViewById(R.id.balanceT);
					holder.balanceT.setTypeface(font.font);
					holder.balanceT.setTextColor(Color.parseColor("#373737"));
	
					holder.imgIcon = (ImageView) convertView.findViewById(R.id.imggggggI);
					break;
				case TYPE_ITEM_HEADER:
					convertView = mInflater.inflate(R.layout.finances_header_item, null);
					
					holder.titleT = (AutoResizeTextView) convertView.findViewById(R.id.titleT);
					holder.titleT.setTypeface(font.fontBold);
					holder.titleT.setTextColor(Color.parseColor("#241400"));
	
					break;
				case TYPE_ITEM_TOTAL:
					convertView = mInflater.inflate(R.layout.finances_total_item, null);
					
					holder.titleT = (AutoResizeTextView) convertView.findViewById(R.id.titleT);
					holder.titleT.setTypeface(font.fontBold);
					holder.titleT.setTextColor(Color.parseColor("#DDDDDD"));
	
					holder.balanceT = (AutoResizeTextView) convertView.findViewById(R.id.balanceT);
					holder.balanceT.setTypeface(font.font);
					holder.balanceT.setTextColor(Color.parseColor("#373737"));
	
					break;
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Text and images are set on every call because a recycled row still holds the values of
		// the item it showed before.
		switch (type) {
			case TYPE_ITEM:
				holder.titleT.setText(mData.get(position).getName());
				holder.imgIcon.setImageResource(mData.get(position).getImg());
				
				holder.balanceT.setText(mData.get(position).getBalance());
				break;
			case TYPE_ITEM_HEADER:
				holder.titleT.setText(mData.get(position).getName());
				
				break;
			case TYPE_ITEM_TOTAL:
				holder.titleT.setText(mData.get(position).getName());
				holder.balanceT.setText(mData.get(position).getBalance());
	
				break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public class ViewHolder {
		AutoResizeTextView titleT;
		AutoResizeTextView balanceT;
		
		ImageView imgIcon;
	}

	public class Item {
		String item;
		int type;
	}
}
