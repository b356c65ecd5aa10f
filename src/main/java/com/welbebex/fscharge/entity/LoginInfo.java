/*
 * Serializable holder for a login result. It holds a state code and error text, plus card, pass
 * and consume values, each kept as a String.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	/**
	 * Constant stream id for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String state;
	private String error;
	private String card;
	private String pass;
	private String consume;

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

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

}
