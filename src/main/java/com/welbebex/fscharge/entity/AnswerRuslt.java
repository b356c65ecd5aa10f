/*
 * Holder for a result with state and error plus chargeStartTime, orderNo and vcode strings. Values
 * are stored exactly as received, with no conversion, and each field is null until its setter
 * runs.
 */
package com.welbebex.fscharge.entity;

public class AnswerRuslt {

	private String error;
	private String state;
	private String chargeStartTime;
	private String orderNo;
	private String vcode;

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

	public String getChargeStartTime() {
		return chargeStartTime;
	}

	public void setChargeStartTime(String chargeStartTime) {
		this.chargeStartTime = chargeStartTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

}
