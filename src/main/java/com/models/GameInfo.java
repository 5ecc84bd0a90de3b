/*
 * Holds extra match detail that a Game can point to: sport id, stadium, competition name,
 * refferee, both team ids, attendance, a list of goals, and its own score, scoreHT, periods and
 * cards. Text fields start as empty strings and cards starts at -1. A fresh object can therefore
 * be read without null checks, unless a setter later stored null.
 */
package com.models;

import java.util.ArrayList;
import java.util.Date;

public class GameInfo {
	private int sportId;
	private String stadium = "";
	private String competitionName = "";
	private String refferee = "";
	private String team1id = "";
	private String team2id = "";
	private String attendance = "";
	/**
	 * Starts empty. getGoals returns this same list and setGoals replaces it by reference, so
	 * addGoal appends to whichever list was last set.
	 */
	private ArrayList<Goal> goals = new ArrayList<Goal>();
	/**
	 * The constructor stamps this with the current time in milliseconds since the epoch, taken
	 * from Date.getTime; setCreateAt replaces the value.
	 */
	private long createAt = 0;
        private String score = "";
        private String scoreHT = "";
        private String periods = "";
        private int cards = -1;

	public GameInfo(){
		this.createAt = new Date().getTime();
	}
	
	public int getSportId() {
		return sportId;
	}
	public void setSportId(int sportId) {
		this.sportId = sportId;
	}
	public String getStadium() {
		return stadium;
	}
	public void setStadium(String stadium) {
		this.stadium = stadium;
	}
	public String getCompetitionName() {
		return competitionName;
	}
	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}
	public String getRefferee() {
		return refferee;
	}
	public void setRefferee(String refferee) {
		this.refferee = refferee;
	}
	
	public ArrayList<Goal> getGoals() {
		return goals;
	}
	public void setGoals(ArrayList<Goal> goals) {
		this.goals = goals;
	}	
	
	public void addGoal(Goal g){
		this.goals.add(g);
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public int getCards() {
		return cards;
	}

	public void setCards(int cards) {
		this.cards = cards;
	}

	public String getScoreHT() {
		return scoreHT;
	}

	public void setScoreHT(String scoreHT) {
		this.scoreHT = scoreHT;
	}

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getPeriods() {
            return periods;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }

        public String getTeam1id() {
            return team1id;
        }

        public void setTeam1id(String team1id) {
            this.team1id = team1id;
        }

        public String getTeam2id() {
            return team2id;
        }

        public void setTeam2id(String team2id) {
            this.team2id = team2id;
        }

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	
}
