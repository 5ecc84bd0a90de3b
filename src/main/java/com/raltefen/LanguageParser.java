package com.raltefen;

import android.content.Context;

import com.helper.SettingsItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the offered languages from the bundled languages.xml asset. Each
 * <language code name/> element becomes a SettingsItem whose img is the language code, which is
 * also the flag drawable name and the tags file suffix.
 */
public class LanguageParser extends DefaultHandler {

	/** Our data */
	Context context;

	/** Resulting languages from the xml */
	private ArrayList<SettingsItem> data;

	public LanguageParser(Context c)
	{
		this.context = c;
		this.data = new ArrayList<SettingsItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("language"))
		{
			data.add(new SettingsItem(attributes.getValue("name"), attributes.getValue("code")));
		}
	}

	public void loadLanguage() throws Exception {
		Assets.parse(context, "languages.xml", this);
	}

	public ArrayList<SettingsItem> getData() {
		return data;
	}
}
