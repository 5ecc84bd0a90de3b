package com.models;

/**
 * An achievement: its title text, link (the name it is stored under, e.g. "x.html"), the number
 * the user has to pass (param), whether it is already achieved, the server id and the description.
 */
public class Achievement {
	private String name;
	private String link;
	private int param;
	private boolean achieve;
	private String id;
	private String desc;

	public Achievement(String name, String link, int param, boolean achieve, String id, String desc) {
		this.name = name;
		this.link = link;
		this.param = param;
		this.achieve = achieve;
		this.id = id;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public int getParam() {
		return param;
	}

	public boolean isAchieve() {
		return achieve;
	}

	public String getDesc() {
		return desc;
	}
}
