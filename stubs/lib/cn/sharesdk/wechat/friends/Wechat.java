// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: the Wechat
// platform, signing in its own stand-in user.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	protected String[] standInUser() {
		return new String[] { "wechat_1000001", "微信用户", "男", "" };
	}
}
