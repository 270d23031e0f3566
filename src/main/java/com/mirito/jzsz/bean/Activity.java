/*
 * Holds one activity of the activity centre: texts, contact data, time strings, a count and a
 * joined flag, with a getter and setter for each field and no logic of its own. Being
 * Serializable, an instance can be written and read back with standard Java serialization.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * An activity of the activity centre.
 */
public class Activity implements Serializable {

	/**
	 * Fixed so that serialized activities stay readable after unrelated edits to the class.
	 * Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2419592916908125394L;

	private String threadId;
	private String title;
	private String content;
	/**
	 * All four times are kept as the strings given. Nothing here parses or orders them, so no
	 * check makes a start come before its end.
	 */
	private String startTime;
	private String endTime;
	private String startJoin;
	private String endJoin;
	private String phone;
	private String address;
	private String joinStatus;
	/**
	 * An int that is 0 until set. A missing value therefore reads as zero, not as absent.
	 */
	private int count;
	private String createTime;
	/**
	 * False until set. Nothing here ties it to joinStatus, so the two can disagree if only one is
	 * updated.
	 */
	private boolean hasJoined;
	private String accessDistrict;

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getStartJoin() {
		return startJoin;
	}

	public void setStartJoin(String startJoin) {
		this.startJoin = startJoin;
	}

	public String getEndJoin() {
		return endJoin;
	}

	public void setEndJoin(String endJoin) {
		this.endJoin = endJoin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isHasJoined() {
		return hasJoined;
	}

	public void setHasJoined(boolean hasJoined) {
		this.hasJoined = hasJoined;
	}

	public String getAccessDistrict() {
		return accessDistrict;
	}

	public void setAccessDistrict(String accessDistrict) {
		this.accessDistrict = accessDistrict;
	}
}
