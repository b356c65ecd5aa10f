/*
 * Aggregate response holding an integer state, an error text, a list of Banners, one Adboard and a
 * list of News. The list getters return the stored list itself, so a caller that edits it changes
 * this object's data.
 */
package com.welbebex.fscharge.entity;

import java.util.List;

public class MainFrameInfo {

	private Integer state;
	private String error;
	private List<Banners> bannersList;
	private Adboard adboard;
	private List<News> newsList;

	public void setState(Integer state) {
		this.state = state;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<Banners> getBannersList() {
		return bannersList;
	}

	public void setBannersList(List<Banners> bannersList) {
		this.bannersList = bannersList;
	}

	public Adboard getAdboard() {
		return adboard;
	}

	public void setAdboard(Adboard adboard) {
		this.adboard = adboard;
	}

	public List<News> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}

}
