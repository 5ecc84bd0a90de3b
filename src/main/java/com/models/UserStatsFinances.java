/*
 * Groups a user's balance figures by source, three ticket counts and one float total, filled only
 * through the default constructor and setters. Balances and counts are Strings starting at "0", so
 * they come and go as text. total is a separate float starting at 0, and nothing here derives it
 * from the strings.
 */
package com.models;

public class UserStatsFinances {
	/**
	 * Each String field is stored exactly as given, so a setter can put in text that is not a
	 * number, or null; whoever sums or displays these values must parse them.
	 */
	private String balance = "0";
	private String winTicketBalance = "0";
	private String moneySpentBalance = "0";
	private String everyDayTicketBalance = "0";
	private String refferalsBalance = "0";
	private String downloadedAppsBalance = "0";
	private String buyCoinsBalance = "0";
	private String socialActivityBalance = "0";
	private String offersBalance = "0";
	/**
	 * The ticket counts are Strings too, so nothing checks that numberOfWinTicket plus
	 * numberOfLoseTicket equals numberOfTicket.
	 */
	private String numberOfTicket = "0";
	private String numberOfWinTicket = "0";
	private String numberOfLoseTicket = "0";
	/**
	 * Not computed from the balance fields; when they change, total keeps whatever setTotal last
	 * stored.
	 */
	private float total = 0;



	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getWinTicketBalance() {
		return winTicketBalance;
	}
	public void setWinTicketBalance(String winTicketBalance) {
		this.winTicketBalance = winTicketBalance;
	}
	public String getMoneySpentBalance() {
		return moneySpentBalance;
	}
	public void setMoneySpentBalance(String moneySpentBalance) {
		this.moneySpentBalance = moneySpentBalance;
	}
	public String getEveryDayTicketBalance() {
		return everyDayTicketBalance;
	}
	public void setEveryDayTicketBalance(String everyDayTicketBalance) {
		this.everyDayTicketBalance = everyDayTicketBalance;
	}
	public String getRefferalsBalance() {
		return refferalsBalance;
	}
	public void setRefferalsBalance(String refferalsBalance) {
		this.refferalsBalance = refferalsBalance;
	}
	public String getDownloadedAppsBalance() {
		return downloadedAppsBalance;
	}
	public void setDownloadedAppsBalance(String downloadedAppsBalance) {
		this.downloadedAppsBalance = downloadedAppsBalance;
	}
	public String getBuyCoinsBalance() {
		return buyCoinsBalance;
	}
	public void setBuyCoinsBalance(String buyCoinsBalance) {
		this.buyCoinsBalance = buyCoinsBalance;
	}
	public String getSocialActivityBalance() {
		return socialActivityBalance;
	}
	public void setSocialActivityBalance(String socialActivityBalance) {
		this.socialActivityBalance = socialActivityBalance;
	}
	public String getOffersBalance() {
		return offersBalance;
	}
	public void setOffersBalance(String offersBalance) {
		this.offersBalance = offersBalance;
	}
	public String getNumberOfTicket() {
		return numberOfTicket;
	}
	public void setNumberOfTicket(String numberOfTicket) {
		this.numberOfTicket = numberOfTicket;
	}
	public String getNumberOfWinTicket() {
		return numberOfWinTicket;
	}
	public void setNumberOfWinTicket(String numberOfWinTicket) {
		this.numberOfWinTicket = numberOfWinTicket;
	}
	public String getNumberOfLoseTicket() {
		return numberOfLoseTicket;
	}
	public void setNumberOfLoseTicket(String numberOfLoseTicket) {
		this.numberOfLoseTicket = numberOfLoseTicket;
	}



}
