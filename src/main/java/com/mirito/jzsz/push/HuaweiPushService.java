/*
 * Takes push tokens from the HMS push service: a non-empty token is saved in preferences under
 * PUSH_DEVICE_TOKEN and HuaweiPushHelper is then told. Incoming messages are only passed to the
 * base class.
 */
package com.mirito.jzsz.push;

import android.text.TextUtils;
import android.util.Log;

import com.ixnelio.framework.util.PreferenceUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.mirito.jzsz.MyApplication;

public class HuaweiPushService extends HmsMessageService {
	
	@Override
    public void onNewToken(String token) {
        Log.i("HuaweiPushToken","received refresh token:" + token);
		// An empty or null token is ignored, so the stored token and the helper are left as they
		// were.
		if(!TextUtils.isEmpty(token)) {
			PreferenceUtils.saveString(MyApplication.getMyInstance(), "PUSH_DEVICE_TOKEN", token);
			HuaweiPushHelper.onTokenUpdated();
		}
    }
 
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
		 
    }
}
