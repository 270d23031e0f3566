/*
 * Holds one reply to goods with its raw replyTime, and derives the reply's day from that time
 * through Utils.getSimpleDate on each call.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;

/**
 * A user's reply to a merchant's goods.
 */
public class GoodsReply implements Serializable {

	/**
	 * Fixed so that serialized replies stay readable across compatible edits.
	 */
	private static final long serialVersionUID = -66980721180906179L;

	private String id;
	private String replyTime;
	private String nickname;
	private String userPhoto;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The day of the reply, e.g. "2015-06-01". */
	public String getSimpleReplyTime() {
		// Not cached, so a later setReplyTime changes the result. What null or oddly formatted
		// input gives depends on Utils.getSimpleDate.
		return Utils.getSimpleDate(replyTime);
	}
}
