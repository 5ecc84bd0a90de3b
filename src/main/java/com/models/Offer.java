package com.models;

import java.util.Date;

/**
 * An active offer of the user. idOfferDef is the offer kind; params holds what that kind needs
 * (a count, a page id, a Twitter name, "package@url@pixel" or a link). Progress and target are
 * whole numbers as text.
 */
public class Offer {
	private int id;
	private int idOfferDef;
	private String params;
	private String text;
	private Date endDate;
	private String progres = "0";
	private String target = "0";

	public Offer() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdOfferDef() {
		return idOfferDef;
	}

	public void setIdOfferDef(int idOfferDef) {
		this.idOfferDef = idOfferDef;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProgres() {
		return progres;
	}

	public void setProgres(String progres) {
		this.progres = progres;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
