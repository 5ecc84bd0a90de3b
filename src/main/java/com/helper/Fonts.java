/*
 * Loads the regular and bold typefaces from the app's assets once per instance, for views to
 * share.
 */
package com.helper;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts 
{
	public Typeface font;
	public Typeface fontBold;
	
	public Fonts(Context c)
	{
		font = Typeface.createFromAsset(c.getAssets(), "font.otf");
		fontBold = Typeface.createFromAsset(c.getAssets(), "font_bold.otf");
	}
}
