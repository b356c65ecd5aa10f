/*
 * Plain holder for one invitation entry, all as Strings: id, state, name, remarks, a start and end
 * time, a url, an invite type, an app image source and four coordinate-named values.
 */
package com.welbebex.fscharge.entity;

public class Invitation {

	private String id;
	private String state;
	private String name;
	private String remarks;
	/**
	 * Start and end times are text, so callers must parse them before any ordering or range check.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The url is kept as given, with no format check.
	 */
	private String url;
	private String inviteType;
	/**
	 * These four string fields are stored and returned unchanged, and nothing here parses them or
	 * relates them to each other.
	 */
	private String x1;
	private String x2;
	private String y1;
	private String y2;
	/**
	 * The image source is kept as a String without validation.
	 */
	private String imgSrcApp;

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public String getX1() {
		return x1;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public String getX2() {
		return x2;
	}

	public void setX2(String x2) {
		this.x2 = x2;
	}

	public String getY1() {
		return y1;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public String getY2() {
		return y2;
	}

	public void setY2(String y2) {
		this.y2 = y2;
	}

	public String getImgSrcApp() {
		return imgSrcApp;
	}

	public void setImgSrcApp(String imgSrcApp) {
		this.imgSrcApp = imgSrcApp;
	}

}
