package com.mirito.jzsz.push;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.MyApplication;

/**
 * Tells the server about a new HMS push token, as JPushHelper does for JPush.
 */
public class HuaweiPushHelper {

	public static void onTokenUpdated() {
		JPushHelper.bind(PreferenceKit.getString(MyApplication.getMyInstance(), "PUSH_DEVICE_TOKEN"));
	}
}
