/*
 * A mutable record of one match: teams, three odds, score and status values, the user's own pick,
 * a list of BetCategory entries and an optional GameInfo with further detail. Objects are filled
 * either through the full constructor or field by field through setters, and nothing here
 * validates a field or derives one field from another. compareTo gives games a natural order by
 * dateTime alone, so a sorted list of games runs from earliest to latest dateTime.
 */
package com.models;

import java.util.ArrayList;
import java.util.Date;

public class Game implements Comparable<Game>{
	private int id;
	private String homeTeam;
	private String awayTeam;
	private int scoreFlag;
	private int statusFlag;
	private double homeOdd;
	private double awayOdd;
	private double drawOdd;
	private Date dateTime;
	private String status;
        private String scoreHT;
        /**
         * Starts at -1, as corners does; the no-argument constructor leaves both there, while the
         * full constructor overwrites cards with whatever is passed.
         */
        private int cards = -1;
        /**
         * The user's pick is held in three fields that nothing here keeps in step: this string,
         * the int category starting at 10 and the double value starting at -1.
         */
        private String userGameOdd = null;
	private int userGameOddCategory = 10;
	private double userGameOddValue = -1;
	/**
	 * Created empty with the object, so addCategory works at once. getCategories returns this same
	 * list, so callers that add to it or sort it change this game's categories. setCategories
	 * swaps in the caller's own list, and addCategory and clearCategories then act on that list,
	 * or throw NullPointerException if null was set.
	 */
	private ArrayList<BetCategory> categories = new ArrayList<BetCategory>();
	private int betCount = 0;
	/**
	 * Null until setGameInfo is called. GameInfo carries its own score, scoreHT, periods and
	 * cards, and no code here copies those to or from the Game fields of the same names.
	 */
	private GameInfo gameInfo;
	private boolean todayGame = false;
	private String score;
	private boolean changeScore = false;
	private String periods = "";
	private int corners = -1;
	private int fGoal = 0;
	private int overtime = 0;
	private int userGameOddPass = 0;

	public Game(){

	}

	/**
	 * Sets only the fields it names; categories, gameInfo, todayGame, changeScore, periods,
	 * corners, fGoal, overtime, userGameOddPass and the pick's category and value keep their
	 * initial values. Score goes through setScore, which only assigns.
	 */
	public Game(int id, String homeTeam, String awayTeam, String score, int scoreFlag, int statusFlag, double homeOdd, double awayOdd,
			double drawOdd, Date dateTime, String userGameOdd, String status, int betCount, String scoreHT, int cards) {
		super();
		this.id = id;
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		setScore(score);
		this.scoreFlag = scoreFlag;
		this.statusFlag = statusFlag;
		this.homeOdd = homeOdd;
		this.awayOdd = awayOdd;
		this.drawOdd = drawOdd;
		this.dateTime = dateTime;
		this.userGameOdd = userGameOdd;
		this.status = status;
		this.betCount = betCount;
		this.scoreHT = scoreHT;
		this.cards = cards;
	}

	public boolean isTodayGame() {
		return todayGame;
	}

	public void setTodayGame(boolean todayGame) {
		this.todayGame = todayGame;
	}

	public String getUserGameOdd() {
		return userGameOdd;
	}

	public void setUserGameOdd(String userGameOdd) {
		this.userGameOdd = userGameOdd;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	public int getScoreFlag() {
		return scoreFlag;
	}

	public void setScoreFlag(int scoreFlag) {
		this.scoreFlag = scoreFlag;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public double getHomeOdd() {
		return homeOdd;
	}

	public void setHomeOdd(double homeOdd) {
		this.homeOdd = homeOdd;
	}

	public double getAwayOdd() {
		return awayOdd;
	}

	public void setAwayOdd(double awayOdd) {
		this.awayOdd = awayOdd;
	}

	public double getDrawOdd() {
		return drawOdd;
	}

	public void setDrawOdd(double drawOdd) {
		this.drawOdd = drawOdd;
	}


	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getUserGameOddValue() {
		return userGameOddValue;
	}

	public void setUserGameOddValue(double userGameOddValue) {
		this.userGameOddValue = userGameOddValue;
	}

	public int getUserGameOddCategory() {
		return userGameOddCategory;
	}

	public void setUserGameOddCategory(int userGameOddCategory) {
		this.userGameOddCategory = userGameOddCategory;
	}

	public ArrayList<BetCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<BetCategory> categories) {
		this.categories = categories;
	}

	public void addCategory(BetCategory c){
		this.categories.add(c);
	}

	public int getBetCount() {
		return betCount;
	}

	public void setBetCount(int betCount) {
		this.betCount = betCount;
	}

	public String getScoreHT() {
		return scoreHT;
	}

	public void setScoreHT(String scoreHT) {
		this.scoreHT = scoreHT;
	}

	public int getCards() {
		return cards;
	}

	public void setCards(int cards) {
		this.cards = cards;
	}

        public void clearCategories(){
            this.categories.clear();
        }

        public GameInfo getGameInfo() {
            return gameInfo;
        }

        public void setGameInfo(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
	public boolean isChangeScore() {
		return changeScore;
	}

	public void setChangeScore(boolean changeScore) {
		this.changeScore = changeScore;
	}

	public String getPeriods() {
            return periods;
    }

	public void setPeriods(String periods) {
	    this.periods = periods;
	}

	/**
	 * Compares only dateTime, ascending, so two games at the same instant compare as 0 whatever
	 * their ids or teams. A null dateTime on either game ends in a NullPointerException, so sort
	 * only games whose time is set.
	 */
	@Override
	public int compareTo(Game another) {
		return this.dateTime.compareTo(another.getDateTime());
	}

	public int getCorners() {
		return corners;
	}

	public void setCorners(int corners) {
		this.corners = corners;
	}

	public int getfGoal() {
		return fGoal;
	}

	public void setfGoal(int fGoal) {
		this.fGoal = fGoal;
	}

	public int getOvertime() {
		return overtime;
	}

	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}

	public int getUserGameOddPass() {
		return userGameOddPass;
	}

	public void setUserGameOddPass(int userGameOddPass) {
		this.userGameOddPass = userGameOddPass;
	}

}
