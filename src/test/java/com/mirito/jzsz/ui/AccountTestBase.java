package com.mirito.jzsz.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** What the account screens' tests share: the data accounts.json and typing, clicking, following a screen. */
public abstract class AccountTestBase extends ServerTest {

	protected final Context app = RuntimeEnvironment.getApplication();

	@Override
	protected String data() {
		return "accounts.json";
	}

	/** Logged in as UserLoginActivity leaves it: the user id in preferences, the user kept by UserDataCenter. */
	protected void loginAs(String userId) throws Exception {
		PreferenceKit.putString(app, "PREFERENCE_USER_ID", userId);
		UserDataCenter.getInstance().saveUserInfo(ServiceCenter.getUserDetailInfo(userId));
	}

	/** The verification code that the stand-in keeps for the phone. */
	protected String code(String phone) {
		return Store.str(server.store.find("codes", "Phone", phone), "Code");
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The screen that a started next, created from the intent it was started with. */
	protected static Activity next(Activity a) throws Exception {
		Intent intent = shadowOf(a).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
