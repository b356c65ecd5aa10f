/*
 * Holder for one message with text, title, time, msgType and appType, all Strings. The two type
 * fields can only be set; they have no getters.
 */
package com.welbebex.fscharge.entity;

public class MyMsg {

	private String text;
	private String title;
	private String time;
	private String msgType;
	private String appType;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

}
