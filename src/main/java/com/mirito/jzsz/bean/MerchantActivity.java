/*
 * Holds one merchant activity's data as the server describes it. It carries the merchant and
 * activity ids, the name, and whether the user has joined. It also has the pictures, prices and
 * price unit, the join window and begin/end times, status and type codes, join counts and limits,
 * a cost, and a description and remark. Every member is a plain getter or setter, so no value is
 * checked, converted or derived here.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * An activity (offer) of a merchant.
 */
public class MerchantActivity implements Serializable {

	/**
	 * The fixed serialVersionUID lets an instance written to a stream or Bundle be read back after
	 * the class changes, as long as the field types stay compatible; without it Java would derive
	 * the id from the class shape.
	 */
	private static final long serialVersionUID = 2563549084627655096L;

	private String sjId;
	private String hdId;
	private String name;
	/**
	 * False until set, so an activity read without this value looks not yet joined.
	 */
	private boolean hasJoined;
	private String iconPicture;
	private String smallPictures;
	private String largePictures;
	/**
	 * Prices are kept as the strings given; nothing here checks that they are numbers or relates
	 * price to priceSales.
	 */
	private String price;
	private String priceSales;
	private String priceUnit;
	/**
	 * The four times are stored as unparsed strings, and no order between a start and its end is
	 * enforced.
	 */
	private String startJoinTime;
	private String endJoinTime;
	private String beginAt;
	private String endAt;
	/**
	 * Status and type are bare int codes with no range check; both are 0 when never set.
	 */
	private int status;
	private int type;
	/**
	 * These counts start at 0, and nothing here keeps alreadyJoined at or below howManyCanJoin.
	 */
	private int howManyCanJoin;
	private int jfCost;
	private int alreadyJoined;
	private int maxGet;
	private String description;
	private String remark;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasJoined() {
		return hasJoined;
	}

	public void setHasJoined(boolean hasJoined) {
		this.hasJoined = hasJoined;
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

	public String getStartJoinTime() {
		return startJoinTime;
	}

	public void setStartJoinTime(String startJoinTime) {
		this.startJoinTime = startJoinTime;
	}

	public String getEndJoinTime() {
		return endJoinTime;
	}

	public void setEndJoinTime(String endJoinTime) {
		this.endJoinTime = endJoinTime;
	}

	public void setBeginAt(String beginAt) {
		this.beginAt = beginAt;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHowManyCanJoin() {
		return howManyCanJoin;
	}

	public void setHowManyCanJoin(int howManyCanJoin) {
		this.howManyCanJoin = howManyCanJoin;
	}

	public int getJfCost() {
		return jfCost;
	}

	public void setJfCost(int jfCost) {
		this.jfCost = jfCost;
	}

	public int getAlreadyJoined() {
		return alreadyJoined;
	}

	public void setAlreadyJoined(int alreadyJoined) {
		this.alreadyJoined = alreadyJoined;
	}

	public int getMaxGet() {
		return maxGet;
	}

	public void setMaxGet(int maxGet) {
		this.maxGet = maxGet;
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
