/*
 * Plain mutable holder for one board post: its text, author, time, station details, image
 * addresses, and nested Comment and Zan lists, with state and error strings kept on the same
 * object. Every field starts as null and stays null until its setter runs, so a reader must expect
 * null from any getter.
 */
package com.welbebex.fscharge.bbs;

import java.util.List;

public class Article {

	/**
	 * state and error sit beside the post fields rather than in a separate wrapper, so a caller
	 * reads status and content from one instance.
	 */
	private String state;
	private String error;
	/**
	 * Stored by reference, and getCommentList returns this same list, so adding to or removing
	 * from it outside changes this article's comments.
	 */
	private List<Comment> commentList;
	private String type;
	private String stationId;
	private String stationTitle;
	private String stationAddress;
	private String stationImage;
	private String mark;
	private String id;
	private String content;
	private String time;
	private String name;
	private String avator;
	/**
	 * Also kept by reference, so changes made through getZanList show up here.
	 */
	private List<Zan> zanList;
	/**
	 * The given array itself is held, not a copy, and getUrls hands out that same array, so writes
	 * through either side are seen by both.
	 */
	private String[] urls;
	private String isLike;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationTitle() {
		return stationTitle;
	}

	public void setStationTitle(String stationTitle) {
		this.stationTitle = stationTitle;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public String getStationImage() {
		return stationImage;
	}

	public void setStationImage(String stationImage) {
		this.stationImage = stationImage;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public List<Zan> getZanList() {
		return zanList;
	}

	public void setZanList(List<Zan> zanList) {
		this.zanList = zanList;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

}
