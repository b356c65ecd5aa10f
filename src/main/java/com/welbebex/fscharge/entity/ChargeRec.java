/*
 * Serializable holder for one charge record: station and pile, chgTime and chgEndTime,
 * chgQuantity, chgLength, money, orderNo and state. Each field is a string that is null until set
 * and stored without parsing, so sorting or summing records means parsing these strings first.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class ChargeRec implements Serializable {

	private static final long serialVersionUID = 1L;
	private String station;
	private String pile;
	private String chgEndTime;
	private String chgQuantity;
	private String chgLength;
	/**
	 * money is text, so summing records needs each value parsed, with a null money handled before
	 * that.
	 */
	private String money;
	private String chgTime;
	private String orderNo;
	private String state;

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getPile() {
		return pile;
	}

	public void setPile(String pile) {
		this.pile = pile;
	}

	public String getChgEndTime() {
		return chgEndTime;
	}

	public void setChgEndTime(String chgEndTime) {
		this.chgEndTime = chgEndTime;
	}

	public String getChgQuantity() {
		return chgQuantity;
	}

	public void setChgQuantity(String chgQuantity) {
		this.chgQuantity = chgQuantity;
	}

	public String getChgLength() {
		return chgLength;
	}

	public void setChgLength(String chgLength) {
		this.chgLength = chgLength;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getChgTime() {
		return chgTime;
	}

	public void setChgTime(String chgTime) {
		this.chgTime = chgTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
