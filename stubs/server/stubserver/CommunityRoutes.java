/*
 * Stand-in server (see StubServer): the paths of the app's community screens (ui/community): the
 * lists of each section for the user's subdistrict, the subdistrict's introduction and
 * announcements, volunteer stars and joining the volunteers, and what the app posts there:
 * pictures (ssput, X-FB-Mode UploadPicture), threads (category ss_app_ft_sq) and replies or
 * evaluations (ss_app_reply_sq, through FeedRoutes.reply).
 * Store lists: users (UserID, SubdistrictID, SubdistrictName, Nickname, Username, Photo,
 * VolunteerStatus), threads, replies and likes as FeedRoutes keeps them (a section's threads have
 * its ForumID below, DistrictID and, for some sections, Kind; a repair's stars are the mean of its
 * evaluations' ReplyStars), pictures (Filename, UserID, Size, Data: the bytes in Base64; served
 * at their name), districtIntroductions and
 * districtAnnouncements (by SubdistrictID), volunteerStars (SubdistrictID, UserID, Name,
 * UserPhoto, Count).
 */
package stubserver;

import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

public class CommunityRoutes {

	/** The forums of the sections, as the app's screens name them. */
	static final String SSP = "10001", YST = "10002", VOLUNTEERS = "10003", SQBK = "10004", GZBX = "10005", PASQ = "10006";
	static final int PAGE = 10;

	static void register(StubServer s) {
		Store st = s.store;
		// 随手拍: districtID "0" is every subdistrict, else that one
		s.route("ssGetSQThreadListOfSSP", r -> {
			String district = r.param("districtID");
			return threads(st, r, SSP, t -> "0".equals(district) || district.equals(Store.str(t, "DistrictID")), true);
		});
		s.route("ssGetSQThreadListOfYST", r -> districtThreads(st, r, YST, t -> true, false));
		s.route("ssGetSQThreadListOfVolunteers", r -> districtThreads(st, r, VOLUNTEERS, t -> true, false));
		s.route("ssGetSQThreadListOfGZBX", r -> districtThreads(st, r, GZBX, t -> true, false));
		s.route("ssGetSQThreadListOfPASQGG", r -> districtThreads(st, r, PASQ, t -> "gg".equals(Store.str(t, "Kind")), false));
		s.route("ssGetSQThreadListOfPASQPJ", r -> districtThreads(st, r, PASQ, t -> "pj".equals(Store.str(t, "Kind")), false));
		// 社区百科: kind "common" lists the common questions, any other kind the rest
		s.route("ssGetSQThreadListOfSQBK", r -> {
			boolean common = "common".equals(r.param("kind"));
			return districtThreads(st, r, SQBK, t -> common == "common".equals(Store.str(t, "Kind")), true);
		});
		s.route("ssGetDistrictIntroduction", r -> {
			JsonObject d = st.find("districtIntroductions", "SubdistrictID", r.param("district"));
			if (d == null) {
				return Xml.fail("暂无街道介绍");
			}
			return Xml.ok().open("List").record("Info", d, "Name", "Abstract", "IconPicture", "SmallPictures",
					"LargePictures", "Content").close("List").reply();
		});
		s.route("ssGetDistrictAnnouncements", r -> {
			Xml x = Xml.ok().open("List");
			for (JsonObject a : st.all("districtAnnouncements", a -> r.param("district").equals(Store.str(a, "SubdistrictID")))) {
				x.record("Info", a, "ID", "Title", "Content", "Date");
			}
			return x.close("List").reply();
		});
		s.route("ssGetSQVolunteerStars", r -> {
			JsonObject user = st.find("users", "UserID", r.param("userID"));
			if (user == null) {
				return Xml.fail("请先登录");
			}
			Xml x = Xml.ok().open("List");
			for (JsonObject v : st.all("volunteerStars", v -> Store.str(user, "SubdistrictID").equals(Store.str(v, "SubdistrictID")))) {
				x.record("Info", v, "UserID", "Name", "UserPhoto", "Count");
			}
			return x.close("List").reply();
		});
		s.route("ssJoinSQVolunteers", r -> {
			synchronized (st) {
				JsonObject user = st.find("users", "UserID", r.param("userID"));
				if (user == null) {
					return Xml.fail("请先登录");
				}
				if (Store.num(user, "VolunteerStatus") != 0) {
					return Xml.fail("您已经是志愿者了");
				}
				user.addProperty("VolunteerStatus", 1);
			}
			return Xml.ok().reply();
		});
		// A picture of a post; the app reads only the HTTP status, so a refusal is no 200.
		s.route("ssput#UploadPicture", r -> {
			String name = r.header("X-FB-UploadPicture.meta.filename");
			if (st.find("users", "UserID", r.header("X-FB-User")) == null || name == null || r.body.length == 0) {
				return new Reply(400, "text/plain", "no user, file name or picture");
			}
			JsonObject p = new JsonObject();
			p.addProperty("Filename", name);
			p.addProperty("UserID", r.header("X-FB-User"));
			p.addProperty("Size", r.body.length);
			p.addProperty("Data", Base64.getEncoder().encodeToString(r.body));
			st.add("pictures", "PictureID", p);
			return Xml.ok().reply();
		});
		s.route("ssput#ss_app_ft_sq", r -> post(st, r));
		// replies and a repair's evaluations (with stars): stored as FeedRoutes stores the other forums' replies
		s.route("ssput#ss_app_reply_sq", r -> FeedRoutes.reply(st, r));
	}

	/** Threads of the forum in the user's subdistrict. */
	static Reply districtThreads(Store st, Request r, String forum, Predicate<JsonObject> filter, boolean withReplies) {
		JsonObject user = st.find("users", "UserID", r.param("userID"));
		if (user == null) {
			return Xml.fail("请先登录");
		}
		String district = Store.str(user, "SubdistrictID");
		return threads(st, r, forum, t -> district.equals(Store.str(t, "DistrictID")) && filter.test(t), withReplies);
	}

	/** One page of the forum's threads, newest first: those with a ThreadID below lessThan ("0": the first page). */
	static Reply threads(Store st, Request r, String forum, Predicate<JsonObject> filter, boolean withReplies) {
		Xml x = Xml.ok().open("List");
		for (JsonObject t : st.page("threads", "ThreadID", Store.id(r.param("lessThan")), PAGE,
				t -> forum.equals(Store.str(t, "ForumID")) && filter.test(t))) {
			info(st, x, t, r.param("userID"), withReplies);
		}
		return x.close("List").reply();
	}

	/** A thread as XmlInfoHandler reads it: counts, the user's like and the stars of its replies from the store. */
	static void info(Store st, Xml x, JsonObject t, String userId, boolean withReplies) {
		String threadId = Store.str(t, "ThreadID");
		List<JsonObject> replies = st.page("replies", "ReplyID", 0, Integer.MAX_VALUE, p -> threadId.equals(Store.str(p, "ThreadID")));
		List<JsonObject> likes = st.all("likes", l -> threadId.equals(Store.str(l, "ThreadID")));
		double stars = 0;
		int starred = 0;
		for (JsonObject p : replies) {
			double given = number(Store.str(p, "ReplyStars"));
			if (given > 0) {
				stars += given;
				starred++;
			}
		}
		x.open("Info");
		for (String f : new String[] { "ThreadID", "TagName", "Type", "UserID", "Username", "UserPhoto", "Date", "District",
				"Abstract", "Title", "IconPicture", "SmallPictures", "LargePictures", "Attribute01", "Content", "ForumID" }) {
			x.leaf(f, Store.str(t, f));
		}
		x.leaf("ReplyCount", replies.size()).leaf("LikeCount", likes.size());
		x.leaf("Liked", likes.stream().anyMatch(l -> userId.equals(Store.str(l, "UserID"))) ? 1 : 0);
		x.leaf("ReplyStars", starred > 0 ? String.valueOf(Math.round(stars / starred * 10) / 10.0) : Store.str(t, "ReplyStars"));
		if (withReplies) {
			x.open("ReplyList");
			for (JsonObject p : replies) {
				x.record("Reply", p, "ReplyID", "UserID", "Username", "ReplyToID", "ReplyToName", "Date", "ReplyStars", "Content");
			}
			x.close("ReplyList");
		}
		x.close("Info");
	}

	/** A thread that the app puts: forum from X-FB-Description "forum=N", its fields from the XML body. */
	static Reply post(Store st, Request r) throws Exception {
		JsonObject user = st.find("users", "UserID", r.header("X-FB-User"));
		if (user == null) {
			return Xml.fail("请先登录");
		}
		Element info = r.xml("Info");
		String attachment = Xml.text(info, "Attachment");
		if (!uploaded(st, attachment)) {
			return Xml.fail("图片上传失败");
		}
		JsonObject t = new JsonObject();
		t.addProperty("ForumID", r.described("forum"));
		t.addProperty("DistrictID", Store.str(user, "SubdistrictID"));
		t.addProperty("District", Store.str(user, "SubdistrictName"));
		author(t, user);
		t.addProperty("Type", "0");
		t.addProperty("Title", Xml.text(info, "Title"));
		t.addProperty("Abstract", Xml.text(info, "Content"));
		t.addProperty("Content", Xml.text(info, "Content"));
		t.addProperty("SmallPictures", attachment);
		t.addProperty("LargePictures", attachment);
		st.add("threads", "ThreadID", t);
		return Xml.ok().reply();
	}

	private static void author(JsonObject o, JsonObject user) {
		String nickname = Store.str(user, "Nickname");
		o.addProperty("UserID", Store.str(user, "UserID"));
		o.addProperty("Username", nickname.isEmpty() ? Store.str(user, "Username") : nickname);
		o.addProperty("UserPhoto", Store.str(user, "Photo"));
		o.addProperty("Date", Store.now());
	}

	/** An uploaded picture by the name that the app loads it under (its path on the host); else 404. */
	static Reply picture(Store st, Request r) {
		JsonObject p = st.find("pictures", "Filename", r.path);
		return p == null ? Reply.notFound(r.key()) : Reply.picture(r.path, Base64.getDecoder().decode(Store.str(p, "Data")));
	}

	/** An attachment ("a.jpg%%b.jpg") is good when each of its pictures was uploaded (UploadPicture). */
	static boolean uploaded(Store st, String attachment) {
		for (String name : attachment.isEmpty() ? new String[0] : attachment.split("%%")) {
			if (st.find("pictures", "Filename", name) == null) {
				return false;
			}
		}
		return true;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
