/*
 * Represents one ticket: an id, the bet and win amounts as floats, an int status flag, a
 * timestamp, two sharing booleans and the games placed on it. Games are added one at a time after
 * construction, because neither constructor takes them.
 */
package com.models;

import java.util.ArrayList;
import java.util.Date;

public class Ticket {
	private int id;
	private float bet;
	private float win;
	private int statusFlag;
	private Date dateTime;
	private boolean shareActive;
	private boolean shareHistory;
	/**
	 * Holds Game objects by reference in the order added, with duplicates allowed; getGames
	 * returns this list itself, so changes made through it show on the ticket.
	 */
	private ArrayList<Game> gamesOnTicket = new ArrayList<Game>();

	public Ticket(){

	}

	public Ticket(int id, float bet, float win, int statusFlag, Date dateTime, boolean shareActive, boolean shareHistory) {
		super();
		this.id = id;
		this.bet = bet;
		this.win = win;
		this.statusFlag = statusFlag;
		this.dateTime = dateTime;
		this.shareActive = shareActive;
		this.shareHistory = shareHistory;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getBet() {
		return bet;
	}

	public void setBet(float bet) {
		this.bet = bet;
	}

	public float getWin() {
		return win;
	}

	public void setWin(float win) {
		this.win = win;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public boolean isShareActive() {
		return shareActive;
	}

	public void setShareActive(boolean shareActive) {
		this.shareActive = shareActive;
	}

	public boolean isShareHistory() {
		return shareHistory;
	}

	public void setShareHistory(boolean shareHistory) {
		this.shareHistory = shareHistory;
	}

	public void addGames(Game game){
		this.gamesOnTicket.add(game);
	}

	public ArrayList<Game> getGames(){
		return this.gamesOnTicket;
	}
}
