package com.raltefen;

import android.content.Context;

import com.models.Bet;
import com.models.BetCategory;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Every bet category of one game with its bets (getMoreGames.php): "category" elements with id and
 * value, each holding "bet" elements with name and decimal val. Results are 1, -1, -2 and -3.
 */
public class MoreGamesParser extends ServerParser {
	private ArrayList<BetCategory> categories = new ArrayList<BetCategory>();
	private BetCategory currentCategory;

	public MoreGamesParser(Context c) {
		super(c);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			// A new list for each reply: the list set by setCategories may be a game's cached one.
			categories = new ArrayList<BetCategory>();
		} else if (localName.equalsIgnoreCase("category") && status.equalsIgnoreCase("YES")) {
			currentCategory = new BetCategory(Integer.valueOf(attributes.getValue("id")), attributes.getValue("value"));
			categories.add(currentCategory);
		} else if (localName.equalsIgnoreCase("bet") && status.equalsIgnoreCase("YES")) {
			currentCategory.addBet(new Bet(attributes.getValue("name"), Double.valueOf(attributes.getValue("val"))));
		}
	}

	public int getMoreGames(String gameId) throws Exception {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("gameID", gameId));
		return post(userhelper.getUserServer() + "getMoreGames.php", userhelper.loadUser().getId(), fields, true);
	}

	public ArrayList<BetCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<BetCategory> categories) {
		this.categories = categories;
	}
}
