/*
 * Holds one entry of the golden egg history and derives day strings from its two raw timestamps
 * through Utils.getSimpleDate. expiredAt has only a setter, so it is read back only in the
 * shortened form. showRemark is a display flag stored next to the server fields.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;

/**
 * One entry of the user's golden egg history.
 */
public class EggDetail implements Serializable {

	/**
	 * Fixed so that serialized history entries stay readable across compatible edits.
	 */
	private static final long serialVersionUID = 645484050148196529L;

	private String id;
	private int type;
	private String name;
	/**
	 * An int status that is 0 until set. Its meanings are not spelled out in this class.
	 */
	private int status;
	private String expiredAt;
	private String remark;
	private String gotAt;
	private String code;
	private boolean showRemark;	// the history list shows the remark

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExpiredAt(String expiredAt) {
		this.expiredAt = expiredAt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGotAt() {
		return gotAt;
	}

	public void setGotAt(String gotAt) {
		this.gotAt = gotAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** The day the prize was won, e.g. "2015-06-01". */
	public String getSimpleGotAt() {
		// Recomputed from gotAt on each call, so a later setGotAt changes the result. What null or
		// oddly formatted input gives depends on Utils.getSimpleDate.
		return Utils.getSimpleDate(gotAt);
	}

	/** The day the prize expires, e.g. "2015-06-01". */
	public String getSimpleExpiredAt() {
		// Reads expiredAt the same way getSimpleGotAt reads gotAt.
		return Utils.getSimpleDate(expiredAt);
	}

	public boolean isShowRemark() {
		return showRemark;
	}

	public void setShowRemark(boolean showRemark) {
		this.showRemark = showRemark;
	}
}
