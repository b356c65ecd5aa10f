/*
 * Holds the record of one session as a serializable bean: date, time, station name, car number,
 * sort code, length, quantity, money and a random number, all as strings. It also holds two boxed
 * Integers, a state and an error code, plus an error text. Nothing checks or links these values,
 * so each may be null until a caller sets it.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class Passport implements Serializable {

	/**
	 * A fixed serialVersionUID keeps old serialized objects readable after compatible changes,
	 * such as added fields. Changing this number makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String chgDate;
	private String stationName;
	private String chgTime;
	private String carNum;
	private String sortCode;
	/**
	 * Length, quantity and money are text, so totals or comparisons need parsing first.
	 */
	private String chgLength;
	private String chgQuantity;
	private String money;
	private String randNum;
	/**
	 * state is boxed and null until set. Compare it with equals or intValue rather than ==.
	 */
	private Integer state;
	
	/**
	 * errorFlag holds the numeric code, and error holds a separate message. Setting one does not
	 * fill in the other.
	 */
	private Integer errorFlag;
	private String error;
	
//	0、未充满电
//	1、充满电
	
	
	
//	错误代码
//	  1   系统日期不规范，只能精确到分钟，秒数必须是零。
//	  2   控制用户输入的有效期不小于系统日期。
//	  3   已经启动未充满电，但认证码不符
//	  4   已经启动未充满电，但SortCode不符
//	  5   不支持的Sortcode类型
//	  6   启动前建立任务失败
//	  7   启动后建立任务失败
//	  8   当前系统日期不支持启动充电
//	  9   充电卡时明密性需要验证失败
//	  10  按电量操作，输入电量数字范围超出系统支持
//	  11  按电量操作，输入电量超出零元充电范围
//	  12  按电量操作，输入电量数字范围超出零元充电的2倍大
//	  13  操作类型有误，不为102也不为103
//	  14  卡状态为未初始化的卡
//	  15  卡状态为已注销的卡
//	  16  卡状态为未知的卡
//	  17  不支持的SortCode类型
//	  18  启动充电时开卡失败，或发卡检查不过
//	  19  根据不同算法，按金额换算充电电量与启动充电电量不符
//	  20  启动充电通知责任人失败
//	  21  责任人校检未通过
//	  22  基站充电开启失败
//	  23  本地桩与基站通断失败

	public Integer getState() {
		// Returns null when no state was ever set.
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
	
	public Integer getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(Integer errorFlag) {
		this.errorFlag = errorFlag;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getChgDate() {
		return chgDate;
	}

	public void setChgDate(String chgDate) {
		this.chgDate = chgDate;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getChgTime() {
		return chgTime;
	}

	public void setChgTime(String chgTime) {
		this.chgTime = chgTime;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getChgLength() {
		return chgLength;
	}

	public void setChgLength(String chgLength) {
		this.chgLength = chgLength;
	}

	public String getChgQuantity() {
		return chgQuantity;
	}

	public void setChgQuantity(String chgQuantity) {
		this.chgQuantity = chgQuantity;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRandNum() {
		return randNum;
	}

	public void setRandNum(String randNum) {
		this.randNum = randNum;
	}

}
