/*
 * Plain holder for one credit entry, tied to an account uid and a chgRecNo. The credit value and
 * all timestamps are held as Strings. It does not implement Serializable, unlike several sibling
 * holders, so it cannot go where a Serializable is required.
 */
package com.welbebex.fscharge.entity;

public class Credit {

	private String id;
	private String accountUid;
	private String chgRecNo;
	private String creditType;
	/**
	 * Kept as text, so callers convert it before any arithmetic.
	 */
	private String credit;
	private String createTime;
	private String startTime;
	private String endTime;
	private String detailTitle;

	public void setId(String id) {
		this.id = id;
	}

	public void setAccountUid(String accountUid) {
		this.accountUid = accountUid;
	}

	public void setChgRecNo(String chgRecNo) {
		this.chgRecNo = chgRecNo;
	}

	public String getCreditType() {
		return creditType;
	}

	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

}
