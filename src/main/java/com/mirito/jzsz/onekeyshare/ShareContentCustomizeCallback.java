package com.mirito.jzsz.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容编辑回调
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 编辑内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
