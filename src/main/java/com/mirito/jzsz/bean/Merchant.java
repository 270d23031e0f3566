/*
 * Serializable merchant record: identity, name, description, addresses, phone, four grade strings,
 * business area and category, picture references, a favourites flag and coordinates held as
 * decimal strings. Most accessors pass values through unchanged. getIconPicture cleans the stored
 * icon value on read, and getLatE6 and getLonE6 derive integer millionths of a degree from the
 * coordinate strings.
 */
package com.mirito.jzsz.bean;

import com.ixnelio.framework.kit.StringKit;

import java.io.Serializable;
import java.math.BigDecimal;

public class Merchant implements Serializable {

	private static final long	serialVersionUID	= -8810675773559155937L;

	private String				sjId;
	private String				title;				//名字
	private String				discripiton;			
	private String				address;			//地址

	private String				phone;			//电话
	/**
	 * Grades are kept as raw strings; nothing here parses them or checks their range.
	 */
	private String				gradeZh;			//评级
	private String				gradeHj;			//环境评级
	private String				gradeFw;			//服务评级
	private String				gradeZl;			//质量评级
	/**
	 * Coordinates stay as the received strings and only getLonE6 and getLatE6 convert them, so a
	 * malformed value surfaces as an exception there, not in the setter.
	 */
	private String				lon;																
	private String				lat;																
	private String				fullAddress;					
	
	
	private String				shangQuan;			//商圈
	private String				pinLei;				//品类
	
	
	
	
	private String				iconPicture;
	private String				smallPictures;
	private String				largePictures;
	/**
	 * Defaults to false for a new instance until setHasAddFavorites changes it.
	 */
	private boolean				hasAddFavorites;

	public String getSjId() {
		return sjId;
	}

	public void setSjId(String sjId) {
		this.sjId = sjId;
	}
	public String getDiscripiton() {
		return discripiton;
	}
	public void setDiscripiton(String discripiton) {
		this.discripiton = discripiton;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGradeZh() {
		return gradeZh;
	}

	public void setGradeZh(String gradeZh) {
		this.gradeZh = gradeZh;
	}

	public String getGradeHj() {
		return gradeHj;
	}

	public void setGradeHj(String gradeHj) {
		this.gradeHj = gradeHj;
	}

	public String getGradeFw() {
		return gradeFw;
	}

	public void setGradeFw(String gradeFw) {
		this.gradeFw = gradeFw;
	}

	public String getGradeZl() {
		return gradeZl;
	}

	public void setGradeZl(String gradeZl) {
		this.gradeZl = gradeZl;
	}

	public boolean isHasAddFavorites() {
		return hasAddFavorites;
	}

	public void setHasAddFavorites(boolean hasAddFavorites) {
		this.hasAddFavorites = hasAddFavorites;
	}

	public String getIconPicture() {
		// Removes every newline and writes the result back to the field, so this getter changes
		// state: "a\nb" becomes "ab", and later reads return the cleaned value. A value that
		// StringKit.isNotEmpty rejects is returned untouched.
		if (StringKit.isNotEmpty(iconPicture)) {
			iconPicture = iconPicture.replaceAll("\n", "");
		}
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
	
	
	
	public String getShangQuan() {
		return shangQuan;
	}

	public void setShangQuan(String shangQuan) {
		this.shangQuan = shangQuan;
	}

	public String getPinLei() {
		return pinLei;
	}

	public void setPinLei(String pinLei) {
		this.pinLei = pinLei;
	}

	public String getLat() {
		return lat;
	}
	/**
	 * Scales degrees to an int in millionths, truncating toward zero. A null lat gives 0, while an
	 * empty or non-numeric string throws NumberFormatException. Parsing is exact decimal:
	 * "31.2989" yields 31298900.
	 */
	public int getLatE6() {
		// trim() lets surrounding spaces pass, so " 31.2989 " parses too; per BigDecimal.intValue,
		// a scaled value outside int range keeps only its low 32 bits.
		return lat == null ? 0 : new BigDecimal(lat.trim()).movePointRight(6).intValue();
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}
	/**
	 * Same conversion for lon. The decimal parsing is exact, so no rounding error is added.
	 */
	public int getLonE6() {
		// For example "120.5853" yields 120585300, and a null lon gives 0.
		return lon == null ? 0 : new BigDecimal(lon.trim()).movePointRight(6).intValue();
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

}
