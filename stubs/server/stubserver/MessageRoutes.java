/*
 * Stand-in server (see StubServer): the paths of the feedback chat (ServiceCenter.sendMessage,
 * getMyMessages) and of the push service (registerDevice, bindDevice, unBindDevice, getPushMessage).
 * Store lists: chatMessages (id, uuid: the user's id, admin_id, admin_name, content, created_at,
 * sender: "0" from the user, "1" from the staff), pushDevices (token, deviceType, deviceName,
 * appVersion, user_token: the bound user), pushMessages (msgId: the thread it opens, content, type,
 * category, user_token: its user, empty for every user, sentTo: device tokens it went to).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

public class MessageRoutes {

	/** The one desk that answers feedback (the app shows organization "0"). */
	static final String DESK_ID = "0";
	static final String DESK_NAME = "客服";

	static void register(StubServer s) {
		Store st = s.store;
		s.route("api/v1/deal_with_consultations/DealwithUser", r -> {
			if (st.find("users", "UserID", r.param("uuid")) == null) {
				return Reply.json(1, "请先登录");
			}
			if (r.param("content").trim().isEmpty()) {
				return Reply.json(1, "内容不能为空");
			}
			JsonObject m = new JsonObject();
			m.addProperty("uuid", r.param("uuid"));
			m.addProperty("admin_id", DESK_ID);
			m.addProperty("admin_name", DESK_NAME);
			m.addProperty("content", r.param("content"));
			m.addProperty("created_at", Store.now());
			m.addProperty("sender", "0");
			st.add("chatMessages", "id", m);
			return Reply.json(0, "成功");
		});
		s.route("api/v1/deal_with_consultations/GetConsultationInfo", r -> {
			long mid = r.param("mid").isEmpty() ? 0 : Long.parseLong(r.param("mid"));
			List<JsonObject> found = st.all("chatMessages",
					m -> r.param("uuid").equals(Store.str(m, "uuid")) && Long.parseLong(Store.str(m, "id")) > mid);
			found.sort(Comparator.comparingLong(m -> Long.parseLong(Store.str(m, "id"))));
			JsonObject o = Reply.result(0, "成功");
			JsonArray list = new JsonArray();
			found.forEach(list::add);
			o.add("ConsultationList", list);
			return Reply.json(o.toString());
		});
		s.route("api/v1/push_messages/pnRegisterDevice", r -> {
			if (r.param("token").isEmpty()) {
				return Reply.json(1, "缺少设备标识");
			}
			JsonObject d = device(st, r.param("token"));
			for (String f : new String[] { "deviceType", "deviceName", "appVersion" }) {
				d.addProperty(f, r.param(f));
			}
			return Reply.json(0, "成功");
		});
		s.route("api/v1/push_messages/pnBindDevice", r -> {
			if (r.param("device_token").isEmpty() || st.find("users", "UserID", r.param("user_token")) == null) {
				return Reply.json(1, "绑定失败");
			}
			// a push client's own token (JPush, HMS) is bound without a register of its own
			device(st, r.param("device_token")).addProperty("user_token", r.param("user_token"));
			return Reply.json(0, "成功");
		});
		s.route("api/v1/push_messages/pnUnBindDevice", r -> {
			JsonObject d = st.find("pushDevices", "token", r.param("device_token"));
			// by the device alone: the app clears its user id while this request is on its way
			if (d == null || Store.str(d, "user_token").isEmpty()) {
				return Reply.json(1, "设备未绑定");
			}
			d.addProperty("user_token", "");
			return Reply.json(0, "成功");
		});
		s.route("api/v1/push_messages/pnGetAndroidPushMessageList", r -> {
			String token = r.param("device_token");
			if (st.find("pushDevices", "token", token) == null) {
				return Reply.json(1, "设备未注册");
			}
			JsonArray list = new JsonArray();
			for (JsonObject m : st.all("pushMessages", m -> Store.str(m, "user_token").isEmpty()
					|| Store.str(m, "user_token").equals(r.param("user_token")))) {
				if (!m.has("sentTo")) {
					m.add("sentTo", new JsonArray());
				}
				// each message goes to each device once
				if (m.getAsJsonArray("sentTo").contains(new JsonPrimitive(token))) {
					continue;
				}
				m.getAsJsonArray("sentTo").add(token);
				JsonObject p = new JsonObject();
				for (String f : new String[] { "msgId", "content", "type", "category" }) {
					JsonElement e = m.get(f);
					if (e != null) {
						p.add(f, e);
					}
				}
				list.add(p);
			}
			JsonObject o = Reply.result(0, "成功");
			o.add("list", list);
			return Reply.json(o.toString());
		});
	}

	/** The device of that token, added when the store has none. */
	private static JsonObject device(Store st, String token) {
		synchronized (st) {
			JsonObject d = st.find("pushDevices", "token", token);
			if (d == null) {
				d = new JsonObject();
				d.addProperty("token", token);
				d.addProperty("user_token", "");
				st.list("pushDevices").add(d);
			}
			return d;
		}
	}
}
