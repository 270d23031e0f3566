package com.mirito.jzsz.push;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;

/**
 * Tells the server about a new JPush registration id: the device is bound to the signed-in user
 * under it, as PushService binds it under the device id.
 */
public class JPushHelper {

	private static final String TAG = "JPushHelper";

	public static void onTokenUpdated() {
		bind(PreferenceKit.getString(MyApplication.getMyInstance(), "JPUSH_REGISTER_ID"));
	}

	/** Binds the token to the signed-in user; nothing when no one is signed in. */
	static void bind(final String token) {
		final String user = UserDataCenter.getInstance().getUserId(MyApplication.getMyInstance());
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user)) {
			return;
		}
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					return ServiceCenter.bindDevice(token, user);
				} catch (Exception e) {
					Logger.e(TAG, "bind device", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				Logger.d(TAG, "bind " + token + ": " + (result != null && result.isSuceed()));
			}
		}.execute();
	}
}
