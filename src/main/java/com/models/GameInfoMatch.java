package com.models;

import java.util.Date;

/**
 * An earlier game between two teams (a team's recent form or head-to-head). Ordered by date,
 * oldest first. The date starts as the creation time, so it is never null.
 */
public class GameInfoMatch implements Comparable<GameInfoMatch> {
	private String id;
	private String team1id;
	private String team2id;
	private String team1;
	private String team2;
	private String score;
	private Date date = new Date();

	public GameInfoMatch() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeam1id() {
		return team1id;
	}

	public void setTeam1id(String team1id) {
		this.team1id = team1id;
	}

	public void setTeam2id(String team2id) {
		this.team2id = team2id;
	}

	public void setTeam1(String team1) {
		this.team1 = team1;
	}

	public void setTeam2(String team2) {
		this.team2 = team2;
	}

	/**
	 * "home:away", e.g. "85:78".
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public int compareTo(GameInfoMatch another) {
		return date.compareTo(another.date);
	}
}
