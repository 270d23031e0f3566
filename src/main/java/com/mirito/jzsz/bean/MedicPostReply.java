/*
 * Holds one reply to a medical post: message, reply and reply-to ids, the author's id, kind, name
 * and icon, the body, the raw time, noticeId and readStatus, each with a getter and setter.
 * getShortTime derives a relative time from time through Utils.getShortTime on each call, so a
 * later setTime changes its result.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;

/**
 * A reply to a medical post.
 */
public class MedicPostReply implements Serializable {

	/**
	 * Fixed so that serialized replies stay readable across compatible edits.
	 */
	private static final long serialVersionUID = 3661323815590370952L;

	/**
	 * Named messageId here but messageID in MedicPost, so any code that looks fields up by name
	 * sees two different keys.
	 */
	private String messageId;
	private String userID;
	private String userName;
	private String userIcon;
	private String body;
	private String replyID;
	private String replyToId;
	private String time;
	private String noticeId;
	/**
	 * userKind and readStatus are ints that are 0 until set, so a missing value reads as zero, not
	 * as absent.
	 */
	private int userKind;
	private int readStatus;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getReplyID() {
		return replyID;
	}

	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	/** How long ago it was posted (Utils.getShortTime). */
	public String getShortTime() {
		// Not cached. What null or unusual input gives depends on Utils.getShortTime.
		return Utils.getShortTime(time);
	}
}
