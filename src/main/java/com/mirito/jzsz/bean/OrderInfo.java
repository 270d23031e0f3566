/*
 * Collects the fields of one order in a single serializable object: project and staff ids, service
 * address, two baby-related dates, and the service time, hours, cycle, type and remark. It is a
 * plain holder, so whatever code fills it must set the fields the request needs. Nothing here
 * validates them.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A housekeeping order as the order screens fill it in and submitOrder sends it.
 */
public class OrderInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets an order written to a stream or Bundle be read back while the
	 * class keeps compatible fields.
	 */
	private static final long serialVersionUID = 3409262178867611914L;

	private String projectId;
	private String staffId;
	private String serviceAddress;
	/**
	 * Both baby dates are stored as the strings given, with no parsing or format check.
	 */
	private String babyBornAt;
	private String babyPreProductionAt;
	/**
	 * Service time stays a string, while hours and cycle below are ints.
	 */
	private String serviceTime;
	/**
	 * Hours and cycle default to 0 when a screen never sets them, and negative or zero values are
	 * not rejected.
	 */
	private int serviceHours;
	private int serviceCycle;
	/**
	 * Service type is a free string, not an enum, so any value the caller sets is kept.
	 */
	private String serviceType;
	private String remark;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public String getBabyBornAt() {
		return babyBornAt;
	}

	public void setBabyBornAt(String babyBornAt) {
		this.babyBornAt = babyBornAt;
	}

	public String getBabyPreProductionAt() {
		return babyPreProductionAt;
	}

	public void setBabyPreProductionAt(String babyPreProductionAt) {
		this.babyPreProductionAt = babyPreProductionAt;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public int getServiceHours() {
		return serviceHours;
	}

	public void setServiceHours(int serviceHours) {
		this.serviceHours = serviceHours;
	}

	public int getServiceCycle() {
		return serviceCycle;
	}

	public void setServiceCycle(int serviceCycle) {
		this.serviceCycle = serviceCycle;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
