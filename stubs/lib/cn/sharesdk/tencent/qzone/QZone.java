// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: the QZone
// platform, signing in its own stand-in user.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	protected String[] standInUser() {
		return new String[] { "qzone_1000001", "QQ用户", "女", "" };
	}
}
