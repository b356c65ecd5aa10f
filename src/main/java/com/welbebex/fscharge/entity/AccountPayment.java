/*
 * Serializable holder for a payment's phone, isCredit, credit, deductMoney and money values. All
 * are strings, which the class neither parses nor checks, and every field is null until set.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class AccountPayment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String phone;
	private String isCredit;
	private String credit;
	private String deductMoney;
	private String money;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsCredit() {
		return isCredit;
	}

	public void setIsCredit(String isCredit) {
		this.isCredit = isCredit;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getDeductMoney() {
		return deductMoney;
	}

	public void setDeductMoney(String deductMoney) {
		this.deductMoney = deductMoney;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
