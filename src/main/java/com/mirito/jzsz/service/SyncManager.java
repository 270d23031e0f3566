/*
 * Starts SyncMessageService either on a repeating wake-up alarm or once on demand, and cancels the
 * repeating alarm. Like PushManager, it keeps the AlarmManager and PendingIntent in static fields
 * created on first use, so stopRepeatingMessageService cancels the same PendingIntent.
 */
package com.mirito.jzsz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirito.jzsz.MyApplication;

public class SyncManager {
	private static AlarmManager mAlarmManager;
	private static PendingIntent mMsgIntent;
	/**
	 * In milliseconds: 1*60000 is one minute between sync runs.
	 */
	private static long TIME_INTERVAL = 1*60000;
	
	public static void startService(){
		excuteRepeatingMessageService();
	}
	
	/** Execute message polling-asynchronou task with specified interval of time */
	public static void excuteRepeatingMessageService() {
		if(mAlarmManager == null){
			mAlarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE); 
		}
		if(mMsgIntent == null){
			Intent intent = new Intent(MyApplication.getInstance(), SyncMessageService.class);
			mMsgIntent = PendingIntent.getService(MyApplication.getInstance(), 0, intent, 0);
		}
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,TIME_INTERVAL, mMsgIntent);
	}
	
	public static void stopRepeatingMessageService() {
        if(mAlarmManager != null && mMsgIntent != null){
        	mAlarmManager.cancel(mMsgIntent);
        	Log.d("leo", "repeating msg service stopped");
        }
    }
	
	/** Execute message polling-asynchronous task once excute */
	public static void executeMessageService() {
		// Starts the service directly without touching the alarm, so it works whether or not
		// repeating sync is running.
		Context context = MyApplication.getInstance();
		Intent intent = new Intent(context, SyncMessageService.class);
		context.startService(intent);
	}
}
