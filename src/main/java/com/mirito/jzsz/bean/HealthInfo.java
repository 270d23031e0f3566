package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A health article of the medical area, read from JSON by gson (its field names are the JSON
 * keys).
 */
public class HealthInfo implements Serializable {

	private static final long serialVersionUID = 22728926463010822L;

	private String title;
	private String pic_url;
	private String weixin_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getWeixin_url() {
		return weixin_url;
	}
}
