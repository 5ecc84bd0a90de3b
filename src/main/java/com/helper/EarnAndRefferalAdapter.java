/*
 * Binds a list of EarnAndReferalItem rows to one of four layouts chosen by each item's type: a
 * priced earn row, a referral info row, a download-apps row and a buy-coins row. getView inflates
 * a layout and caches its views in an EarnHolder only when no view is recycled, then sets text,
 * line spacing and images on every call. Recycled views match their layout because
 * getViewTypeCount reports all four types.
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

import com.Syrarex.Basketball.R;

import java.util.ArrayList;

public class EarnAndRefferalAdapter extends ArrayAdapter<EarnAndReferalItem> {

	/**
	 * Each row type fills only the fields its layout has; referral rows set just titleT.
	 */
	static class EarnHolder {
		ImageView imgIcon;
		AutoResizeTextView priceT;
		AutoResizeTextView titleT;
	}

	Context context;
	LayoutInflater inflater;
	/**
	 * The same list is passed to ArrayAdapter, so the superclass count and the indexes used here
	 * refer to one list.
	 */
	ArrayList<EarnAndReferalItem> data = new ArrayList<EarnAndReferalItem>();
	Fonts fonts;
	private final static int TYPE_EARN = 0;
	private final static int TYPE_REFERAL = 1;
	private final static int TYPE_EARN_DOWNLOADAPPS = 2;
	private final static int TYPE_EARN_BUYCOINS = 3;
	private static final int TYPE_MAX_COUNT = TYPE_EARN_BUYCOINS + 1;

	public EarnAndRefferalAdapter(Context c, ArrayList<EarnAndReferalItem> data) {
		super(c, R.layout.earn_item, data);
		this.context = c;
		this.data = data;
		fonts = new Fonts(context);
		// The context must be an Activity or this cast throws ClassCastException.
		inflater = ((Activity) context).getLayoutInflater();

	}

	@Override
	public int getItemViewType(int position) {
		// Item types must be 0 to 3 to match the TYPE constants; any other value leaves row null
		// when setTag is reached.
		return data.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EarnHolder holder = null;
		int type = getItemViewType(position);

		if (row == null ) {

			switch (type) {
			case TYPE_EARN:
				row = inflater.inflate(R.layout.earn_item, parent, false);
				holder = new EarnHolder();
				holder.imgIcon = (ImageView) row.findViewById(R.id.imgI);
				holder.titleT = (AutoResizeTextView) row.findViewById(R.id.titleEarnT);
				holder.titleT.setTypeface(fonts.fontBold);
				holder.titleT.setTextColor(Color.parseColor("#ffffff"));
				holder.priceT = (AutoResizeTextView) row.findViewById(R.id.priceT);
				holder.priceT.setTextColor(Color.parseColor("#241400"));
			break;
			case TYPE_REFERAL:
				row = inflater.inflate(R.layout.refferal_item_info, parent, false);
				holder = new EarnHolder();
				holder.titleT = (AutoResizeTextView) row.findViewById(R.id.titleRefT);			
				holder.titleT.setTypeface(fonts.fontBold);
				holder.titleT.setTextColor(Color.parseColor("#E1E1E1"));
				break;
			case TYPE_EARN_DOWNLOADAPPS:
				row = inflater.inflate(R.layout.earn_item_download_apps, parent, false);
				holder = new EarnHolder();
				holder.imgIcon = (ImageView) row.findViewById(R.id.imgI);
				holder.titleT = (AutoResizeTextView) row.findViewById(R.id.titleEarnT);			
				holder.titleT.setTypeface(fonts.fontBold);
				holder.priceT = (AutoResizeTextView) row.findViewById(R.id.priceT);
				holder.titleT.setTextColor(Color.parseColor("#E1E1E1"));
				holder.priceT.setTextColor(Color.parseColor("#241400"));
				break;	
			case TYPE_EARN_BUYCOINS:
				row = inflater.inflate(R.layout.earn_item_buy_coins, parent, false);
				holder = new EarnHolder();
				holder.imgIcon = (ImageView) row.findViewById(R.id.imgI);
				holder.titleT = (AutoResizeTextView) row.findViewById(R.id.titleEarnT);			
				holder.titleT.setTypeface(fonts.fontBold);
				holder.priceT = (AutoResizeTextView) row.findViewById(R.id.priceT);
				holder.titleT.setTextColor(Color.parseColor("#E1E1E1"));
				holder.priceT.setTextColor(Color.parseColor("#241400"));
				break;		
			}
			
			row.setTag(holder);

		} else {
			holder = (EarnHolder) row.getTag();
		}

		// The item is read only after the holder is ready, whether new or recycled.
		EarnAndReferalItem item = data.get(position);
				
		switch (type) {
		case TYPE_EARN:
			holder.titleT.setTypeface(fonts.fontBold);
			holder.titleT.setText(item.getName());
			// Negative extra spacing pulls wrapped title lines closer together; referral titles
			// use -1 instead of -5.
			holder.titleT.setLineSpacing(-5, 1);
			holder.priceT.setTypeface(fonts.fontBold);
			holder.priceT.setText(item.getPrice());
			holder.imgIcon.setImageResource(item.getImg());			

			break;
		case TYPE_REFERAL:
			holder.titleT.setText(item.getName());
			holder.titleT.setLineSpacing(-1, 1);
			break;
		case TYPE_EARN_DOWNLOADAPPS:
			// Download-apps and buy-coins rows set title and icon only; their priceT is found at
			// inflation but not given text here.
			holder.titleT.setTypeface(fonts.fontBold);
			holder.titleT.setText(item.getName());
			holder.titleT.setLineSpacing(-5, 1);
				
			holder.imgIcon.setImageResource(item.getImg());
			break;
		case TYPE_EARN_BUYCOINS:
			holder.titleT.setTypeface(fonts.fontBold);
			holder.titleT.setText(item.getName());
			holder.titleT.setLineSpacing(-5, 1);
				
			holder.imgIcon.setImageResource(item.getImg());
			break;
		}

			
		return row;
	}
	 
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	
}
