/*
 * Serializable value holder for one coupon record, with every field kept as a String, including
 * the money amount and the start and end times. No parsing or validation happens here. Code that
 * needs numbers or dates must convert the strings itself, and null in any field stays null.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * Fixed stream id for Java serialization. Keeping it constant lets compatible edits, such as
	 * added fields, still read older serialized forms.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	/**
	 * The amount is stored as text exactly as set, and no numeric format is enforced.
	 */
	private String money;
	private String couponScope;
	private String startTime;
	private String endTime;
	private String userScope;
	private String useRule;
	private String state;
	private String accountUid;

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCouponScope() {
		return couponScope;
	}

	public void setCouponScope(String couponScope) {
		this.couponScope = couponScope;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUserScope() {
		return userScope;
	}

	public void setUserScope(String userScope) {
		this.userScope = userScope;
	}

	public String getUseRule() {
		return useRule;
	}

	public void setUseRule(String useRule) {
		this.useRule = useRule;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAccountUid(String accountUid) {
		this.accountUid = accountUid;
	}

}
