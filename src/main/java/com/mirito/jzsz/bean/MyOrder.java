/*
 * Serializable order record whose orderTime string is formatted several ways by the getters,
 * slicing fixed character positions from a value that starts with an eight-digit year, month and
 * day. The formatters return an empty string when orderTime is empty, and the slicing ones also
 * return it when the value is shorter than their minimum length.
 */
package com.mirito.jzsz.bean;

import com.ixnelio.framework.kit.StringKit;

import java.io.Serializable;

public class MyOrder implements Serializable {

	private static final long	serialVersionUID	= -8167441751827473596L;
	private String				orderEntryID;
	private String				projectID;
	private String				price;
	private String				orderTime;
	private String				startTime;	//开始时间
	private String				endTime;	//结束时间
	private String				desc;
	private int				status;	//"Status":“0”是未付款“1”是已付款，待执行.“2”是已完成，待评价.“3”是已完成，已评价.“-1” 订单锁定中“4”是已取消
	//优惠券类型
	private int				voucherType;
	//判定是是否周期类型
	private boolean				hasCycle;
	
	private String				address;
	
	public String getOrderEntryID() {
		return this.orderEntryID;
	}

	public void setOrderEntryID(String orderEntryID) {
		this.orderEntryID = orderEntryID;
	}
	
	public String getProjectID() {
		return this.projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	
	public String getPrice() {
		return this.price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getOrderTime() {
		String formatDate = "";
		// Splits after the fourth and sixth characters and keeps the rest: "20170211" gives
		// "2017-02-11", and any time part after the date is kept as it is.
		if(StringKit.isNotEmpty(orderTime) && orderTime.length() > 6){
			formatDate = orderTime.substring(0, 4)+"-"+orderTime.substring(4, 6)+"-"+orderTime.substring(6, orderTime.length());
		}
		return formatDate;
	}

	
	public String getOrderDate() {
		String formatDate = "";
		// Needs at least eight characters and drops anything after the date: "20170211 14:30:00"
		// gives "2017/02/11".
		if(StringKit.isNotEmpty(orderTime) && orderTime.length() > 7){
			formatDate = orderTime.substring(0, 4)+"/"+orderTime.substring(4, 6)+"/"+orderTime.substring(6, 8);
		}
		return formatDate;
	}
	
	public String getOrderDateChinese() {
		String formatDate = "";
		if(StringKit.isNotEmpty(orderTime) && orderTime.length() > 7){
			formatDate = orderTime.substring(0, 4)+"年"+orderTime.substring(4, 6)+"月"+orderTime.substring(6, 8)+"日";
		}
		return formatDate;
	}
	public String getOrderDateChineseWithHM() {
		String formatDate = "";
		// Takes characters from index 9 up to three before the end, so "20170211 14:30:00" gives
		// "2017年02月11日 14:30". Callers must supply at least 12 characters, because the end index
		// length-3 may not fall below 9.
		if(StringKit.isNotEmpty(orderTime) && orderTime.length() > 8){
			formatDate = orderTime.substring(0, 4)+"年"+orderTime.substring(4, 6)+"月"+orderTime.substring(6, 8)+"日 "+orderTime.substring(9, orderTime.length()-3);
		}
		return formatDate;
	}
	
	
	public String getOrderTimeOrigin() {
		String formatDate = "";
		if(StringKit.isNotEmpty(orderTime) ){
			// Strips colons and spaces, so "20170211 14:30:00" becomes "20170211143000".
			formatDate = orderTime.replaceAll(":", "").replaceAll(" ", "");
		}
		return formatDate;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	public boolean isHasCycle() {
		return hasCycle;
	}

	
	public void setHasCycle(boolean hasCycle) {
		this.hasCycle = hasCycle;
	}

	
	public int getVoucherType() {
		return voucherType;
	}

	
	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}

	
	public String getAddress() {
		return address;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}
	
}
