/*
 * Checks the two ways a push reaches user 1 with chat.json loaded. One is the polling PushService,
 * run by hand one IntentService instance at a time; the other is the push library's broadcasts,
 * which the app receives. Each test reads the server's pushDevices records to see the device bound
 * to the user token. It then inspects the notification, or the activity started, through the
 * Robolectric shadows.
 */
package com.mirito.jzsz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.ui.MainActivityRe2;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class PushTest extends ServerTest {

	@Override
	protected String data() {
		return "chat.json";
	}

	@Before
	public void logIn() throws Exception {
		loginAs("1");
	}

	@Test
	public void pushMessageBecomesNotificationOpeningItsThread() {
		// the polling alarm's runs: register the device, bind it to the user, fetch the messages
		for (int run = 0; run < 3; run++) {
			// Each run is a fresh service instance whose intent is handled on the test thread. The
			// count of runs matches the three steps named above, and the notification is checked
			// only after the last one.
			Robolectric.buildIntentService(PushService.class, new Intent()).create().handleIntent();
		}
		String udid = MyApplication.getInstance().getUDID();
		// The device is stored under the app's UDID, and its user_token must be the logged-in
		// user's id.
		assertEquals("1", Store.str(server.store.find("pushDevices", "token", udid), "user_token"));

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's PendingIntent is unwrapped to the Intent it would start: the post
		// screen, with an Info carrying thread 101.
		Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(BodyActivityRe.class.getName(), opens.getComponent().getClassName());
		assertEquals("101", ((Info) opens.getSerializableExtra("EXTRA_INFO")).getThreadId());
		assertEquals("本周六社区义诊", shadowOf(shown.get(0)).getContentText());
	}

	@Test
	public void jpushReceiverBindsNewIdAndOpensHomeWithExtra() {
		app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.REGISTRATION_ID", "jp-1"));
		// The binding is not done on the test thread, so the store is polled until the new
		// registration id carries user 1.
		waitFor(() -> "1".equals(Store.str(server.store.find("pushDevices", "token", "jp-1"), "user_token")));

		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.EXTRA", "{\"threadID\":\"101\"}"));
		// The main looper is drained so the receiver's start of an activity has happened before
		// the next started activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MainActivityRe2.class.getName(), started.getComponent().getClassName());
		// The extra's JSON text reaches the main screen unchanged under JPUSH_EXTRA.
		assertEquals("{\"threadID\":\"101\"}", started.getStringExtra("JPUSH_EXTRA"));
	}
}
