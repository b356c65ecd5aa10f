/*
 * Pairs a list of SelectLab entries with a list of Overlay entries. The getters return the stored
 * lists directly, and an unset list stays null.
 */
package com.welbebex.fscharge.entity;

import java.util.List;

public class NearbyStationData {

	private List<SelectLab> selectLabs;
	private List<Overlay> overlayList;

	public List<SelectLab> getSelectLabs() {
		return selectLabs;
	}

	public void setSelectLabs(List<SelectLab> selectLabs) {
		this.selectLabs = selectLabs;
	}

	public List<Overlay> getOverlayList() {
		return overlayList;
	}

	public void setOverlayList(List<Overlay> overlayList) {
		this.overlayList = overlayList;
	}

}
