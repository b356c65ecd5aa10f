/*
 * Minimal response holder with a state string and an error message, both plain Strings that may be
 * null.
 */
package com.welbebex.fscharge.entity;

public class Feedback {

	private String error;
	private String state;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
