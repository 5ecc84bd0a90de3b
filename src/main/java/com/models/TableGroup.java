/*
 * A named group of TableTeam entries kept in insertion order; addTeam appends and getTeams returns
 * the live list, with no setter to replace it.
 */
package com.models;

import java.util.ArrayList;

public class TableGroup {
	String name = "";
	ArrayList<TableTeam> teams = new ArrayList<TableTeam>();

	public TableGroup(){
		this.name = "";
	}

        public TableGroup(String groupName){
		this.name = groupName;
	}

	public void addTeam(TableTeam t){
		this.teams.add(t);
	}

	public ArrayList<TableTeam> getTeams() {
		return teams;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}



}
