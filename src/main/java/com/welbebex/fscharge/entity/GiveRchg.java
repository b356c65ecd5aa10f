/*
 * Response holder carrying integer state and type codes, an error text and a list of GiveRchgMoney
 * entries. Only the list has a getter.
 */
package com.welbebex.fscharge.entity;

import java.util.List;

public class GiveRchg {

	private Integer state;
	private Integer type;
	private String error;
	private List<GiveRchgMoney> data;

	public void setState(Integer state) {
		this.state = state;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<GiveRchgMoney> getData() {
		return data;
	}

	public void setData(List<GiveRchgMoney> data) {
		this.data = data;
	}

}
