package com.models;

/**
 * A play-by-play event of a game (goal, substitution, card ...). Ordered by minute, earliest
 * first; the minute is compared by its leading number, so "45+2" counts as 45 and a minute
 * without a number comes first.
 */
public class GameInfoEvent implements Comparable<GameInfoEvent> {
	private String type;
	private String teamid;
	private String info;
	private String minute;
	private String player;

	public GameInfoEvent() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	private static int minuteNumber(String minute) {
		int n = -1;
		if (minute != null) {
			for (int i = 0; i < minute.length() && Character.isDigit(minute.charAt(i)); i++)
				n = (n < 0 ? 0 : n * 10) + (minute.charAt(i) - '0');
		}
		return n;
	}

	@Override
	public int compareTo(GameInfoEvent another) {
		int a = minuteNumber(minute);
		int b = minuteNumber(another.minute);
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}
