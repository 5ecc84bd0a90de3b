package com.models;

/**
 * A row of a game's league table. Ordered by position, first place first. The counts are kept as
 * the server sends them.
 */
public class GameInfoTeam implements Comparable<GameInfoTeam> {
	private String id;
	private String name;
	private int pos;
	private String pts;
	private String w;
	private String d;
	private String l;
	private String dif;

	public GameInfoTeam() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setPts(String pts) {
		this.pts = pts;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getDif() {
		return dif;
	}

	public void setDif(String dif) {
		this.dif = dif;
	}

	@Override
	public int compareTo(GameInfoTeam another) {
		return pos < another.pos ? -1 : (pos == another.pos ? 0 : 1);
	}
}
