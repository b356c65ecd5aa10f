/*
 * Serializable holder for one record with address, content, price, time, score and city Strings.
 * No explicit serialVersionUID is declared, so the JVM computes one from the class structure, and
 * edits to the class change it.
 */
package com.welbebex.fscharge.entity;

public class Peccancy implements java.io.Serializable {

	private String address;
	private String content;
	/**
	 * The price is kept as text.
	 */
	private String price;
	private String time;
	private String score;
	private String city;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
