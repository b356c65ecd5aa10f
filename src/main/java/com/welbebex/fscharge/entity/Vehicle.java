/*
 * Holder for a vehicle entry with id, icon and band Strings and a growing list of names.
 */
package com.welbebex.fscharge.entity;

import java.util.ArrayList;
import java.util.List;

public class Vehicle {

	private String id;
	private String icon;
	private String band;
	private List<String> names = new ArrayList<String>();

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBand(String band) {
		this.band = band;
	}

	/**
	 * Appends without checking for duplicates or null, so each call adds one entry.
	 */
	public void addName(String name) {
		names.add(name);
	}

}
