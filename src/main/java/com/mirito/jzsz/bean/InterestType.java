/*
 * Holds one interest group: its forum id, name, photo string, member count and whether the user
 * has joined, each with a getter and setter and no logic.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * An interest group (sub-forum).
 */
public class InterestType implements Serializable {

	private static final long serialVersionUID = -189842759093970044L;

	/**
	 * An int here, while Info keeps forumId as a String, so matching the two needs a conversion.
	 * It is 0 until set.
	 */
	private int forumId;
	private String name;
	private String photo;
	private int userCount;
	private boolean hasJoined;

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public boolean isHasJoined() {
		return hasJoined;
	}

	public void setHasJoined(boolean hasJoined) {
		this.hasJoined = hasJoined;
	}
}
