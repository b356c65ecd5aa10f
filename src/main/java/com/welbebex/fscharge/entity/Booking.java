/*
 * Serializable holder for one booking: its id, the station, user and pile ids, start and end
 * times, pileCode, preChargeBack and time. Every field apart from the fixed serialVersionUID is a
 * string, and nothing checks that endTime comes after startTime.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Booking implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String stationId;
	private String userId;
	private String pileId;
	private String startTime;
	private String endTime;
	/**
	 * Stored exactly as given; any numeric use must parse it and deal with null first.
	 */
	private String preChargeBack;
	private String pileCode;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPileId(String pileId) {
		this.pileId = pileId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPreChargeBack() {
		return preChargeBack;
	}

	public void setPreChargeBack(String preChargeBack) {
		this.preChargeBack = preChargeBack;
	}

	public String getPileCode() {
		return pileCode;
	}

	public void setPileCode(String pileCode) {
		this.pileCode = pileCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
