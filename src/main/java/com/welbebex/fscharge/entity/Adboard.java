/*
 * Data holder for one advertisement: an integer id, title, image address, link, remark, and start,
 * end and creation time strings. Unlike Account and Charge it does not implement Serializable, so
 * it cannot be passed as a Serializable extra.
 */
package com.welbebex.fscharge.entity;

public class Adboard {

	/**
	 * Integer rather than int, so an unset id is null, not 0. Unboxing a null id into an int
	 * throws NullPointerException.
	 */
	private Integer id;
	/**
	 * Times are kept as strings and nothing here parses them, so any comparison of startTime with
	 * endTime has to parse them first.
	 */
	private String endTime;
	private String imgSrc;
	private String link;
	private String remark;
	private String startTime;
	private String title;
	private String createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
