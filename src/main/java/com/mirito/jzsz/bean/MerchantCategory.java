/*
 * A serializable choice with an id and a name, plus a list of nested SubInfo entries that each
 * carry their own id and name. The no-argument constructor leaves everything null for setters to
 * fill, while the two-argument one sets id and name only.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A choice of the merchant list's filters (category, business area or order), with its sub
 * choices.
 */
public class MerchantCategory implements Serializable {

	private static final long serialVersionUID = 5310482954474915226L;

	private String id;
	private String name;
	/**
	 * Null until set; the getter hands back the same list the setter received, so changes made
	 * through it reach this object.
	 */
	private List<SubInfo> subInfoList;

	public MerchantCategory() {
	}

	public MerchantCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public List<SubInfo> getSubInfoList() {
		return subInfoList;
	}

	public void setSubInfoList(List<SubInfo> subInfoList) {
		this.subInfoList = subInfoList;
	}

	/**
	 * Static, so a SubInfo serializes on its own without holding a reference to an enclosing
	 * MerchantCategory.
	 */
	public static class SubInfo implements Serializable {

		private static final long serialVersionUID = -6742219088136407413L;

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
}
