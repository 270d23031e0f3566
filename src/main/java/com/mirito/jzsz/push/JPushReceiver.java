/*
 * Handles JPush callbacks. A new registration id is saved under JPUSH_REGISTER_ID before
 * JPushHelper is told, so the helper can read the new id. An opened notification starts
 * MainActivityRe2 with the notification's extras as the JPUSH_EXTRA string.
 */
package com.mirito.jzsz.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ixnelio.framework.util.PreferenceUtils;
import com.mirito.jzsz.ui.MainActivityRe2;

public class JPushReceiver extends JPushMessageReceiver {
    private final String tag=getClass().getSimpleName();

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.d(tag, "[MyReceiver] 接收到推送下来的注册码：" +s);
        PreferenceUtils.saveString(context,"JPUSH_REGISTER_ID",s);
        JPushHelper.onTokenUpdated();
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.d(tag, "[MyReceiver] 用户点击打开了通知");
        try {
            String extra=message.notificationExtras;
            Intent intent=new Intent(context, MainActivityRe2.class);
            intent.putExtra("JPUSH_EXTRA",extra);
            // The context here may not be an activity, and starting an activity from such a
            // context needs NEW_TASK; CLEAR_TOP reuses an existing MainActivityRe2 by clearing
            // what lies above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
