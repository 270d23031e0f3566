package com.mirito.jzsz.ad;

import java.io.Serializable;

/**
 * One ad: its banner picture, its detail (large picture or link) and how a tap opens it.
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1876503318274418059L;

	private String id;
	private String smallPicture;	// Banner
	private String largePicture;	// Detail
	private String type;	// JumpType
	private String detailType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public void setLargePicture(String largePicture) {
		this.largePicture = largePicture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}
}
