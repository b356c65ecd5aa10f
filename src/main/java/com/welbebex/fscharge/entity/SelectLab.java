/*
 * Holder pairing an Integer id, which can only be set, with a readable name.
 */
package com.welbebex.fscharge.entity;

public class SelectLab {

	private Integer id;
	private String name;

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
