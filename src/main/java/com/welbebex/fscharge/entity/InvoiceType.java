/*
 * Serializable holder of invoice header details in two groups: an ordinary header with its tax
 * number, and a special header with its tax number. It also holds the address, telphone, bank
 * name, bank account and three url fields. Every accessor passes its String value through
 * unchanged.
 */
package com.welbebex.fscharge.entity;

import java.io.Serializable;

public class InvoiceType implements Serializable {

	/**
	 * Fixed serialization id. Keep it across compatible field edits so that stored forms still
	 * read.
	 */
	private static final long serialVersionUID = 1L;
	private String ordinaryHeader;
	private String ordinaryTaxNo;
	private String specialTaxNo;
	/**
	 * A separate taxNo sits beside ordinaryTaxNo and specialTaxNo. It has only a setter, so this
	 * class offers no way to read it back.
	 */
	private String taxNo;
	private String address;
	private String taxpayerUrl;
	private String taxRegUrl;
	private String bankName;
	private String businessUrl;
	private String specialHeader;
	private String telphone;
	/**
	 * The bank account is kept as text, so long digit strings keep every digit and any leading
	 * zero.
	 */
	private String bankAccount;

	public String getOrdinaryHeader() {
		return ordinaryHeader;
	}

	public void setOrdinaryHeader(String ordinaryHeader) {
		this.ordinaryHeader = ordinaryHeader;
	}

	public String getOrdinaryTaxNo() {
		return ordinaryTaxNo;
	}

	public void setOrdinaryTaxNo(String ordinaryTaxNo) {
		this.ordinaryTaxNo = ordinaryTaxNo;
	}

	public String getSpecialTaxNo() {
		return specialTaxNo;
	}

	public void setSpecialTaxNo(String specialTaxNo) {
		this.specialTaxNo = specialTaxNo;
	}

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTaxpayerUrl(String taxpayerUrl) {
		this.taxpayerUrl = taxpayerUrl;
	}

	public String getTaxRegUrl() {
		return taxRegUrl;
	}

	public void setTaxRegUrl(String taxRegUrl) {
		this.taxRegUrl = taxRegUrl;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

	public String getSpecialHeader() {
		return specialHeader;
	}

	public void setSpecialHeader(String specialHeader) {
		this.specialHeader = specialHeader;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

}
