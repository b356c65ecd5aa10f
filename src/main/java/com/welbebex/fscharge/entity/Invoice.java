/*
 * Carries one charging record as plain strings, from account and station to prices, quantity,
 * times and invoice state, plus a selection flag and an error text. Only the service and
 * electricity price setters change their input: both turn a missing value into "0". Every other
 * setter stores its argument unchanged, and nothing here parses or checks the amounts or times.
 */
package com.welbebex.fscharge.entity;

public class Invoice {
    /**
     * Every amount, time and identifier is kept as text, so any arithmetic or date handling is
     * left to whoever reads these fields.
     */
    private String recNo;                    //记录编号
    private String accountType;                //账户类型
    private String accountUid;                //用户名
    private String servicePrice;            //服务费
    private String electricityPrice;        //电费
    private String chgQuantity;                //充电电量
    private String chgStartTime;            //充电开始时间
    private String chgEndTime;                //充电结束时间
    private String stationId;                //桩编号
    private String pileId;                    //枪编号
    private String pileCode;                //接口类型
    private String money;                    //充电金额
    private String invoiceState;            //开票状态
    private String realMoney;                //去除发票金额
    private String state;                    //充电端账户状态
    private String chgLength; //充电时长
    private String stationName;          //站点名称
    /**
     * Named isCheck, so the bean accessors become isCheck() and setCheck(boolean), which gives a
     * property called check rather than isCheck.
     */
    private boolean isCheck;//是否选中
    /**
     * Free-form text with no default; it stays null until setError is called.
     */
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getChgLength() {
        return chgLength;
    }

    public void setChgLength(String chgLength) {
        this.chgLength = chgLength;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        // Both a real null and the literal four-letter text "null" map to "0", so
        // setServicePrice("null") makes getServicePrice() return "0". A field never set still
        // reads as null.
        if (servicePrice == null || servicePrice.equals("null")) {
            this.servicePrice = "0";
        } else {
            this.servicePrice = servicePrice;
        }
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getElectricityPrice() {
        return electricityPrice;
    }

    public void setElectricityPrice(String electricityPrice) {
        // Same rule as the service price: setElectricityPrice(null) or setElectricityPrice("null")
        // stores "0", while any other text, even empty, is kept as given.
        if (electricityPrice == null || electricityPrice.equals("null")) {
            this.electricityPrice = "0";
        } else {
            this.electricityPrice = electricityPrice;
        }
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public String getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(String invoiceState) {
        this.invoiceState = invoiceState;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getChgQuantity() {
        return chgQuantity;
    }

    public void setChgQuantity(String chgQuantity) {
        this.chgQuantity = chgQuantity;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getChgStartTime() {
        return chgStartTime;
    }

    public void setChgStartTime(String chgStartTime) {
        this.chgStartTime = chgStartTime;
    }

    public String getAccountUid() {
        return accountUid;
    }

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public String getRecNo() {
        return recNo;
    }

    public void setRecNo(String recNo) {
        this.recNo = recNo;
    }

    public String getChgEndTime() {
        return chgEndTime;
    }

    public void setChgEndTime(String chgEndTime) {
        this.chgEndTime = chgEndTime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
