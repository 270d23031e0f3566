/*
 * Runs one step of a three-stage push setup each time it is started, for example by PushManager's
 * alarm: register the device, then bind it to the logged-in user, then fetch and show pending push
 * messages. Progress is read from and written to CacheCenter flags, so each run advances at most
 * one stage and later runs pick up where the last stopped. Fetched messages become system
 * notifications that open BodyActivityRe on the message detail page.
 */
package com.mirito.jzsz.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.PushMessage;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.push.HuaweiPushHelper;
import com.mirito.jzsz.push.JPushHelper;
import com.mirito.jzsz.ui.BodyActivityRe;

import java.io.IOException;
import java.util.List;

public class PushService extends IntentService {

	private String mDeviceToken;
	private String mUserToken;
	private boolean deviceReged;
	private boolean deviceBinded;
	/**
	 * Static so that cancellNification can clear notifications from outside; it is set in
	 * onCreate, so it stays null until the service has been created once.
	 */
	private static NotificationManager mNotifyManager;

	public PushService() {
		super("PushService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d("leo", "start push service");
		deviceReged = CacheCenter.getDeviceRegStatus();
		deviceBinded = CacheCenter.getDeviceBindStatus();

		// 注册设备
		if (!deviceReged) {
			try {
				Result result = ServiceCenter.registerDevice();
				if (result != null) {
					if (result.isSuceed()) {
						deviceReged = true;
						CacheCenter.cacheDeviceRegStatus(deviceReged);
						Logger.d("leo", "reg device ok");
					} else {
						Logger.d("leo", "reg device code:" + result.getCode() + "msg:" + result.getMessage());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 绑定设备
		} else if (!deviceBinded) {
			String user = UserDataCenter.getInstance().getUserId(PushService.this);
			if (!TextUtils.isEmpty(user)) {
				mUserToken = user;
				mDeviceToken = MyApplication.getInstance().getUDID();
			}

			try {
				// On success the bound flag is cached, so later runs go straight to fetching
				// messages; on failure the next start retries the bind.
				Result result = ServiceCenter.bindDevice(mDeviceToken, mUserToken);
				if (result != null && result.isSuceed()) {
					deviceBinded = true;
					CacheCenter.cacheDeviceBindStatus(deviceBinded);
					Logger.d("leo", "device binded");
					// the JPush id and HMS token that came before the log-in are bound to the user too
					JPushHelper.onTokenUpdated();
					HuaweiPushHelper.onTokenUpdated();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String user = UserDataCenter.getInstance().getUserId(PushService.this);
			if (!TextUtils.isEmpty(user)) {
				mUserToken = user;
				mDeviceToken = MyApplication.getInstance().getUDID();
			}

			try {
				// Each message in the returned list is logged and turned into its own
				// notification; an empty or null list shows nothing.
				Result<List<PushMessage>> result = ServiceCenter.getPushMessage(mDeviceToken, mUserToken);
				if (result != null && result.isSuceed()) {
					List<PushMessage> msgList = result.getData();
					if (msgList != null && msgList.size() > 0) {
						for (PushMessage msg : msgList) {
							Logger.d("leo", "msgId:" + msg.getMsgId() + "[msgContent:" + msg.getContent() + "--type:" + msg.getType() + "--categ:" + msg.getCategory());
							showNotification(msg);
						}
					}
				} else {
					Logger.d("leo", "get push msg failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showNotification(PushMessage msg) {
		Info info = new Info();
		info.setThreadId(msg.getMsgId());
		info.setContent(msg.getContent());
		info.setiAbstract(msg.getContent());
		info.setTitle(msg.getContent());
		info.setLikeCount(0);
		info.setType(msg.getType() + "");
		Intent intent = new Intent(this, BodyActivityRe.class);
		intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.title_body));
		intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getPushMessageDetailUrl(msg.getMsgId()));
		intent.putExtra("EXTRA_REPLY_TYPE", msg.getCategory());
		intent.putExtra("message_content_type", msg.getType());
		intent.putExtra("EXTRA_INFO", info);
		// The message id, parsed as an int, is both the PendingIntent request code and the
		// notification id, so messages with different ids get separate notifications and separate
		// extras instead of replacing one another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(msg.getMsgId()), intent, 0);
		@SuppressWarnings("deprecation")
		Notification noti = new Notification.Builder(this).setSmallIcon(R.drawable.app_share).setTicker(getApplicationContext().getResources().getString(R.string.app_name))
				.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name)).setContentText(msg.getContent()).setContentIntent(pendingIntent).getNotification();
		// Auto-cancel removes the notification when it is tapped; assigning defaults replaces any
		// earlier defaults with sound only.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults = Notification.DEFAULT_SOUND;
		mNotifyManager.notify(Integer.valueOf(msg.getMsgId()), noti);
	}

	public static void cancellNification() {
		if (mNotifyManager != null) {
			mNotifyManager.cancelAll();
		}
	}
}
