/*
 * Fills a ranked list of users, where each row shows a 1-based position, the user's full name, a
 * two-decimal balance and a profile picture cut to a mask shape. getView reuses rows through
 * FriendHolder and highlights the row whose user id equals the id given to the constructor. It
 * also asks the shared ImageLoader to fetch the picture, and the completion callback composites it
 * with the mask bitmap before showing it.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Syrarex.Basketball.R;
import com.models.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class FriendsAndLeaderboardsAdapter extends ArrayAdapter<User> 
{
	Context context;
	LayoutInflater inflater;
	
	int userId;
	int layoutResourceId;

	ArrayList<User> data = new ArrayList<User>();

	Fonts fonts;
	
	Xfermode srcIn;
	
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public FriendsAndLeaderboardsAdapter(Context c, int layoutResourceId, ArrayList<User> data, int id) 
	{
		super(c, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = c;
		this.data = data;
		this.userId = id;

		// Created once and reused by every image callback to keep only the photo pixels that fall
		// on opaque mask pixels.
		srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		fonts = new Fonts(context);

		inflater = ((Activity) context).getLayoutInflater();
		
		imageLoader = ImageLoader.getInstance();
		
		// Neither memory nor disc caching is enabled, so each row display fetches the picture
		// again.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		
		FriendHolder holder = null;
		
		if (row == null) 
		{
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new FriendHolder();

			holder.containerR = (RelativeLayout) row.findViewById(R.id.containerR);

			holder.positionT = (TextView) row.findViewById(R.id.positionT);
			holder.positionT.setTypeface(fonts.fontBold);
			holder.positionT.setTextColor(Color.parseColor("#C2C2C2"));

			holder.nameT = (AutoResizeTextView) row.findViewById(R.id.nameT);
			holder.nameT.setTypeface(fonts.fontBold);
			holder.nameT.setTextColor(Color.WHITE);
			
			holder.balanceT = (AutoResizeTextView) row.findViewById(R.id.balanceT);
			holder.balanceT.setTypeface(fonts.fontBold);
			holder.balanceT.setTextColor(Color.WHITE);
			
			holder.profileI = (ImageView) row.findViewById(R.id.profileI);

			row.setTag(holder);
		} 
		else 
		{
			holder = (FriendHolder) row.getTag();
		}

		User item = data.get(position);
		
		// Name size follows the screen size class: 28sp on xlarge screens, 20sp on large and 14sp
		// on all others.
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		else
			holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		holder.nameT.setText(item.getFirstName() + " " + item.getLastName());
		
		// The plain background is set first because a recycled row may still carry the green one
		// from the highlighted user.
		holder.containerR.setBackgroundResource(R.drawable.friends_body);
		if(item.getId() == userId)
			holder.containerR.setBackgroundResource(R.drawable.friends_body_green);
		
		// Formats with two decimals in the default locale, so 1234.5 shows as 1234.50.
		holder.balanceT.setText(String.format("%1$.2f", item.getBalance()));
		// Rank is the 0-based list position plus one, so the first row shows 1.
		holder.positionT.setText(String.valueOf(position + 1));
		
		// The anonymous listener needs a final reference to this row's holder.
		final FriendHolder holder1 = holder;
		
		imageLoader.displayImage("http://graph.facebook.com/" + item.getFacebookId() + "/picture", holder.profileI, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// Clearing to transparent at start and on failure stops a recycled row from
				// showing the previous user's picture.
				holder1.profileI.setImageResource(android.R.color.transparent);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				holder1.profileI.setImageResource(android.R.color.transparent);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_profile_mask);
		        // The result has the mask's size, and the mask is drawn first so its alpha forms
		        // the destination for the SRC_IN pass.
		        Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
		        Canvas c = new Canvas(pomBM);
		        Paint p = new Paint();
		        p.setAntiAlias(true);
		        p.setFilterBitmap(true);
		        p.setDither(false);
		        
		        Matrix matrix = new Matrix();
		        c.drawBitmap(mask, matrix, p);
		        
		        matrix = new Matrix();
		        // Scales the photo to the mask's size, so a 50x50 photo under a 100x100 mask gets
		        // factors 2 and 2.
		        matrix.postScale((float)mask.getWidth() / arg2.getWidth(), (float)mask.getHeight() / arg2.getHeight());
		        p.setXfermode(srcIn);
		        c.drawBitmap(arg2, matrix, p);
		        
		        holder1.profileI.setImageBitmap(pomBM);
		        
		        // Both source bitmaps are released once drawn, and only pomBM stays attached to
		        // the view.
		        if(arg2 != null)
		        	arg2.recycle();
		        
		        if(mask != null)
		        	mask.recycle();
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});

		return row;
	}

	static class FriendHolder 
	{
		RelativeLayout containerR;

		TextView positionT;
		AutoResizeTextView nameT;
		AutoResizeTextView balanceT;
		
		ImageView profileI;
	}
}
