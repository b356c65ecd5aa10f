/*
 * Holder for a response with state, error and data strings. data is kept as a single string that
 * this class does not split or parse.
 */
package com.welbebex.fscharge.entity;

public class AliPay {

	private String state;
	private String error;
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
