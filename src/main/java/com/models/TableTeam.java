/*
 * Holds one team's row of integer counts, fixed at construction with no setters. Only some counts
 * have getters, and sort is used only for ordering.
 */
package com.models;

/**
 * A team of a draw group table. Ordered by the server's sort number, lowest first.
 */
public class TableTeam implements Comparable<TableTeam> {
	private String id;
	private String team;
	private int w;
	private int d;
	private int l;
	private int dif;
	private int pts;
	private int sort;

	public TableTeam(String id, String team, int w, int d, int l, int dif, int pts, int sort) {
		this.id = id;
		this.team = team;
		this.w = w;
		this.d = d;
		this.l = l;
		this.dif = dif;
		this.pts = pts;
		this.sort = sort;
	}

	public String getId() {
		return id;
	}

	public String getTeam() {
		return team;
	}

	public int getW() {
		return w;
	}

	public int getL() {
		return l;
	}

	public int getDif() {
		return dif;
	}

	@Override
	public int compareTo(TableTeam another) {
		// Compares values instead of subtracting them, so large or negative sort numbers can't
		// overflow. For example, sort 2 against 5 gives -1, and equal sorts give 0.
		return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
	}
}
