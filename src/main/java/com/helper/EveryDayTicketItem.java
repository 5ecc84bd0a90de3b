package com.helper;

/**
 * A day of the every-day ticket: the date text, the coins of that day and whether it is taken.
 */
public class EveryDayTicketItem {
	private String date;
	private String amount;
	private boolean checked;

	public EveryDayTicketItem(String date, String amount, boolean checked) {
		this.date = date;
		this.amount = amount;
		this.checked = checked;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public boolean isChecked() {
		return checked;
	}
}
