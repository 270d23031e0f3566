/*
 * Plain holder for a video's address and the address it links to, with no checks in any accessor.
 */
package com.mirito.jzsz.bean;

/**
 * 广告视频
 * 
 */
public class AdVideo {
	private String url;// 视频地址
	private String link_to;// 视频链接地址

	public String getLink_to() {
		return link_to;
	}

	public void setLink_to(String link_to) {
		this.link_to = link_to;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
