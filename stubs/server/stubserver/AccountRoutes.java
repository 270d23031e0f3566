/*
 * Stand-in server (see StubServer): the paths of the app's account screens (the account and user
 * calls of data.ServiceCenter): verification codes, register, log in (also by a third-party
 * platform), user detail, passwords, phone, subdistricts, profile updates and reports.
 * The stand-in sends no text message: each code goes into the list "codes" (Phone, Code), where
 * tests and runs read it, and back in the answer's VCode.
 * Store lists: users (UserID, Username, Password, Phone, Nickname, Gender, Photo, Address,
 * SubdistrictID, SubdistrictName, LoginSource, VolunteerStatus, JF, OAuthID), codes,
 * subdistricts (DistrictID, DistrictName, SubdistrictID, SubdistrictName), reports.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

import org.w3c.dom.Element;

public class AccountRoutes {

	/**
	 * The fields that ssUserDetailInfo sends for a user, in this order; Password and OAuthID are
	 * left out of them.
	 */
	static final String[] DETAIL = { "Photo", "Username", "Gender", "Nickname", "VolunteerStatus", "SubdistrictName",
			"SubdistrictID", "LoginSource", "Address", "Phone", "JF" };
	private static final Random RANDOM = new Random();

	/**
	 * Binds each account path to its handler. Every handler reads the one Store. Handlers that
	 * check a code or a uniqueness and then change records hold the store's lock across both
	 * steps, so another request cannot slip in between the check and the change.
	 */
	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssGetUserVerificationCode", r -> {
			String phone = r.param("phone");
			// Only exactly eleven digits pass, so "1380013800" (ten digits) or a number with a
			// "+86" prefix is refused before any code is made.
			if (!phone.matches("\\d{11}")) {
				return Xml.fail("手机号码格式不正确");
			}
			// nextInt gives 0 to 999999 and %06d pads it, so 4217 becomes "004217" and every code
			// has six digits.
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (st) {
				JsonObject c = st.find("codes", "Phone", phone);
				// There is one record per phone, and a new request overwrites its Code, so only
				// the latest code sent to a number matches.
				if (c == null) {
					c = new JsonObject();
					c.addProperty("Phone", phone);
					st.list("codes").add(c);
				}
				c.addProperty("Code", code);
			}
			return Xml.ok().leaf("VCode", code).reply();
		});
		// This only checks the code and does not spend it, so the registration or reset that
		// follows can still use it.
		s.route("ssUserCheckVerificationIsCorrect", r ->
				codeOk(st, r.param("phone"), r.param("code")) ? Xml.ok().reply() : Xml.fail("验证码错误"));
		s.route("ssUserUsernameIsAvailable", r -> {
			String name = r.base64("username");
			if (name.isEmpty()) {
				return Xml.fail("缺少参数username");
			}
			return st.find("users", "Username", name) != null ? Xml.fail("用户名已存在") : Xml.ok().reply();
		});
		s.route("ssUserRegisterWithPhone", r -> {
			String name = r.base64("username"), password = r.base64("password"), phone = r.param("phone");
			synchronized (st) {
				// The code is checked first and spent only after every other check passes, so a
				// registration refused for a taken name leaves the code usable for a retry.
				if (!codeOk(st, phone, r.param("code"))) {
					return Xml.fail("验证码错误");
				}
				if (name.isEmpty() || password.isEmpty()) {
					return Xml.fail("缺少参数username或password");
				}
				if (st.find("users", "Username", name) != null) {
					return Xml.fail("用户名已存在");
				}
				if (st.find("users", "Phone", phone) != null) {
					return Xml.fail("该手机号已注册");
				}
				// Phone registration marks LoginSource "0"; the OAuth path stores the platform's
				// source there instead.
				JsonObject u = newUser(name, "0");
				u.addProperty("Password", password);
				u.addProperty("Phone", phone);
				st.add("users", "UserID", u);
				useCode(st, phone);
			}
			return Xml.ok().reply();
		});
		// The login name is the username or the phone number.
		s.route("ssUserLogin", r -> {
			String name = r.base64("username"), password = r.base64("password");
			if (name.isEmpty() || password.isEmpty()) {
				return Xml.fail("缺少参数username或password");
			}
			// The username is tried before the phone, so a username that equals someone else's
			// phone number wins over that phone.
			JsonObject u = byNameOrPhone(st, name);
			if (u == null || !password.equals(Store.str(u, "Password"))) {
				return Xml.fail("用户名或密码错误");
			}
			return Xml.ok().open("Info").leaf("UserID", Store.str(u, "UserID")).close("Info").reply();
		});
		// A platform's user logs in; the first time, an account is made for them.
		s.route("ssUserLoginWithOAuth", r -> {
			String id = r.param("OAuthID"), source = r.param("OAuthSource");
			if (id.isEmpty()) {
				return Xml.fail("缺少参数OAuthID");
			}
			JsonObject u;
			synchronized (st) {
				// A match needs both OAuthID and LoginSource, so the same id coming from two
				// platforms gives two separate accounts.
				u = st.all("users", o -> id.equals(Store.str(o, "OAuthID")) && source.equals(Store.str(o, "LoginSource")))
						.stream().findFirst().orElse(null);
				if (u == null) {
					// The username is taken from the request as it is, and no existing-name check
					// runs on this path.
					u = newUser(r.base64("username"), source);
					u.addProperty("OAuthID", id);
					st.add("users", "UserID", u);
				}
			}
			return Xml.ok().open("Info").leaf("UserID", Store.str(u, "UserID")).close("Info").reply();
		});
		s.route("ssUserDetailInfo", r -> {
			JsonObject u = st.find("users", "UserID", r.param("userID"));
			return u == null ? Xml.fail("用户不存在") : Xml.ok().open("List").record("Info", u, DETAIL).close("List").reply();
		});
		s.route("ssUserChangePassword", r -> {
			JsonObject u = st.find("users", "UserID", r.param("userID"));
			String password = r.base64("newPassword");
			if (u == null) {
				return Xml.fail("用户不存在");
			}
			// The checks run in order: an unknown user, then a wrong old password, then an empty
			// new one; the first that fails is the reply.
			if (!r.base64("oldPassword").equals(Store.str(u, "Password"))) {
				return Xml.fail("原密码错误");
			}
			if (password.isEmpty()) {
				return Xml.fail("缺少参数newPassword");
			}
			u.addProperty("Password", password);
			return Xml.ok().reply();
		});
		// The only way is by the account's phone: its value is empty when none is bound.
		s.route("ssUserGetWaysOfResetPassword", r -> {
			JsonObject u = byNameOrPhone(st, r.base64("key"));
			if (u == null) {
				return Xml.fail("该账号不存在");
			}
			return Xml.ok().open("Info").leaf("Way", "phone").leaf("Value", Store.str(u, "Phone")).close("Info").reply();
		});
		s.route("ssUserResetPassword", r -> {
			String phone = r.param("phone"), password = r.base64("password");
			synchronized (st) {
				// The user is looked up first, but a wrong code is reported ahead of an unbound
				// phone.
				JsonObject u = st.find("users", "Phone", phone);
				if (!codeOk(st, phone, r.param("code"))) {
					return Xml.fail("验证码错误");
				}
				if (u == null) {
					return Xml.fail("此手机号未绑定过");
				}
				if (password.isEmpty()) {
					return Xml.fail("缺少参数password");
				}
				u.addProperty("Password", password);
				useCode(st, phone);
			}
			return Xml.ok().reply();
		});
		s.route("ssUserChangePhoneNumber", r -> {
			String oldPhone = r.param("oldPhone"), newPhone = r.param("newPhone");
			synchronized (st) {
				JsonObject u = st.find("users", "Phone", oldPhone);
				// The old phone must belong to a user and carry a valid old code. bindPhone then
				// checks the new code and the new number and spends the new code. The old code is
				// spent only when the whole change succeeds.
				if (u == null || !codeOk(st, oldPhone, r.param("oldCode"))) {
					return Xml.fail("原手机号验证失败");
				}
				Reply refused = bindPhone(st, u, newPhone, r.param("newCode"));
				if (refused != null) {
					return refused;
				}
				useCode(st, oldPhone);
			}
			return Xml.ok().reply();
		});
		s.route("ssUserBindPhone", r -> {
			synchronized (st) {
				JsonObject u = st.find("users", "UserID", r.param("userID"));
				if (u == null) {
					return Xml.fail("用户不存在");
				}
				Reply refused = bindPhone(st, u, r.param("phone"), r.param("code"));
				return refused != null ? refused : Xml.ok().reply();
			}
		});
		// district "0": the subdistricts of every district
		s.route("ssGetSubdistrictList", r -> {
			String district = r.param("district");
			Xml x = Xml.ok().open("List");
			// District "0" matches every record; any other value must equal a record's DistrictID.
			for (JsonObject o : st.all("subdistricts", o -> "0".equals(district) || district.equals(Store.str(o, "DistrictID")))) {
				x.record("Info", o, "DistrictName", "SubdistrictID", "SubdistrictName");
			}
			return x.close("List").reply();
		});
		// The fields that the app sends; DistrictID is the user's subdistrict.
		s.route("ssput#ss_app_update_user_info", r -> {
			// The user comes from the X-FB-User header, not from the body.
			Element info = r.xml("Info");
			synchronized (st) {
				JsonObject u = st.find("users", "UserID", r.header("X-FB-User"));
				if (u == null) {
					return Xml.fail("请先登录");
				}
				String district = text(info, "DistrictID");
				JsonObject sub = st.find("subdistricts", "SubdistrictID", district);
				// An empty DistrictID leaves the subdistrict alone. An unknown one refuses the
				// update before any field is written, so a refused update changes nothing.
				if (!district.isEmpty() && sub == null) {
					return Xml.fail("街道不存在");
				}
				String name = text(info, "Username");
				// Keeping one's own current name is allowed; only a name held by another user is
				// refused.
				if (!name.isEmpty() && !name.equals(Store.str(u, "Username")) && st.find("users", "Username", name) != null) {
					return Xml.fail("用户名已存在");
				}
				for (String f : new String[] { "Username", "Photo", "Gender", "Nickname", "Address" }) {
					// Empty fields are skipped, so this call can change a field but never clear it
					// to empty.
					if (!text(info, f).isEmpty()) {
						u.addProperty(f, text(info, f));
					}
				}
				if (sub != null) {
					u.addProperty("SubdistrictID", district);
					u.addProperty("SubdistrictName", Store.str(sub, "SubdistrictName"));
				}
			}
			return Xml.ok().reply();
		});
		s.route("ssput#ss_app_post_issue_report", r -> {
			if (st.find("users", "UserID", r.header("X-FB-User")) == null) {
				return Xml.fail("请先登录");
			}
			Element info = r.xml("Info");
			if (text(info, "Content").isEmpty()) {
				return Xml.fail("缺少参数Content");
			}
			JsonObject report = new JsonObject();
			report.addProperty("UserID", r.header("X-FB-User"));
			for (String f : new String[] { "Content", "Contact", "ContactType" }) {
				report.addProperty(f, text(info, f));
			}
			st.add("reports", "ReportID", report);
			return Xml.ok().reply();
		});
	}

	/** The user of that id, or null (no id, or no such user). */
	static JsonObject user(Store st, String id) {
		// A null or empty id gives null without searching the list.
		return id == null || id.isEmpty() ? null : st.find("users", "UserID", id);
	}

	/**
	 * The record has no Password, Phone or OAuthID; each caller adds the ones its flow has.
	 */
	private static JsonObject newUser(String name, String loginSource) {
		JsonObject u = new JsonObject();
		u.addProperty("Username", name);
		u.addProperty("LoginSource", loginSource);
		// "0": no street chosen yet, as the app reads it
		u.addProperty("SubdistrictID", "0");
		u.addProperty("VolunteerStatus", "0");
		u.addProperty("JF", "0");
		return u;
	}

	private static JsonObject byNameOrPhone(Store st, String key) {
		JsonObject u = st.find("users", "Username", key);
		// An empty key is never looked up as a phone, so it cannot match an account by its phone
		// field.
		return u != null || key.isEmpty() ? u : st.find("users", "Phone", key);
	}

	private static Reply bindPhone(Store st, JsonObject u, String phone, String code) {
		if (!codeOk(st, phone, code)) {
			return Xml.fail("验证码错误");
		}
		JsonObject other = st.find("users", "Phone", phone);
		// Binding a number the user already holds passes; only a number held by another user is
		// refused.
		if (other != null && other != u) {
			return Xml.fail("该手机号已被绑定");
		}
		u.addProperty("Phone", phone);
		useCode(st, phone);
		return null;
	}

	private static boolean codeOk(Store st, String phone, String code) {
		// An empty code fails at once; otherwise it must equal the latest code stored for that
		// phone.
		return !code.isEmpty() && code.equals(Store.str(st.find("codes", "Phone", phone), "Code"));
	}

	/** A code serves one change. */
	private static void useCode(Store st, String phone) {
		// Deleting the phone's record means the next check of that phone fails until a new code is
		// requested.
		st.remove("codes", st.find("codes", "Phone", phone));
	}

	/** A field of the put body, trimmed. */
	private static String text(Element e, String tag) {
		// Trimming makes a field of only spaces count as empty in the checks above.
		return Xml.text(e, tag).trim();
	}
}
