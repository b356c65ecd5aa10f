/*
 * Serializable holder for one news item: id, title, content, create time, website, remark and
 * image, each a String. Content and image values are kept verbatim, so no markup or link text is
 * interpreted here.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class News implements Serializable {

	/**
	 * Fixed serialization id, so compatible edits keep older serialized items readable.
	 */
	private static final long serialVersionUID = 1L;
	private String newsId;
	private String newsTitle;
	private String content;
	private String createTime;
	private String website;
	private String remark;
	private String newsImage;

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNewsImage() {
		return newsImage;
	}

	public void setNewsImage(String newsImage) {
		this.newsImage = newsImage;
	}

}
