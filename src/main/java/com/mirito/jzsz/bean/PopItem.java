/*
 * A serializable id and display name pair, both null until set. Nothing here requires either
 * value.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * An entry of a popup list.
 */
public class PopItem implements Serializable {

	private static final long serialVersionUID = 3361590154762631913L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
