// Plain stand-in for the JPush Android client, which can't be had here: it receives nothing from a
// push service. A broadcast with the client's own actions is handed to the callbacks:
// "cn.jpush.android.intent.REGISTRATION" (extra "cn.jpush.android.REGISTRATION_ID") to
// onRegister, "cn.jpush.android.intent.NOTIFICATION_OPENED" (extra "cn.jpush.android.EXTRA") to
// onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
			onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
			NotificationMessage message = new NotificationMessage();
			message.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
			onNotifyMessageOpened(context, message);
		}
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
	}
}
