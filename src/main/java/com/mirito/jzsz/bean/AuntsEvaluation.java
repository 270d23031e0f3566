/*
 * Holds one evaluation of an aunt as five strings, each with a getter and setter. The grade is a
 * string as well, so any numeric use must parse it first.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A customer's evaluation of an aunt (housekeeper).
 */
public class AuntsEvaluation implements Serializable {

	/**
	 * Fixed so that serialized evaluations stay readable while the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = -3575211443137784032L;

	private String id;
	private String customer;
	private String time;
	private String grade;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
