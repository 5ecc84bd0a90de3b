/*
 * Holds per-user figures for a daily ticket: a current float amount, three int values named start,
 * step and end, and a ticketToday flag.
 */
package com.models;

public class UserEveryDayTicketStats {
	private float everyDayTicket = 0;
	/**
	 * The defaults are start 25, step 25 and end 150; nothing here checks that start lies below
	 * end or that step is positive.
	 */
	private int everyDayTicketStart = 25;
	private int everyDayTicketStep = 25;
	private int everyDayTicketEnd = 150;
	private boolean ticketToday = false;

	public UserEveryDayTicketStats(){

	}

	/**
	 * everyDayTicket arrives as an int and widens to the float field, so this constructor cannot
	 * carry a fractional amount, while setEveryDayTicket can.
	 */
	public UserEveryDayTicketStats(int everyDayTicket,
			int everyDayTicketStart, int everyDayTicketStep,
			int everyDayTicketEnd, boolean ticketToday) {
		super();
		this.everyDayTicket = everyDayTicket;
		this.everyDayTicketStart = everyDayTicketStart;
		this.everyDayTicketStep = everyDayTicketStep;
		this.everyDayTicketEnd = everyDayTicketEnd;
		this.ticketToday = ticketToday;
	}

	public float getEveryDayTicket() {
		return everyDayTicket;
	}

	public void setEveryDayTicket(float everyDayTicket) {
		this.everyDayTicket = everyDayTicket;
	}

	public int getEveryDayTicketStart() {
		return everyDayTicketStart;
	}


	public void setEveryDayTicketStart(int everyDayTicketStart) {
		this.everyDayTicketStart = everyDayTicketStart;
	}

	public int getEveryDayTicketStep() {
		return everyDayTicketStep;
	}

	public void setEveryDayTicketStep(int everyDayTicketStep) {
		this.everyDayTicketStep = everyDayTicketStep;
	}

	public int getEveryDayTicketEnd() {
		return everyDayTicketEnd;
	}

	public void setEveryDayTicketEnd(int everyDayTicketEnd) {
		this.everyDayTicketEnd = everyDayTicketEnd;
	}

	public boolean isTicketToday() {
		return ticketToday;
	}

	public void setTicketToday(boolean ticketToday) {
		this.ticketToday = ticketToday;
	}



}
