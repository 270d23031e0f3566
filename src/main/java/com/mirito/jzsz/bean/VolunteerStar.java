/*
 * Holds a volunteer's name, photo string and an activity count for display.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A volunteer star: name, photo and number of activities.
 */
public class VolunteerStar implements Serializable {

	private static final long serialVersionUID = 3585535210680781811L;

	private String name;
	private String userPhoto;
	/**
	 * Defaults to 0 and is never derived here.
	 */
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
