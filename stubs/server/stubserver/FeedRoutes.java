/*
 * Stand-in server (see StubServer): the home feed and the thread paths of data.ServiceCenter that
 * the post screens (ui.BodyActivityRe, ui.BodyActivity, ui.CommentActivity) call: the main page's
 * up (carousel) and down lists, a forum's top threads, thread detail and its web page, replies,
 * likes, votes, activity threads and joining them.
 * Store lists: threads (the Info fields of xml/XmlInfoHandler with ForumID, ForumName, DistrictID,
 * MainPage "up" or "down", Top "1" for a forum's top threads; interest groups keep theirs in
 * interestThreads, looked up after threads), replies (ThreadID, ReplyID, UserID, Username,
 * ReplyToID, ReplyToName, Date, ReplyStars, Content), likes (UserID, ThreadID), votes (VoteID,
 * ThreadID, BeginTime, EndTime, CreateTime, AccessDistrict, Content, Items: [{ItemID,
 * ItemDescription}]), voteRecords (VoteID, ItemID, UserID), activities (ThreadID, Title, Content,
 * StartTime, EndTime, StartJoin, EndJoin, Phone, Address, CreateTime, AccessDistrict),
 * activityJoins (ThreadID, UserID). Counts, the user's like, vote and join, and an activity's join
 * status are computed from these at each request.
 */
package stubserver;

import static stubserver.Store.eq;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.w3c.dom.Element;

public class FeedRoutes {

	static final int PAGE = 10;
	static final String[] THREAD_LISTS = { "threads", "interestThreads" };
	static final String[] INFO = { "ThreadID", "TagName", "Type", "UserID", "Date", "District", "Abstract", "Title",
			"IconPicture", "SmallPictures", "LargePictures", "Attribute01", "Content", "VedioCoverImg", "VedioLink",
			"LinkSource", "ForumID", "ForumName" };

	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssGetMainPageUpThreadList", r -> infos(st, r, t -> "up".equals(Store.str(t, "MainPage")), false));
		s.route("ssGetMainPageDownThreadList", r -> infos(st, r, t -> "down".equals(Store.str(t, "MainPage")), true));
		// a thread of a subdistrict is on top only for its residents
		s.route("ssGetTopThreadListOfForum", r -> {
			String district = Store.str(st.find("users", "UserID", r.param("userID")), "SubdistrictID");
			return infos(st, r, t -> r.param("forumID").equals(Store.str(t, "ForumID")) && "1".equals(Store.str(t, "Top"))
					&& (Store.str(t, "DistrictID").isEmpty() || Store.str(t, "DistrictID").equals(district)), false);
		});
		s.route("ssGetThreadDetail", r -> {
			JsonObject t = thread(st, r.param("threadID"));
			return t == null ? Xml.fail("帖子不存在") : info(st, Xml.ok().open("List"), t, r.param("userID")).close("List").reply();
		});
		s.route("ssGetReplyList", r -> replies(st, r.param("threadID"), Store.id(r.param("lessThan")), PAGE));
		s.route("ssGetReplyListAll", r -> replies(st, r.param("threadID"), 0, Integer.MAX_VALUE));
		s.route("ssAddMyLikeThread", r -> {
			synchronized (st) {
				String user = r.param("userID"), thread = r.param("threadID");
				Reply refused = userAndThread(st, user, thread);
				if (refused != null) {
					return refused;
				}
				if (!st.all("likes", l -> eq(l, "UserID", user) && eq(l, "ThreadID", thread)).isEmpty()) {
					return Xml.fail("您已经赞过了");
				}
				st.list("likes").add(pair("UserID", user, "ThreadID", thread));
			}
			return Xml.ok().reply();
		});
		s.route("ssGetThreadVoteDetail", r -> {
			JsonObject v = st.find("votes", "ThreadID", r.param("threadID"));
			return v == null ? Xml.fail("投票不存在") : vote(st, v, r.param("userID"));
		});
		s.route("ssAddMyVote", r -> {
			String user = r.param("userID"), voteId = r.param("voteID"), item = r.param("itemID");
			synchronized (st) {
				JsonObject v = st.find("votes", "VoteID", voteId);
				if (st.find("users", "UserID", user) == null) {
					return Xml.fail("请先登录");
				}
				if (v == null || items(v).stream().noneMatch(i -> eq(i, "ItemID", item))) {
					return Xml.fail("投票选项不存在");
				}
				if (Store.now().compareTo(Store.str(v, "BeginTime")) < 0 || Store.now().compareTo(Store.str(v, "EndTime")) > 0) {
					return Xml.fail("不在投票时间内");
				}
				if (!st.all("voteRecords", o -> eq(o, "VoteID", voteId) && eq(o, "UserID", user)).isEmpty()) {
					return Xml.fail("您已经投过票了");
				}
				JsonObject record = pair("VoteID", voteId, "ItemID", item);
				record.addProperty("UserID", user);
				st.list("voteRecords").add(record);
			}
			return Xml.ok().reply();
		});
		s.route("ssGetActivityThreadDetails", r -> {
			JsonObject a = st.find("activities", "ThreadID", r.param("threadID"));
			if (a == null) {
				return Xml.fail("活动不存在");
			}
			Xml x = Xml.ok().open("List").open("Info");
			for (String f : new String[] { "ThreadID", "Title", "Content", "StartTime", "EndTime", "StartJoin", "EndJoin",
					"Phone", "Address", "CreateTime", "AccessDistrict" }) {
				x.leaf(f, Store.str(a, f));
			}
			return x.leaf("JoinStatus", joinStatus(a)).leaf("Count", joins(st, a, null).size())
					.leaf("HasJoined", joins(st, a, r.param("userID")).isEmpty() ? 0 : 1).close("Info").close("List").reply();
		});
		s.route("ssJoinActivity", r -> {
			synchronized (st) {
				String user = r.param("userID");
				JsonObject a = st.find("activities", "ThreadID", r.param("threadID"));
				if (st.find("users", "UserID", user) == null) {
					return Xml.fail("请先登录");
				}
				if (a == null) {
					return Xml.fail("活动不存在");
				}
				if (joinStatus(a) != 1) {
					return Xml.fail(joinStatus(a) == 0 ? "报名尚未开始" : "报名已结束");
				}
				if (!joins(st, a, user).isEmpty()) {
					return Xml.fail("您已经报名了");
				}
				st.list("activityJoins").add(pair("ThreadID", Store.str(a, "ThreadID"), "UserID", user));
			}
			return Xml.ok().reply();
		});
		// the replies of the home feed's, the city's and the interest groups' threads
		for (String category : new String[] { "ss_app_reply_main_page", "ss_app_reply_jzsz", "ss_app_reply_xqq" }) {
			s.route("ssput#" + category, r -> reply(st, r));
		}
		// the web page of a thread that the post screen shows and shares
		s.route("app_views/share/tie", r -> {
			JsonObject t = thread(st, r.param("threadID"));
			if (t == null) {
				return new Reply(404, "text/html", "<html><body>帖子不存在</body></html>");
			}
			return Reply.html(Reply.page(Store.str(t, "Title")) + "<h1>" + Reply.escape(Store.str(t, "Title")) + "</h1><p>"
					+ Reply.escape(author(st, t)) + " " + Reply.escape(Store.str(t, "Date")) + "</p><div>"
					+ Reply.escape(Store.str(t, "Content")).replace("\n", "<br>") + "</div></body></html>");
		});
	}

	/** The thread of that id, from the first list that holds it. */
	static JsonObject thread(Store st, String id) {
		for (String list : THREAD_LISTS) {
			JsonObject t = st.find(list, "ThreadID", id);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The threads that pass the filter, newest first: one page below lessThan, or all. */
	static Reply infos(Store st, Request r, Predicate<JsonObject> filter, boolean paged) {
		long lessThan = paged ? Store.id(r.param("lessThan")) : 0;
		Xml x = Xml.ok().open("List");
		for (JsonObject t : st.page("threads", "ThreadID", lessThan, paged ? PAGE : Integer.MAX_VALUE, filter)) {
			info(st, x, t, r.param("userID"));
		}
		return x.close("List").reply();
	}

	/** A thread as XmlInfoHandler reads it, with its counts and the user's like from the store. */
	static Xml info(Store st, Xml x, JsonObject t, String userId) {
		String id = Store.str(t, "ThreadID");
		x.open("Info");
		for (String f : INFO) {
			x.leaf(f, Store.str(t, f));
		}
		JsonObject u = st.find("users", "UserID", Store.str(t, "UserID"));
		List<JsonObject> likes = st.all("likes", l -> eq(l, "ThreadID", id));
		return x.leaf("Username", author(st, t)).leaf("UserPhoto", Store.str(t, "UserPhoto").isEmpty() ? Store.str(u, "Photo")
				: Store.str(t, "UserPhoto")).leaf("ReplyCount", st.all("replies", p -> eq(p, "ThreadID", id)).size())
				.leaf("LikeCount", likes.size()).leaf("Liked", likes.stream().anyMatch(l -> eq(l, "UserID", userId)) ? 1 : 0)
				.close("Info");
	}

	/** The thread's replies, newest first, below lessThan ("0": from the newest), at most max. */
	static Reply replies(Store st, String threadId, long lessThan, int max) {
		if (thread(st, threadId) == null) {
			return Xml.fail("帖子不存在");
		}
		Xml x = Xml.ok().open("List");
		for (JsonObject p : st.page("replies", "ReplyID", lessThan, max, p -> eq(p, "ThreadID", threadId))) {
			x.record("Info", p, "ReplyID", "UserID", "Username", "ReplyToID", "ReplyToName", "Date", "ReplyStars", "Content");
		}
		return x.close("List").reply();
	}

	/** A vote with each item's count and whether the user has voted. */
	static Reply vote(Store st, JsonObject v, String userId) {
		String voteId = Store.str(v, "VoteID");
		List<JsonObject> records = st.all("voteRecords", o -> eq(o, "VoteID", voteId));
		Xml x = Xml.ok().open("List").open("Info").leaf("ID", voteId)
				.leaf("HasVoted", records.stream().anyMatch(o -> eq(o, "UserID", userId)) ? 1 : 0);
		for (String f : new String[] { "BeginTime", "EndTime", "CreateTime", "AccessDistrict", "Content" }) {
			x.leaf(f, Store.str(v, f));
		}
		x.leaf("VoteCount", records.size()).open("ItemList");
		for (JsonObject i : items(v)) {
			x.open("Item").leaf("ItemID", Store.str(i, "ItemID")).leaf("ItemDescription", Store.str(i, "ItemDescription"))
					.leaf("Count", records.stream().filter(o -> eq(o, "ItemID", Store.str(i, "ItemID"))).count()).close("Item");
		}
		return x.close("ItemList").close("Info").close("List").reply();
	}

	static List<JsonObject> items(JsonObject v) {
		List<JsonObject> items = new ArrayList<>();
		if (v.has("Items")) {
			for (JsonElement e : v.getAsJsonArray("Items")) {
				items.add(e.getAsJsonObject());
			}
		}
		return items;
	}

	/** 0: joining not started, 1: open, 2: over. */
	static int joinStatus(JsonObject a) {
		String now = Store.now();
		return now.compareTo(Store.str(a, "StartJoin")) < 0 ? 0 : now.compareTo(Store.str(a, "EndJoin")) > 0 ? 2 : 1;
	}

	/** The joins of the activity, of that user only unless userId is null. */
	static List<JsonObject> joins(Store st, JsonObject a, String userId) {
		return st.all("activityJoins", j -> eq(j, "ThreadID", Store.str(a, "ThreadID")) && (userId == null || eq(j, "UserID", userId)));
	}

	/**
	 * A reply that the app puts: thread from X-FB-Description "ThreadID=N", ReplyToID ("0": the
	 * thread itself), Content and Stars from the XML body.
	 */
	static Reply reply(Store st, Request r) throws Exception {
		String user = r.header("X-FB-User"), threadId = r.described("ThreadID");
		Reply refused = userAndThread(st, user, threadId);
		if (refused != null) {
			return refused;
		}
		Element info = r.xml("Info");
		String content = Xml.text(info, "Content").trim(), replyTo = Xml.text(info, "ReplyToID");
		if (content.isEmpty()) {
			return Xml.fail("回复内容不能为空");
		}
		JsonObject to = st.find("replies", "ReplyID", replyTo);
		if (!"0".equals(replyTo) && (to == null || !eq(to, "ThreadID", threadId))) {
			return Xml.fail("回复不存在");
		}
		JsonObject u = st.find("users", "UserID", user);
		JsonObject p = pair("ThreadID", threadId, "UserID", user);
		p.addProperty("Username", Store.str(u, "Nickname").isEmpty() ? Store.str(u, "Username") : Store.str(u, "Nickname"));
		p.addProperty("ReplyToID", replyTo);
		p.addProperty("ReplyToName", Store.str(to, "Username"));
		p.addProperty("Date", Store.now());
		p.addProperty("ReplyStars", Xml.text(info, "Stars"));
		p.addProperty("Content", content);
		st.add("replies", "ReplyID", p);
		return Xml.ok().reply();
	}

	private static Reply userAndThread(Store st, String user, String thread) {
		if (user == null || st.find("users", "UserID", user) == null) {
			return Xml.fail("请先登录");
		}
		return thread(st, thread) == null ? Xml.fail("帖子不存在") : null;
	}

	/** The thread's author name as stored, else the user's nickname or username. */
	private static String author(Store st, JsonObject t) {
		JsonObject u = st.find("users", "UserID", Store.str(t, "UserID"));
		return !Store.str(t, "Username").isEmpty() ? Store.str(t, "Username")
				: !Store.str(u, "Nickname").isEmpty() ? Store.str(u, "Nickname") : Store.str(u, "Username");
	}

	private static JsonObject pair(String f1, String v1, String f2, String v2) {
		JsonObject o = new JsonObject();
		o.addProperty(f1, v1);
		o.addProperty(f2, v2);
		return o;
	}
}
