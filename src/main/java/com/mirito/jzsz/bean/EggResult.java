package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * The outcome of breaking a golden egg: type 0 means nothing won.
 */
public class EggResult implements Serializable {

	private static final long serialVersionUID = -1793942894729652236L;

	private int type;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
