/*
 * Carries the data of one station entry as a serializable bean. It holds a position, identity and
 * address, charger totals and free counts, prices, and several is-prefixed flags. There is no
 * logic, so each field is changed only through its own getter and setter. The formats, units and
 * allowed values are whatever the code that fills the bean writes.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

/**
 * Serialization here relies on the default serialVersionUID that the JVM computes from the class
 * shape. Adding, removing or retyping a field changes that value, so streams written before the
 * change no longer deserialize.
 */
public class Overlay implements Serializable {
	private String stationId;
	/**
	 * The coordinates are primitive doubles, so an object that was never set reads 0.0 and cannot
	 * be told apart from a real zero coordinate.
	 */
	private double latitude;
	private double longitude;
	/**
	 * csId and serviceCount are boxed Longs and stay null until set.
	 */
	private Long csId;
	private String csName;
	private String csAddress;
	private Long serviceCount;
	/**
	 * allCharge and okCharge are boxed Integers and start as null. Unboxing them into an int
	 * before they are set throws a NullPointerException.
	 */
	private Integer allCharge;
	private Integer okCharge;
	private String remark;
	/**
	 * station_type and stationType are two independent fields with separate accessors, so setting
	 * one never changes the other.
	 */
	private String station_type;
	/**
	 * pileCount, pileFree and distance are kept as text. Any arithmetic or comparison on them
	 * needs parsing, and that parsing can fail on empty or non-numeric values.
	 */
	private String pileCount;
	private String pileFree;
	private String distance;

	private String stationType;// APP显示图标

	private String stationModel;

	/**
	 * The price is stored as text, and the bean does no formatting or rounding of it.
	 */
	private String totalPrice;

	/**
	 * These yes/no style values are plain strings with no parsing or validation. Readers must
	 * match the exact strings the producer writes.
	 */
	private String isBusinessModel;
	private String businessModel;
	private String isParkingModel;
	private String parkingCharge;
	private String isPrivate;
	private String isCharge;
	private String isBookable;
	private String elecPrice;
	private String servPrice;
	/**
	 * The slow and fast totals and free counts are also strings, so a free count larger than its
	 * total is not rejected here.
	 */
	private String slowTotal;
	private String fastTotal;
	private String slowFree;
	private String fastFree;
	private String serviceTel;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Long getCsId() {
		return csId;
	}

	public void setCsId(Long csId) {
		this.csId = csId;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getCsAddress() {
		return csAddress;
	}

	public void setCsAddress(String csAddress) {
		this.csAddress = csAddress;
	}

	public Long getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(Long serviceCount) {
		this.serviceCount = serviceCount;
	}

	public Integer getAllCharge() {
		return allCharge;
	}

	public void setAllCharge(Integer allCharge) {
		this.allCharge = allCharge;
	}

	public Integer getOkCharge() {
		return okCharge;
	}

	public void setOkCharge(Integer okCharge) {
		this.okCharge = okCharge;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The accessor name keeps the underscore, so bean tools that map properties from getter names
	 * will see a property spelled differently from stationType.
	 */
	public String getStation_type() {
		return station_type;
	}

	public void setStation_type(String station_type) {
		this.station_type = station_type;
	}

	public String getPileCount() {
		return pileCount;
	}

	public void setPileCount(String pileCount) {
		this.pileCount = pileCount;
	}

	public String getPileFree() {
		return pileFree;
	}

	public void setPileFree(String pileFree) {
		this.pileFree = pileFree;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStationType() {
		return stationType;
	}

	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public String getStationModel() {
		return stationModel;
	}

	public void setStationModel(String stationModel) {
		this.stationModel = stationModel;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getIsBusinessModel() {
		return isBusinessModel;
	}

	public void setIsBusinessModel(String isBusinessModel) {
		this.isBusinessModel = isBusinessModel;
	}

	public String getBusinessModel() {
		return businessModel;
	}

	public void setBusinessModel(String businessModel) {
		this.businessModel = businessModel;
	}

	public String getIsParkingModel() {
		return isParkingModel;
	}

	public void setIsParkingModel(String isParkingModel) {
		this.isParkingModel = isParkingModel;
	}

	public String getParkingCharge() {
		return parkingCharge;
	}

	public void setParkingCharge(String parkingCharge) {
		this.parkingCharge = parkingCharge;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	public String getIsBookable() {
		return isBookable;
	}

	public void setIsBookable(String isBookable) {
		this.isBookable = isBookable;
	}

	public String getElecPrice() {
		return elecPrice;
	}

	public void setElecPrice(String elecPrice) {
		this.elecPrice = elecPrice;
	}

	public String getServPrice() {
		return servPrice;
	}

	public void setServPrice(String servPrice) {
		this.servPrice = servPrice;
	}

	public String getSlowTotal() {
		return slowTotal;
	}

	public void setSlowTotal(String slowTotal) {
		this.slowTotal = slowTotal;
	}

	public String getFastTotal() {
		return fastTotal;
	}

	public void setFastTotal(String fastTotal) {
		this.fastTotal = fastTotal;
	}

	public String getSlowFree() {
		return slowFree;
	}

	public void setSlowFree(String slowFree) {
		this.slowFree = slowFree;
	}

	public String getFastFree() {
		return fastFree;
	}

	public void setFastFree(String fastFree) {
		this.fastFree = fastFree;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

}
