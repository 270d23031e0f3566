// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: the SinaWeibo
// platform, signing in its own stand-in user.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	protected String[] standInUser() {
		return new String[] { "sina_1000001", "微博用户", "男", "" };
	}
}
