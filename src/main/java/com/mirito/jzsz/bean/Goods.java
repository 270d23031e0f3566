/*
 * Holds one item of a merchant's goods: the sjId and spId identifiers, name, pictures, prices,
 * counts, a liked flag and texts, each with a getter and setter and no logic. Prices stay strings
 * as given, so price and priceSales are never compared or computed here.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A merchant's goods.
 */
public class Goods implements Serializable {

	/**
	 * Fixed so that serialized goods stay readable across compatible edits.
	 */
	private static final long serialVersionUID = -2186966596575053249L;

	private String sjId;
	private String spId;
	private String name;
	/**
	 * Independent of likeCount. Setting one never updates the other, so a caller that toggles a
	 * like must change both itself.
	 */
	private boolean hasLiked;
	private String iconPicture;
	/**
	 * Each picture field is a single string. Unlike MedicPost, nothing here splits them into a
	 * list.
	 */
	private String smallPictures;
	private String largePictures;
	private String price;
	private String priceSales;
	private String priceUnit;
	/**
	 * Both counts are ints that are 0 until set.
	 */
	private int replyCount;
	private int likeCount;
	private String description;
	private String remark;

	public String getSjId() {
		return sjId;
	}

	public void setSjId(String sjId) {
		this.sjId = sjId;
	}

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(boolean hasLiked) {
		this.hasLiked = hasLiked;
	}

	public String getIconPicture() {
		return iconPicture;
	}

	public void setIconPicture(String iconPicture) {
		this.iconPicture = iconPicture;
	}

	public String getSmallPictures() {
		return smallPictures;
	}

	public void setSmallPictures(String smallPictures) {
		this.smallPictures = smallPictures;
	}

	public String getLargePictures() {
		return largePictures;
	}

	public void setLargePictures(String largePictures) {
		this.largePictures = largePictures;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceSales() {
		return priceSales;
	}

	public void setPriceSales(String priceSales) {
		this.priceSales = priceSales;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
