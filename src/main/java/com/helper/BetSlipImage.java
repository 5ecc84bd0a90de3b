/*
 * Renders a ticket as a shareable bet-slip image: createBitmap decodes a background asset, copies
 * it onto a new ARGB_8888 bitmap, then draws a header, one table row per game with an optional
 * circled or crossed-out overlay image, and stake and win totals at the bottom. Row text comes
 * from getLabel, and for some games gameState decides from the recorded scores whether the pick
 * came in. A single Paint field is reconfigured before each piece of text, so the order of setter
 * calls before each draw matters. The decode options are static and are set at the start of
 * createBitmap, before any asset load that uses them.
 */
package com.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Syrarex.Basketball.UIAplication;
import com.models.Game;
import com.models.Ticket;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.Random;

/**
 * Holds one ticket plus the drawing helpers needed to turn it into a bitmap; each createBitmap
 * call rebuilds the Paint and the options and decodes the background asset again.
 */
public class BetSlipImage  {
	/**
	 * Source of the date, game rows, stake and win drawn on the slip.
	 */
	Ticket ticket;
	/**
	 * Shared by every draw in createBitmap and by the two adjust methods, so each draw first sets
	 * size, alignment, typeface and colour itself.
	 */
	Paint paint;
	Context context;
    
    /**
     * Formats odds for the non-decimal display modes chosen by oddsType.
     */
    OddsConverter oddsConvertor;
    /**
     * Chooses how odds are printed: 1 prints the raw decimal value, 0 uses fractionalFromDecimal,
     * and any other value uses usOddsFromDecimal.
     */
    int oddsType;
    
    /**
     * Decoded background; its width and height set the size of the result and it is recycled
     * before createBitmap returns.
     */
    Bitmap betSlipB = null;
    /**
     * Output image returned to the caller, which owns it from then on.
     */
    Bitmap resultB = null;    
    /**
     * Overlay for the current row; it is recycled and nulled right after each draw, so every row
     * decodes its own copy.
     */
    Bitmap zaokruzenoB = null;    
    
    
    /**
     * Locale date and time formats taken from the device settings and used for the header
     * timestamp.
     */
    Format dateFormat,dateFormatTime;
    Fonts fonts;
    
    /**
     * Vertical text offset computed by adjustTextScale; nothing else here writes it.
     */
    int mTextBaseline;
    
    /**
     * Picks among overlay image variants so repeated renders of the same result need not look
     * identical.
     */
    Random randomN;
    
    /**
     * Static and rewritten at the start of every createBitmap call, so all instances share
     * whichever options were set last.
     */
    static BitmapFactory.Options optionsBetSlip;
    static BitmapFactory.Options optionsFlag;
    
    
    
    /**
     * Only stores state and builds helpers; no asset is read and nothing is drawn until
     * createBitmap runs.
     */
    public BetSlipImage(Context context, Ticket ticket, int oddsType){
    	this.context = context;
    	fonts = new Fonts(this.context);
    	this.ticket = ticket;
    			
    	dateFormat = android.text.format.DateFormat
				.getDateFormat(this.context); 
    	dateFormatTime = android.text.format.DateFormat
				.getTimeFormat(this.context);
    	
    	randomN = new Random();
    	
    	oddsConvertor = new OddsConverter();
    	
    	this.oddsType = oddsType;
    }
    
    /**
     * Draws in a fixed order (background, header, column titles, rows, footer) onto a copy the
     * size of the background. All coordinates are absolute pixels, so they only line up with the
     * layout of betslipshare.png. Returns the new bitmap and recycles the decoded background.
     */
    public Bitmap createBitmap() {
    	
    	
    	
    	// The background is decoded as RGB_565, which has no alpha channel and uses half the
    	// memory of ARGB_8888.
    	optionsBetSlip = new BitmapFactory.Options();
    	optionsBetSlip.inPreferredConfig = Bitmap.Config.RGB_565;
    	optionsBetSlip.inPurgeable = true;
    	optionsBetSlip.inInputShareable = true;
    	
    	// Overlays are decoded as ARGB_8888 so that their transparent areas stay see-through when
    	// drawn over a row.
    	optionsFlag = new BitmapFactory.Options();
    	optionsFlag.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	optionsFlag.inPurgeable = true;
    	optionsFlag.inInputShareable = true;
    	
    	betSlipB = getBitmapFromAsset(context,"betslipshare.png",optionsBetSlip);
    	
    	
    	// The result is a separate mutable bitmap; the decoded background is only used as the
    	// first layer and can be recycled afterwards.
    	resultB = Bitmap.createBitmap(betSlipB.getWidth(), betSlipB.getHeight(), Bitmap.Config.ARGB_8888);
    	
		
		Canvas canvas = new Canvas(resultB);
		
		
		
		paint = new Paint();
		
		paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    paint.setDither(false);
	    paint.setTextSize(24);
	    paint.setColor(Color.WHITE);	    
	    paint.setTextAlign(Paint.Align.CENTER);
	    
	    paint.setTypeface(fonts.fontBold);
	    
	    
	    
		// Drawn first, so all later text and overlays land on top of the background.
		canvas.drawBitmap(betSlipB, 0, 0, paint);		
		
		
		// Date and time of the ticket, centred horizontally 25 px from the top in white bold 24.
		canvas.drawText(dateFormat.format(ticket.getDateTime())+" "+dateFormatTime.format(ticket.getDateTime()), betSlipB.getWidth()/2, 25, paint);
		
		
			
		
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTypeface(fonts.fontBold);
		
		// Longer strings get a smaller size so the right-aligned text fits to the left of the
		// edge; for example a 25-character string matches the second test (>20) and is drawn at
		// 18, and up to 10 characters keeps the 24 set above.
		if(UIAplication.tags.meMap.get("download").length()>30)
			paint.setTextSize(16);
		else if(UIAplication.tags.meMap.get("download").length()>20)
			paint.setTextSize(18);
		else if(UIAplication.tags.meMap.get("download").length()>15)
			paint.setTextSize(20);
		else if(UIAplication.tags.meMap.get("download").length()>10)
			paint.setTextSize(22);
		
		// Right-aligned, so x = width - 5 is where the text ends, 5 px in from the right edge.
		canvas.drawText(UIAplication.tags.meMap.get("download"), betSlipB.getWidth()-5, 180, paint);
		
		
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.CENTER);
		
		// Column titles on the y = 210 line; x = 242 for the game column and 471 for the bet
		// column, the same x used later for each row's label and overlay.
		canvas.drawText(UIAplication.tags.meMap.get("game"), 242, 210, paint);
		canvas.drawText(UIAplication.tags.meMap.get("bet"), 471, 210, paint);
		
		
		
		// The same kind of shrink table for the odds header, which has a narrower column; for
		// example a 9-character header hits the >7 test and is drawn at 18.
		if(UIAplication.tags.meMap.get("odd").length()>21)
			paint.setTextSize(6);
		else if(UIAplication.tags.meMap.get("odd").length()>19)
			paint.setTextSize(8);
		else if(UIAplication.tags.meMap.get("odd").length()>17)
			paint.setTextSize(10);
		else if(UIAplication.tags.meMap.get("odd").length()>15)
			paint.setTextSize(12);
		else if(UIAplication.tags.meMap.get("odd").length()>12)
			paint.setTextSize(14);
		else if(UIAplication.tags.meMap.get("odd").length()>10)
			paint.setTextSize(16);
		else if(UIAplication.tags.meMap.get("odd").length()>7)
			paint.setTextSize(18);
		else if(UIAplication.tags.meMap.get("odd").length()>5)
			paint.setTextSize(20);
		else if(UIAplication.tags.meMap.get("odd").length()>3)
			paint.setTextSize(22);
		
		
		
		canvas.drawText(UIAplication.tags.meMap.get("odd"), 565, 210, paint);
		// Resets the size so the odds header's reduced size does not carry over.
		paint.setTextSize(24);
		
		
		
		// Offset from the first row's baseline at y = 245; it grows by 33 px per game, so the
		// third game (i = 2) is drawn at y = 245 + 66 = 311.
		int baseline = 0;
		
		
		
		for(int i=0;i<ticket.getGames().size();i++){
			
			// Row text is black in the regular font; these setters undo the white bold header
			// style and anything left over from the previous row.
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(fonts.font);
			paint.setTextSize(24);
			
			
			// Home and away names joined with " - "; lengths over 25 shrink the size stepwise, for
			// example 42 characters matches >40 and becomes 17.
			String pom = ticket.getGames().get(i).getHomeTeam()+" - "+ticket.getGames().get(i).getAwayTeam();
			
			if(pom.length()>46)
				paint.setTextSize(16);
			else if(pom.length()>40)
				paint.setTextSize(17);
			else if(pom.length()>35)
				paint.setTextSize(18);
			else if(pom.length()>30)
				paint.setTextSize(20);
			else if(pom.length()>25)
				paint.setTextSize(22);
			
			// Left-aligned from x = 72 on the row baseline.
			canvas.drawText(pom, 72, baseline+245, paint);
			
			
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(fonts.font);
			paint.setTextSize(28);
			// Resets horizontal scaling to 1 in case adjustTextScale stretched the paint.
			paint.setTextScaleX(1.0f);
			
			
			// Formatted pick text for the row; getLabel needs a pick code of at least two
			// characters.
			String pomLabel = getLabel(ticket.getGames().get(i).getUserGameOdd(),ticket.getGames().get(i).getUserGameOddCategory());
			
			// Starts from 28 and shrinks with length; for example a 9-character label matches >7
			// and is drawn at 22.
			if(pomLabel.length() > 15)
				paint.setTextSize(12);	
			else if(pomLabel.length() > 12)
				paint.setTextSize(18);	
			else if(pomLabel.length() > 10)
				paint.setTextSize(20);
			else if(pomLabel.length() > 7)
				paint.setTextSize(22);	
			else if(pomLabel.length() > 5)
				paint.setTextSize(24);
			else if(pomLabel.length() > 3)
				paint.setTextSize(26);	
			
			canvas.drawText(pomLabel , 471,  baseline+245, paint);
			
			paint.setTextSize(28);
			
			
			// Status flags 1, -1, 4 and 5 get an overlay image in the bet column; any other flag
			// only prints the odds value.
			if(ticket.getGames().get(i).getStatusFlag() != 1 && ticket.getGames().get(i).getStatusFlag() != -1 && ticket.getGames().get(i).getStatusFlag() != 4 && ticket.getGames().get(i).getStatusFlag() != 5){
				
				// The odds column at x = 565 is formatted according to oddsType: 1 gives the plain
				// decimal value, 0 gives the fractional text, and anything else gives the US-style
				// text.
				if(oddsType == 1)
					canvas.drawText(String.valueOf(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
				else if(oddsType == 0){
					canvas.drawText(oddsConvertor.fractionalFromDecimal(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
				}
				else
					canvas.drawText(oddsConvertor.usOddsFromDecimal(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
				
				
			}
			else{
				
				// Flags -1 and 4 always use the zaokruzeno4 image and show odds equal to 1 in the
				// selected format instead of the game's own odds.
				if(ticket.getGames().get(i).getStatusFlag() == -1 || ticket.getGames().get(i).getStatusFlag() == 4){
					zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno4.png",optionsFlag);
					
					if(oddsType == 1)
						canvas.drawText("1", 565,  baseline+245, paint);
					else if(oddsType == 0){
						canvas.drawText(oddsConvertor.fractionalFromDecimal(1.0), 565,  baseline+245, paint);
					}
					else
						canvas.drawText(oddsConvertor.usOddsFromDecimal(1.0), 565,  baseline+245, paint);
					
					
				}
				else{
				
					// Flags 1 and 5 show the game's real odds before an overlay is chosen below.
					if(oddsType == 1)
						canvas.drawText(String.valueOf(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
					else if(oddsType == 0){
						canvas.drawText(oddsConvertor.fractionalFromDecimal(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
					}
					else
						canvas.drawText(oddsConvertor.usOddsFromDecimal(ticket.getGames().get(i).getUserGameOddValue()), 565,  baseline+245, paint);
					
					
					// A stored pass value of 1 or -1 chooses the image set directly; any other
					// value leaves the choice to gameState, which works it out from the scores.
					if(ticket.getGames().get(i).getUserGameOddPass() == 1){
						// nextInt(4) + 1 gives a value from 1 to 4, so one of the numbered image
						// variants is picked at random for each row.
						switch(randomN.nextInt(4)+1){
							case 1:{
								zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno1.png",optionsFlag);
								break;
							}
							case 2:{
								zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno2.png",optionsFlag);
								break;
							}
							case 3:{
								zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno3.png",optionsFlag);
								break;
							}
							case 4:{
								zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno4.png",optionsFlag);
								break;
							}
							case 5:{
								zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno5.png",optionsFlag);
								break;
							}		
													
						}				
						
						
						
					}
					else if(ticket.getGames().get(i).getUserGameOddPass() == -1){
						// Same random variant choice, but from the precrtano image set.
						switch(randomN.nextInt(4)+1){
							case 1:{
								
								zaokruzenoB = getBitmapFromAsset(context,"precrtano1.png",optionsFlag);
								break;
							}
							case 2:{
								zaokruzenoB = getBitmapFromAsset(context,"precrtano2.png",optionsFlag);
								break;
							}
							case 3:{
								
								zaokruzenoB = getBitmapFromAsset(context,"precrtano3.png",optionsFlag);
								break;
							}
							case 4:{
								zaokruzenoB = getBitmapFromAsset(context,"precrtano4.png",optionsFlag);
								break;
							}
							case 5:{
								
								zaokruzenoB = getBitmapFromAsset(context,"precrtano5.png",optionsFlag);
								break;
							}		
													
						}				
						
						
					}
					else{
						
						// No stored pass value, so the recorded scores decide between the two
						// image sets.
						if(gameState(ticket.getGames().get(i))){
							
							switch(randomN.nextInt(4)+1){
								case 1:{
									zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno1.png",optionsFlag);
									break;
								}
								case 2:{
									zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno2.png",optionsFlag);
									break;
								}
								case 3:{
									zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno3.png",optionsFlag);
									break;
								}
								case 4:{		
									zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno4.png",optionsFlag);
									break;
								}
								case 5:{		
									zaokruzenoB = getBitmapFromAsset(context,"zaokruzeno5.png",optionsFlag);
									break;
								}		
														
							}							
							
						}
						else{
							switch(randomN.nextInt(4)+1){
								case 1:{
									
									zaokruzenoB = getBitmapFromAsset(context,"precrtano1.png",optionsFlag);
									break;
								}
								case 2:{
									zaokruzenoB = getBitmapFromAsset(context,"precrtano2.png",optionsFlag);
									break;
								}
								case 3:{
									
									zaokruzenoB = getBitmapFromAsset(context,"precrtano3.png",optionsFlag);
									break;
								}
								case 4:{
									zaokruzenoB = getBitmapFromAsset(context,"precrtano4.png",optionsFlag);
									break;
								}
								case 5:{
									
									zaokruzenoB = getBitmapFromAsset(context,"precrtano5.png",optionsFlag);
									break;
								}		
														
							}	
						}					
					
					}
					
				}
				
				
				// Full alpha so the overlay is drawn at its own opacity; the colour alpha set by
				// earlier setColor calls would otherwise apply to it.
				paint.setAlpha(255);
				// Centred on the bet column (x = 471) and 10 px above the text baseline; for
				// example a 120 x 40 overlay on the first row has its top-left corner at (411,
				// 215).
				canvas.drawBitmap(zaokruzenoB, 471 - zaokruzenoB.getWidth()/2, baseline+235 - zaokruzenoB.getHeight()/2, paint);
				// Recycled at once, so each row's decoded overlay is freed before the next row
				// loads one.
				zaokruzenoB.recycle();
				zaokruzenoB = null;
				
				
			}
			
			
			
			
			
			
			
			// Every game moves the next row down 33 px, whether or not an overlay was drawn.
			baseline += 33;
		
		}
		
		
				
		
		
		
		// Footer text is bold and uses a colour parsed from a hex string; the labels are
		// right-aligned so they end at x = 218.
		paint.setTypeface(fonts.fontBold);
		paint.setColor(Color.parseColor("#f0e471"));
		paint.setTextSize(24);	
		
		paint.setTextAlign(Paint.Align.RIGHT);	
		
		canvas.drawText(UIAplication.tags.meMap.get("stake"), 218, 777, paint);
		canvas.drawText(UIAplication.tags.meMap.get("earnings"), 218, 813, paint);
		
		
		paint.setTextAlign(Paint.Align.CENTER);
		
		
		
		// Two decimals in the default locale, so 12.5 becomes "12.50" and may use a comma as the
		// separator on some devices.
		canvas.drawText(String.format("%1$.2f", ticket.getBet()) , 418, 777, paint);
		canvas.drawText(String.format("%1$.2f", ticket.getWin()) , 418, 813, paint);		
		
		
		
		// Each overlay is recycled once drawn, so none is normally left here. The background is
		// recycled after everything was drawn from it.
		if(zaokruzenoB != null){
			// Frees the overlay if one was still held after the loop.
			zaokruzenoB.recycle();
			zaokruzenoB = null;
		}
		
		
		if(betSlipB != null){
			// The background is only needed while drawing; recycling it here leaves resultB as the
			// only bitmap this object still holds.
			betSlipB.recycle();
			betSlipB = null;
		}
		
		
		// The caller owns the returned bitmap and must recycle it when done.
		return resultB;
    	
    	
    	
    }

    
    
    /**
     * Opens the named asset and decodes it with the given options. Returns null if opening or
     * reading fails, because the IOException is swallowed, and decodeStream also returns null for
     * data it cannot decode.
     */
    public static Bitmap getBitmapFromAsset(Context context,String strName, BitmapFactory.Options options)
    {
       AssetManager assetManager = context.getAssets();

       Bitmap bitmap = null;
       InputStream is = null;
       try {
           is = assetManager.open(strName);
           bitmap = BitmapFactory.decodeStream(is,null,options);
       }
       catch (IOException e) {
       }
       finally {
           // The stream is closed in finally, whether or not decoding succeeded; a failure on
           // close is ignored.
           if (is != null) {
               try { is.close(); } catch (IOException e) { }
           }
       }
       
       return bitmap;
    }
    
    
    
    
    /**
     * Sets the paint size so that the measured glyph height of mText is 70% of mViewHeight. It
     * measures at size 100 first and scales linearly from that: for example, a height of 72 px at
     * size 100 with a 40 px view gives a target of 28 and a size of 28 / 72 * 100 ≈ 38.9.
     */
    void adjustTextSize(String mText, int mViewHeight)
    {     
		
    	// Empty text is skipped, because its measured height would be zero and the size would be
    	// divided by it.
    	if(mText.length() != 0)
        {
	        // Adjust the Paint height first (text size)
	        paint.setTextSize(100);
	        paint.setTextScaleX(1.0f);
	        Rect bounds = new Rect();
	        paint.getTextBounds(mText, 0, mText.length(), bounds);
	        int h = bounds.bottom - bounds.top;
	        float target = (float)mViewHeight*.7f;
	        float size = ((target/h)*100f);
	        paint.setTextSize(size);
	        
	        
	        
        }      
        
    }
    
    /**
     * Stretches or squeezes the text horizontally so that its measured width equals mViewWidth,
     * and stores a baseline that centres it vertically. It measures at the current size, so call
     * it after adjustTextSize. Example: a width of 200 px in a 150 px view gives a scale of 0.75.
     */
    void adjustTextScale(String mText, int mViewWidth, int mViewHeight)
    {
    	
    	
            // Adjust the scale now so that it fits
            paint.setTextScaleX(1.0f);
            Rect bounds = new Rect();
            paint.getTextBounds(mText, 0, mText.length(), bounds);
            int w = bounds.right - bounds.left;            
            int text_h = bounds.bottom - bounds.top;
            // bounds.top is negative above the baseline, so bottom plus half the spare height
            // centres the glyph box in the view.
            mTextBaseline = bounds.bottom + (mViewHeight - text_h)/2;
                        
            float xscale = (float)mViewWidth/(float)w;            
            paint.setTextScaleX(xscale);
         
    }
    
    
    
    /**
     * Decides whether a pick won. The pick code's first two characters select the market and the
     * rest is the selection. Scores are "a:b" strings; a score that is empty or contains "-"
     * counts as 0:0 for full time. A missing half-time score falls back to the full-time values,
     * which makes the second half 0:0. Returns false for any market or selection not matched
     * below.
     */
    public boolean gameState(Game selectedGame){
    	
    	
    	

    	// The pick code must have at least two characters; for example "fr1" gives market "fr" and
    	// selection "1".
    	String game = selectedGame.getUserGameOdd().substring(0,2);
    	String bet = selectedGame.getUserGameOdd().substring(2);
    	String score = selectedGame.getScore();
    	int scoreDotIndex = score.indexOf(":");
    	
    	String scoreHT = selectedGame.getScoreHT();
    	int scoreHTdotIndex = scoreHT.indexOf(":");
   		
    	int t1fs=0,t2fs=0;
    	if(!score.contains("-") && score.length()>0){
    		 t1fs = Integer.valueOf(score.substring(0,scoreDotIndex));
        	 t2fs = Integer.valueOf(score.substring(scoreDotIndex+1));
    	}	
    	// Half-time starts as the full-time values so that a missing half-time score leaves the
    	// second-half difference at zero; for example full time "3:1" with half time "1:1" gives a
    	// second half of 2:0.
    	int t1hts=t1fs,t2hts=t2fs;
    	if(!scoreHT.contains("-") && scoreHT.length()>0){
   		 	t1hts = Integer.valueOf(scoreHT.substring(0,scoreHTdotIndex));
       	 	t2hts = Integer.valueOf(scoreHT.substring(scoreHTdotIndex+1));
   		}
    	// second-half score derived from full time minus half time
    	int t1shs=t1fs-t1hts,t2shs=t2fs-t2hts;
    	
    	
    	
    	// Extra match counters read from the game and used only by the eb, fs and ot markets.
    	int cards = selectedGame.getCards();
    	int corners = selectedGame.getCorners();	
    	int fGoal = selectedGame.getfGoal();
    	int overtime = selectedGame.getOvertime();
    	
    	// Full-time result: "1" needs the first score higher, "2" the second higher, and "x" a
    	// draw.
    	if(game.equalsIgnoreCase("fr")){
    		if(bet.equalsIgnoreCase("1") && t1fs>t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1fs<t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("x") && t1fs==t2fs)
        		return true;   		
    	}
    	else if(game.equalsIgnoreCase("fh")){
    		// The same three outcomes, judged on the half-time score.
    		if(bet.equalsIgnoreCase("1") && t1hts>t2hts)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1hts<t2hts)
        		return true;
        	else if(bet.equalsIgnoreCase("x") && t1hts==t2hts)
        		return true;   		
    	}
    	else if(game.equalsIgnoreCase("sh")){
    		// For the second half, a missing half-time score counts as a win before the scores are
    		// compared.
    		if(scoreHT.contains("-"))
    			return true;
    		if(bet.equalsIgnoreCase("1") && t1shs>t2shs)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1shs<t2shs)
        		return true;
        	else if(bet.equalsIgnoreCase("x") && t1shs==t2shs)
        		return true;   		
    	}
    	else if(game.equalsIgnoreCase("dc")){
    		// Two-outcome selections on the full-time score: "1x" is true when the first team did
    		// not lose, "2x" when the second did not lose, and "12" for any result except a draw.
    		if(bet.equalsIgnoreCase("1x") && t1fs>=t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("2x") && t1fs<=t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("12") && t1fs!=t2fs)
        		return true; 
    	}    
    	else if(game.equalsIgnoreCase("he")){
		    // The selection's first character is the half-time outcome and the text from index 2
		    // is the full-time outcome, so the character at index 1 is skipped; for example "1/x"
		    // with half time 1:0 and full time 2:2 returns true.
		    if(bet.substring(0,1).equalsIgnoreCase("1") && t1hts>t2hts){//1 u I vremenu
		    	if(scoreHT.contains("-"))
	    			return true;
		    	// Reached only when the half-time part matched; the full-time part is then checked
		    	// the same way as in fr.
		    	if(bet.substring(2).equalsIgnoreCase("1") && t1fs>t2fs)
            		return true;
	            if(bet.substring(2).equalsIgnoreCase("2") && t1fs<t2fs)
	            	return true;
	            if(bet.substring(2).equalsIgnoreCase("x") && t1fs==t2fs)
	            	return true;
		    }
		    if(bet.substring(0,1).equalsIgnoreCase("2") && t1hts<t2hts){//2 u I vremenu
		    	if(scoreHT.contains("-"))
	    			return true;
	    		if(bet.substring(2).equalsIgnoreCase("1") && t1fs>t2fs)
	        		return true;
	            if(bet.substring(2).equalsIgnoreCase("2") && t1fs<t2fs)
	            	return true;
	            if(bet.substring(2).equalsIgnoreCase("x") && t1fs==t2fs)
	            	return true;
		    }
		    if(bet.substring(0,1).equalsIgnoreCase("x") && t1hts==t2hts){//x u I vremenu
		    	if(scoreHT.contains("-"))
	    			return true;
	    		if(bet.substring(2).equalsIgnoreCase("1") && t1fs>t2fs)
	        		return true;
	            if(bet.substring(2).equalsIgnoreCase("2") && t1fs<t2fs)
	            	return true;
	            if(bet.substring(2).equalsIgnoreCase("x") && t1fs==t2fs)
	            	return true;
		    }
			            
    	}    
    	else if(game.equalsIgnoreCase("tg")){
    		
    		// Total full-time goals tested against fixed ranges; for example "2-3" with a 2:1
    		// score gives a sum of 3, which lies within 2 to 3, so it returns true.
    		int sum = t1fs+t2fs;
    		
    		if(bet.equalsIgnoreCase("0-1") && sum<2)
    			return true;
    		if(bet.equalsIgnoreCase("2-3") && sum<4 && sum>1)
    			return true;
    		if(bet.equalsIgnoreCase("4-5") && sum<6 && sum>3)
    			return true;
    		if(bet.equalsIgnoreCase("6+") && sum>=6)
    			return true;
    		if(bet.equalsIgnoreCase("0-2") && sum<3)
    			return true;
    		if(bet.equalsIgnoreCase("0-3") && sum<4)
    			return true;
    		if(bet.equalsIgnoreCase("2+") && sum>1)
    			return true;
    		if(bet.equalsIgnoreCase("3+") && sum>2)
    			return true;
    		if(bet.equalsIgnoreCase("4+") && sum>3)
    			return true;
    		if(bet.equalsIgnoreCase("2-4") && sum<5 && sum>1)
    			return true;
    		if(bet.equalsIgnoreCase("2-5") && sum<6 && sum>1)
    			return true;
    		if(bet.equalsIgnoreCase("2-6") && sum<7 && sum>1)
    			return true;
    		if(bet.equalsIgnoreCase("3-4") && sum<5 && sum>2)
    			return true;
    		if(bet.equalsIgnoreCase("3-5") && sum<6 && sum>2)
    			return true;
    		if(bet.equalsIgnoreCase("4-6") && sum<7 && sum>3)
    			return true;
    		if(bet.equalsIgnoreCase("5+") && sum>4)
    			return true;			
    	}
    	else if(game.equalsIgnoreCase("tf")){
    		
    	   		
    		// Goals in the first half only; "2+" means more than one.
    		int sum = t1hts+t2hts;
    		
    		if(bet.equalsIgnoreCase("0") && sum==0)
    			return true;
    		if(bet.equalsIgnoreCase("1") && sum==1)
    			return true;
    		if(bet.equalsIgnoreCase("2+") && sum>1)
    			return true;						
    	}
    	else if(game.equalsIgnoreCase("ts")){
    		
    		// Second-half totals count as a win when the half-time score is missing, as in sh.
    		if(scoreHT.contains("-"))
    			return true;
    		
    		int sum = t1shs+t2shs;
    		
    		if(bet.equalsIgnoreCase("0") && sum==0)
    			return true;
    		if(bet.equalsIgnoreCase("1") && sum==1)
    			return true;
    		if(bet.equalsIgnoreCase("2+") && sum>1)
    			return true;						
    	}
    	else if(game.equalsIgnoreCase("bs")){
    		// "y" needs both full-time scores above zero, and "n" needs at least one of them to be
    		// zero.
    		if(bet.equalsIgnoreCase("y") && t1fs>0 && t2fs>0)
        		return true;
        	else if(bet.equalsIgnoreCase("n") && (t1fs==0 || t2fs==0))
        		return true;   		
    	}
    	else if(game.equalsIgnoreCase("w1")){
    		
    		// "y" needs the first team ahead in both halves, or ahead at half time when the
    		// half-time score is missing; "n" is also true whenever the half-time score is
    		// missing.
    		if(bet.equalsIgnoreCase("y") && t1hts>t2hts && (t1shs>t2shs || scoreHT.contains("-")))
        		return true;
        	else if(bet.equalsIgnoreCase("n") && (t1hts<=t2hts || t1shs<=t2shs || scoreHT.contains("-")))
        		return true;   	    			
    	}
    	else if(game.equalsIgnoreCase("w2")){
    		
    		if(bet.equalsIgnoreCase("y") && t1hts<t2hts && (t1shs<t2shs || scoreHT.contains("-")))
        		return true;
        	else if(bet.equalsIgnoreCase("n") && (t1hts>=t2hts || t1shs>=t2shs || scoreHT.contains("-")))
        		return true;   	    			
    	}    
    	else if(game.equalsIgnoreCase("f1")){
    		
    		// "y" needs the first team to win at least one of the two halves, and "n" needs it to
    		// win neither.
    		if(bet.equalsIgnoreCase("y") && (t1hts>t2hts || t1shs>t2shs))
        		return true;
        	else if(bet.equalsIgnoreCase("n") && t1hts<=t2hts && t1shs<=t2shs)
        		return true;   	    			
    	}    
    	else if(game.equalsIgnoreCase("f2")){
    		
    		if(bet.equalsIgnoreCase("y") && (t1hts<t2hts || t1shs<t2shs))
        		return true;
        	else if(bet.equalsIgnoreCase("n") && t1hts>=t2hts && t1shs>=t2shs)
        		return true;   	    			
    	}
    	else if(game.equalsIgnoreCase("cs")){        		
    		// The selection is compared with the raw full-time score string, ignoring case, so it
    		// must use the same "a:b" form; "Other" wins only when more than 6 goals were scored.
    		if(bet.equalsIgnoreCase(score)){
    			
    			return true;
    	    
    		}
    		else if(bet.equalsIgnoreCase("Other") && (t1fs+t2fs)>6)
    			return true;
    		    		
    	}    
    	else if(game.equalsIgnoreCase("eb")){
    		// Compares the cards count: "0-3" means fewer than 4, "12+" means more than 11, and
    		// any other selection must equal the count written as a number.
    		if(bet.equalsIgnoreCase("0-3") && cards <4)
        		return true;
        	else if(bet.equalsIgnoreCase("12+") && cards>11)
        		return true;
        	else if(bet.equalsIgnoreCase(String.valueOf(cards)))
        		return true;  	    			
    	}
    	else if(game.equalsIgnoreCase("co")){
    		// This market always returns true, whatever the scores or selection.
    		return true;    		
    	}
    	else if(game.equalsIgnoreCase("fs")){
    		
    		// The fGoal value 1, 2 or 0 is matched to the selections "1", "2" and "None".
    		if(bet.equalsIgnoreCase("1") && fGoal==1)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && fGoal==2)
        		return true;
        	else if(bet.equalsIgnoreCase("None") && fGoal==0)
        		return true;	  
    	}
    	else if(game.equalsIgnoreCase("oe")){
    		// Parity of the full-time total; 0:0 has a sum of 0 and counts as Even.
    		if(bet.equalsIgnoreCase("Even") && (t1fs+t2fs)%2 ==0)
        		return true;
        	else if(bet.equalsIgnoreCase("Odd") && (t1fs+t2fs)%2 !=0)
        		return true;		
    	}    
    	else if(game.equalsIgnoreCase("ot")){
    		// The overtime value 1 matches "y" and 0 matches "n"; any other value matches neither.
    		if(bet.equalsIgnoreCase("y") && overtime == 1)
        		return true;
        	else if(bet.equalsIgnoreCase("n") && overtime==0)
        		return true;		
    	}
    	else if(game.equalsIgnoreCase("dn")){
    		// A draw satisfies both "1" and "2", because the comparisons include equality.
    		if(bet.equalsIgnoreCase("1") && t1fs>=t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1fs<=t2fs)
        		return true;		
    	}
    	else if(game.equalsIgnoreCase("gh")){
    		// Tests only the first score's full-time count; "3+" means more than 2.
    		if(bet.equalsIgnoreCase("0") && t1fs==0)
        		return true;
        	else if(bet.equalsIgnoreCase("1") && t1fs==1)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1fs==2)
        		return true;
        	else if(bet.equalsIgnoreCase("3+") && t1fs>2)
        		return true;		
    	}    	
    	else if(game.equalsIgnoreCase("hb")){
    		// Half-time version of dn: a draw at half time satisfies both selections.
    		if(bet.equalsIgnoreCase("1") && t1hts>=t2hts)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1hts<=t2hts)
        		return true;
    	}
    	else if(game.equalsIgnoreCase("ga")){
    		// Tests only the second score's full-time count, the mirror of gh.
    		if(bet.equalsIgnoreCase("0") && t2fs==0)
        		return true;
        	else if(bet.equalsIgnoreCase("1") && t2fs==1)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t2fs==2)
        		return true;
        	else if(bet.equalsIgnoreCase("3+") && t2fs>2)
        		return true;		
    	}
    	else if(game.equalsIgnoreCase("eh")){
    		int h1,h2;
    		// The handicap is the "h1:h2" text after "#", added to the full-time scores; for
    		// example "1#0:2" with a 3:0 score becomes 3:2, and "1" wins. A handicap containing
    		// "-", or empty, leaves the scores unchanged.
    		String hendikep = bet.substring(bet.indexOf("#")+1);
        	int hDotIndex = hendikep.indexOf(":");
            
        	if(!hendikep.contains("-") && hendikep.length()>0){
        		 h1 = Integer.valueOf(hendikep.substring(0,hDotIndex));
        	     h2 = Integer.valueOf(hendikep.substring(hDotIndex+1));
        	     t1fs = t1fs+h1;
             	 t2fs = t2fs+h2;   
        	}
        	// Only the first character is kept as the outcome for the final comparison.
        	bet = bet.substring(0,1);
        	if(bet.equalsIgnoreCase("1") && t1fs>t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && t1fs<t2fs)
        		return true;
        	else if(bet.equalsIgnoreCase("x") && t1fs==t2fs)
        		return true;   	    			
    	}
    	else if(game.equalsIgnoreCase("sp")){
    		String equal="Equal";	
    		// The threshold after "#" is parsed as a double; for example "Over#4.5" with a 3:2
    		// score gives 5 > 4.5, so it returns true.
    		double hendikep = Double.valueOf(bet.substring(bet.indexOf("#")+1)); 		
        	if(bet.contains("Over") && ((t1fs+t2fs)>hendikep))
        		return true;
        	else if(bet.contains("Under") && ((t1fs+t2fs)<hendikep))
        		return true;
        	else if(bet.contains(equal) && ((t1fs+t2fs)==hendikep))
        		return true;
    	}
    	else if(game.equalsIgnoreCase("hh")){
    		
    		// Compares goals in the first half with goals in the second; "1" means the first half
    		// had more.
    		int totalFirst = t1hts+t2hts;
    		int totalSecond = t1shs+t2shs;
    		
    		if(bet.equalsIgnoreCase("1") && (totalFirst)>totalSecond)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && (totalFirst)<totalSecond)
        		return true;
        	else if(bet.equalsIgnoreCase("Equal") && totalFirst==totalSecond)
        		return true;
        			
    	}
    	else if(game.equalsIgnoreCase("ho")){
    		if(bet.equalsIgnoreCase("Even") && (t1hts+t2hts)%2 ==0)
        		return true;
        	else if(bet.equalsIgnoreCase("Odd") && (t1hts+t2hts)%2 !=0)
        		return true;		
    	}
    	else if(game.equalsIgnoreCase("s1")){
    		
    		// Periods are a comma-separated list of "a:b" scores; only the first one is read here.
    		String delimiter = ",";
        	String[] temp = selectedGame.getPeriods().split(delimiter);
        	
        	
        	if(temp.length>0){
        		
        		
        		int scoreDotIndexFirstPeriod = temp[0].indexOf(":");
        		int t1firstPeriod=0,t2firstPeriod=0;        		
        		      	
        		
            	// A first period that is empty or contains "-" stays 0:0, so neither "1" nor "2"
            	// can win.
            	if(!temp[0].contains("-") && temp[0].length()>0){
            		t1firstPeriod = Integer.valueOf(temp[0].substring(0,scoreDotIndexFirstPeriod));
            		t2firstPeriod = Integer.valueOf(temp[0].substring(scoreDotIndexFirstPeriod+1));
            	}  
            	
            	
            	
            	
            	if(bet.equalsIgnoreCase("1") && t1firstPeriod>t2firstPeriod)
            		return true;
            	else if(bet.equalsIgnoreCase("2") && t1firstPeriod<t2firstPeriod)
            		return true;
            		
        	}else{
        		return true;
        	}
    	}
    	else if(game.equalsIgnoreCase("s2")){
    		
    		String delimiter = ",";
        	String[] temp = selectedGame.getPeriods().split(delimiter);        
        	// With fewer than two periods the pick counts as a win; otherwise the second period is
        	// compared.
        	if(temp.length>1){
        		int scoreDotIndexSecondPeriod = temp[1].indexOf(":");
        		int t1secondPeriod=0,t2secondPeriod=0;        		
        		
            	if(!temp[1].contains("-")){
            		t1secondPeriod = Integer.valueOf(temp[1].substring(0,scoreDotIndexSecondPeriod));
            		t2secondPeriod = Integer.valueOf(temp[1].substring(scoreDotIndexSecondPeriod+1));
            	} 
            	
            	if(bet.equalsIgnoreCase("1") && t1secondPeriod>t2secondPeriod)
            		return true;
            	else if(bet.equalsIgnoreCase("2") && t1secondPeriod<t2secondPeriod)
            		return true;            		
        	}else{
        		return true;
        	}
    	}
    	else if(game.equalsIgnoreCase("tp")){
    		String delimiter = ",";
        	String[] temp = selectedGame.getPeriods().split(delimiter);        
        	int totalPoints =0;
        	
        	int t1Period=0,t2Period=0;
        	// Adds the points of every period; periods that are empty or contain "-" add 0. For
        	// example "10:8,12:9" totals 39, so "Over#38.5" returns true.
        	for(int i=0;i<temp.length;i++){
            	int scoreDotIndexPeriod = temp[i].indexOf(":");
            	t1Period=0;t2Period=0;
            	if(!temp[i].contains("-") && temp[i].length()>0){
            		t1Period = Integer.valueOf(temp[i].substring(0,scoreDotIndexPeriod));
                	t2Period = Integer.valueOf(temp[i].substring(scoreDotIndexPeriod+1));
            	}              	
            	totalPoints = totalPoints + (t1Period+t2Period);           	
        	}
        	
        	// The threshold after "#" is compared strictly, so a total equal to it satisfies
        	// neither Over nor Under.
        	double hendikep = Double.valueOf(bet.substring(bet.indexOf("#")+1));   
        	
        	if(bet.contains("Over") && (totalPoints>hendikep))
        		return true;
        	else if(bet.contains("Under") && (totalPoints<hendikep))
        		return true;
    		
    	}
    	else if(game.equalsIgnoreCase("qs")){
    		
    		// Finds the 1-based period with the most combined points. A period equal to the
    		// running maximum (starting at 0) sets the index to 0 and marks a tie. A later higher
    		// period sets the index again and clears the tie flag.
    		String delimiter = ",";
        	String[] temp = selectedGame.getPeriods().split(delimiter);        
        	int periodMaxPoint=0;
        	int periodIndex=1;
        	boolean equalFlag=false;
        	
        	int t1Period=0,t2Period=0;
        	for(int i=0;i<temp.length;i++){
            	int scoreDotIndexPeriod = temp[i].indexOf(":");
            	if(!temp[i].contains("-") && temp[i].length()>0){
            		 t1Period = Integer.valueOf(temp[i].substring(0,scoreDotIndexPeriod));
                	 t2Period = Integer.valueOf(temp[i].substring(scoreDotIndexPeriod+1));
            	}else continue;          	
            	// Example: "20:18,25:22,19:20" gives sums 38, 47 and 39, so the index ends at 2;
            	// "20:20,21:19" gives 40 twice, so the second one sets the tie flag.
            	if(((t1Period+t2Period)==periodMaxPoint)){
            		periodIndex = 0; 
            		equalFlag=true;
            	}else if((t1Period+t2Period)>periodMaxPoint){
            		periodIndex = i+1; 
            		periodMaxPoint = t1Period+t2Period;
            		equalFlag=false;
            	}            	
        	}
        	
        
        	
        	// "Equal" depends only on the tie flag; the numbered selections need periodIndex,
        	// which is 0 after a tie, so none of them can win then.
        	if(bet.equalsIgnoreCase("Equal")){
        		if(equalFlag)
        			return true;
        	}
        	else if(bet.equalsIgnoreCase("1") && periodIndex==1)
        		return true;
        	else if(bet.equalsIgnoreCase("2") && periodIndex==2)
        		return true;
        	else if(bet.equalsIgnoreCase("3") && periodIndex==3)
        		return true;
        	else if(bet.equalsIgnoreCase("4") && periodIndex==4)
        		return true;
        	    		
    	}
    	else if(game.equalsIgnoreCase("t1")){
    		// Over or Under on first-half goals, using the threshold parsed from after "#".
    		String over="Over", under="Under";
    		double hendikep = Double.valueOf(bet.substring(bet.indexOf("#")+1)); 		
        	if(bet.contains(over) && ((t1hts+t2hts)>hendikep))
        		return true;
        	else if(bet.contains(under) && ((t1hts+t2hts)<hendikep))
        		return true;
    	}
    	else if(game.equalsIgnoreCase("t2")){
    		String over="Over", under="Under";
    		double hendikep = Double.valueOf(bet.substring(bet.indexOf("#")+1)); 		
        	// The same Over or Under test on second-half goals.
        	if(bet.contains(over) && ((t1shs+t2shs)>hendikep))
        		return true;
        	else if(bet.contains(under) && ((t1shs+t2shs)<hendikep))
        		return true;
    	}
	        	
    	// Reached when the market code is unknown or no selection condition matched.
    	return false;
    	
    }
    
    /**
     * Turns a pick code into display text. It inserts a space after the two-character market code,
     * so "fr1" becomes "fr 1", then rewrites keywords for the listed category ids using strings
     * looked up by key in UIAplication.tags.meMap. Any "#" left over becomes a space.
     */
    public String getLabel(String name,int category){
    	
    	
    	
    	String label = name.substring(0,2)+" "+name.substring(2,name.length());
    	
    	
    	// For these categories a trailing "y" or "n" is replaced by the yes or no text; for
    	// example "w1y" becomes "w1 " followed by the betYes string.
    	if(category==43 || category==315 || category==318 || category==316 || category==319 || category==221){
    		if(label.substring(label.length()-1).equalsIgnoreCase("y"))
    			label = label.substring(0,label.length()-1)+UIAplication.tags.meMap.get("betYes");
    		else if(label.substring(label.length()-1).equalsIgnoreCase("n"))
    			label = label.substring(0,label.length()-1)+UIAplication.tags.meMap.get("betNo");
    	}
		else if(category==332)
			label = label.replace("Other", UIAplication.tags.meMap.get("betother"));
		else if(category==226 || category==284 || category==285 || category==376){
			// Over, Under and Equal become comparison signs, so "sp Over#2.5" becomes "sp > 2.5".
			// Only the first keyword found is replaced.
			if(label.contains("Over"))
				label = label.replace("Over#", "> ");
			else if(label.contains("Under"))
				label = label.replace("Under#", "< ");
			else if(label.contains("Equal"))
				label = label.replace("Equal#", "= ");
		}
		else if(category==207 || category==224){
			// Only the word is replaced here, with no "#" attached, so any "#" is handled by the
			// final replace.
			label = label.replace("Equal", "=");
		}
		else if(category==45 || category==220){
			// Both words are replaced, in this order, with their looked-up texts.
			label = label.replace("Odd", UIAplication.tags.meMap.get("betOdd"));
			label = label.replace("Even", UIAplication.tags.meMap.get("betEven"));
		}
		else if(category==41){
			label = label.replace("None", UIAplication.tags.meMap.get("betNone"));
		}
		
		// Runs for every category, so codes that still hold a handicap separator, such as
		// "eh1#0:1", display as "eh 1 0:1".
		label = label.replace("#", " ");
    	
    	
    	return label;
    	
    	
    }
    

	
}
