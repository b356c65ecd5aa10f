/*
 * Holds two integer amounts, rchgMoney and giveMoney; the fields are public, so the plain getters
 * and setters are one of two ways to reach them.
 */
package com.welbebex.fscharge.entity;

public class GiveRchgMoney {

    public Integer rchgMoney;
    public Integer giveMoney;

    public Integer getRchgMoney() {
        return rchgMoney;
    }

    public void setRchgMoney(Integer rchgMoney) {
        this.rchgMoney = rchgMoney;
    }

    public Integer getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(Integer giveMoney) {
        this.giveMoney = giveMoney;
    }
}
