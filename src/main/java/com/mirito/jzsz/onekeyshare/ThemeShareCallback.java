package com.mirito.jzsz.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 实现此接口，告知不同平台的分享数据内容
 * 
 */
public interface ThemeShareCallback {

	/**
	 * @param shareData
	 *            平台对应的分享数据的键值对
	 */
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
