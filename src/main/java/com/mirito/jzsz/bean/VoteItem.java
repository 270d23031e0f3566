/*
 * Holds one choice of a vote: its id, its text and how many votes it has.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * One choice of a vote and its count.
 */
public class VoteItem implements Serializable {

	private static final long serialVersionUID = 2378936156754662941L;

	private String itemId;
	private String itemDescription;
	/**
	 * Defaults to 0 and is not checked against the vote's total.
	 */
	private int count;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
