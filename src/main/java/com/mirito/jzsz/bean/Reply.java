/*
 * Holds one reply: its own id, the author's id and name, and the id and name of whom it answers.
 * It also has a date string, a float star rating and the text. It has only getters and setters, so
 * consistency between the fields is up to the code that fills it.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A reply to a thread.
 */
public class Reply implements Serializable {

	/**
	 * Fixed serialVersionUID for stable serialized form.
	 */
	private static final long serialVersionUID = -87623152600954532L;

	private String replyId;
	private String userId;
	private String username;
	/**
	 * Both stay null unless set, and this class does not tie them to userId or to each other.
	 */
	private String replyToId;
	private String replyToName;
	private String date;
	/**
	 * A float that defaults to 0.0 and has no range check, so fractional or out-of-range ratings
	 * are kept as given.
	 */
	private float replyStars;
	private String content;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getReplyStars() {
		return replyStars;
	}

	public void setReplyStars(float replyStars) {
		this.replyStars = replyStars;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
