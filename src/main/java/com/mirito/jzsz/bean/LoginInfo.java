package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * The answer to a login: the user's id.
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 310609780179301164L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
