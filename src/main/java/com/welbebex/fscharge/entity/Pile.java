/*
 * Carries one charging pile's and gun's attributes (station, pricing, power, state and gun
 * details) as plain Serializable strings, with no parsing or validation. Some fields are public,
 * so they can be read or written directly as well as through their getter and setter pair. The
 * rest are private and reached only through the accessors. No method derives one value from
 * another, so each field holds whatever the last assignment put there, and an unset field stays
 * null.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

/**
 * 充电桩数据
 * 
 */
public class Pile implements Serializable {

	/**
	 * Every field is a String, including numeric and flag-like ones, so callers must parse values
	 * such as power, current, prices or remaining time themselves.
	 */
	private String stationName;// 场站名称

	private String pileCode;// 充电桩编码

	private String pileType;// 充电桩类型

	/**
	 * This field is public, so it can change without going through setChargeState, and nothing
	 * ties it to the separate public state field below.
	 */
	public String chargeState; // 枪的状态

	/**
	 * 额定功率
	 */
	public String maxPower;
	/**
	 * 输出电流;
	 */
	public String outCurrent;
	/**
	 * 分流的枪的数量;
	 */
	public String shuntNum;
	/**
	 * 每度电均价
	 */
	public String electricityPrice;
	/**
	 * 每度电服务费
	 */
	public String servicePrice;
	/**
	 * 每度电总价
	 */
	public String totalPrice;

	/**
	 * This field is also public and is kept apart from chargeState and onlineState, so setting one
	 * of these never updates the others.
	 */
	public String state; // 枪状态
	/**
	 * 故障编码
	 */
	public String error;

	private String pileState;// 场站与充电桩状态

	private String pileId;// 充电桩编号

	private String pileModel;// 充电桩型号

	private String sortCode;// 充电桩排序号

	private String parkingCode;// 泊车位代码

	private String level;// 充电站星级

	private String remainTime;// 充电剩余时间

	private String onlineState;// 充电桩状态

	private String gunSn;// 枪序号

	private String chgLength;// 枪线长度

	private String gunCode;// 枪编码

	/**
	 * This flag is held as a String rather than a boolean, and its accessors are getIsGotoAuth and
	 * setIsGotoAuth, so bean tooling sees a property named isGotoAuth.
	 */
	private String isGotoAuth;// 是否需要跳路由认证

	private String stationId;// 场站编号

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getGunCode() {
		return gunCode;
	}

	public void setGunCode(String gunCode) {
		this.gunCode = gunCode;
	}

	public String getIsGotoAuth() {
		return isGotoAuth;
	}

	public void setIsGotoAuth(String isGotoAuth) {
		this.isGotoAuth = isGotoAuth;
	}

	public String getGunSn() {
		return gunSn;
	}

	public void setGunSn(String gunSn) {
		this.gunSn = gunSn;
	}

	public String getChgLength() {
		return chgLength;
	}

	public void setChgLength(String chgLength) {
		this.chgLength = chgLength;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public String getPileId() {
		return pileId;
	}

	public void setPileId(String pileId) {
		this.pileId = pileId;
	}

	public String getPileModel() {
		return pileModel;
	}

	public void setPileModel(String pileModel) {
		this.pileModel = pileModel;
	}

	public String getParkingCode() {
		return parkingCode;
	}

	public void setParkingCode(String parkingCode) {
		this.parkingCode = parkingCode;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getPileState() {
		return pileState;
	}

	public void setPileState(String pileState) {
		this.pileState = pileState;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getPileCode() {
		return pileCode;
	}

	public void setPileCode(String pileCode) {
		this.pileCode = pileCode;
	}

	public String getPileType() {
		return pileType;
	}

	public void setPileType(String pileType) {
		this.pileType = pileType;
	}

	public String getMaxPower() {
		return maxPower;
	}

	public void setMaxPower(String maxPower) {
		this.maxPower = maxPower;
	}

	public String getOutCurrent() {
		return outCurrent;
	}

	public void setOutCurrent(String outCurrent) {
		this.outCurrent = outCurrent;
	}

	public String getShuntNum() {
		return shuntNum;
	}

	public void setShuntNum(String shuntNum) {
		this.shuntNum = shuntNum;
	}

	public String getElectricityPrice() {
		return electricityPrice;
	}

	public void setElectricityPrice(String electricityPrice) {
		this.electricityPrice = electricityPrice;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	/**
	 * This returns the stored total exactly as it was set. It is never recomputed from
	 * electricityPrice and servicePrice, so keeping the three consistent is up to whoever sets
	 * them.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getChargeState() {
		return chargeState;
	}

	public void setChargeState(String chargeState) {
		this.chargeState = chargeState;
	}
}
