// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: hands out the
// stand-in platforms by name. Nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The same platform object each time for a name; null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (Renren.NAME.equals(name)) {
				platform = new Renren();
			} else {
				return null;
			}
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
