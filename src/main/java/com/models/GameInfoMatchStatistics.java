/*
 * A set of match statistics keyed by teamId, in which every figure, possession included, is kept
 * as a String exactly as supplied. Nothing here parses, sums or checks the values, so a reader
 * that needs numbers must convert them and must handle empty strings.
 */
package com.models;

public class GameInfoMatchStatistics {
	/**
	 * Every field defaults to an empty string, so an object made with the no-argument constructor
	 * returns "" from each getter, never null.
	 */
	private String teamId = "";
	private String ballpossession = "";
	private String corners = "";
	private String fouls = "";
	private String freeKicks = "";
	private String goalkeeperKicks = "";
	private String goalkeeperSaves = "";
	private String offsides = "";
	private String shotsOffGoal = "";
	private String shotsOnGoal = "";
	private String throwIns = "";

	public GameInfoMatchStatistics(){

	}

	/**
	 * Takes eleven Strings in a fixed order, teamId first and throwIns last. Because they all
	 * share one type, swapping two arguments still compiles and silently puts a figure in the
	 * wrong field. Null arguments are stored as null and replace the empty defaults.
	 */
	public GameInfoMatchStatistics(String teamId, String ballpossession,
			String corners, String fouls, String freeKicks,
			String goalkeeperKicks, String goalkeeperSaves, String offsides,
			String shotsOffGoal, String shotsOnGoal, String throwIns) {
		super();
		this.teamId = teamId;
		this.ballpossession = ballpossession;
		this.corners = corners;
		this.fouls = fouls;
		this.freeKicks = freeKicks;
		this.goalkeeperKicks = goalkeeperKicks;
		this.goalkeeperSaves = goalkeeperSaves;
		this.offsides = offsides;
		this.shotsOffGoal = shotsOffGoal;
		this.shotsOnGoal = shotsOnGoal;
		this.throwIns = throwIns;
	}


	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getBallpossession() {
		return ballpossession;
	}
	public void setBallpossession(String ballpossession) {
		this.ballpossession = ballpossession;
	}
	public String getCorners() {
		return corners;
	}
	public void setCorners(String corners) {
		this.corners = corners;
	}
	public String getFouls() {
		return fouls;
	}
	public void setFouls(String fouls) {
		this.fouls = fouls;
	}
	public String getFreeKicks() {
		return freeKicks;
	}
	public void setFreeKicks(String freeKicks) {
		this.freeKicks = freeKicks;
	}
	public String getGoalkeeperKicks() {
		return goalkeeperKicks;
	}
	public void setGoalkeeperKicks(String goalkeeperKicks) {
		this.goalkeeperKicks = goalkeeperKicks;
	}
	public String getGoalkeeperSaves() {
		return goalkeeperSaves;
	}
	public void setGoalkeeperSaves(String goalkeeperSaves) {
		this.goalkeeperSaves = goalkeeperSaves;
	}
	public String getOffsides() {
		return offsides;
	}
	public void setOffsides(String offsides) {
		this.offsides = offsides;
	}
	public String getShotsOffGoal() {
		return shotsOffGoal;
	}
	public void setShotsOffGoal(String shotsOffGoal) {
		this.shotsOffGoal = shotsOffGoal;
	}
	public String getShotsOnGoal() {
		return shotsOnGoal;
	}
	public void setShotsOnGoal(String shotsOnGoal) {
		this.shotsOnGoal = shotsOnGoal;
	}
	public String getThrowIns() {
		return throwIns;
	}
	public void setThrowIns(String throwIns) {
		this.throwIns = throwIns;
	}




}
