package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A push message read from JSON by gson (its field names are the JSON keys): the thread it opens,
 * its text, type and reply category.
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = -1675790895823094448L;

	private String msgId;
	private String content;
	private int type;
	private String category;

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}
}
