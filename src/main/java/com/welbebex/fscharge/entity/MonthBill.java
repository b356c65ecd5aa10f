/*
 * Holds one month's totals as strings: charging cost, charging duration, recharge amount and
 * charged quantity, tagged with the month and year. It is Serializable, so instances can be
 * written and restored with standard Java serialization.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

/**
 * 月账单实体类
 */
public class MonthBill implements Serializable {

    /**
     * Fixed at 1L, so a stored or transmitted instance still reads back after changes that keep
     * the fields compatible. Changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String month;//月份
    private String chargeMoney;//每月充电费用
    private String chargeLength;//每月充电时长
    private String rechargeMoney;//每月充值金额
    private String chargeQuantity;//每月充电量
    private String year;//年份

    public String getChargeQuantity() {
        return chargeQuantity;
    }

    public void setChargeQuantity(String chargeQuantity) {
        this.chargeQuantity = chargeQuantity;
    }

    public String getChargeLength() {
        return chargeLength;
    }

    public void setChargeLength(String chargeLength) {
        this.chargeLength = chargeLength;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Static accessor that always returns the constant 1L; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
