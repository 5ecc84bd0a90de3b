package com.models;

/**
 * One pick of a bet category: its name (such as "1", "X", "2") and its decimal odd.
 */
public class Bet {
	private String name;
	private double val;

	public Bet(String name, double val) {
		this.name = name;
		this.val = val;
	}

	public String getName() {
		return name;
	}

	public double getVal() {
		return val;
	}
}
