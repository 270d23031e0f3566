/*
 * Stand-in server (see StubServer): the paths of the app's medic screens (data.MedicServiceCenter and
 * ServiceCenter.getHealthInfoList): doctors, posts (inquiries), replies, likes, the user's own lists
 * and notices, health info (JSON), and what the app puts: inquiries (category ss_yl_post_new_message,
 * their pictures through CommunityRoutes' UploadPicture) and replies (ss_yl_thread_reply).
 * Store lists: users (UserID, Nickname, Username, Photo, Gender, UserKind: "5" a doctor, Description),
 * medicPosts (MessageID, UserID, Time, Body, SmallPictures, LargePictures, Location, AtUserIDs
 * joined by "%%"), medicReplies (ReplyID, MessageID, UserID, ReplyToID, Time, Body), medicLikes
 * (LikeID, MessageID, UserID), healthInfos (title, pic_url, weixin_url).
 * Lists come newest first, a page of PAGE below the id in lessThan ("0": the first page).
 */
package stubserver;

import static stubserver.Store.eq;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

public class MedicRoutes {

	static final int PAGE = 10;
	static final String DOCTOR = "5";

	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssYLGetTeacherListV2", r -> {
			Xml x = Xml.ok().open("List");
			for (JsonObject u : st.page("users", "UserID", Store.id(r.param("lessThan")), PAGE,
					u -> DOCTOR.equals(Store.str(u, "UserKind")))) {
				doctor(st, x, u);
			}
			return x.close("List").reply();
		});
		s.route("ssYLGetTeacherDetailInfo", r -> {
			JsonObject u = st.find("users", "UserID", r.param("teacherUserID"));
			if (u == null || !DOCTOR.equals(Store.str(u, "UserKind"))) {
				return Xml.fail("医生不存在");
			}
			Xml x = Xml.ok();
			doctor(st, x, u);
			return x.reply();
		});
		s.route("ssYLGetTagMessageListV2", r -> posts(st, r, p -> true));
		s.route("ssYLGetAppointedTeacherMessageListV2", r -> posts(st, r, p -> eq(p, "UserID", r.param("teacherUserID"))));
		s.route("ssYLGetSomeonePostListV2", r -> posts(st, r, p -> eq(p, "UserID", r.param("userID"))));
		s.route("ssYLGetMyLikedMessageListV2", r -> posts(st, r, p -> liked(st, p, r.param("userID")) != null));
		s.route("ssYLGetMessageDetailInfo", r -> {
			JsonObject p = st.find("medicPosts", "MessageID", r.param("messageID"));
			if (p == null) {
				return Xml.fail("帖子不存在");
			}
			Xml x = Xml.ok();
			post(st, x, p, r.param("userID"), false);
			return x.reply();
		});
		// Read notices: the inquiries that name the user, as the one who named them (at* fields)
		s.route("ssYLGetMyNoticeCenterReadedAtMessageListV2", r -> {
			Xml x = Xml.ok().open("List");
			for (JsonObject p : st.page("medicPosts", "MessageID", Store.id(r.param("lessThan")), PAGE,
					p -> Arrays.asList(Store.str(p, "AtUserIDs").split("%%")).contains(r.param("userID")))) {
				post(st, x, p, r.param("userID"), true);
			}
			return x.close("List").reply();
		});
		s.route("ssYLGetMessageReplyListV2", r -> replies(st, r, p -> eq(p, "MessageID", r.param("messageID")), false));
		s.route("ssYLGetMyReplyListV2", r -> replies(st, r, p -> eq(p, "UserID", r.param("userID")), false));
		// Read notices: others' replies to the user's posts
		s.route("ssYLGetMyNotifyCenterAssociatedReadedReplyListV2", r -> replies(st, r, p -> !eq(p, "UserID", r.param("userID"))
				&& eq(st.find("medicPosts", "MessageID", Store.str(p, "MessageID")), "UserID", r.param("userID")), true));
		s.route("ssYLAddMyLikedMessage", r -> {
			synchronized (st) {
				JsonObject p = st.find("medicPosts", "MessageID", r.param("messageID"));
				if (p == null || st.find("users", "UserID", r.param("userID")) == null) {
					return Xml.fail(p == null ? "帖子不存在" : "请先登录");
				}
				if (liked(st, p, r.param("userID")) != null) {
					return Xml.fail("您已经赞过了");
				}
				JsonObject like = new JsonObject();
				like.addProperty("MessageID", r.param("messageID"));
				like.addProperty("UserID", r.param("userID"));
				st.add("medicLikes", "LikeID", like);
			}
			return Xml.ok().reply();
		});
		s.route("ssYLDelMyLikedMessage", r -> {
			JsonObject like = liked(st, st.find("medicPosts", "MessageID", r.param("messageID")), r.param("userID"));
			return like != null && st.remove("medicLikes", like) ? Xml.ok().reply() : Xml.fail("您还没有赞过");
		});
		// An inquiry: the doctors' ids in X-FB-Description, Location, Attachment and Content in the XML body
		s.route("ssput#ss_yl_post_new_message", r -> {
			JsonObject user = st.find("users", "UserID", r.header("X-FB-User"));
			if (user == null) {
				return Xml.fail("请先登录");
			}
			Element info = r.xml("Info");
			String content = Xml.text(info, "Content"), attachment = Xml.text(info, "Attachment");
			if (content.trim().isEmpty()) {
				return Xml.fail("内容不能为空");
			}
			String doctors = r.header("X-FB-Description") == null ? "" : r.header("X-FB-Description");
			for (String id : doctors.isEmpty() ? new String[0] : doctors.split("%%")) {
				if (!DOCTOR.equals(Store.str(st.find("users", "UserID", id), "UserKind"))) {
					return Xml.fail("医生不存在");
				}
			}
			if (!CommunityRoutes.uploaded(st, attachment)) {
				return Xml.fail("图片上传失败");
			}
			JsonObject p = new JsonObject();
			p.addProperty("UserID", Store.str(user, "UserID"));
			p.addProperty("Time", Store.now());
			p.addProperty("Body", content);
			p.addProperty("Location", Xml.text(info, "Location"));
			p.addProperty("SmallPictures", attachment);
			p.addProperty("LargePictures", attachment);
			p.addProperty("AtUserIDs", doctors);
			st.add("medicPosts", "MessageID", p);
			return Xml.ok().reply();
		});
		// A reply: X-FB-Description is Base64 of "a_id<messageID>%%r_id<replyToID>", the body its text
		s.route("ssput#ss_yl_thread_reply", r -> {
			JsonObject user = st.find("users", "UserID", r.header("X-FB-User"));
			String[] ids = new String(Base64.getDecoder().decode(String.valueOf(r.header("X-FB-Description"))),
					StandardCharsets.UTF_8).replace("a_id", "").split("%%r_id");
			if (user == null) {
				return Xml.fail("请先登录");
			}
			if (ids.length != 2 || st.find("medicPosts", "MessageID", ids[0]) == null) {
				return Xml.fail("帖子不存在");
			}
			if (r.text().trim().isEmpty()) {
				return Xml.fail("回复不能为空");
			}
			JsonObject p = new JsonObject();
			p.addProperty("MessageID", ids[0]);
			p.addProperty("UserID", Store.str(user, "UserID"));
			p.addProperty("ReplyToID", ids[1]);
			p.addProperty("Time", Store.now());
			p.addProperty("Body", r.text());
			st.add("medicReplies", "ReplyID", p);
			return Xml.ok().reply();
		});
		s.route("api/v1/medicalHealth/getHealthInfoList", r -> {
			JsonArray all = st.list("healthInfos"), page = new JsonArray();
			int pageNo = Math.max(1, (int) Store.id(r.param("pageNo")));
			for (int i = (pageNo - 1) * PAGE; i < Math.min(all.size(), pageNo * PAGE); i++) {
				page.add(all.get(i));
			}
			JsonObject o = Reply.result(0, "成功");
			o.add("result", page);
			return Reply.json(o.toString());
		});
	}

	/** One page of the posts that pass the filter, for the user in userID. */
	static Reply posts(Store st, Request r, Predicate<JsonObject> filter) {
		Xml x = Xml.ok().open("List");
		for (JsonObject p : st.page("medicPosts", "MessageID", Store.id(r.param("lessThan")), PAGE, filter)) {
			post(st, x, p, r.param("userID"), false);
		}
		return x.close("List").reply();
	}

	/** A post as XmlMedicPostHandler reads it; a notice also names its author as the at user. */
	static void post(Store st, Xml x, JsonObject p, String userId, boolean notice) {
		String id = Store.str(p, "MessageID");
		JsonObject author = st.find("users", "UserID", Store.str(p, "UserID"));
		String body = Store.str(p, "Body");
		x.open("message").leaf("messageID", id);
		user(x, author, "user");
		x.leaf("time", Store.str(p, "Time")).leaf("body", body).leaf("abstract", body.length() > 50 ? body.substring(0, 50) : body);
		x.leaf("likeCount", st.all("medicLikes", l -> eq(l, "MessageID", id)).size());
		x.leaf("likeID", Store.str(liked(st, p, userId), "LikeID"));
		x.leaf("replyCount", st.all("medicReplies", l -> eq(l, "MessageID", id)).size());
		for (String f : new String[] { "location", "smallPictures", "largePictures" }) {
			x.leaf(f, Store.str(p, Character.toUpperCase(f.charAt(0)) + f.substring(1)));
		}
		if (notice) {
			user(x, author, "atUser");
			x.leaf("noticeID", id).leaf("isRead", 1);
		}
		x.close("message");
	}

	/** One page of the replies that pass the filter; notices carry their id and read state. */
	static Reply replies(Store st, Request r, Predicate<JsonObject> filter, boolean notice) {
		Xml x = Xml.ok().open("List");
		for (JsonObject p : st.page("medicReplies", "ReplyID", Store.id(r.param("lessThan")), PAGE, filter)) {
			x.open("message").leaf("messageID", Store.str(p, "MessageID")).leaf("replyID", Store.str(p, "ReplyID"));
			x.leaf("replyToID", Store.str(p, "ReplyToID"));
			user(x, st.find("users", "UserID", Store.str(p, "UserID")), "user");
			x.leaf("time", Store.str(p, "Time")).leaf("body", Store.str(p, "Body"));
			if (notice) {
				x.leaf("noticeID", Store.str(p, "ReplyID")).leaf("isRead", 1);
			}
			x.close("message");
		}
		return x.close("List").reply();
	}

	static void doctor(Store st, Xml x, JsonObject u) {
		String id = Store.str(u, "UserID");
		x.open("userInfo");
		user(x, u, "user");
		x.leaf("description", Store.str(u, "Description")).leaf("gender", Store.str(u, "Gender"));
		x.leaf("postCount", st.all("medicPosts", p -> eq(p, "UserID", id)).size());
		x.leaf("replyCount", st.all("medicReplies", p -> eq(p, "UserID", id)).size());
		x.close("userInfo");
	}

	/** prefix + ID, Name, Kind and Icon of the user ("2", a plain user, when it has no kind). */
	static void user(Xml x, JsonObject u, String prefix) {
		String nickname = Store.str(u, "Nickname"), kind = Store.str(u, "UserKind");
		x.leaf(prefix + "ID", Store.str(u, "UserID")).leaf(prefix + "Name", nickname.isEmpty() ? Store.str(u, "Username") : nickname);
		x.leaf(prefix + "Kind", kind.isEmpty() ? "2" : kind).leaf(prefix + "Icon", Store.str(u, "Photo"));
	}

	static JsonObject liked(Store st, JsonObject post, String userId) {
		List<JsonObject> found = st.all("medicLikes", l -> post != null && eq(l, "MessageID", Store.str(post, "MessageID")) && eq(l, "UserID", userId));
		return found.isEmpty() ? null : found.get(0);
	}
}
