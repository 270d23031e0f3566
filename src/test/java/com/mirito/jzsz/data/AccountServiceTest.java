/*
 * Runs the account calls end to end on accounts.json: a verification code is requested and read
 * back from the server's store, used to register, and the new account then logs in by phone
 * number. The returned id is stored as a preference, UserDataCenter loads the user through a
 * listener, and the saved user counts as logged in until both the cached user and the id are
 * cleared.
 */
package com.mirito.jzsz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.LoginInfo;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The account calls of ServiceCenter, read by XmlParse, and the user kept by UserDataCenter. */
public class AccountServiceTest extends ServerTest {

	@Override
	protected String data() {
		return "accounts.json";
	}

	@Test
	public void newUserRegistersWithPhoneCodeLogsInAndIsKeptUntilCleared() throws Exception {
		String phone = "13900000009";
		assertTrue(ServiceCenter.getValidCode(phone).isRequestSuccess());
		// The code is not in any response; the server's store holds it in its codes collection,
		// keyed by phone.
		String code = Store.str(server.store.find("codes", "Phone", phone), "Code");
		// The real code with one extra leading character must be refused before the real code is
		// accepted, so the register call checks the code itself.
		assertFalse(ServiceCenter.submitRegister("wangwu", "secret1", phone, "x" + code).isRequestSuccess());
		assertTrue(ServiceCenter.submitRegister("wangwu", "secret1", phone, code).isRequestSuccess());

		YLResult<LoginInfo> refused = ServiceCenter.login("wangwu", "secret2");
		// A wrong password is refused with the server's message passed through as the result
		// message.
		assertFalse(refused.isRequestSuccess());
		assertEquals("用户名或密码错误", refused.getResultMessage());
		// UserRegisterActivity logs the new user in by the phone number
		YLResult<LoginInfo> login = ServiceCenter.login(phone, "secret1");
		assertTrue(login.isRequestSuccess());

		Context context = RuntimeEnvironment.getApplication();
		// The log-in result only carries the id; it is stored under PREFERENCE_USER_ID so that
		// isUserLogin below can see it.
		PreferenceKit.putString(context, "PREFERENCE_USER_ID", login.getObject().getUserId());
		UserDataCenter users = UserDataCenter.getInstance();
		AtomicReference<YLResult<User>> loaded = new AtomicReference<>();
		// The user arrives on a callback, so it is parked in an AtomicReference and the test waits
		// until it is non-null.
		users.get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(YLResult<User> result) {
				loaded.set(result);
			}
		}, true, context);
		waitFor(() -> loaded.get() != null);
		users.saveUserInfo(loaded.get());
		assertEquals("wangwu", users.getUserInfo().getObject().getUsername());
		assertEquals(phone, users.getUserInfo().getObject().getPhone());
		assertTrue(users.isUserLogin(context));

		// Both must be cleared: after that getUserInfo is null and isUserLogin is false.
		users.clearUserInfo();
		users.clearUserId(context);
		assertNull(users.getUserInfo());
		assertFalse(users.isUserLogin(context));
	}
}
