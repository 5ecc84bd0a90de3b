package com.models;

import java.util.ArrayList;

/**
 * A group of achievements; its id says what they count (tickets, wins, coins ...).
 */
public class AchievementCategory {
	private int id;
	private ArrayList<Achievement> achievements = new ArrayList<Achievement>();

	public AchievementCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Achievement> getAchievements() {
		return achievements;
	}

	public void addAchievement(Achievement a) {
		this.achievements.add(a);
	}
}
