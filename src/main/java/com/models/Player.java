package com.models;

/**
 * A player of a team: name, position and shirt number as the server sends them.
 */
public class Player {
	private String name;
	private String pos;
	private String num;

	public Player(String name, String pos, String num) {
		this.name = name;
		this.pos = pos;
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getPos() {
		return pos;
	}

	public String getNum() {
		return num;
	}
}
