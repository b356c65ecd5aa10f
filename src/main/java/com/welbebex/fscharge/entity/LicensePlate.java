/*
 * Plain holder for vehicle plate data, all as Strings: a frameno, a plate prefix, a plate number
 * and an engineno.
 */
package com.welbebex.fscharge.entity;

public class LicensePlate {

	private String frameno;
	/**
	 * The prefix and the number are stored separately, and no combined form is built here.
	 */
	private String lsprefix;
	private String lsnum;
	private String engineno;

	public String getFrameno() {
		return frameno;
	}

	public void setFrameno(String frameno) {
		this.frameno = frameno;
	}

	public void setLsprefix(String lsprefix) {
		this.lsprefix = lsprefix;
	}

	public String getLsnum() {
		return lsnum;
	}

	public void setLsnum(String lsnum) {
		this.lsnum = lsnum;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

}
