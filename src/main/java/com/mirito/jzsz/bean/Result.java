package com.mirito.jzsz.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixnelio.framework.log.Logger;

/**
 * A JSON answer of the message, push and live services: {"code":0,"message":"..."}, with the
 * data that the caller parses from the same body. Code 0 means success.
 */
public class Result<T> {

	private int code = -1;
	private String message;
	private T data;

	/**
	 * Reads the code and message of a JSON body; null if it is no JSON object.
	 */
	public static <T> Result<T> fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Result<T> result = new Result<T>();
			result.setCode(obj.optInt("code", -1));
			result.setMessage(obj.optString("message"));
			return result;
		} catch (JSONException e) {
			Logger.e("Result", "", e);
			return null;
		}
	}

	public boolean isSuceed() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
