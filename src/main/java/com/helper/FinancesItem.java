package com.helper;

/**
 * A row of the finances and statistics lists: type 0 is an item (name, balance text and icon),
 * 1 a header (name only), 2 the total (name and balance).
 */
public class FinancesItem {
	private String name;
	private String balance;
	private int img;
	private int type;

	public FinancesItem(String name, String balance, int img, int type) {
		this.name = name;
		this.balance = balance;
		this.img = img;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getBalance() {
		return balance;
	}

	public int getImg() {
		return img;
	}

	public int getType() {
		return type;
	}
}
