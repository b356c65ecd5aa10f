/*
 * Holder for update data: versioncode, upgrade_state, version, description and url, all Strings,
 * with accessors named exactly after the fields.
 */
package com.welbebex.fscharge.entity;

public class UpdataInfo {

	/**
	 * Held as a String, so versions compare as text unless parsed; for example,
	 * "10".compareTo("9") is negative.
	 */
	private String versioncode;
	private String upgrade_state;
	private String version;
	private String description;
	private String url;

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getUpgrade_state() {
		return upgrade_state;
	}

	public void setUpgrade_state(String upgrade_state) {
		this.upgrade_state = upgrade_state;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
