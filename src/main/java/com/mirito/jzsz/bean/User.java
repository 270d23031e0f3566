/*
 * Holds one user profile: photo, username, gender, nickname, volunteer status, subdistrict name
 * and id, login source, address, phone and a points count. It only gets and sets these values, so
 * the same object can carry what was read and what will be sent.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * The user's detail as the server keeps it; also the fields sent to update it.
 */
public class User implements Serializable {

	/**
	 * Fixed serialVersionUID so a stored User can be read back after compatible class changes.
	 */
	private static final long serialVersionUID = -2600638327941064444L;

	private String photo;
	private String username;
	private String gender;
	private String nickname;
	/**
	 * An int code that is 0 when never set; no range is enforced.
	 */
	private int volunteerStatus;
	/**
	 * Name and id of the subdistrict are separate fields, and nothing keeps them in step when only
	 * one is set.
	 */
	private String subdistrictName;
	private String subdistrictID;
	/**
	 * Free string with no check of its value.
	 */
	private String loginSource;
	private String address;
	private String phone;
	private int jf;	// 积分

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getVolunteerStatus() {
		return volunteerStatus;
	}

	public void setVolunteerStatus(int volunteerStatus) {
		this.volunteerStatus = volunteerStatus;
	}

	public String getSubdistrictName() {
		return subdistrictName;
	}

	public void setSubdistrictName(String subdistrictName) {
		this.subdistrictName = subdistrictName;
	}

	public String getSubdistrictID() {
		return subdistrictID;
	}

	public void setSubdistrictID(String subdistrictID) {
		this.subdistrictID = subdistrictID;
	}

	public String getLoginSource() {
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getJf() {
		return jf;
	}

	public void setJf(int jf) {
		this.jf = jf;
	}
}
