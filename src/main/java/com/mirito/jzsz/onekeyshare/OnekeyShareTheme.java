package com.mirito.jzsz.onekeyshare;

/**
 * ShareSDK分享UI样式
 */
public enum OnekeyShareTheme {
	/**
	 * 默认的经典样式
	 */
	CLASSIC,

	/**
	 * 天蓝色样式
	 */
	SKYBLUE
}
