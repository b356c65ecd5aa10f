/*
 * Serializable holder for a user account record: uid and id, names, contact details, head image
 * address, device and login state, consume, credit and coupon values, a token, and state and
 * error. Every value is a string that is stored without parsing or checking, and each field is
 * null until its setter runs.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Account implements Serializable {

	/**
	 * Fixed at 1, so Java serialization keeps reading older streams after compatible field
	 * changes; fields missing from a stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String error;
	private String state;
	/**
	 * uid and id are separate fields, and nothing here keeps them in step.
	 */
	private String uid;
	private String consume;
	private String carState;
	private String credit;
	private String coupon;
	/**
	 * token is not transient, so it is written out with every other field whenever an Account is
	 * serialized.
	 */
	private String token;
	private String id;
	private String headImgUrl;
	private String name;
	private String nickName;
	private String telphone;
	private String email;
	private String deviceId;
	private String loginState;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getCarState() {
		return carState;
	}

	public void setCarState(String carState) {
		this.carState = carState;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginState() {
		return loginState;
	}

	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}

}
