/*
 * Stand-in server (see StubServer): the paths of the launcher and the home screen: the ad list of
 * an ad place (ad.BaseAdView), the home carousel's ads, a forum's newest thread id (the menu's red
 * points), the discount check (the menu's red envelope) and the newest version (AutoUpdate).
 * Store lists: adPlaces (PlaceID, RefreshInterval, RefreshType, DisplayType, Ads: [{AdID, Banner,
 * Detail, DetailType, JumpType}]), homeAds (id, title, icon_pic_url, ad_type, link_id, outer_link,
 * inner_link), homeDiscounts (UserID, Name, Got "1" once taken), appVersions (Version, Url, Notes;
 * the last one is the newest). The threads are FeedRoutes' (threads, interestThreads).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class HomeRoutes {

	static final String[] AD = { "AdID", "Banner", "Detail", "DetailType", "JumpType" };

	static void register(StubServer s) {
		Store st = s.store;
		s.route("ssGetAdList", r -> {
			JsonObject place = st.find("adPlaces", "PlaceID", r.param("adID"));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AdList>");
			if (place != null) {
				// only the place's own settings: an empty RefreshInterval would not parse as the seconds
				for (String f : new String[] { "RefreshInterval", "RefreshType", "DisplayInterval", "DisplayType" }) {
					if (place.has(f))
						sb.append('<').append(f).append('>').append(Store.str(place, f)).append("</").append(f).append('>');
				}
				for (JsonElement e : place.getAsJsonArray("Ads")) {
					sb.append("<Ad>");
					for (String f : AD) {
						sb.append('<').append(f).append("><![CDATA[").append(Store.str(e.getAsJsonObject(), f)).append("]]></")
								.append(f).append('>');
					}
					sb.append("</Ad>");
				}
			}
			return Reply.xml(sb.append("</AdList>").toString());
		});
		s.route("api/v1/ads", r -> {
			JsonObject o = Reply.result(0, "成功");
			o.add("list", st.list("homeAds"));
			return Reply.json(o.toString());
		});
		s.route("api/v1/forumThread/getForumLatestID", r -> {
			long latest = 0;
			for (String list : FeedRoutes.THREAD_LISTS) {
				for (JsonObject t : st.all(list, t -> r.param("forumID").equals(Store.str(t, "ForumID")))) {
					latest = Math.max(latest, Long.parseLong(Store.str(t, "ThreadID")));
				}
			}
			JsonObject o = Reply.result(0, "成功");
			o.addProperty("latest_id", latest);
			return Reply.json(o.toString());
		});
		s.route("api/v1/has_get_discount", r -> {
			List<JsonObject> waiting = st.all("homeDiscounts",
					d -> r.param("uid").equals(Store.str(d, "UserID")) && !"1".equals(Store.str(d, "Got")));
			return waiting.isEmpty() ? Reply.json(1, "暂无红包") : Reply.json(0, Store.str(waiting.get(0), "Name"));
		});
		s.route("ANDROID_NEWEST_VERSION.txt", r -> {
			JsonArray versions = st.list("appVersions");
			if (versions.size() == 0) {
				return Reply.notFound(r.path);
			}
			JsonObject v = versions.get(versions.size() - 1).getAsJsonObject();
			return new Reply(200, "text/plain",
					Store.str(v, "Version") + "\n" + Store.str(v, "Url") + "\n" + Store.str(v, "Notes"));
		});
	}
}
