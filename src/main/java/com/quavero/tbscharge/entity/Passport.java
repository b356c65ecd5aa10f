/*
 * Carries one card-code recharge record as a serializable bean: verification code, plate number,
 * charge quantity and duration, amount, times and station name, plus an error flag, error text and
 * state. It only stores and returns values; nothing is parsed or checked.
 */
package com.quavero.tbscharge.entity;

import java.io.Serializable;

/**
 * 卡密充值(通行证)的实体类
 */
public class Passport implements Serializable {

    /**
     * A fixed id lets streams written before compatible changes, such as added fields, still be
     * read instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 1L;
    private String randNum;                //验证码
    private String carNum;                //车牌号
    /**
     * chgDate and chgTime are separate strings; neither is derived from the other.
     */
    private String chgDate;
    private String sortCode;
    private String chgQuantity;            //充电量
    /**
     * The amount is kept as text and not checked as a number.
     */
    private String money;                //充值金额
    private String chgLength; //充电时长
    private String chgTime;//充值时间
    private String stationName;//站点名称
    /**
     * errorFlag and state are boxed and null until set, so callers unboxing them must set them
     * first.
     */
    private Integer errorFlag;
    private String error;
    private Integer state;

    public Integer getState() {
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
