package com.models;

import java.util.ArrayList;

/**
 * A competition of a sport, holding its games.
 */
public class Competition {
	private String name;
	private int sort;
	private boolean todayGame = false;
	private ArrayList<Game> games = new ArrayList<Game>();

	public Competition() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Position of the competition in the server's list.
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTodayGame(boolean todayGame) {
		this.todayGame = todayGame;
	}

	/**
	 * The live list: callers replace games in it.
	 */
	public ArrayList<Game> getGames() {
		return games;
	}

	public void addGames(Game g) {
		this.games.add(g);
	}
}
