/*
 * Serializable holder for the settlement of one charge: pile and station ids, start and end times,
 * quantity and length, electricity and service prices, the amounts money, realMoney, couponMoney
 * and creditMoney, creditIn and creditOut, couponCode, accountUid and accountType, startType and
 * startValue, recNo, carNum, deviceType, invoiceState and state. Every field is a string, and the
 * class never derives one amount from another, so each value is exactly what its setter was given.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class ChgPaymentResult implements Serializable {

	/**
	 * Kept at 1 so serialized results stay readable when fields are added; a field absent from the
	 * stream deserializes as null.
	 */
	private static final long serialVersionUID = 1L;
	private String pileCode;
	private String invoiceState;
	private String state;
	private String stationId;
	private String chgQuantity;
	private String chgEndTime;
	private String electricityPrice;
	private String chgLength;
	private String carNum;
	private String deviceType;
	private String money;
	private String servicePrice;
	private String pileId;
	/**
	 * creditIn and creditOut are separate strings, and nothing here reconciles them with
	 * creditMoney.
	 */
	private String creditIn;
	private String couponMoney;
	private String creditMoney;
	/**
	 * Nothing checks that realMoney, couponMoney and creditMoney add up to money, and each of them
	 * may be null on its own.
	 */
	private String realMoney;
	private String couponCode;
	private String chgStartTime;
	private String accountUid;
	private String creditOut;
	private String recNo;
	/**
	 * startType and startValue are independent fields, so setting one leaves the other as it was,
	 * possibly null.
	 */
	private String startType;
	private String startValue;
	private String accountType;

	public void setPileCode(String pileCode) {
		this.pileCode = pileCode;
	}

	public void setInvoiceState(String invoiceState) {
		this.invoiceState = invoiceState;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getChgQuantity() {
		return chgQuantity;
	}

	public void setChgQuantity(String chgQuantity) {
		this.chgQuantity = chgQuantity;
	}

	public void setChgEndTime(String chgEndTime) {
		this.chgEndTime = chgEndTime;
	}

	public String getElectricityPrice() {
		return electricityPrice;
	}

	public void setElectricityPrice(String electricityPrice) {
		this.electricityPrice = electricityPrice;
	}

	public String getChgLength() {
		return chgLength;
	}

	public void setChgLength(String chgLength) {
		this.chgLength = chgLength;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public void setPileId(String pileId) {
		this.pileId = pileId;
	}

	public void setCreditIn(String creditIn) {
		this.creditIn = creditIn;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(String creditMoney) {
		this.creditMoney = creditMoney;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setChgStartTime(String chgStartTime) {
		this.chgStartTime = chgStartTime;
	}

	public void setAccountUid(String accountUid) {
		this.accountUid = accountUid;
	}

	public void setCreditOut(String creditOut) {
		this.creditOut = creditOut;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public void setStartType(String startType) {
		this.startType = startType;
	}

	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

}
