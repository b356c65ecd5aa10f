/*
 * Serializable holder of three numeric values: an all time, a unit time and a unit price. The
 * boxed Long and Double types allow null, so unboxing an unset field throws NullPointerException.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Engagement implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long allTime;
	private Long unitTime;
	private Double unitPrice;

	public Long getAllTime() {
		return allTime;
	}

	public void setAllTime(Long allTime) {
		this.allTime = allTime;
	}

	public Long getUnitTime() {
		return unitTime;
	}

	public void setUnitTime(Long unitTime) {
		this.unitTime = unitTime;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

}
