// Plain stand-in for Huawei's HMS push client, which can't be had here: a pushed message, whose
// data is the text it carries.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

	private final Bundle mBundle;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle != null ? bundle : new Bundle();
	}

	public String getData() {
		return mBundle.getString("message_body");
	}
}
