/*
 * Serializable value holder for a district's name, abstract, icon, thumbnail and large pictures,
 * and text content, all kept as plain strings. Each accessor stores or returns its field with no
 * checks, so nulls and empty strings pass through unchanged.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

public class DistrictIntroduction implements Serializable {

	/**
	 * Kept fixed so serialized instances stay compatible; changing it makes previously serialized
	 * data fail to deserialize.
	 */
	private static final long	serialVersionUID	= 6002909883751140821L;

	private String				name;
	private String				diAbstract;										// 简介
	private String				iconPicture;										// 图标
	private String				smallPictures;										// 缩略图
	private String				largePictures;										// 大图
	private String				content;											// 文字内容

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiAbstract() {
		return diAbstract;
	}

	public void setDiAbstract(String diAbstract) {
		this.diAbstract = diAbstract;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
