/*
 * Groups a station's pile list and picture list into one Serializable holder, storing and
 * returning each list reference as given, with no copying or null handling.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 补能，充电站、充电桩信息
 * 
 */
public class StationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Pile> pileList;
	private List<StationPics> stationPics;

	public List<Pile> getPileList() {
		return pileList;
	}

	public void setPileList(List<Pile> pileList) {
		this.pileList = pileList;
	}

	/**
	 * The bean property is exposed as stationPicsList, not under the field name stationPics.
	 */
	public List<StationPics> getStationPicsList() {
		return stationPics;
	}

	public void setStationPicsList(List<StationPics> stationPics) {
		this.stationPics = stationPics;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
