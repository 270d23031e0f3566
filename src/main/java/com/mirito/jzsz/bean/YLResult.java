package com.mirito.jzsz.bean;

import java.io.Serializable;

/**
 * A server answer read from XML: the result code and message of the envelope, the verification
 * code that some answers carry, and the parsed object. Result code "0" means success.
 */
public class YLResult<T> implements Serializable {

	private static final long serialVersionUID = -2315487604711590268L;

	private String resultCode;
	private String resultMessage;
	private String vCode;
	private T object;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	/**
	 * 请求是否成功
	 */
	public boolean isRequestSuccess() {
		return "0".equals(resultCode);
	}
}
