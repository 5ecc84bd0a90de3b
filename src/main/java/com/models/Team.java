/*
 * Holds identity and kit colours for one team. The only constructor requires id and name, and the
 * remaining fields are colour strings for shirts, sleeves, numbers and the gk shirt, sleeve and
 * number, each changeable by setter. Colours are stored as text with no format check.
 */
package com.models;

public class Team {
	private String id = "";
	private String name = "";
	/**
	 * Most colours default to "#FFFFFF", hex RGB white, so an untouched Team reads as all white.
	 */
	private String shirtColor1 = "#FFFFFF";
	private String shirtColor2 = "#FFFFFF";
	/**
	 * Unlike the other colours, stripesColor1 and squaresColor1 have no default and stay null
	 * until set, so readers must check them before use.
	 */
	private String stripesColor1;
	private String squaresColor1;
	private String sleeveColor1 = "#FFFFFF";
	private String sleeveColor2 = "#FFFFFF";
	private String numberColor1 = "#FFFFFF";
	private String numberColor2 = "#FFFFFF";
	private String gkShirtColor = "#FFFFFF";
	private String gkSleeveColor = "#FFFFFF";
	private String gkNumberColor = "#FFFFFF";

	/**
	 * There is no no-argument constructor, so every Team needs an id and a name up front; nulls
	 * passed here replace the empty-string defaults.
	 */
	public Team(String id, String name){
		this.id = id;
		this.name = name;
	}

	public String getShirtColor1() {
		return shirtColor1;
	}
	public void setShirtColor1(String shirtColor1) {
		this.shirtColor1 = shirtColor1;
	}
	public String getShirtColor2() {
		return shirtColor2;
	}
	public void setShirtColor2(String shirtColor2) {
		this.shirtColor2 = shirtColor2;
	}
	public String getSleeveColor1() {
		return sleeveColor1;
	}
	public void setSleeveColor1(String sleeveColor1) {
		this.sleeveColor1 = sleeveColor1;
	}
	public String getSleeveColor2() {
		return sleeveColor2;
	}
	public void setSleeveColor2(String sleeveColor2) {
		this.sleeveColor2 = sleeveColor2;
	}
	public String getNumberColor1() {
		return numberColor1;
	}
	public void setNumberColor1(String numberColor1) {
		this.numberColor1 = numberColor1;
	}
	public String getNumberColor2() {
		return numberColor2;
	}
	public void setNumberColor2(String numberColor2) {
		this.numberColor2 = numberColor2;
	}
	public String getGkShirtColor() {
		return gkShirtColor;
	}
	public void setGkShirtColor(String gkShirtColor) {
		this.gkShirtColor = gkShirtColor;
	}
	public String getGkSleeveColor() {
		return gkSleeveColor;
	}
	public void setGkSleeveColor(String gkSleeveColor) {
		this.gkSleeveColor = gkSleeveColor;
	}
	public String getGkNumberColor() {
		return gkNumberColor;
	}
	public void setGkNumberColor(String gkNumberColor) {
		this.gkNumberColor = gkNumberColor;
	}

	public String getId() {
		return id;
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

        public String getStripesColor1() {
                return stripesColor1;
        }

        public void setStripesColor1(String stripesColor1) {
                this.stripesColor1 = stripesColor1;
        }

        public String getSquaresColor1() {
                return squaresColor1;
        }

        public void setSquaresColor1(String squaresColor1) {
                this.squaresColor1 = squaresColor1;
        }

}
