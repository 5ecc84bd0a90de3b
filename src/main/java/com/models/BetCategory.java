package com.models;

import java.util.ArrayList;

/**
 * A kind of bet on a game (its id names the texts), with an optional value such as a points line
 * ("" when it has none) and the bets that can be picked in it.
 */
public class BetCategory {
	private int id;
	private String value;
	private ArrayList<Bet> bets = new ArrayList<Bet>();

	public BetCategory(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public ArrayList<Bet> getBets() {
		return bets;
	}

	public void addBet(Bet b) {
		this.bets.add(b);
	}
}
