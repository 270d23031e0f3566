/*
 * Serializable holder pairing a free-attempt count with a details string, both set and read
 * through plain accessors with no validation.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

public class EggInfo implements Serializable {

	private static final long	serialVersionUID	= -91021609072574992L;
	
	private int freeTimes; 			//免费次数
	private String  zJDDetails;		//中奖详情
	
	public int getFreeTimes() {
		return freeTimes;
	}
	public void setFreeTimes(int freeTimes) {
		this.freeTimes = freeTimes;
	}
	public String getzJDDetails() {
		return zJDDetails;
	}
	public void setzJDDetails(String zJDDetails) {
		this.zJDDetails = zJDDetails;
	}

}
