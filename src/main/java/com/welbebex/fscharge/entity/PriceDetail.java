/*
 * Holder for one price line: a time value plus a total price, an elect price and a service price,
 * each a String. Nothing here checks that the total equals the sum of the other two.
 */
package com.welbebex.fscharge.entity;

public class PriceDetail {

	private String time;
	private String totalPrice;
	private String electPrice;
	private String servicePrice;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getElectPrice() {
		return electPrice;
	}

	public void setElectPrice(String electPrice) {
		this.electPrice = electPrice;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

}
