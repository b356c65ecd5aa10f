/*
 * Holder for one transaction. Type, time and money can be read, while recNo and accountUid can
 * only be set. All values are Strings, so money needs parsing before arithmetic.
 */
package com.welbebex.fscharge.entity;

public class TransactionRec {

	private String type;
	private String time;
	private String money;
	private String recNo;
	private String accountUid;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public void setAccountUid(String accountUid) {
		this.accountUid = accountUid;
	}

}
