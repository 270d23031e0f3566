/*
 * Drives the account screens in Robolectric on accounts.json. Each test checks the effects in
 * three places: the server's store, the PREFERENCE_USER_ID preference and the activities started.
 * Screens are chained, with follow yielding the activity a screen opened. Verification codes come
 * from the store through code() rather than from the UI. Each server round trip is covered by a
 * waitFor before its check. Tests that need a signed-in user call loginAs first, and the private
 * login helper fills the log-in form and presses its button.
 */
package com.mirito.jzsz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.service.PushService;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;
import com.mirito.jzsz.ui.user.UserChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Register, log in and out, and passwords, from the account screens. */
public class AccountScreensTest extends ServerTest {

	@Override
	protected String data() {
		return "accounts.json";
	}

	@Test
	public void newUserRegistersWithPhoneCodeAndIsAskedForAStreet() throws Exception {
		UserRegisterPhoneActivity phoneScreen = Robolectric.setupActivity(UserRegisterPhoneActivity.class);
		// A seven-digit number is rejected on the field itself, with F000016E as the EditText
		// error, and nothing opens yet.
		type(phoneScreen, R.id.reg_phone_edit, "1390000");
		click(phoneScreen, R.id.reg_next_btn2);
		assertEquals(app.getString(R.string.F000016E), error(phoneScreen, R.id.reg_phone_edit));
		type(phoneScreen, R.id.reg_phone_edit, "13900000009");
		click(phoneScreen, R.id.reg_next_btn2);

		Activity register = follow(phoneScreen);
		// The get-code button turns disabled once a code was requested; only then is there a code
		// in the store for code() to read.
		waitFor(() -> !register.findViewById(R.id.register_get_validate).isEnabled());
		type(register, R.id.register_yanzhengma, code("13900000009"));
		type(register, R.id.register_nicheng, "wangwu");
		type(register, R.id.register_mima, "secret1");
		type(register, R.id.register_querenmima, "secret1");
		((CheckBox) register.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		click(register, R.id.register_btn);
		// Registering finishes the screen. The user must then exist in the store with the phone,
		// and its id must be the stored preference, so registering also logs the user in.
		waitFor(register::isFinishing);

		JsonObject user = server.store.find("users", "Username", "wangwu");
		assertEquals("13900000009", Store.str(user, "Phone"));
		assertEquals(Store.str(user, "UserID"), PreferenceKit.getString(app, "PREFERENCE_USER_ID"));
		// After registering, the user centre is opened.
		assertEquals(UserCenterAcitivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		MainActivityGroup group = tabs();
		// For this new user the community tab opens ChooseSubdistrictActivity for a result instead
		// of switching tabs.
		click(group, R.id.main_tab_2);
		assertEquals(ChooseSubdistrictActivity.class.getName(), shadowOf(group).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void loginChecksFieldsRefusesWrongPasswordAndKeepsUser() {
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		// An empty form is refused on the screen: the username field gets F000001E filled in with
		// the username hint.
		click(login, R.id.login_btn);
		assertEquals(app.getString(R.string.F000001E, app.getString(R.string.login_username_hint)),
				error(login, R.id.login_username_edittext));
		login(login, "zhangsan", "1234567");
		// A wrong password shows only as a toast with the server's message, and the screen stays
		// open.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		// The right password stores user 1's id and caches the user, whose nickname comes from the
		// server.
		assertEquals("1", PreferenceKit.getString(app, "PREFERENCE_USER_ID"));
		assertEquals("张三", UserDataCenter.getInstance().getUserInfo().getObject().getNickname());
	}

	@Test
	public void aJPushIdFromBeforeTheLogInIsBoundAfterIt() {
		// The registration id arrives while nobody is logged in, so it has no user to be bound to
		// yet.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.REGISTRATION_ID", "jp-1"));
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		login(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		// the polling that the log-in starts: its runs register the device, then bind it
		for (int run = 0; run < 2; run++) {
			// Each run is a new service instance handled on the test thread, so the two runs
			// happen strictly one after the other.
			Robolectric.buildIntentService(PushService.class, new Intent()).create().handleIntent();
		}
		// The bound id must carry user 1, the account that just logged in.
		waitFor(() -> "1".equals(Store.str(server.store.find("pushDevices", "token", "jp-1"), "user_token")));
	}

	@Test
	public void thirdPartyLoginMakesAccountOnFirstUse() {
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		// On first use, a user with OAuthID qzone_1000001 is created in the store, and its id is
		// stored as logged in.
		click(login, R.id.btn_login_qq);
		waitFor(login::isFinishing);
		JsonObject user = server.store.find("users", "OAuthID", "qzone_1000001");
		assertEquals("QQ用户", Store.str(user, "Username"));
		assertEquals(Store.str(user, "UserID"), PreferenceKit.getString(app, "PREFERENCE_USER_ID"));
		// The next screen gets the source as EXTRA_OAUTH_SOURCE, 3 for this button; 0 is only the
		// default used if the extra is missing.
		assertEquals(3, shadowOf(login).getNextStartedActivity().getIntExtra("EXTRA_OAUTH_SOURCE", 0));
	}

	@Test
	public void forgottenPasswordIsResetByPhoneCode() throws Exception {
		UserForgotPasswordActivity forgot = Robolectric.setupActivity(UserForgotPasswordActivity.class);
		type(forgot, R.id.forgot_key_edittext, "13800000001");
		// The first step finds the account by phone and finishes. It hands over to the phone step,
		// which in turn hands over to the step for the code and the new password.
		click(forgot, R.id.forgot_next_btn1);
		waitFor(forgot::isFinishing);
		Activity phone = follow(forgot);
		click(phone, R.id.forgot_next_btn2);
		Activity find = follow(phone);
		waitFor(() -> !find.findViewById(R.id.forget_get_validate).isEnabled());
		type(find, R.id.forget_yanzhengma, code("13800000001"));
		type(find, R.id.findpw_newpw_edittext, "newpass1");
		type(find, R.id.findpw_newpw_confirm_edittext, "newpass1");
		click(find, R.id.forget_btn_finish);
		waitFor(find::isFinishing);
		// The store keeps the password as typed, so the reset is checked by comparing the two
		// directly.
		assertEquals("newpass1", Store.str(server.store.find("users", "UserID", "1"), "Password"));
	}

	@Test
	public void userLogsOutFromUserCentre() throws Exception {
		loginAs("1");
		UserCenterAcitivity centre = Robolectric.setupActivity(UserCenterAcitivity.class);
		TextView name = centre.findViewById(R.id.user_phone);
		// The user centre loads the name into user_phone asynchronously; waiting for it makes sure
		// the screen has loaded before logging out.
		waitFor(() -> "张三".contentEquals(name.getText()));
		click(centre, R.id.user_exit_btn);
		// Logging out asks for confirmation, and only the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(centre::isFinishing);
		// Afterwards the id preference reads as the empty string, and the cached user is gone.
		assertEquals("", PreferenceKit.getString(app, "PREFERENCE_USER_ID"));
		assertNull(UserDataCenter.getInstance().getUserInfo());
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		loginAs("1");
		UserChangePasswordActivity change = Robolectric.setupActivity(UserChangePasswordActivity.class);
		type(change, R.id.user_old_password, "123456");
		type(change, R.id.user_new_password, "654321");
		type(change, R.id.user_new_password_confirm, "654321");
		click(change, R.id.user_changepassword_btn);
		waitFor(change::isFinishing);
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		// Only the new password is tried; the screen finishing shows that the server accepted it.
		login(login, "zhangsan", "654321");
		waitFor(login::isFinishing);
	}

	/**
	 * Fills both fields and presses the button, without waiting, so callers wait for the toast or
	 * for the screen to finish.
	 */
	private static void login(Activity login, String name, String password) {
		type(login, R.id.login_username_edittext, name);
		type(login, R.id.login_password_edittext, password);
		click(login, R.id.login_btn);
	}
}
