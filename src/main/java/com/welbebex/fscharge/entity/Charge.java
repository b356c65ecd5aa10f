/*
 * Serializable holder for one charging session's status: pileCode, quantity, time, cost, level,
 * start time, chargeState and payState, endRession, remainTime, orderNo, electricity and service
 * prices, chgLength, chgCurrent, chgVoltage, stationName and consuam. Every value is a string, so
 * callers parse any number themselves and must expect null for a field that was never set. state
 * and error travel on the same object as the session fields, so one instance carries both the
 * outcome and the data.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Charge implements Serializable {

	/**
	 * A fixed version id means adding or removing fields keeps older streams readable, with fields
	 * absent from the stream left null.
	 */
	private static final long serialVersionUID = 1L;
	private String error;
	private String state;
	private String pileCode;
	/**
	 * quantity, cost and the prices are text, so arithmetic must parse them first. A null or
	 * non-numeric value fails in the caller's parse, not here.
	 */
	private String quantity;
	private String time;
	private String cost;
	private String level;
	private String chargeStartTime;
	/**
	 * chargeState and payState are independent strings, and this class does not tie one to the
	 * other.
	 */
	private String chargeState;
	private String endRession;
	/**
	 * remainTime is stored as given with no unit attached; code that shows it must know the format
	 * it arrives in.
	 */
	private String remainTime;
	private String orderNo;
	private String payState;
	private String electricityPrice;
	private String servicePrice;
	private String chgLength;
	private String chgCurrent;
	private String chgVoltage;
	private String stationName;
	private String consuam;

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

	public String getPileCode() {
		return pileCode;
	}

	public void setPileCode(String pileCode) {
		this.pileCode = pileCode;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getChargeStartTime() {
		return chargeStartTime;
	}

	public void setChargeStartTime(String chargeStartTime) {
		this.chargeStartTime = chargeStartTime;
	}

	public String getChargeState() {
		return chargeState;
	}

	public void setChargeState(String chargeState) {
		this.chargeState = chargeState;
	}

	public String getEndRession() {
		return endRession;
	}

	public void setEndRession(String endRession) {
		this.endRession = endRession;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getElectricityPrice() {
		return electricityPrice;
	}

	public void setElectricityPrice(String electricityPrice) {
		this.electricityPrice = electricityPrice;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getChgLength() {
		return chgLength;
	}

	public void setChgLength(String chgLength) {
		this.chgLength = chgLength;
	}

	public String getChgCurrent() {
		return chgCurrent;
	}

	public void setChgCurrent(String chgCurrent) {
		this.chgCurrent = chgCurrent;
	}

	public String getChgVoltage() {
		return chgVoltage;
	}

	public void setChgVoltage(String chgVoltage) {
		this.chgVoltage = chgVoltage;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getConsuam() {
		return consuam;
	}

}
