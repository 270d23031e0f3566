package com.mirito.jzsz.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixnelio.framework.log.Logger;

/**
 * A JSON answer of the web API: {"code":0,"message":"..."} plus data that the caller reads from
 * the same body and sets. Code 0 means success.
 */
public class YLRoRResult<T> {

	private int code = -1;
	private String message;
	private T data;

	/**
	 * Reads the code and message of a JSON body. A body that is no JSON object gives a result
	 * that is not ok.
	 */
	public static <T> YLRoRResult<T> formJson(String json) {
		YLRoRResult<T> result = new YLRoRResult<T>();
		try {
			JSONObject obj = new JSONObject(json);
			result.setCode(obj.optInt("code", -1));
			result.setMessage(obj.optString("message"));
		} catch (JSONException e) {
			Logger.e("YLRoRResult", "", e);
		}
		return result;
	}

	public boolean isResultOk() {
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
