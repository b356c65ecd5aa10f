/*
 * Value holder for one comment on a post: its text and time, the ids and names of the writing user
 * and the addressed user, and two id strings. All fields are null until set, and nothing here
 * checks that an id matches its name.
 */
package com.welbebex.fscharge.bbs;

public class Comment {

	private String content;
	private String commentTime;
	/**
	 * The toUser and fromUser pairs are independent; setting one pair leaves the other as it was,
	 * so fields that are never set stay null.
	 */
	private String toUserId;
	private String toUserName;
	private String fromUserId;
	private String fromUserName;
	/**
	 * commentId and id are separate fields, each set on its own, and nothing keeps them in step.
	 */
	private String commentId;
	private String id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setId(String id) {
		this.id = id;
	}

}
