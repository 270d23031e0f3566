/*
 * Serializable record of one service offering: identifiers, name, three picture references,
 * description, category, a price with its unit and a source price, plus a chosen count and a
 * selected flag. The accessors store and return values with no checks or derived logic, so callers
 * own any consistency between the fields.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

public class EService implements Serializable {

	private static final long	serialVersionUID	= 2518517385361001791L;
	
	private String servicePriceUnit;
	private String serviceId;
	private String serviceName;
	private String picIcon;
	private String picSmall;												
	private String picLarge;												
	
	/**
	 * Starts at 0 for a new instance; setCount accepts any int, negatives included, since nothing
	 * here bounds it.
	 */
	private int count = 0;

	/**
	 * Current and source prices are independent floats; nothing ties one to the other or to
	 * servicePriceUnit.
	 */
	private float servicePrice;												
	private float serviceSourcePrice;											
	private String	serviceDesc;
	private String  serviceCategory;												
	
	/**
	 * Defaults to false; the accessors are named isSelected and setSelected, so bean-style tools
	 * see a property called selected.
	 */
	private boolean isSelected = false;		
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getPicIcon() {
		return picIcon;
	}
	public void setPicIcon(String picIcon) {
		this.picIcon = picIcon;
	}
	public String getPicSmall() {
		return picSmall;
	}
	public void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}
	public String getPicLarge() {
		return picLarge;
	}
	public void setPicLarge(String picLarge) {
		this.picLarge = picLarge;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public float getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(float servicePrice) {
		this.servicePrice = servicePrice;
	}
	public float getServiceSourcePrice() {
		return serviceSourcePrice;
	}
	public void setServiceSourcePrice(float serviceSourcePrice) {
		this.serviceSourcePrice = serviceSourcePrice;
	}
	public String getServiceDesc() {
		return serviceDesc;
	}
	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}
	public String getServiceCategory() {
		return serviceCategory;
	}
	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getServicePriceUnit() {
		return servicePriceUnit;
	}
	public void setServicePriceUnit(String servicePriceUnit) {
		this.servicePriceUnit = servicePriceUnit;
	}

}
