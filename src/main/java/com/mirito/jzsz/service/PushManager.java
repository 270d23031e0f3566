/*
 * Schedules PushService on a repeating wake-up alarm and cancels that alarm. The AlarmManager and
 * PendingIntent are created on first use and kept in static fields, so stopPolling cancels the
 * same PendingIntent that startPolling registered; calling stopPolling before startPolling does
 * nothing.
 */
package com.mirito.jzsz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;

public class PushManager {

	private static AlarmManager mAlarmManager;
	private static PendingIntent mPendingIntent;
	private static final long TIME_INTERVAL = 600000;

	public static void startPolling() {
		Logger.d("leo", "startPolling");

		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		}
		if (mPendingIntent == null) {
			Intent intent = new Intent(MyApplication.getInstance(), PushService.class);
			mPendingIntent = PendingIntent.getService(MyApplication.getInstance(), 0, intent, 0);
		}

		// A first trigger at elapsed time 0 fires at once; the interval is in milliseconds, so
		// 600000 repeats every ten minutes.
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, TIME_INTERVAL, mPendingIntent);
	}

	public static void stopPolling() {
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}
	}
}
