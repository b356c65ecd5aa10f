/*
 * Serializable holder for one invoice application. It holds the money, type, remarks, sendee,
 * header, telphone, address, state, a record number and the account and user ids. Every field is a
 * String, so amounts and codes are carried exactly as received and need conversion before use.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class InvoiceApply implements Serializable {

	/**
	 * Constant serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String createTime;
	private String accountId;
	private String userId;
	/**
	 * The amount is text, and no rounding or numeric check happens here.
	 */
	private String money;
	private String remarks;
	private String type;
	private String sendee;
	/**
	 * The record number is held as text, so any leading zeros survive.
	 */
	private String recNo;
	private String header;
	private String telphone;
	private String state;
	private String address;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSendee() {
		return sendee;
	}

	public void setSendee(String sendee) {
		this.sendee = sendee;
	}

	public String getRecNo() {
		return recNo;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
