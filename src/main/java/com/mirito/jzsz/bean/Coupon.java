/*
 * Serializable bean for one coupon record in which every field is a string with a plain getter and
 * setter, so dates such as expiry, use and receipt are stored and returned as given, never parsed
 * or checked.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * The version id is fixed so serialized coupons keep the same id across builds; changing it
	 * breaks deserializing older instances.
	 */
	private static final long serialVersionUID = 2911586153140688977L;

	/**
	 * Returned exactly as set. No date format is enforced, and null means the value was never set.
	 */
	private String expriedDate;
	private String couponName;
	private String couponCode;
	private String couponId;

	private String usedAt;// 使用日期
	private String gotAt;// 优惠券领取日期

	private String iconPicture;
	private String hdId;
	private String sjId;

	public String getSjId() {
		return sjId;
	}

	public void setSjId(String sjId) {
		this.sjId = sjId;
	}

	public String getHdId() {
		return hdId;
	}

	public void setHdId(String hdId) {
		this.hdId = hdId;
	}

	public String getIconPicture() {
		return iconPicture;
	}

	public void setIconPicture(String iconPicture) {
		this.iconPicture = iconPicture;
	}

	public String getExpriedDate() {
		return expriedDate;
	}

	public void setExpriedDate(String expriedDate) {
		this.expriedDate = expriedDate;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getUsedAt() {
		return usedAt;
	}

	public void setUsedAt(String usedAt) {
		this.usedAt = usedAt;
	}

	public String getGotAt() {
		return gotAt;
	}

	public void setGotAt(String gotAt) {
		this.gotAt = gotAt;
	}

}
