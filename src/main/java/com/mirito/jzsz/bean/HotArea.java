package com.mirito.jzsz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A hot area of the housekeeping search with its cells, read from JSON by gson; checked is the
 * screen's selection.
 */
public class HotArea implements Serializable {

	private static final long serialVersionUID = -1928464679567091244L;

	private String area_name;
	private List<String> hot_area;
	private transient boolean checked;

	public String getArea_name() {
		return area_name;
	}

	public List<String> getHot_area() {
		return hot_area;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
