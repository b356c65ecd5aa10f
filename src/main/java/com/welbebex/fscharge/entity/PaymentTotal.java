/*
 * Response holder for a payment summary, all as Strings: state and error text, the pay money, a
 * coupon money, a useGredit value and a greditMoney amount.
 */
package com.welbebex.fscharge.entity;

public class PaymentTotal {

	private String state;
	private String error;
	/**
	 * Amounts are text, so callers must parse them before summing; this class does no arithmetic.
	 */
	private String payMoney;
	private String couponMoney;
	private String useGredit;
	private String greditMoney;

	public void setState(String state) {
		this.state = state;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getUseGredit() {
		return useGredit;
	}

	public void setUseGredit(String useGredit) {
		this.useGredit = useGredit;
	}

	public String getGreditMoney() {
		return greditMoney;
	}

	public void setGreditMoney(String greditMoney) {
		this.greditMoney = greditMoney;
	}

}
