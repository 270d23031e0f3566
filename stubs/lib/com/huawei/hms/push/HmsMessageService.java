// Plain stand-in for Huawei's HMS push client, which can't be had here: it receives nothing from a
// push service. Started with the client's own extras, it hands them to the callbacks:
// "message_type" "new_token" with "device_token" to onNewToken, "received_message" (the intent's
// extras) to onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String type = intent.getStringExtra("message_type");
			if ("new_token".equals(type)) {
				onNewToken(intent.getStringExtra("device_token"));
			} else if ("received_message".equals(type)) {
				onMessageReceived(new RemoteMessage(intent.getExtras()));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
