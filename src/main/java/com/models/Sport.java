package com.models;

import java.util.ArrayList;

/**
 * A sport of the games list, holding its competitions in the order the server sends them.
 */
public class Sport {
	private int id;
	private String name;
	private boolean todayGame = false;
	private ArrayList<Competition> competitions = new ArrayList<Competition>();

	public Sport() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True when one of its games is played today.
	 */
	public void setTodayGame(boolean todayGame) {
		this.todayGame = todayGame;
	}

	/**
	 * The live list.
	 */
	public ArrayList<Competition> getCompetitions() {
		return competitions;
	}

	public void addCompetition(Competition c) {
		this.competitions.add(c);
	}
}
