package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * How a password can be reset: the way (e.g. phone) and its value (e.g. the number).
 */
public class ResetPwdInfo implements Serializable {

	private static final long serialVersionUID = 3691195689455233256L;

	private String way;
	private String value;

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
