package com.raltefen;

import android.content.Context;

import com.models.Offer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The user's active offers (getActiveOffers.php) and the balance sent with them. On success the
 * number of offers and the balance are stored. Results are 1, -1, -2 and -3.
 */
public class OffersParser extends ServerParser {
	private ArrayList<Offer> offers = new ArrayList<Offer>();
	private float balance = 0;

	public OffersParser(Context c) {
		super(c);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			// A new list for each reply, so a list handed out earlier stays as it was.
			offers = new ArrayList<Offer>();
			balance = balance(attributes, balance);
		} else if (localName.equalsIgnoreCase("offer") && status.equalsIgnoreCase("YES")) {
			Offer offer = new Offer();
			offer.setId(Integer.valueOf(attributes.getValue("id")));
			offer.setIdOfferDef(Integer.valueOf(attributes.getValue("idOfferDef")));
			offer.setText(attributes.getValue("text"));
			offer.setParams(attributes.getValue("params"));
			offer.setProgres(attributes.getValue("progres"));
			offer.setTarget(attributes.getValue("target"));
			try {
				offer.setEndDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(attributes.getValue("endDate")));
			} catch (Exception e) {
				throw new SAXException(e);
			}
			offers.add(offer);
		}
	}

	public int getActiveOffers() throws Exception {
		int result = post(userhelper.getUserServer() + "getActiveOffers.php",
				userhelper.loadUser().getId(), new ArrayList<NameValuePair>(), true);
		if (result == 1) {
			userhelper.saveNumberOfOffers(offers.size());
			userhelper.saveUserBalance(balance);
		}
		return result;
	}

	public ArrayList<Offer> getOffers() {
		return offers;
	}

	public float getBalance() {
		return balance;
	}
}
