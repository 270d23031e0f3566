/*
 * Holds a subdistrict's id and name together with the name of its district, all as strings that
 * are null until set.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A subdistrict (街道) of a district.
 */
public class Subdistrict implements Serializable {

	private static final long serialVersionUID = -710072145695074335L;

	/**
	 * The district is known here only by name; no district id is stored.
	 */
	private String districtName;
	private String subdistrictId;
	private String subdistrictName;

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getSubdistrictId() {
		return subdistrictId;
	}

	public void setSubdistrictId(String subdistrictId) {
		this.subdistrictId = subdistrictId;
	}

	public String getSubdistrictName() {
		return subdistrictName;
	}

	public void setSubdistrictName(String subdistrictName) {
		this.subdistrictName = subdistrictName;
	}
}
