/*
 * Displays a list of offers, one row each, with a title, an expiry time, a progress count with a
 * bar, and an icon. getView inflates a row layout only when no recycled view is supplied and
 * caches its widgets in a ViewHolder stored as the view's tag. Each call then rebinds every field
 * from mData at that position. The expiry is converted to the user's saved time zone and formatted
 * with the device's date and time formats. The icon is chosen by the offer definition id, and one
 * special definition marks the offer as free with a full bar.
 */
package com.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Syrarex.Basketball.R;
import com.Syrarex.Basketball.UIAplication;
import com.models.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.Format;
import java.util.ArrayList;
import java.util.Date;

public class OffersAdapter extends BaseAdapter 
{
	public class Item 
	{
		String item;
		int type;
	}

    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    public  Fonts font;
    UserHelper userhelper;
    OddsConverter oddsConvertor;
    Format dateFormat;
	Format dateFormatTime;
	
    public class ViewHolder 
    {
    	
    	AutoResizeTextView titleT;
    	AutoResizeTextView expireT;
    	AutoResizeTextView progresT;
    	ImageView imgIcon;
    	ProgressBar progressB;
    }

    private Activity  activity;
    
    private LayoutInflater mInflater;
    /**
     * Replaced in the two-argument constructor by the caller's list itself, so addItem also adds
     * to that list.
     */
    private ArrayList<Offer> mData =  new ArrayList<Offer>();

    /**
     * Creates an adapter with an empty list and no inflater, fonts or formatters; getView relies
     * on the two-argument constructor having set these.
     */
    public OffersAdapter() {

    }
    
    public OffersAdapter(Activity context, ArrayList<Offer> data) 
    {
    	activity = context;    	
    	imageLoader = ImageLoader.getInstance();
    	font = new Fonts(activity);
    	mInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	userhelper = new UserHelper(activity);
    	oddsConvertor = new OddsConverter();
    	mData = data;
    	dateFormat = DateFormat.getDateFormat(activity);
    	dateFormatTime = DateFormat.getTimeFormat(activity);
    	
    	// Memory and disk caching are turned off, so each bind loads its icon again.
    	options = new DisplayImageOptions.Builder() //
		.cacheInMemory(false) //
		.cacheOnDisc(false) //
		.considerExifParams(true) //
        .build();
    }

    /**
     * Appends the offer and notifies the list so the new row is drawn.
     */
    public void addItem(Offer item)
    {
        mData.add(item);
        notifyDataSetChanged();
    }    

    @Override    
    public int getCount() 
    {        
    	return mData.size();    
    }

    @Override    
    public Offer getItem(int position) 
    {        
    	return mData.get(position);    
    }

    @Override    
    public long getItemId(int position) 
    {        
    	return position;    
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // Fonts and colours are set only when the row is inflated, since they are the same for
        // every offer; the data fields below are set on every call.
        if (convertView == null) 
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.offer_item, null);
            holder.titleT = (AutoResizeTextView)convertView.findViewById(R.id.titleT);
            holder.titleT.setTypeface(font.fontBold);
            holder.titleT.setTextColor(Color.parseColor("#EBEBEB"));
            holder.expireT = (AutoResizeTextView)convertView.findViewById(R.id.expireT);
            holder.expireT.setTypeface(font.font);
            holder.expireT.setTextColor(Color.parseColor("#D8D8D8"));
            holder.progresT = (AutoResizeTextView)convertView.findViewById(R.id.progresT);
            holder.progresT.setTypeface(font.font);
            holder.progresT.setTextColor(Color.parseColor("#373737"));
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imggggggI);
            holder.progressB = (ProgressBar)convertView.findViewById(R.id.progress);
            convertView.setTag(holder);        
        } 
        else 
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.titleT.setText(mData.get(position).getText());
        holder.titleT.setLineSpacing(-5, 1);
       
        // The end date is shifted into the user's stored time zone before formatting, so the shown
        // expiry follows that setting rather than the original zone.
        Date convertDate = DateConverter.convertFromOneTimeZoneToOhter(mData.get(position).getEndDate(), userhelper.loadUserTimeZone());
        holder.expireT.setText(dateFormat.format(convertDate)+ " "+dateFormatTime.format(convertDate));
        holder.progresT.setText(mData.get(position).getProgres()+"/"+mData.get(position).getTarget());
        // The bar's maximum is the target and its progress the current count, so progress 3 with
        // target 10 fills it to three tenths.
        holder.progressB.setMax(Integer.valueOf(mData.get(position).getTarget()));
        holder.progressB.setProgress(Integer.valueOf(mData.get(position).getProgres()));
        // A default icon is set first and may then be replaced by the image loader call below for
        // the offer's definition.
        holder.imgIcon.setImageResource(R.drawable.offer_icon11);
        holder.expireT.setVisibility(View.VISIBLE);
        holder.progresT.setVisibility(View.VISIBLE);
        // Definitions 2 to 10 and 12 map to their own bundled icons, and 11 loads a remote icon
        // named after the offer id. Any other value falls back to the icon used for 12.
        switch (mData.get(position).getIdOfferDef())
        {
        	case 2:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon2, holder.imgIcon, options);
        		break;
        	case 3:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon3, holder.imgIcon, options);
        		break;
        	case 4:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon4, holder.imgIcon, options);
        		break;
        	case 5:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon5, holder.imgIcon, options);
        		break;
        	case 6:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon6, holder.imgIcon, options);
        		break;
        	case 7:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon7, holder.imgIcon, options);
        		break;
        	case 8:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon8, holder.imgIcon, options);
        		break;
        	case 9:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon9, holder.imgIcon, options);
        		break;
        	case 10:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon10, holder.imgIcon, options);
        		break;
        	case 11:
        		imageLoader.displayImage("http://offerhost.example/main/CMS/reklame/icon" + mData.get(position).getId() + ".png", holder.imgIcon, options);
        		break;
        	case 12:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon12, holder.imgIcon, options);
        		break;
        	// This definition overrides the progress text with the "free" label and shows a full
        	// bar, 100 of 100.
        	case 989:
        		imageLoader.displayImage("drawable://" + R.drawable.chui, holder.imgIcon, options);
        		holder.progresT.setText(UIAplication.tags.meMap.get("free"));
        		holder.progressB.setMax(100);
        		holder.progressB.setProgress(100);
        		break;
        	default:
        		imageLoader.displayImage("drawable://" + R.drawable.offer_icon12, holder.imgIcon, options);
        		break;
        }
        
        return convertView;
    }
}
