/*
 * Tests the city screens under Robolectric against a test server whose data file is named by
 * data(). List screens are read through their adapters, using the page fragments found in the
 * fragment manager. Web screens are checked by fetching the URL that the shadow WebView last
 * loaded and searching the page that comes back. Link taps are simulated by calling the screen's
 * WebViewClient directly. Each activity a screen starts is taken from the intent it launched and
 * built again with Robolectric, so each test walks the path a user's taps would.
 */
package com.mirito.jzsz.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Store;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.ui.FreshNoticeActivity;
import com.mirito.jzsz.ui.SubaoLinliActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.mirito.jzsz.ui.suxiu.LiveActivity;
import com.mirito.jzsz.ui.suxiu.LiveDetailActivity;
import com.mirito.jzsz.ui.suxiu.MoviePicAlbum;
import com.mirito.jzsz.ui.trip.TripActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The city screens (ui.home, ui.suxiu, ui.trip, fresh notice, neighbour stores) against the stand-in (city.json). */
public class CityTest extends ServerTest {

	@Override
	protected String data() {
		return "city.json";
	}

	@Test
	public void theThreeCityListsShowTheirThreadsAndOpenOne() throws Exception {
		// as the home menu's 时光里 entry opens it
		HomeInSuzhouActivity a = open(HomeInSuzhouActivity.class, new Intent(app, HomeInSuzhouActivity.class).putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 1));
		// Page extra 1 selects the second page of the pager.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.home_in_suzhou_pager)).getCurrentItem());
		AbsListView life = list(a, SuzhouLifeFragment.class), time = list(a, SuzhouTimeFragment.class),
				activity = list(a, SuzhouActivityFragment.class);
		// All three pages load together: ten life threads, one time thread and one activity
		// thread.
		waitFor(() -> shown(life).size() == 10 && shown(time).size() == 1 && shown(activity).size() == 1);
		// The first life row is the highest-numbered of eleven threads, so that list is in
		// descending order.
		assertEquals("生活派11", shown(life).get(0).getTitle());
		assertEquals("爱心义卖", shown(activity).get(0).getTitle());

		time.performItemClick(null, 0, 0);
		Intent body = next(a, BodyActivityRe.class);
		assertEquals("ss_app_reply_jzsz", body.getStringExtra("EXTRA_REPLY_TYPE"));
		Activity b = Robolectric.buildActivity(BodyActivityRe.class, body).setup().get();
		// Building the body screen from the started intent shows that the reply type was passed
		// along and that the loaded page holds the thread's text.
		assertTrue(fetch(shadowOf((WebView) b.findViewById(R.id.body_web_content)).getLastLoadedUrl()).contains("城墙上的晚霞。"));
	}

	@Test
	public void aTimeThreadWithoutPicturesCountsNoneInARowThatShowedAnother() {
		JsonObject plain = server.store.find("threads", "ThreadID", "301").deepCopy();
		plain.remove("SmallPictures");
		// A copy of thread 301 without SmallPictures gives the time page two threads, one with
		// pictures and one without.
		server.store.add("threads", "ThreadID", plain);
		HomeInSuzhouActivity a = open(HomeInSuzhouActivity.class, new Intent(app, HomeInSuzhouActivity.class).putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 1));
		AbsListView time = list(a, SuzhouTimeFragment.class);
		waitFor(() -> shown(time).size() == 2);
		int pictures = -1, none = -1;
		for (int i = 0; i < time.getCount(); i++) {
			if (time.getItemAtPosition(i) instanceof Info) {
				// A thread without pictures reports an empty SmallPictures string, which is how
				// the two positions are told apart.
				if (((Info) time.getItemAtPosition(i)).getSmallPictures().isEmpty()) {
					none = i;
				} else {
					pictures = i;
				}
			}
		}
		View row = time.getAdapter().getView(pictures, null, time);
		assertEquals("2", ((TextView) row.findViewById(R.id.time_count)).getText().toString());
		// Passing the pictures row back in as convertView rebinds that same view to the thread
		// without pictures. The count must reset to 0 and not keep the 2 from the reused row.
		time.getAdapter().getView(none, row, time);
		assertEquals("0", ((TextView) row.findViewById(R.id.time_count)).getText().toString());
	}

	@Test
	public void pullingUpLoadsTheOlderThreadsAndPullingDownStartsAgain() {
		HomeInSuzhouActivity a = open(HomeInSuzhouActivity.class, new Intent(app, HomeInSuzhouActivity.class));
		AbsListView life = list(a, SuzhouLifeFragment.class);
		waitFor(() -> shown(life).size() == 10);
		// The cast needs the pull-to-refresh view two parents above the inner list.
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) life.getParent().getParent();
		// The listener is read from the library's private field, so paging can be triggered
		// without a touch gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		listener.onPullUpToRefresh(null);
		waitFor(() -> shown(life).size() == 11);
		// Pulling up appends the one remaining life thread at position 10.
		assertEquals("生活派1", shown(life).get(10).getTitle());
		listener.onPullDownToRefresh(null);
		// Pulling down reloads the first page, back to ten rows.
		waitFor(() -> shown(life).size() == 10);
	}

	@Test
	public void theLivePageListsTheNewsAndAnItemOpensWithItsPictures() throws Exception {
		Activity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
		WebView web = a.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl(), page = fetch(url);
		// Both news titles must be on the fetched page, in this order.
		assertTrue(page.indexOf("金鸡湖龙舟赛") >= 0 && page.indexOf("金鸡湖龙舟赛") < page.indexOf("石湖灯会开幕"));
		// The item link is relative, so it is resolved against the list page's URL. The client
		// must take the link over (returning true) and start the detail screen.
		String item = URI.create(url).resolve(find(page, "href=\"([^\"]+)\">石湖灯会开幕")).toString();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item));

		Intent detail = next(a, LiveDetailActivity.class);
		Activity d = Robolectric.buildActivity(LiveDetailActivity.class, detail).setup().get();
		WebView dweb = d.findViewById(R.id.webView);
		page = fetch(shadowOf(dweb).getLastLoadedUrl());
		assertTrue(page.contains("今晚石湖灯会开幕。"));
		assertTrue(shadowOf(dweb).getWebViewClient().shouldOverrideUrlLoading(dweb, find(page, "href=\"(jzsz://[^\"]+)\"")));

		Intent album = shadowOf(d).getNextStartedActivity();
		assertArrayEquals(new String[] { "http://api.example:8787/pic/deng.png" }, album.getStringArrayExtra("EXTRA_PICTURE_LIST"));
		Activity m = Robolectric.buildActivity(MoviePicAlbum.class, album).setup().get();
		// One picture gives the counter "1 / 1".
		assertEquals("1 / 1", ((TextView) m.findViewById(R.id.sightimage_count_text)).getText().toString());
	}

	@Test
	public void aLiveCommentIsSentStoredAndShown() throws Exception {
		String url = "http://api.example:8787/web_app/suxiu/detail?id=2";
		Activity d = Robolectric.buildActivity(LiveDetailActivity.class, new Intent(app, LiveDetailActivity.class).putExtra("url", url))
				.setup().get();
		// the page loads as a WebView reports it to the screen's client
		WebView web = d.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		// The two calls run in the order a real page load makes them, start first and then finish.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		d.findViewById(R.id.comment).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.id_article_comment_bar).getVisibility());
		((EditText) d.findViewById(R.id.input_reply_edit)).setText("加油！");
		d.findViewById(R.id.input_reply_btn).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject c = server.store.find("liveComments", "NewsID", "2");
		assertEquals("加油！", c.get("Content").getAsString());
		// The stored comment carries this location along with its content.
		assertEquals("火星", c.get("Location").getAsString());
		// Fetching the detail page again shows the stored comment.
		assertTrue(fetch(url).contains("加油！"));
	}

	@Test
	public void tripsBusEntryOpensTheNearbyStations() {
		Activity a = Robolectric.buildActivity(TripActivity.class).setup().get();
		a.findViewById(R.id.btn_bus).performClick();
		Intent web = next(a, WebBrowserActivity.class);
		// The bus entry opens the web screen on the nearby-stations address.
		assertEquals("http://bus-service.example/nearby_station", web.getStringExtra("EXTRA_WEBVIEW_URL"));
	}

	@Test
	public void theFreshNoticeLeadsToTheMarketForTheUsersPhone() throws Exception {
		loginAs("1");
		Activity a = Robolectric.buildActivity(FreshNoticeActivity.class).setup().get();
		// With user 1 logged in, the notice's page is fetched and must hold the delivery text.
		assertTrue(fetch(shadowOf((WebView) a.findViewById(R.id.web_browser)).getLastLoadedUrl()).contains("姑苏区内次日送达。"));
		a.findViewById(R.id.text_fresh_continue).performClick();
		Intent web = next(a, WebBrowserActivity.class);
		String market = fetch(web.getStringExtra("EXTRA_WEBVIEW_URL"));
		// The market page is made for the logged-in user and shows that user's name and phone.
		assertTrue(market.contains("张三 13800000001") && market.contains("阳澄湖大闸蟹"));
		// Continuing also closes the notice screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void subaoLinliShowsItsProfileAndStores() {
		Activity a = Robolectric.buildActivity(SubaoLinliActivity.class).setup().get();
		ListView stores = a.findViewById(R.id.lv_store);
		// the header, two stores, the footer
		waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 4);
		// The profile text keeps its full-width indents and its line break.
		assertEquals("　　苏报邻里汇聚身边好店。\n　　折扣天天有。", ((TextView) a.findViewById(R.id.profile)).getText().toString());
		// Position 1 is the first store, coming right after the header.
		assertEquals("老字号面馆", ((Store) stores.getItemAtPosition(1)).getName());
		TextView tel = stores.getAdapter().getView(2, null, stores).findViewById(R.id.store_tel);
		// The view built for position 2 shows the second store's phone.
		assertEquals("0512-65000002", tel.getText().toString());
	}

	/** The list (or grid) of that page of the city tab. */
	private static AbsListView list(HomeInSuzhouActivity a, Class<? extends Fragment> page) {
		// The time page keeps its list under its own id, while the other pages share common_list.
		// The pull-to-refresh wrapper is unwrapped to the list inside it.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (AbsListView) ((PullToRefreshAdapterViewBase<?>) f.getView().findViewById(
						page == SuzhouTimeFragment.class ? R.id.suzhou_time_list : R.id.common_list)).getRefreshableView();
			}
		}
		// A page that is not in the fragment manager fails the test.
		throw new AssertionError("no page " + page.getSimpleName());
	}

	private static List<Info> shown(AbsListView list) {
		List<Info> infos = new ArrayList<>();
		// Rows that are not an Info are skipped, so counts cover threads only.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Info) {
				infos.add((Info) list.getItemAtPosition(i));
			}
		}
		return infos;
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// A pattern that does not match fails the test with the pattern as its message; otherwise
		// capture group 1 of the first match is returned.
		assertTrue(regex, m.find());
		return m.group(1);
	}
}
