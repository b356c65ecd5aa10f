/*
 * Serializable holder for one refund-related record: rchgTime, refund state, record number, refund
 * money, trade number, payment type, money, plus error and state texts. Every field is a String
 * with a plain getter and setter. The two amounts, money and refundMoney, sit side by side, and
 * nothing relates one to the other.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class RefoundRec implements Serializable {

	/**
	 * Constant serialization id; changing it breaks reading of earlier serialized forms.
	 */
	private static final long serialVersionUID = 1L;
	private String rchgTime;
	private String refundState;
	private String recNo;
	private String refundMoney;
	private String tradeNo;
	private String paymentType;
	private String money;
	private String error;
	private String state;

	public String getRchgTime() {
		return rchgTime;
	}

	public void setRchgTime(String rchgTime) {
		this.rchgTime = rchgTime;
	}

	public String getRefundState() {
		return refundState;
	}

	public void setRefundState(String refundState) {
		this.refundState = refundState;
	}

	public String getRecNo() {
		return recNo;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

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
