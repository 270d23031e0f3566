// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: the Renren
// platform, signing in its own stand-in user.
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {

	public static final String NAME = "Renren";

	@Override
	protected String[] standInUser() {
		return new String[] { "renren_1000001", "人人用户", "女", "" };
	}
}
