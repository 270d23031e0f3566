/*
 * Stand-in server (see StubServer): the paths of the app's housekeeping screens
 * (data.HousekeepingServiceCenter, the aunt page of ServiceCenter.getAuntDetailUrl): service
 * projects, staff ("aunts") with the projects they serve, hot areas, the users' orders and the
 * evaluations of staff. Records keep the XML tag names as their field names; prices, search
 * results, order states and the "commented" flags are computed from the store at each request.
 */
package stubserver;

import static stubserver.Store.eq;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class HousekeepRoutes {

	static final int SEARCH_PAGE = 10;

	static final String[] STAFF = { "StaffID", "FirstName", "Name", "Gender", "Age", "Born", "Price",
			"DSFTuiJianZiShu", "ShiFouZaiGang", "Picture", "IDCard", "Phone", "Education", "Residence" };

	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssJZGetAvailableStaffList", r -> {
			Xml x = Xml.ok();
			for (JsonObject o : st.page("jzStaff", "StaffID", Store.id(r.param("lessThan")), num(r),
					o -> serves(o, r.param("projectID")))) {
				staff(x, o).close("Info");
			}
			return x.reply();
		});
		s.route("ssJZGetStaffDetails", r -> {
			JsonObject o = st.find("jzStaff", "StaffID", r.param("staffID"));
			return o == null ? Xml.fail("阿姨不存在") : staff(Xml.ok(), o).close("Info").reply();
		});
		s.route("ssJZGetStaffEvaluation", r -> {
			Xml x = Xml.ok();
			for (JsonObject e : st.page("jzEvaluations", "ID", Store.id(r.param("lessThan")), num(r),
					o -> eq(o, "StaffID", r.param("staffID")))) {
				x.record("Info", e, "ID", "Customer", "Time", "Grade", "Content");
			}
			return x.reply();
		});
		s.route("ssJZGetMyOrdersList", r -> {
			Xml x = Xml.ok();
			for (JsonObject o : st.page("jzOrders", "OrderEntryID", Store.id(r.param("lessThan")), num(r),
					o -> eq(o, "UserID", r.param("userID")))) {
				x.record("Info", o, "OrderEntryID", "ProjectID", "Price", "OrderTime", "Address", "Desc", "Status");
			}
			return x.reply();
		});
		s.route("ssJZGetMyOrderDetail", r -> {
			JsonObject o = order(st, r.param("userID"), r.param("orderID"));
			if (o == null) {
				return Xml.fail("订单不存在");
			}
			return Xml.ok().record("Info", o, "OrderEntryID", "ProjectID", "Price", "ServiceHours", "ServiceCycle", "ServiceType")
					.leaf("HasStaff", o.getAsJsonArray("Staff").size() > 0 ? "1" : "0").reply();
		});
		s.route("ssJZGetStaffListWithOrder", r -> {
			JsonObject order = st.find("jzOrders", "OrderEntryID", r.param("orderEntryID"));
			Xml x = Xml.ok();
			if (order != null) {
				for (JsonObject o : st.page("jzStaff", "StaffID", Store.id(r.param("lessThan")), num(r),
						o -> has(order, "Staff", Store.str(o, "StaffID")))) {
					staff(x, o).leaf("OrderEntryID", Store.str(order, "OrderEntryID"))
							.leaf("IsCommented", evaluation(st, order, Store.str(o, "StaffID")) != null ? "1" : "0").close("Info");
				}
			}
			return x.reply();
		});
		s.route("ssJZCancelMyOrder", r -> {
			JsonObject o = order(st, r.param("userID"), r.param("orderID"));
			if (o == null) {
				return result("99", "订单不存在", "");
			}
			int status = Store.num(o, "Status");
			if (status != 1 && status != 2) {
				return result("99", "该订单当前不能取消", Store.str(o, "OrderEntryID"));
			}
			o.addProperty("Status", "6");
			return result("0", "订单已取消", Store.str(o, "OrderEntryID"));
		});
		s.route("ssput#ss_jz_create_order", r -> createOrder(st, r));
		s.route("ssput#ss_jz_comment_staff_of_order", r -> evaluate(st, r));
		s.route("api/v1/employee/getHotArea", r -> Reply.json(st.list("jzHotAreas").toString()));
		s.route("api/v1/employee/searchStaff", r -> search(st, r));
		s.route("app_views/house_keeping/staff_show", r -> staffPage(st, r));
		// the terms that the order screens link to (the register screen's too: data/about/privacy.html)
		for (String page : new String[] { "data/about/privacy.html", "jzsz/data/about/privacyJZ.html",
				"jzsz/data/iCityJZSZAbout/privacyJZ.html", "privacy.html" }) {
			s.route(page, r -> {
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
				for (JsonObject t : st.all("jzTerms", t -> true)) {
					html.append("<h2>").append(Store.str(t, "Title")).append("</h2><p>").append(Store.str(t, "Content")).append("</p>");
				}
				return Reply.html(html.append("</body></html>").toString());
			});
		}
	}

	/** A new order from the XML of the PUT body, for the user of X-FB-User. */
	static Reply createOrder(Store st, Request r) throws Exception {
		String user = r.header("X-FB-User");
		if (AccountRoutes.user(st, user) == null) {
			return result("99", "请先登录", "");
		}
		Element order = r.xml("OrderInfo");
		JsonObject project = st.find("jzProjects", "ProjectID", Xml.text(order, "ProjectID"));
		if (project == null) {
			return result("99", "服务项目不存在", "");
		}
		String address = Xml.text(order, "ServiceAddress");
		if (address.isEmpty()) {
			return result("99", "请填写服务地址", "");
		}
		JsonArray staff = new JsonArray();
		String staffId = Xml.text(order, "StaffID");
		if (!staffId.isEmpty()) {
			JsonObject aunt = st.find("jzStaff", "StaffID", staffId);
			if (aunt == null || !serves(aunt, Store.str(project, "ProjectID"))) {
				return result("99", "该阿姨不提供此项服务", "");
			}
			if ("1".equals(Store.str(aunt, "ShiFouZaiGang"))) {
				return result("10", "阿姨档期已满", "");
			}
			staff.add(staffId);
		}
		String hours = Xml.text(order, "ServiceHours");
		String time = Xml.text(order, "ServiceTime");
		JsonObject o = new JsonObject();
		o.addProperty("UserID", user);
		o.addProperty("ProjectID", Store.str(project, "ProjectID"));
		o.addProperty("Price", String.format(Locale.ROOT, "%.2f",
				Double.parseDouble(Store.str(project, "Price")) * (hours.isEmpty() ? 1 : Integer.parseInt(hours))));
		// ServiceTime arrives as yyyyMMddHHmm or yyyyMMdd; orders without one date from now
		o.addProperty("OrderTime", time.length() >= 12 ? time.substring(0, 8) + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":00"
				: time.length() == 8 ? time + " 00:00:00" : Store.now().replace("-", ""));
		o.addProperty("Address", address);
		o.addProperty("Desc", Xml.text(order, "Remark"));
		o.addProperty("Status", "1");
		o.addProperty("ServiceHours", hours);
		o.addProperty("ServiceCycle", Xml.text(order, "ServiceCycle"));
		o.addProperty("ServiceType", Xml.text(order, "ServiceType"));
		o.add("Staff", staff);
		st.add("jzOrders", "OrderEntryID", o);
		return result("0", "预约成功，客服将尽快与您联系", Store.str(o, "OrderEntryID"));
	}

	/** The user's grade (1 to 10) and comment on one staff member of a finished order. */
	static Reply evaluate(Store st, Request r) {
		String user = r.header("X-FB-User");
		JsonObject u = AccountRoutes.user(st, user);
		JsonObject order = order(st, user, r.described("OrderEntryID"));
		String staffId = r.described("s_id");
		String grade = r.described("grade");
		if (u == null || order == null) {
			return result("99", u == null ? "请先登录" : "订单不存在", "");
		}
		if (Store.num(order, "Status") != 4 || !has(order, "Staff", staffId)) {
			return result("99", "只能评价已完成订单的服务人员", "");
		}
		if (evaluation(st, order, staffId) != null) {
			return result("99", "您已评价过该阿姨", "");
		}
		if (!grade.matches("([1-9]|10)") || r.text().trim().isEmpty()) {
			return result("99", "请打分并填写评价", "");
		}
		JsonObject e = new JsonObject();
		e.addProperty("StaffID", staffId);
		e.addProperty("OrderEntryID", Store.str(order, "OrderEntryID"));
		e.addProperty("UserID", user);
		e.addProperty("Customer", Store.str(u, Store.str(u, "Nickname").isEmpty() ? "Username" : "Nickname"));
		e.addProperty("Time", Store.now());
		e.addProperty("Grade", grade);
		e.addProperty("Content", r.text().trim());
		st.add("jzEvaluations", "ID", e);
		return result("0", "评价成功", Store.str(e, "ID"));
	}

	/** Staff of a project matching the search form; residence, workTime and area come in Base64. */
	static Reply search(Store st, Request r) {
		String residence = r.base64("residence");
		String workTime = r.base64("workTime");
		String area = r.base64("area");
		String start = r.param("startDate");
		List<JsonObject> found = st.all("jzStaff", o -> serves(o, r.param("projectID"))
				&& (residence.isEmpty() || eq(o, "NativeKind", residence))
				&& (workTime.isEmpty() || eq(o, "WorkTime", workTime))
				&& (area.isEmpty() || has(o, "WorkArea", area))
				// staff booked until a day on or after the wanted start are not free then
				&& (start.isEmpty() || Store.str(o, "BusyUntil").compareTo(start) < 0));
		int page = Math.max(1, Integer.parseInt(r.param("pageNo").isEmpty() ? "1" : r.param("pageNo")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * SEARCH_PAGE; i < Math.min(found.size(), page * SEARCH_PAGE); i++) {
			JsonObject o = found.get(i);
			JsonObject a = new JsonObject();
			a.addProperty("staff_id", Store.str(o, "StaffID"));
			a.addProperty("first_name", Store.str(o, "FirstName"));
			a.addProperty("name", Store.str(o, "Name"));
			a.addProperty("gender", Store.str(o, "Gender"));
			a.addProperty("age", Store.str(o, "Age"));
			a.addProperty("born", Store.str(o, "Born"));
			a.addProperty("picture", Store.str(o, "Picture"));
			a.addProperty("price", Store.str(o, "Price"));
			a.addProperty("tuijian_zhishu", Store.str(o, "DSFTuiJianZiShu"));
			a.addProperty("is_commented", false);
			a.addProperty("shifou_zaigang", "1".equals(Store.str(o, "ShiFouZaiGang")));
			list.add(a);
		}
		JsonObject answer = Reply.result(0, "成功");
		answer.add("list", list);
		return Reply.json(answer.toString());
	}

	/**
	 * The aunt's page: her details and evaluations, and the cookies that the page's order button
	 * reads (project_id, staff_id, staff_name).
	 */
	static Reply staffPage(Store st, Request r) {
		JsonObject o = st.find("jzStaff", "StaffID", r.param("staffID"));
		if (o == null) {
			return new Reply(404, "text/html", "<html><body>阿姨不存在</body></html>");
		}
		StringBuilder html = new StringBuilder("<html><body><h1>").append(Store.str(o, "Name")).append("</h1><p>")
				.append(Store.str(o, "Age")).append("岁 ").append(Store.str(o, "Born")).append(" 参考价格：")
				.append(Store.str(o, "Price")).append("</p><ul>");
		for (JsonObject e : st.all("jzEvaluations", e -> eq(e, "StaffID", Store.str(o, "StaffID")))) {
			html.append("<li>").append(Store.str(e, "Customer")).append(" ").append(Store.num(e, "Grade") / 2.0)
					.append("星：").append(Store.str(e, "Content")).append("</li>");
		}
		Reply reply = Reply.html(html.append("</ul></body></html>").toString());
		reply.headers.add(new String[] { "Set-Cookie", "project_id=" + r.param("projectID") + "; path=/" });
		reply.headers.add(new String[] { "Set-Cookie", "staff_id=" + Store.str(o, "StaffID") + "; path=/" });
		reply.headers.add(new String[] { "Set-Cookie",
				"staff_name=" + URLEncoder.encode(Store.str(o, "Name"), StandardCharsets.UTF_8) + "; path=/" });
		return reply;
	}

	// ---- helpers

	/** An answer in the ErrorCode/ErrorInfo/ID form that XmlResultInfoHandler reads. */
	static Reply result(String code, String message, String id) {
		return Xml.result(code, message).leaf("ErrorCode", code).leaf("ErrorInfo", message).leaf("ID", id).reply();
	}

	/** An open Info element with the staff member's fields and work areas. */
	static Xml staff(Xml x, JsonObject o) {
		x.open("Info");
		for (String f : STAFF) {
			x.leaf(f, Store.str(o, f));
		}
		for (JsonElement area : array(o, "WorkArea")) {
			x.leaf("WorkArea", area.getAsString());
		}
		return x;
	}

	/** The user's own order, or null. */
	static JsonObject order(Store st, String user, String id) {
		JsonObject o = st.find("jzOrders", "OrderEntryID", id);
		return o != null && !user.isEmpty() && eq(o, "UserID", user) ? o : null;
	}

	static JsonObject evaluation(Store st, JsonObject order, String staffId) {
		List<JsonObject> found = st.all("jzEvaluations", e -> eq(e, "OrderEntryID", Store.str(order, "OrderEntryID"))
				&& eq(e, "StaffID", staffId));
		return found.isEmpty() ? null : found.get(0);
	}

	static boolean serves(JsonObject staff, String projectId) {
		return has(staff, "Projects", projectId);
	}

	static boolean has(JsonObject o, String field, String value) {
		for (JsonElement e : array(o, field)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static JsonArray array(JsonObject o, String field) {
		return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
	}


	static int num(Request r) {
		return r.param("num").matches("\\d+") ? Integer.parseInt(r.param("num")) : 20;
	}
}
