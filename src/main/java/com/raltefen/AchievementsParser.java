/*
 * Reads the bundled achievements XML asset with a SAX parser into a list of achievement
 * categories, and records unlocked achievements in the app's private shared preferences, keyed by
 * each achievement's link. loadAchievements drives the parse: startElement builds a category and
 * its achievements, and endElement adds the finished category to the list. getData and
 * achiveAchievement work on that list, so they see nothing until a load has run. Whether an
 * achievement starts unlocked is read from the same preference key that achiveAchievement writes.
 */
package com.raltefen;

import android.content.Context;
import android.content.SharedPreferences;

import com.Syrarex.Basketball.UIAplication;
import com.models.Achievement;
import com.models.AchievementCategory;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class AchievementsParser extends DefaultHandler{
	
	 /** Our data */
	    Context context;
        private SharedPreferences mPrefs;
		private  SharedPreferences.Editor 			editor;
		/** Per XML element data */
	    StringBuffer currentValue = null;
	
	    /** Resulting links from the xml */
	    private ArrayList<AchievementCategory> data;
	    private AchievementCategory currentAchievementCategory;
	    public AchievementsParser(Context c)
	    {
	        // The list is created only here and never cleared, so each call to loadAchievements
	        // appends its categories after those already held.
	        this.data = new ArrayList<AchievementCategory>();
	        this.context=c;
	        // The preferences file is named after the package, so every instance reads and writes
	        // the same store.
	        mPrefs = context.getSharedPreferences(context.getPackageName()
					, Context.MODE_PRIVATE);
		 editor = mPrefs.edit();	
	        
	    }
	    @Override
	    public void startElement(String uri, String localName, String qName,
	                             Attributes attributes)
	    throws SAXException
	    {
	        currentValue = new StringBuffer();
	
	        if(localName.equalsIgnoreCase("category"))
	        {
	        	currentAchievementCategory = new AchievementCategory();
	        	currentAchievementCategory.setId(Integer.valueOf(attributes.getValue("id")));
	        }
	        else if (localName.equalsIgnoreCase("achievement"))
	        {
	            // An achievement element must follow a category start tag, because it is added to
	            // the current category. The title becomes a lookup key by dropping spaces and
	            // lowercasing, so "First Win" looks up "firstwin" in meMap. The unlocked flag is
	            // false when no preference exists for the link.
	            Achievement  a =new Achievement(UIAplication.tags.meMap.get(attributes.getValue("title").replace(" ", "").toLowerCase()),attributes.getValue("link"),Integer.valueOf(attributes.getValue("param")),mPrefs.getBoolean(attributes.getValue("link"), false ),attributes.getValue("id"),
	                                      attributes.getValue("desc"));
	        	currentAchievementCategory.addAchievement(a);
	        }
	    }
	
	    @Override
	    public void endElement(String uri, String localName, String qName)
	        throws SAXException
	    {
	        if(localName.equalsIgnoreCase("category"))
	        {
	           data.add(currentAchievementCategory);
	        }
	    }
	
	    @Override
	    public void characters(char[] ch, int start, int length)
	        throws SAXException
	    {
	       currentValue.append(ch, start, length);
	    }
	  public void loadAchievements() throws Exception {
			  SAXParserFactory spf = SAXParserFactory.newInstance();
			  SAXParser sp = spf.newSAXParser();
			  ParserAdapter pa = new ParserAdapter(sp.getParser());
			  pa.setContentHandler(this);
				InputStream in = context.getResources().getAssets().open("achivments.xml");
				try {
					InputSource is = new InputSource(in);
					pa.parse(is);
				} finally {
					in.close();
				}
		}
	  public ArrayList<AchievementCategory> getData() {
			return data;
		}
	public void achiveAchievement (String n) {
		for (int i =0 ;i < data.size();i++) {
			boolean b = false;
			for (int j=0 ;j<data.get(i).getAchievements().size(); j++ ) {
				if (data.get(i).getAchievements().get(j).getLink().equalsIgnoreCase(n)) {
					// The key written is the stored link rather than n, so a match that differs
					// only in case still updates the key the parser reads. commit writes at once,
					// and b stops the outer loop after the first match. The Achievement object
					// itself is left unchanged.
					editor.putBoolean(data.get(i).getAchievements().get(j).getLink(), true)
					.commit();
					b=true;
					break;
				}
					
			}
			if (b)
				break;
		}
	}
}
