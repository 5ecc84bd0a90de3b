package com.raltefen;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the UI texts of one language from the bundled tags_<code>.xml asset.
 * Each <tag key value/> element becomes one meMap entry.
 */
public class TagsParser extends DefaultHandler {

	/** Our data */
	Context context;

	/** UI texts by key */
	public Map<String, String> meMap;

	public TagsParser(Context c)
	{
		this.context = c;
		this.meMap = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("tag"))
		{
			meMap.put(attributes.getValue("key"), attributes.getValue("value"));
		}
	}

	/**
	 * Loads the texts of the language code (e.g. "en") and returns this parser, so it can be used
	 * both on an instance and as new TagsParser(c).loadTags(code).
	 */
	public TagsParser loadTags(String code) throws Exception {
		Assets.parse(context, "tags_" + code + ".xml", this);
		return this;
	}
}
