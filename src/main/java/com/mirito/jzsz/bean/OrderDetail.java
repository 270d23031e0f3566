/*
 * Holds the details of one order as a plain Serializable bean: a project id, a list of EService
 * entries, two flags, payment amounts kept as strings and several hour and count values kept as
 * ints. The getters and setters only read and store fields, with no validation, parsing or derived
 * values, so callers must keep the amounts and hours consistent with each other.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after recompiling, as long
	 * as the field set stays compatible.
	 */
	private static final long serialVersionUID = -8754383837889197960L;
	private String orderEntryId;
	//标准项目id
	private String projectId;
	//标准项目详情
	private List<EService> serviceList;
	//是否需要工人
	private boolean hasStaff;
	//是否使用抵用券
	private boolean isUseVoucher;
	//订单支付积分数
	private String price;
	//订单支付现金数
	private String priceCash;
	//订单抵用券数
	private String voucherPrice;
	//抵用券时长
	private int voucherHour;
	//支付积分所对应的时长
	private int hour;
	//支付现金对应的时长
	private int hourCash;
	//服务时长
	private int serviceHours;
	//服务周期
	private int serviceCycle;
	//服务类型
	private String serviceType;
	
	
	public String getOrderEntryId() {
		return orderEntryId;
	}
	public void setOrderEntryId(String orderEntryId) {
		this.orderEntryId = orderEntryId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned list change this
	 * order's service list.
	 */
	public List<EService> getServiceList() {
		return serviceList;
	}
	/**
	 * Stores the caller's list reference without copying; a null list is accepted and later
	 * returned as null.
	 */
	public void setServiceList(List<EService> serviceList) {
		this.serviceList = serviceList;
	}
	/**
	 * The getter is named isHasStaff, so bean tools see a property called hasStaff.
	 */
	public boolean isHasStaff() {
		return hasStaff;
	}
	public void setHasStaff(boolean hasStaff) {
		this.hasStaff = hasStaff;
	}
	/**
	 * The field isUseVoucher is exposed through isUseVoucher and setUseVoucher, so bean tools see
	 * a property called useVoucher.
	 */
	public boolean isUseVoucher() {
		return isUseVoucher;
	}
	public void setUseVoucher(boolean isUseVoucher) {
		this.isUseVoucher = isUseVoucher;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPriceCash() {
		return priceCash;
	}
	public void setPriceCash(String priceCash) {
		this.priceCash = priceCash;
	}
	public String getVoucherPrice() {
		return voucherPrice;
	}
	public void setVoucherPrice(String voucherPrice) {
		this.voucherPrice = voucherPrice;
	}
	public int getVoucherHour() {
		return voucherHour;
	}
	public void setVoucherHour(int voucherHour) {
		this.voucherHour = voucherHour;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getHourCash() {
		return hourCash;
	}
	public void setHourCash(int hourCash) {
		this.hourCash = hourCash;
	}
	/**
	 * @return the serviceHours
	 */
	public int getServiceHours() {
		return serviceHours;
	}
	/**
	 * @param serviceHours the serviceHours to set
	 */
	public void setServiceHours(int serviceHours) {
		this.serviceHours = serviceHours;
	}
	/**
	 * @return the serviceCycle
	 */
	public int getServiceCycle() {
		return serviceCycle;
	}
	/**
	 * @param serviceCycle the serviceCycle to set
	 */
	public void setServiceCycle(int serviceCycle) {
		this.serviceCycle = serviceCycle;
	}
	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}
	/**
	 * @param serviceType the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
