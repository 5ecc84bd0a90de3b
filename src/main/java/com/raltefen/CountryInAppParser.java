package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler that reads the countries where in-app purchase is offered from the bundled
 * inappcountries.xml asset (<country code/> elements). It runs on the UI thread, so it reads no
 * network.
 */
public class CountryInAppParser extends DefaultHandler {

	/** Our data */
	Context context;

	/** Country codes from the xml */
	private ArrayList<String> countries;

	public CountryInAppParser(Context c)
	{
		this.context = c;
		this.countries = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("country"))
		{
			countries.add(attributes.getValue("code"));
		}
	}

	public void loadInAppCountries() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is = new InputSource(context.getResources().getAssets().open("inappcountries.xml"));
		pa.parse(is);
	}

	/** True when the code is in the loaded list, ignoring case. */
	public boolean checkInAppCountry(String code) {
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i).equalsIgnoreCase(code))
				return true;
		}
		return false;
	}
}
