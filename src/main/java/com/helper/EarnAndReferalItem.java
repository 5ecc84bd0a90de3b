package com.helper;

/**
 * A row of the earn and referral lists: its text, price text and icon, and the row type the
 * adapter picks the layout by. Text-only rows have a null price and an icon of -1.
 */
public class EarnAndReferalItem {
	private String name;
	private String price;
	private int img;
	private int type;

	public EarnAndReferalItem(String name, String price, int img, int type) {
		this.name = name;
		this.price = price;
		this.img = img;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getImg() {
		return img;
	}

	public int getType() {
		return type;
	}
}
