/*
 * Turns a list of teams into table rows, each showing the team's name, a logo fetched over the
 * network, and two jerseys that are coloured in code from shared template images. The constructor
 * decodes the four grayscale-shaped jersey layers once; each getView call copies them, tints each
 * copy with one of the team's colour strings through createBitmapMask, and stacks the tinted
 * layers into a new bitmap per jersey. Tapping a row opens a full-screen TeamPlayerDialog for that
 * team. deleteBitmaps recycles the templates and the last built jerseys, so it belongs after the
 * list stops drawing.
 */
package com.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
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
import com.models.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class TeamJerseyAdapter extends ArrayAdapter<Team>{

	float textSize = 16;
	int layoutResourceId;
	Activity context;
	ArrayList<Team> data = new ArrayList<Team>();
	Fonts fonts;
	/**
	 * Hold only the most recently built first and second jersey; each getView call replaces them,
	 * so deleteBitmaps can reach just the last pair.
	 */
	Bitmap bm1, bm2;
	Xfermode mode;
	/**
	 * Template layers decoded once and reused as tint sources for every row; getView reads
	 * primary's size unconditionally, so it must not run after deleteBitmaps has nulled them.
	 */
	Bitmap primary, sleeve, stripes, squares;
	UserHelper userHelper;
	
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public TeamJerseyAdapter(Activity context, int layoutResourceId, ArrayList<Team> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data=data;
        fonts = new Fonts(this.context);
        mode = new PorterDuffXfermode(Mode.SRC_OVER);
        primary = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jersey_primary);
        sleeve = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jersey_sleeves);
        stripes = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jersey_stripes);
        squares = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.jersey_chess);
        userHelper = new UserHelper(this.context);
        
        imageLoader = ImageLoader.getInstance();
 		// Memory and disk caching are both off, so every bind of a row requests the logo again.
 		options = new DisplayImageOptions.Builder()
 										 .cacheInMemory(false)
 										 .cacheOnDisc(false)
 										 .considerExifParams(true)
 										 .build();
    }
	
	
	/**
	 * Reuses the row and its holder when Android passes a recycled view, and otherwise inflates
	 * and caches the child views in the tag, so findViewById runs once per row view rather than
	 * once per bind.
	 */
	@Override    
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final TableGroupHolder holder;
        
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new TableGroupHolder();
            holder.nameT = (AutoResizeTextView) row.findViewById(R.id.nameT);
            holder.nameT.setTypeface(this.fonts.fontBold);
            holder.nameT.setTextColor(Color.parseColor("#686868"));
            
            holder.flagI = (ImageView) row.findViewById(R.id.flagI);
            
            holder.jersey1I = (ImageView) row.findViewById(R.id.jersey1I);
            holder.jersey2I = (ImageView) row.findViewById(R.id.jersey2I);
            
            holder.groupFirstR = (RelativeLayout) row.findViewById(R.id.groupFirstR);
            
            row.setTag(holder);
        } else {
            holder = (TableGroupHolder) row.getTag();
        }
        
        // Base size 16 sp grows to 32 sp on xlarge screens and 24 sp on large ones; it is
        // reapplied on every bind because a recycled row keeps whatever size it had.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
        	holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize*2);	
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float) (textSize*1.5));
		}
        else
        {
    		holder.nameT.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);	
        }
        
        final Team item = data.get(position);

		// Alternates the two row backgrounds, so positions 0, 2, 4 share one and 1, 3, 5 the
		// other.
		if (position % 2 == 0 ) {
			holder.groupFirstR.setBackgroundResource(R.drawable.tabela_prazna2);
		}
		else {
			holder.groupFirstR.setBackgroundResource(R.drawable.tabela_prazna1);
		}
		holder.nameT.setText(item.getName());
		
		// The listener captures this bind's item, and rebinding a recycled row replaces it, so a
		// tap always opens the team currently shown.
		holder.groupFirstR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamPlayerDialog dialog = new TeamPlayerDialog(context, item);
				dialog.show();
				// The window is sized after show() so the dialog fills the screen instead of
				// wrapping its content.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
		
		final TableGroupHolder holder1 = holder;
		
		// The logo is looked up by team id on the server returned by UserHelper.
		imageLoader.displayImage(userHelper.getUserServer()+"getTeamLogo.php?teamId="+String.valueOf(item.getId()), holder.flagI, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// A placeholder crest is set as loading begins; the failure callback does nothing,
				// so on error that placeholder stays visible.
				holder1.flagI.setImageResource(R.drawable.coatofarms);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String loadedImage, View arg1, Bitmap arg2) {
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
        });
		
		// First jersey: a fresh ARGB canvas the size of the primary template, with layers drawn in
		// order primary, optional stripes, optional squares, then sleeves, so later layers cover
		// earlier ones where they overlap.
		bm1 = Bitmap.createBitmap(primary.getWidth(), primary.getHeight(), Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bm1);
        Paint paint1 = new Paint();
        Bitmap primaryB = createBitmapMask(primary, item.getShirtColor1());
        canvas1.drawBitmap(primaryB, 0, 0, paint1);
        paint1.setXfermode(mode);
        // A null stripes or squares colour skips that layer, giving a plain shirt.
        if (item.getStripesColor1() != null) {
            Bitmap stripesB = createBitmapMask(stripes, item.getStripesColor1());
            canvas1.drawBitmap(stripesB, 0, 0, paint1);
            paint1.setXfermode(mode);
            if (stripesB != null) {
        		stripesB.recycle();
	        }
        }
        if (item.getSquaresColor1() != null) {
            Bitmap squaresB = createBitmapMask(squares, item.getSquaresColor1());
            canvas1.drawBitmap(squaresB, 0, 0, paint1);
            paint1.setXfermode(mode);
            if (squaresB != null) {
        		squaresB.recycle();
	        }
        }
        Bitmap sleeveB = createBitmapMask(sleeve, item.getSleeveColor1());
        canvas1.drawBitmap(sleeveB, 0, 0, paint1);
        holder.jersey1I.setImageBitmap(bm1);
        
        // Second jersey uses only primary and sleeve layers, so any stripes or squares colours are
        // not drawn on it.
        bm2 = Bitmap.createBitmap(primary.getWidth(), primary.getHeight(), Config.ARGB_8888);
        
        Canvas canvas2 = new Canvas(bm2);
        Paint paint2 = new Paint();
        primaryB = createBitmapMask(primary, item.getShirtColor2());
        canvas2.drawBitmap(primaryB, 0, 0, paint2);
        paint2.setXfermode(mode);
        sleeveB = createBitmapMask(sleeve, item.getSleeveColor2());
        canvas2.drawBitmap(sleeveB, 0, 0, paint2);
        holder.jersey2I.setImageBitmap(bm2);
        
        // Only the second jersey's tinted layers are recycled here; the finished bm1 and bm2 stay
        // alive because the ImageViews display them.
        if (primaryB != null) {
    		primaryB.recycle();
        }
        if (sleeveB != null) {
    		sleeveB.recycle();
        }
        
        return row;
    }
	
	/**
	 * Returns a new bitmap with the source's shape and a single colour: the source is copied, then
	 * SRC_IN fills with the parsed colour only where the copy has alpha. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot read, such as a missing leading hash.
	 */
	public static Bitmap createBitmapMask(Bitmap source, String replaceString) {
		Bitmap bm = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        canvas.drawBitmap(source, 0, 0, paint);
        canvas.drawColor(Color.parseColor(replaceString), PorterDuff.Mode.SRC_IN);
        return bm;
	}
	
	/**
	 * Each reference is nulled after recycle so a second call skips it instead of recycling twice.
	 */
	public void deleteBitmaps() {
		if(primary != null) {
			primary.recycle();
			primary = null;
		}
		if(sleeve != null) {
			sleeve.recycle();
			sleeve = null;
		}
		if(stripes != null) {
			stripes.recycle();
			stripes = null;
		}
		if(squares != null) {
			squares.recycle();
			squares = null;
		}
		if(bm1 != null) {
			bm1.recycle();
			bm1 = null;
		}
		if(bm2 != null) {
			bm2.recycle();
			bm2 = null;
		}
		
	}
	
	/**
	 * Caches the row's child views in the row's tag so getView can rebind without searching the
	 * layout.
	 */
	static class TableGroupHolder
	{
		AutoResizeTextView nameT;
		ImageView flagI, jersey1I, jersey2I;
		RelativeLayout groupFirstR;
		
	}


}
