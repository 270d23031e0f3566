/*
 * Carries a server reply's id, error text and error code, and maps the code to a Result holding a
 * message. setErrorCode is the only path that fills result: it looks the code up in Result's
 * static, class-wide code table. isSuccessful checks the raw code string and does not use that
 * table.
 */
package com.mirito.jzsz.bean;

import com.ixnelio.framework.kit.StringKit;

import java.io.Serializable;
import java.util.HashMap;

public class ResultInfo implements Serializable {

	private static final long serialVersionUID = 8388054808097819112L;
	
	private String Id;
	private String errorInfo;
	private String errorCode; //错误码
	private Result result;
	
	public Result getResult() {
		return result;
	}
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		// The raw code is always stored, but result is only replaced for a non-empty code, so an
		// empty or null code leaves any earlier result in place.
		this.errorCode = errorCode;
		if(StringKit.isNotEmpty(errorCode)) {
			// An unknown code gives null. For example, "10" yields a Result with code "10" and its
			// mapped message, while "5" sets result to null.
			this.result = Result.getResult(errorCode);
		}
			
	}
	/**
	 * 返回状态是否成功
	 */
	public boolean isSuccessful() {
		// Calling equals on the literal makes a null code return false. Only the exact string "0"
		// counts as success, so " 0" or "00" do not.
		return "0".equals(errorCode);
	}

	public static class Result implements Serializable {
		private static final long serialVersionUID = -8314600624108016448L;
		/**
		 * The map is static, so every ResultInfo shares it, and the static block fills it once
		 * when the class loads.
		 */
		private static HashMap<String, String> codeMap = new HashMap<String, String>();
		private String code;
		
		private String message;

		static {
			try {
				codeMap.put("0", "成功");
				codeMap.put("1", "可用设备数超限额");
				codeMap.put("2", "验证码已过期，请重新获取");
				codeMap.put("3", "验证码错误，请检查");
				codeMap.put("4", "用户未购买");
				codeMap.put("10", "阿姨档期已满");
				codeMap.put("99", "其他错误");
			} catch (Exception e) {
			}
		}

		public Result() {

		}

		public Result(String code, String message) {
			this.code = code;
			this.message = message;
		}

		public static HashMap<String, String> getCodeMap() {
			return codeMap;
		}

		/**
		 * Replacing the map affects every later setErrorCode call in all instances. A null map
		 * makes getResult return null for every code.
		 */
		public static void setCodeMap(HashMap<String, String> codeMap) {
			Result.codeMap = codeMap;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		/**
		 * The lookup runs only when the map is non-null and holds the key, so a missing code gives
		 * null rather than a Result with a null message.
		 */
		private static Result getResult(String errorCode) {
			boolean result = codeMap != null && codeMap.containsKey(errorCode);
			return result ? new Result(errorCode, codeMap == null ? null : codeMap.get(errorCode)) : null;
		}
	}
}
