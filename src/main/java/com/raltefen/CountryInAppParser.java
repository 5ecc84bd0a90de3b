package com.raltefen;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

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
		Assets.parse(context, "inappcountries.xml", this);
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
