package com.models;

/**
 * A goal of a game: minute and player as sent, team and from as the server's numbers.
 */
public class Goal {
	private String minute;
	private String player;
	private int team;
	private int from;

	public Goal(String minute, String player, int team, int from) {
		this.minute = minute;
		this.player = player;
		this.team = team;
		this.from = from;
	}
}
