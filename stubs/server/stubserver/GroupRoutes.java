/*
 * Stand-in server (see StubServer): the paths of the app's group screens (data.GroupServiceCenter
 * and the interest-group calls of data.ServiceCenter): merchants with their categories, business
 * circles, goods, replies and activities; coupons got by joining an activity; the break-egg
 * lottery; interest groups with their members and threads. Records keep the XML tag names as
 * their field names; counts, user flags and states are computed from the store at each request.
 * Store lists: merchantCategories and merchantCircles (ID, Name, SubList: [{ID, Name}]),
 * merchants (the Merchant fields of xml/XmlMerchantHandler, PinLeiID, ShangQuanID, Recommend
 * "1"), goods (SPID, SJID, ...), goodsReplies (ID, SPID, UserID, Content, Stars, ReplyTime),
 * goodsLikes (SPID, UserID), merchantReplies (ID, SJID, UserID, GradeHJ/FW/ZL/ZH, Content,
 * Attachment, ReplyTime), merchantActivities (HDID, SJID, ..., MaxGet: per user), coupons
 * (CouponID, UserID, SJID, HDID, CouponName, CouponCode, IconPicture, ExpriedDate, GotAt,
 * UsedAt), eggGames (Details, FreeTimes a day, Cost in points), eggPrizes (Type 0 none, 1, 2 with
 * a code; Name, Weight, ValidDays, Remark), eggDraws, interestGroups (ForumID, Name, Photo),
 * interestMembers (ForumID, UserID), interestThreads (as FeedRoutes' threads); users (JF) from
 * AccountRoutes.
 */
package stubserver;

import static stubserver.Store.eq;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import org.w3c.dom.Element;

public class GroupRoutes {

	static final int PAGE = 10;
	static final Random RANDOM = new Random();

	static final String[] MERCHANT = { "SJID", "Title", "Address", "FullAddress", "Phone", "GradeZH", "GradeHJ",
			"GradeFW", "GradeZL", "IconPicture", "SmallPictures", "LargePictures", "Lat", "Lon", "Description" };
	static final String[] GOODS = { "SJID", "SPID", "Name", "IconPicture", "SmallPictures", "LargePictures", "Price",
			"PriceSales", "PriceUnit", "Description", "Remark" };
	static final String[] ACTIVITY = { "SJID", "HDID", "Name", "IconPicture", "SmallPictures", "LargePictures", "Price",
			"PriceSales", "PriceUnit", "StartJoinTime", "EndJoinTime", "BeginAt", "EndAt", "Type", "HowManyCanJoin",
			"JFCost", "Description", "Remark" };
	static final String[] COUPON = { "CouponID", "SJID", "HDID", "CouponName", "CouponCode", "IconPicture",
			"ExpriedDate", "GotAt", "UsedAt" };

	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssSHQGetSJPLList", r -> categories(st, "merchantCategories"));
		s.route("ssSHQGetSJSQList", r -> categories(st, "merchantCircles"));
		s.route("ssSHQGetSJList", r -> merchantList(st, r));
		s.route("ssSHQGetSJDetails", r -> {
			JsonObject m = st.find("merchants", "SJID", r.param("SJID"));
			return m == null ? Xml.fail("商家不存在") : merchants(st, Xml.ok(), List.of(m)).reply();
		});
		s.route("ssSHQGetSJSPList", r -> {
			Xml x = Xml.ok();
			for (JsonObject g : page(st, "goods", "SPID", r.param("lessThan"), o -> eq(o, "SJID", r.param("SJID")))) {
				goods(st, x, g, r.param("userID"));
			}
			return x.reply();
		});
		s.route("ssSHQGetSJSPDetails", r -> {
			JsonObject g = st.find("goods", "SPID", r.param("SPID"));
			return g == null ? Xml.fail("商品不存在") : goods(st, Xml.ok(), g, r.param("userID")).reply();
		});
		s.route("ssSHQGetSPReplyList", r -> replies(st, "goodsReplies", "SPID", r));
		s.route("ssSHQGetSJReplyList", r -> replies(st, "merchantReplies", "SJID", r));
		s.route("ssSHQAddMyLikeSP", r -> likeGoods(st, r));
		s.route("ssput#ss_web_shq_add_sp_reply", r -> goodsReply(st, r));
		s.route("ssput#ss_web_shq_add_sj_reply", r -> evaluation(st, r));
		s.route("ssSHQGetSJHDList", r -> {
			Xml x = Xml.ok();
			for (JsonObject a : page(st, "merchantActivities", "HDID", r.param("lessThan"),
					o -> eq(o, "SJID", r.param("SJID")))) {
				activity(st, x, a, r.param("userID"));
			}
			return x.reply();
		});
		s.route("ssSHQGetSJHDDetails", r -> {
			JsonObject a = st.find("merchantActivities", "HDID", r.param("SJHD"));
			return a == null ? Xml.fail("活动不存在") : activity(st, Xml.ok(), a, r.param("userID")).reply();
		});
		s.route("ssSHQJoinSJHD", r -> join(st, r));
		s.route("ssSHQGetMySJHDCoupons", r -> myCoupons(st, r));
		s.route("ssZJDGetZJDDetails", r -> {
			JsonObject game = eggGame(st);
			return Xml.ok().open("Info").leaf("FreeTimes", freeTimes(st, game, r.param("userID")))
					.leaf("ZJDDetails", Store.str(game, "Details")).close("Info").reply();
		});
		s.route("ssZJDDoing", r -> breakEgg(st, r));
		s.route("ssZJDGetUserHistory", r -> {
			Xml x = Xml.ok();
			String now = Store.now();
			for (JsonObject d : page(st, "eggDraws", "ID", r.param("lessThan"), o -> eq(o, "UserID", r.param("userID")))) {
				// an unclaimed prize past its date counts as expired
				boolean expired = Store.num(d, "Status") == 0 && !Store.str(d, "ExpiredAt").isEmpty()
						&& Store.str(d, "ExpiredAt").compareTo(now) < 0;
				x.open("Info").leaf("ID", Store.str(d, "ID")).leaf("Type", Store.str(d, "Type"))
						.leaf("Name", Store.str(d, "Name")).leaf("Status", expired ? "2" : Store.str(d, "Status"))
						.leaf("ExpiredAt", Store.str(d, "ExpiredAt")).leaf("Remark", Store.str(d, "Remark"))
						.leaf("GotAt", Store.str(d, "GotAt")).leaf("Code", Store.str(d, "Code")).close("Info");
			}
			return x.reply();
		});
		s.route("ssGetQZSubforumListXQ", r -> forums(st, r, o -> true));
		s.route("ssGetQZMyJoinedSubforumListXQ", r -> forums(st, r, o -> member(st, o, r.param("userID")) != null));
		s.route("ssJoinQZSubforumXQ", r -> {
			JsonObject f = st.find("interestGroups", "ForumID", r.param("forumID"));
			if (r.param("userID").isEmpty() || f == null) {
				return Xml.fail(f == null ? "兴趣圈不存在" : "请先登录");
			}
			if (member(st, f, r.param("userID")) != null) {
				return Xml.fail("您已加入该兴趣圈");
			}
			JsonObject m = new JsonObject();
			m.addProperty("ForumID", r.param("forumID"));
			m.addProperty("UserID", r.param("userID"));
			st.list("interestMembers").add(m);
			return Xml.ok().reply();
		});
		// the app sends the forum of a quit as "froumID"
		s.route("ssQuitQZSubforumXQ", r -> {
			JsonObject f = st.find("interestGroups", "ForumID", r.param("froumID"));
			JsonObject m = f == null ? null : member(st, f, r.param("userID"));
			return m == null ? Xml.fail("您未加入该兴趣圈") : st.remove("interestMembers", m) ? Xml.ok().reply()
					: Xml.fail("退出失败");
		});
		s.route("ssGetQZLatestThreadListXQ", r -> threads(st, r, o -> true));
		s.route("ssGetQZThreadListXQ", r -> threads(st, r, o -> eq(o, "ForumID", r.param("forumID"))));
		s.route("ssDelMyThread", r -> {
			JsonObject t = st.find("interestThreads", "ThreadID", r.param("threadID"));
			if (t == null) {
				return Xml.fail("帖子不存在");
			}
			if (r.param("userID").isEmpty() || !eq(t, "UserID", r.param("userID"))) {
				return Xml.fail("只能删除自己的帖子");
			}
			st.remove("interestThreads", t);
			return Xml.ok().reply();
		});
		s.route("ssput#ss_app_ft_xqq", r -> postThread(st, r));
	}

	// ---- merchants

	static Reply categories(Store st, String list) {
		Xml x = Xml.ok();
		for (JsonObject c : st.all(list, o -> true)) {
			x.open("Info").leaf("ID", Store.str(c, "ID")).leaf("Name", Store.str(c, "Name"));
			if (c.has("SubList")) {
				x.open("SubList");
				for (JsonElement e : c.getAsJsonArray("SubList")) {
					x.record("SubInfo", e.getAsJsonObject(), "ID", "Name");
				}
				x.close("SubList");
			}
			x.close("Info");
		}
		return x.reply();
	}

	/** A category id "0" or empty means no filter; a category also takes its sub-categories in. */
	static boolean inCategory(Store st, String list, JsonObject m, String field, String id) {
		if (id.isEmpty() || id.equals("0") || eq(m, field, id)) {
			return true;
		}
		JsonObject c = st.find(list, "ID", id);
		if (c != null && c.has("SubList")) {
			for (JsonElement e : c.getAsJsonArray("SubList")) {
				if (eq(e.getAsJsonObject(), "ID", Store.str(m, field))) {
					return true;
				}
			}
		}
		return false;
	}

	static Reply merchantList(Store st, Request r) {
		String type = r.param("type");
		List<JsonObject> found = st.all("merchants", m -> inCategory(st, "merchantCategories", m, "PinLeiID", r.param("sortPL"))
				&& inCategory(st, "merchantCircles", m, "ShangQuanID", r.param("sortSQ"))
				&& (!type.equals("huodong") || !st.all("merchantActivities", a -> eq(a, "SJID", Store.str(m, "SJID"))).isEmpty())
				&& (!type.equals("tuijian") || eq(m, "Recommend", "1")));
		// 0 newest first (the ranking tab: best graded), 1 most popular, 2 best graded
		String order = r.param("sortPX");
		Comparator<JsonObject> byId = Comparator.comparingLong(m -> -id(m, "SJID"));
		Comparator<JsonObject> byGrade = Comparator.comparingDouble(m -> -dbl(m, "GradeZH"));
		Comparator<JsonObject> byPopularity = Comparator.comparingInt(m -> -(st.all("merchantReplies",
				o -> eq(o, "SJID", Store.str(m, "SJID"))).size() + st.all("coupons", o -> eq(o, "SJID", Store.str(m, "SJID"))).size()));
		Comparator<JsonObject> c = order.equals("1") ? byPopularity
				: order.equals("2") || type.equals("paihang") ? byGrade : byId;
		found.sort(c.thenComparing(byId));
		// the next page starts after the last merchant of the previous one
		String after = r.param("lessThan");
		int from = 0;
		for (int i = 0; i < found.size() && !after.isEmpty() && !after.equals("0"); i++) {
			if (eq(found.get(i), "SJID", after)) {
				from = i + 1;
			}
		}
		return merchants(st, Xml.ok(), found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()))).reply();
	}

	static Xml merchants(Store st, Xml x, List<JsonObject> list) {
		for (JsonObject m : list) {
			x.open("Info");
			for (String f : MERCHANT) {
				// a merchant without a place gets no Lat or Lon: the app tells that by their null
				if (!Store.str(m, f).isEmpty() || !f.matches("Lat|Lon")) {
					x.leaf(f, Store.str(m, f));
				}
			}
			x.leaf("PinLei", name(st, "merchantCategories", Store.str(m, "PinLeiID")))
					.leaf("ShangQuan", name(st, "merchantCircles", Store.str(m, "ShangQuanID"))).close("Info");
		}
		return x;
	}

	/** The name of a category or business circle, also of a sub-category. */
	static String name(Store st, String list, String id) {
		for (JsonObject c : st.all(list, o -> true)) {
			if (eq(c, "ID", id)) {
				return Store.str(c, "Name");
			}
			if (c.has("SubList")) {
				for (JsonElement e : c.getAsJsonArray("SubList")) {
					if (eq(e.getAsJsonObject(), "ID", id)) {
						return Store.str(e.getAsJsonObject(), "Name");
					}
				}
			}
		}
		return "";
	}

	static Xml goods(Store st, Xml x, JsonObject g, String user) {
		String spId = Store.str(g, "SPID");
		x.open("Info");
		for (String f : GOODS) {
			x.leaf(f, Store.str(g, f));
		}
		boolean liked = !user.isEmpty() && !st.all("goodsLikes", o -> eq(o, "SPID", spId) && eq(o, "UserID", user)).isEmpty();
		return x.leaf("ReplyCount", st.all("goodsReplies", o -> eq(o, "SPID", spId)).size())
				.leaf("LikeCount", st.all("goodsLikes", o -> eq(o, "SPID", spId)).size())
				.leaf("Liked", liked ? "1" : "0").close("Info");
	}

	static Reply replies(Store st, String list, String key, Request r) {
		Xml x = Xml.ok();
		for (JsonObject o : page(st, list, "ID", r.param("lessThan"), o -> eq(o, key, r.param(key)))) {
			JsonObject u = AccountRoutes.user(st, Store.str(o, "UserID"));
			x.open("Info").leaf("ID", Store.str(o, "ID")).leaf("ReplyTime", Store.str(o, "ReplyTime"))
					.leaf("Nickname", Store.str(u, "Nickname")).leaf("UserPhoto", Store.str(u, "Photo"))
					.leaf("Content", Store.str(o, "Content"));
			if (list.equals("merchantReplies")) {
				x.leaf("SmallPictures", Store.str(o, "Attachment")).leaf("LargePictures", Store.str(o, "Attachment"))
						.leaf("GradeZH", Store.str(o, "GradeZH"));
			}
			x.close("Info");
		}
		return x.reply();
	}

	static Reply likeGoods(Store st, Request r) {
		String user = r.param("userID");
		if (user.isEmpty()) {
			return Xml.fail("请先登录");
		}
		if (st.find("goods", "SPID", r.param("SPID")) == null) {
			return Xml.fail("商品不存在");
		}
		if (!st.all("goodsLikes", o -> eq(o, "SPID", r.param("SPID")) && eq(o, "UserID", user)).isEmpty()) {
			return Xml.fail("您已经赞过了");
		}
		JsonObject like = new JsonObject();
		like.addProperty("SPID", r.param("SPID"));
		like.addProperty("UserID", user);
		st.list("goodsLikes").add(like);
		return Xml.ok().reply();
	}

	static Reply goodsReply(Store st, Request r) throws Exception {
		String user = r.header("X-FB-User");
		String spId = r.described("SPID");
		if (user == null || AccountRoutes.user(st, user) == null || st.find("goods", "SPID", spId) == null) {
			return Xml.fail(user == null ? "请先登录" : "商品不存在");
		}
		Element info = r.xml("Info");
		JsonObject reply = new JsonObject();
		reply.addProperty("SPID", spId);
		reply.addProperty("UserID", user);
		reply.addProperty("Content", Xml.text(info, "Content"));
		reply.addProperty("Stars", Xml.text(info, "Stars"));
		reply.addProperty("ReplyTime", Store.now());
		st.add("goodsReplies", "ID", reply);
		return Xml.ok().reply();
	}

	/** A merchant evaluation: the merchant's grades become the averages of all its evaluations. */
	static Reply evaluation(Store st, Request r) throws Exception {
		String user = r.header("X-FB-User");
		JsonObject m = st.find("merchants", "SJID", r.described("SJID"));
		if (user == null || AccountRoutes.user(st, user) == null || m == null) {
			return Xml.fail(m == null ? "商家不存在" : "请先登录");
		}
		Element info = r.xml("Info");
		if (!CommunityRoutes.uploaded(st, Xml.text(info, "Attachment"))) {
			return Xml.fail("图片上传失败");
		}
		double hj = Double.parseDouble(Xml.text(info, "GradeHJ"));
		double fw = Double.parseDouble(Xml.text(info, "GradeFW"));
		double zl = Double.parseDouble(Xml.text(info, "GradeZL"));
		JsonObject reply = new JsonObject();
		reply.addProperty("SJID", Store.str(m, "SJID"));
		reply.addProperty("UserID", user);
		reply.addProperty("GradeHJ", hj);
		reply.addProperty("GradeFW", fw);
		reply.addProperty("GradeZL", zl);
		reply.addProperty("GradeZH", round((hj + fw + zl) / 3));
		reply.addProperty("Content", Xml.text(info, "Content"));
		reply.addProperty("Attachment", Xml.text(info, "Attachment"));
		reply.addProperty("ReplyTime", Store.now());
		st.add("merchantReplies", "ID", reply);
		synchronized (st) {
			List<JsonObject> all = st.all("merchantReplies", o -> eq(o, "SJID", Store.str(m, "SJID")));
			for (String f : new String[] { "GradeHJ", "GradeFW", "GradeZL", "GradeZH" }) {
				m.addProperty(f, round(all.stream().mapToDouble(o -> dbl(o, f)).average().orElse(0)));
			}
		}
		return Xml.ok().reply();
	}

	// ---- activities and coupons

	static int couponsOf(Store st, String hdId, String user) {
		return st.all("coupons", o -> eq(o, "HDID", hdId) && (user == null || eq(o, "UserID", user))).size();
	}

	/** 0 not started, 1 running, 2 ended, by its join times. */
	static int status(JsonObject a) {
		String now = Store.now();
		return now.compareTo(Store.str(a, "StartJoinTime")) < 0 ? 0 : now.compareTo(Store.str(a, "EndJoinTime")) > 0 ? 2 : 1;
	}

	static Xml activity(Store st, Xml x, JsonObject a, String user) {
		String hdId = Store.str(a, "HDID");
		int mine = user.isEmpty() ? 0 : couponsOf(st, hdId, user);
		x.open("Info");
		for (String f : ACTIVITY) {
			x.leaf(f, Store.str(a, f));
		}
		// MaxGet: how many more this user may get
		return x.leaf("AlreadyJoined", couponsOf(st, hdId, null)).leaf("hasJoined", mine > 0 ? "1" : "0")
				.leaf("Status", status(a)).leaf("MaxGet", Math.max(0, Store.num(a, "MaxGet") - mine)).close("Info");
	}

	static Reply join(Store st, Request r) {
		String userId = r.param("userID");
		JsonObject user = AccountRoutes.user(st, userId);
		JsonObject a = st.find("merchantActivities", "HDID", r.param("SJHD"));
		if (user == null || a == null) {
			return Xml.fail(a == null ? "活动不存在" : "请先登录");
		}
		synchronized (st) {
			int status = status(a);
			if (status != 1) {
				return Xml.fail(status == 0 ? "活动尚未开始" : "活动已结束");
			}
			if (couponsOf(st, Store.str(a, "HDID"), null) >= Store.num(a, "HowManyCanJoin")) {
				return Xml.fail("已经抢光了");
			}
			if (couponsOf(st, Store.str(a, "HDID"), userId) >= Store.num(a, "MaxGet")) {
				return Xml.fail("您已抢过");
			}
			int cost = Store.num(a, "JFCost");
			if (cost > Store.num(user, "JF")) {
				return Xml.fail("积分不足");
			}
			user.addProperty("JF", String.valueOf(Store.num(user, "JF") - cost));
			JsonObject c = new JsonObject();
			c.addProperty("UserID", userId);
			c.addProperty("SJID", Store.str(a, "SJID"));
			c.addProperty("HDID", Store.str(a, "HDID"));
			c.addProperty("CouponName", Store.str(a, "Name"));
			c.addProperty("CouponCode", String.format("%04d%08d", id(a, "HDID") % 10000, RANDOM.nextInt(100000000)));
			c.addProperty("IconPicture", Store.str(a, "IconPicture"));
			c.addProperty("ExpriedDate", Store.str(a, "EndAt"));
			c.addProperty("GotAt", Store.now());
			c.addProperty("UsedAt", "");
			st.add("coupons", "CouponID", c);
			return Xml.ok().record("Info", c, COUPON).reply();
		}
	}

	/** type 0: not used yet, 1: used, 2: expired unused. */
	static Reply myCoupons(Store st, Request r) {
		String type = r.param("type");
		String now = Store.now();
		Xml x = Xml.ok();
		for (JsonObject c : page(st, "coupons", "CouponID", r.param("lessThan"), o -> {
			boolean used = !Store.str(o, "UsedAt").isEmpty();
			boolean expired = !used && !Store.str(o, "ExpriedDate").isEmpty() && Store.str(o, "ExpriedDate").compareTo(now) < 0;
			return eq(o, "UserID", r.param("userID")) && type.equals(used ? "1" : expired ? "2" : "0");
		})) {
			x.record("Info", c, COUPON);
		}
		return x.reply();
	}

	// ---- break-egg lottery

	static JsonObject eggGame(Store st) {
		List<JsonObject> games = st.all("eggGames", o -> true);
		return games.isEmpty() ? new JsonObject() : games.get(0);
	}

	static int freeTimes(Store st, JsonObject game, String user) {
		String today = Store.now().substring(0, 10);
		int used = st.all("eggDraws", o -> eq(o, "UserID", user) && Store.str(o, "GotAt").startsWith(today)).size();
		return Math.max(0, Store.num(game, "FreeTimes") - used);
	}

	/** Draws a prize by the prizes' weights; a prize of type 0 is no prize. */
	static Reply breakEgg(Store st, Request r) {
		String userId = r.param("userID");
		JsonObject user = AccountRoutes.user(st, userId);
		if (user == null) {
			return Xml.fail("请先登录");
		}
		synchronized (st) {
			JsonObject game = eggGame(st);
			if (freeTimes(st, game, userId) <= 0) {
				int cost = Store.num(game, "Cost");
				if (cost > Store.num(user, "JF")) {
					return Xml.fail("积分不足");
				}
				user.addProperty("JF", String.valueOf(Store.num(user, "JF") - cost));
			}
			List<JsonObject> prizes = st.all("eggPrizes", o -> true);
			int total = prizes.stream().mapToInt(p -> Store.num(p, "Weight")).sum();
			if (total <= 0) {
				return Xml.fail("活动未开始");
			}
			int pick = RANDOM.nextInt(total);
			JsonObject prize = prizes.get(0);
			for (JsonObject p : prizes) {
				prize = p;
				pick -= Store.num(p, "Weight");
				if (pick < 0) {
					break;
				}
			}
			int type = Store.num(prize, "Type");
			JsonObject d = new JsonObject();
			d.addProperty("UserID", userId);
			d.addProperty("Type", String.valueOf(type));
			d.addProperty("Name", Store.str(prize, "Name"));
			d.addProperty("Status", "0");
			d.addProperty("GotAt", Store.now());
			d.addProperty("ExpiredAt", type == 0 ? "" : Store.format(new Date(System.currentTimeMillis()
					+ Store.num(prize, "ValidDays") * 86400000L)));
			d.addProperty("Remark", Store.str(prize, "Remark"));
			d.addProperty("Code", type == 2 ? String.format("%08d", RANDOM.nextInt(100000000)) : "");
			st.add("eggDraws", "ID", d);
			return Xml.ok().record("Info", d, "ID", "Type", "Name").reply();
		}
	}

	// ---- interest groups

	static JsonObject member(Store st, JsonObject forum, String user) {
		List<JsonObject> m = st.all("interestMembers", o -> eq(o, "ForumID", Store.str(forum, "ForumID")) && eq(o, "UserID", user));
		return user.isEmpty() || m.isEmpty() ? null : m.get(0);
	}

	static Reply forums(Store st, Request r, Predicate<JsonObject> filter) {
		Xml x = Xml.ok();
		String user = r.param("userID");
		for (JsonObject f : page(st, "interestGroups", "ForumID", r.param("lessThan"), filter)) {
			x.open("Info").leaf("ForumID", Store.str(f, "ForumID")).leaf("Name", Store.str(f, "Name"))
					.leaf("Photo", Store.str(f, "Photo"))
					.leaf("UserCount", st.all("interestMembers", o -> eq(o, "ForumID", Store.str(f, "ForumID"))).size())
					.leaf("HasJoined", member(st, f, user) != null ? "1" : "0").close("Info");
		}
		return x.reply();
	}

	static Reply threads(Store st, Request r, Predicate<JsonObject> filter) {
		Xml x = Xml.ok();
		for (JsonObject t : page(st, "interestThreads", "ThreadID", r.param("lessThan"), filter)) {
			FeedRoutes.info(st, x, t, r.param("userID"));
		}
		return x.reply();
	}

	/** A thread posted into an interest group ("forum=ID" in X-FB-Description). */
	static Reply postThread(Store st, Request r) throws Exception {
		String user = r.header("X-FB-User");
		String forum = r.described("forum");
		if (user == null || AccountRoutes.user(st, user) == null || st.find("interestGroups", "ForumID", forum) == null) {
			return Xml.fail(user == null ? "请先登录" : "兴趣圈不存在");
		}
		Element info = r.xml("Info");
		String content = Xml.text(info, "Content");
		if (!CommunityRoutes.uploaded(st, Xml.text(info, "Attachment"))) {
			return Xml.fail("图片上传失败");
		}
		JsonObject t = new JsonObject();
		t.addProperty("ForumID", forum);
		t.addProperty("UserID", user);
		t.addProperty("Type", "0");
		t.addProperty("Title", Xml.text(info, "Title"));
		t.addProperty("Content", content);
		t.addProperty("Abstract", content.length() > 50 ? content.substring(0, 50) : content);
		t.addProperty("SmallPictures", Xml.text(info, "Attachment"));
		t.addProperty("LargePictures", Xml.text(info, "Attachment"));
		t.addProperty("Date", Store.now());
		t.addProperty("ForumName", Store.str(st.find("interestGroups", "ForumID", forum), "Name"));
		synchronized (st) {
			// thread ids are shared with the other threads (FeedRoutes looks both lists up)
			long max = 0;
			for (String list : FeedRoutes.THREAD_LISTS) {
				for (JsonObject o : st.all(list, o -> true)) {
					max = Math.max(max, id(o, "ThreadID"));
				}
			}
			t.addProperty("ThreadID", String.valueOf(max + 1));
			st.list("interestThreads").add(t);
		}
		return Xml.ok().reply();
	}

	// ---- helpers

	/** Newest first by the numeric id field; below lessThan unless it is empty or "0"; one page. */
	static List<JsonObject> page(Store st, String list, String idField, String lessThan, Predicate<JsonObject> filter) {
		return st.page(list, idField, Store.id(lessThan), PAGE, filter);
	}

	static long id(JsonObject o, String field) {
		String s = Store.str(o, field);
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	static double dbl(JsonObject o, String field) {
		String s = Store.str(o, field);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static String round(double d) {
		return String.valueOf(Math.round(d * 10) / 10.0);
	}
}
