/*
 * Holder for three String amounts: money, canRefundMoney and cannotRefundMoney. No code here keeps
 * the last two summing to the first.
 */
package com.welbebex.fscharge.entity;

public class RefundmentInfo {

	private String money;
	private String canRefundMoney;
	private String cannotRefundMoney;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCanRefundMoney() {
		return canRefundMoney;
	}

	public void setCanRefundMoney(String canRefundMoney) {
		this.canRefundMoney = canRefundMoney;
	}

	public String getCannotRefundMoney() {
		return cannotRefundMoney;
	}

	public void setCannotRefundMoney(String cannotRefundMoney) {
		this.cannotRefundMoney = cannotRefundMoney;
	}

}
