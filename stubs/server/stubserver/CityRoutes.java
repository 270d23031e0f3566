/*
 * Stand-in server (see StubServer): the paths of the city screens. The three thread lists of the
 * "in the city" tab (ui.home) are FeedRoutes' threads of the forums that bean.MenuItem names 生活派
 * (40002, list SHP), 时光里 (40003, SGL) and 活动营 (40004, HDY); their pages, replies and likes are
 * FeedRoutes'. Then the live news page and a news item's page with its comments (ui.suxiu), the
 * fresh-delivery notice and market pages (FreshNoticeActivity) and the neighbour stores
 * (SubaoLinliActivity).
 * Store lists: liveNews (ID, Title, Date, Content, Pictures: [url...]), liveComments (ID, NewsID,
 * UDID, Content, Location, Lat, Lon, Date), freshNotices (Title, Content), freshGoods (Name, Price),
 * subaoLinli (banner_image, profile: the first record is shown), subaoStores (name, image, tel,
 * address, lantitude, longtitude). Users are AccountRoutes' users.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

public class CityRoutes {

	static void register(StubServer s) {
		Store st = s.store;
		String[][] columns = { { "SHP", "40002" }, { "SGL", "40003" }, { "HDY", "40004" } };
		for (String[] c : columns) {
			s.route("ssGetJZSZThreadListOf" + c[0], r -> FeedRoutes.infos(st, r, t -> c[1].equals(Store.str(t, "ForumID")), true));
		}
		// the live news, newest first, each linking to its page
		s.route("web_app/suxiu", r -> {
			List<JsonObject> news = st.all("liveNews", n -> true);
			news.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "Date")).reversed());
			StringBuilder sb = Reply.page("苏秀直播").append("<ul>");
			for (JsonObject n : news) {
				sb.append("<li><a href=\"/web_app/suxiu/detail?id=").append(Store.str(n, "ID")).append("\">")
						.append(Reply.escape(Store.str(n, "Title"))).append("</a> ").append(Store.str(n, "Date")).append(" 评论")
						.append(comments(st, Store.str(n, "ID")).size()).append("</li>");
			}
			return Reply.html(sb.append("</ul></body></html>").toString());
		});
		// a news item: its pictures open in the app (jzsz://showImg), then its comments
		s.route("web_app/suxiu/detail", r -> {
			JsonObject n = st.find("liveNews", "ID", r.param("id"));
			if (n == null) {
				return new Reply(404, "text/html", "<html><body>直播不存在</body></html>");
			}
			StringBuilder sb = Reply.page(Store.str(n, "Title")).append("<h1>").append(Reply.escape(Store.str(n, "Title"))).append("</h1><p>")
					.append(Store.str(n, "Date")).append("</p><div>").append(Reply.escape(Store.str(n, "Content"))).append("</div>");
			if (n.has("Pictures")) {
				for (JsonElement p : n.getAsJsonArray("Pictures")) {
					sb.append("<a href=\"jzsz://showImg?imgUrl=").append(URLEncoder.encode(p.getAsString(), StandardCharsets.UTF_8))
							.append("\"><img src=\"").append(Reply.escape(p.getAsString())).append("\"></a>");
				}
			}
			sb.append("<h2>评论</h2><ul>");
			for (JsonObject c : comments(st, Store.str(n, "ID"))) {
				sb.append("<li>").append(Reply.escape(Store.str(c, "Location"))).append(" ").append(Store.str(c, "Date")).append("<br>")
						.append(Reply.escape(Store.str(c, "Content"))).append("</li>");
			}
			return Reply.html(sb.append("</ul></body></html>").toString());
		});
		s.route("api/v1/live/sendComment", r -> {
			String content = r.param("content").trim();
			if (st.find("liveNews", "ID", r.param("id")) == null) {
				return Reply.json(1, "直播不存在");
			}
			if (content.isEmpty()) {
				return Reply.json(1, "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("NewsID", r.param("id"));
			c.addProperty("UDID", r.param("udid"));
			c.addProperty("Content", content);
			c.addProperty("Location", r.param("location"));
			c.addProperty("Lat", r.param("lat"));
			c.addProperty("Lon", r.param("lon"));
			c.addProperty("Date", Store.now());
			st.add("liveComments", "ID", c);
			return Reply.json(0, "评论成功");
		});
		s.route("jzsz/data/shsx_peisong.html", r -> {
			StringBuilder sb = Reply.page("生鲜配送告知");
			for (JsonObject n : st.all("freshNotices", n -> true)) {
				sb.append("<h2>").append(Reply.escape(Store.str(n, "Title"))).append("</h2><p>").append(Reply.escape(Store.str(n, "Content")))
						.append("</p>");
			}
			return Reply.html(sb.append("</body></html>").toString());
		});
		// the market for the user of the phone number (Base64) that the notice screen passes on
		s.route("web_app/home/fresh_market", r -> {
			String phone = r.base64("phone");
			JsonObject u = phone.isEmpty() ? null : st.find("users", "Phone", phone);
			if (u == null) {
				return new Reply(403, "text/html", "<html><body>请先绑定手机</body></html>");
			}
			StringBuilder sb = Reply.page("生鲜").append("<p>").append(Reply.escape(Store.str(u, "Nickname"))).append(" ").append(phone)
					.append("</p><ul>");
			for (JsonObject g : st.all("freshGoods", g -> true)) {
				sb.append("<li>").append(Reply.escape(Store.str(g, "Name"))).append(" ￥").append(Reply.escape(Store.str(g, "Price")))
						.append("</li>");
			}
			return Reply.html(sb.append("</ul></body></html>").toString());
		});
		s.route("api/v2/jzsz_list/get_store_location", r -> {
			JsonArray about = st.list("subaoLinli");
			JsonObject o = about.size() == 0 ? new JsonObject() : about.get(0).getAsJsonObject().deepCopy();
			o.add("stores", st.list("subaoStores").deepCopy());
			return Reply.json(o.toString());
		});
	}

	private static List<JsonObject> comments(Store st, String newsId) {
		List<JsonObject> found = st.all("liveComments", c -> newsId.equals(Store.str(c, "NewsID")));
		found.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "Date")).reversed());
		return found;
	}
}
