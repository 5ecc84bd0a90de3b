/*
 * Turns one team's player list into table rows, each with the player's name, position and a jersey
 * in the team's first colours printed with the player's number. The constructor decodes the shared
 * jersey templates and works out a text scale from the screen's density and physical size; getView
 * tints copies of the templates through createBitmapMask, stacks them, then draws the number as a
 * contrasting outline under a filled glyph. All jersey colours come from the Team passed in, not
 * from the player. deleteBitmaps recycles the templates and the last built jersey.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Syrarex.Basketball.R;
import com.models.Player;
import com.models.Team;

import java.util.ArrayList;

public class TeamPlayerAdapter extends ArrayAdapter<Player>{

	float textSize = 16;
	int layoutResourceId;
	Context context;
	ArrayList<Player> data = new ArrayList<Player>();
	Fonts fonts;
	Bitmap bm1;
	Xfermode mode;
	Bitmap primary, sleeve, stripes, squares;
	Team currentTeam;
	/**
	 * Pixel multiplier for the number's text and stroke: screen density, doubled on screens whose
	 * diagonal exceeds 6 inches.
	 */
	float scale;
	
	public TeamPlayerAdapter(Context context, int layoutResourceId, ArrayList<Player> data, Team page) {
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
        currentTeam = page;
        
        DisplayMetrics dm = new DisplayMetrics();
		dm.setTo(context.getResources().getDisplayMetrics());
		// screen diagonal in inches
		double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels
				+ dm.heightPixels * dm.heightPixels) / dm.densityDpi;
				
		scale = this.context.getResources().getDisplayMetrics().density;
		if (screenInches > 6) {
			scale = scale * 2;
		}
    }
	
	
	@Override    
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final PlayHolder holder;
        
        if (row == null) {
            // The context must be an Activity for this cast, even though the constructor accepts
            // any Context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new PlayHolder();
            holder.nameT = (AutoResizeTextView) row.findViewById(R.id.nameT);
            holder.nameT.setTypeface(this.fonts.fontBold);
            holder.nameT.setTextColor(Color.parseColor("#686868"));
            
            holder.positionT = (AutoResizeTextView) row.findViewById(R.id.positionT);
            holder.positionT.setTypeface(this.fonts.fontBold);
            holder.positionT.setTextColor(Color.parseColor("#686868"));
            
            holder.jersey1I = (ImageView) row.findViewById(R.id.jersey1I);
            
            holder.groupFirstR = (RelativeLayout) row.findViewById(R.id.groupFirstR);
            
            row.setTag(holder);
        } else {
            holder = (PlayHolder) row.getTag();
        }
        
        // Only the name is resized by screen class (16, 24 or 32 sp); the position text keeps its
        // layout size.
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
        
		if (position % 2 == 0 ) {
			holder.groupFirstR.setBackgroundResource(R.drawable.tabela_prazna2);
		}
		else {
			holder.groupFirstR.setBackgroundResource(R.drawable.tabela_prazna1);
		}
		
		final Player item = data.get(position);
		
		holder.nameT.setText(item.getName());
		holder.positionT.setText(item.getPos());
		// After deleteBitmaps nulls the templates, rows still bind name and position but get no
		// new jersey.
		if(primary != null) {
			bm1 = Bitmap.createBitmap(primary.getWidth(), primary.getHeight(), Config.ARGB_8888);
	        Canvas canvas1 = new Canvas(bm1);
	        
	        Paint paint1 = new Paint();
	        paint1.setAntiAlias(true);
	        paint1.setFilterBitmap(true);
	        paint1.setDither(false);
	        
	        Bitmap primaryB = createBitmapMask(primary, currentTeam.getShirtColor1());
	        Bitmap sleeveB = createBitmapMask(sleeve, currentTeam.getSleeveColor1());
	        
	        
	        // The number is filled with the team's first number colour; the same string is parsed
	        // again below as a raw hex value to pick the outline colour.
	        paint1.setColor(Color.parseColor(currentTeam.getNumberColor1()));
	        

	        // The hash is stripped and the hex parsed as a long, so an eight-digit alpha form
	        // still fits; the cast keeps the low 32 bits, from which only red, green and blue are
	        // read.
	        int color = (int) Long.parseLong(currentTeam.getNumberColor1().replace("#", ""), 16);
	        
	        
	        canvas1.drawBitmap(primaryB, 0, 0, paint1);
	        // Layers stack in the order primary, optional stripes, optional squares, then sleeves,
	        // each drawn over the one before.
	        paint1.setXfermode(mode);
	        if (currentTeam.getStripesColor1() != null) {
	            Bitmap stripesB = createBitmapMask(stripes, currentTeam.getStripesColor1());
	            canvas1.drawBitmap(stripesB, 0, 0, paint1);
	            paint1.setXfermode(mode);
	            if (stripesB != null) {
	        		stripesB.recycle();
		        }
	        }
	        if (currentTeam.getSquaresColor1() != null) {
	            Bitmap squaresB = createBitmapMask(squares, currentTeam.getSquaresColor1());
	            canvas1.drawBitmap(squaresB, 0, 0, paint1);
	            paint1.setXfermode(mode);
	            if (squaresB != null) {
	        		squaresB.recycle();
		        }
	        }

	        canvas1.drawBitmap(sleeveB, 0, 0, paint1);
	        // The compositing mode is cleared before text drawing, leaving only the fill colour,
	        // size, centering and font set on this paint.
	        paint1.setXfermode(null);
	        paint1.setTextSize(34*scale);
			paint1.setTextAlign(Paint.Align.CENTER);
			paint1.setTypeface(this.fonts.fontBold);
			
			// Puts the text's vertical middle at the canvas middle, since ascent is negative:
			// height 200, ascent -80, descent 20 gives 100 - (-60/2) = 130 as the baseline.
			int yPos = (int) ((canvas1.getHeight() / 2) - ((paint1.descent() + paint1.ascent()) / 2)) ; 
			
			Paint stkPaint = new Paint();
			stkPaint.setStyle(Paint.Style.STROKE);
			stkPaint.setStrokeJoin(Paint.Join.ROUND);
			stkPaint.setStrokeWidth(2*scale);
			
			int clr = color;
			int red = (clr >> 16) & 0x0FF; 
			int green = (clr >> 8) & 0x0FF;  
			int blue = (clr >> 0) & 0x0FF;
			int colorIntensity = red + green + blue;
			// The sum ranges 0 to 765, so 382 splits light from dark: #FFCC00 gives 255 + 204 + 0
			// = 459 and a white outline, while #003366 gives 153 and a black one.
			if (colorIntensity > 382)
				stkPaint.setColor(Color.WHITE);
			else 
				stkPaint.setColor(Color.BLACK);
			
			stkPaint.setTextSize(34*scale);
			stkPaint.setTextAlign(Paint.Align.CENTER);
			stkPaint.setTypeface(this.fonts.fontBold);
			stkPaint.setAntiAlias(true);
			stkPaint.setFilterBitmap(true);
			stkPaint.setDither(false);
			stkPaint.setTypeface(this.fonts.fontBold);
			// The stroke pass draws first so the filled number lies on top and the outline shows
			// only around its edges.
			canvas1.drawText(item.getNum(), (sleeve.getWidth() / 2), yPos, stkPaint);
			canvas1.drawText(item.getNum(), (bm1.getWidth() / 2), yPos, paint1);
			holder.jersey1I.setImageBitmap(bm1);
	        
	        // The tinted layers are freed once drawn into bm1; bm1 itself stays alive because the
	        // ImageView displays it.
	        if (primaryB != null) {
	    		primaryB.recycle();
	        }
	        if (sleeveB != null) {
	    		sleeveB.recycle();
	        }
		}
        return row;
    }
	
	/**
	 * Copies the template's shape and repaints every opaque pixel with the parsed colour through
	 * SRC_IN, keeping the template's alpha.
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
	 * Nulling each reference after recycle lets later getView calls skip the jersey through the
	 * primary null check.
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
	}
	
	/**
	 * Caches the row's child views in the row's tag for reuse across binds.
	 */
	static class PlayHolder
	{
		AutoResizeTextView nameT, positionT;
		ImageView jersey1I;
		RelativeLayout groupFirstR;		
	}


}
