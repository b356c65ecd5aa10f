/*
 * Serializable holder for one picture entry: a String id, which has only a setter, and a url
 * string.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class StationPics implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
