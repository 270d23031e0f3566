package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A notice of a district, shown in the community home's scrolling strip.
 */
public class DistrictAnnouncement implements Serializable {

	private static final long serialVersionUID = 1776271680387059994L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
