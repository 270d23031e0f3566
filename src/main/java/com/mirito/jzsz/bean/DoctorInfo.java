/*
 * Holds one doctor's profile as strings together with the at flag that marks the entry as chosen
 * in the @ list. Every field has a setter. All fields except postCount also have a getter, so
 * postCount can be stored but not read back through this class.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A doctor (teacher) of the medical area.
 */
public class DoctorInfo implements Serializable {

	/**
	 * Fixed so that serialized doctor entries stay readable across edits that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 4389859141550901402L;

	private String userID;
	private String userIcon;
	private String userName;
	private String description;
	private String gender;
	/**
	 * The counts are strings, so sorting them or doing arithmetic on them needs a parse first.
	 */
	private String likeCount;
	private String postCount;
	private String replyCount;
	private String userKind;
	/**
	 * False for each new object and changed only through setAt. Being a plain, non-transient
	 * field, it is serialized with the rest, so a copy passed on keeps the choice.
	 */
	private boolean at;	// chosen in the @ list

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public boolean isAt() {
		return at;
	}

	public void setAt(boolean at) {
		this.at = at;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}
}
