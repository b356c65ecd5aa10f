/*
 * Holder for one banner's id, link, image address and title. The id is an Integer, so it is null,
 * not 0, until it is set.
 */
package com.welbebex.fscharge.entity;

public class Banners {

	private Integer id;
	private String link;
	private String imgSrc;
	private String title;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
