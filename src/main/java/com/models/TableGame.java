package com.models;

import java.util.Date;

/**
 * A game of the draw bracket. An id of "0" means the game is not set yet; score is "a:b"; stage is
 * the bracket round, 0 to 3.
 */
public class TableGame {
	private String id;
	private String team1;
	private String team2;
	private Date date;
	private String score;
	private int stage;

	public TableGame(String id, String team1, String team2, Date date, String score, int stage) {
		this.id = id;
		this.team1 = team1;
		this.team2 = team2;
		this.date = date;
		this.score = score;
		this.stage = stage;
	}

	public String getId() {
		return id;
	}

	public String getTeam1() {
		return team1;
	}

	public String getTeam2() {
		return team2;
	}

	public Date getDate() {
		return date;
	}

	public String getScore() {
		return score;
	}

	public int getStage() {
		return stage;
	}
}
