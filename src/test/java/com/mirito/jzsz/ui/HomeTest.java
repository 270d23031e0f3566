/*
 * Covers the app from launch to the home screen with home.json loaded. This takes in the launcher
 * with its splash ads and countdown, the welcome pages on a first run, the tab group, and the home
 * screens with their menu grid. launch drives the launcher's looper in one-second steps until it
 * starts something. names and corner read the grid through its adapter, so checks see the menu as
 * the screen holds it. SUBSCRIBED is the order expected before any edit. The editor tests change
 * that order and check that a freshly built home screen shows the same result.
 */
package com.mirito.jzsz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.ad.HomeAdView;
import com.mirito.jzsz.bean.MenuItem;
import com.mirito.jzsz.ui.community.CommunityHomeActivity;
import com.mirito.jzsz.ui.community.CommunityPinganshequActivity;
import com.mirito.jzsz.ui.community.CommunityRepairActivity;
import com.mirito.jzsz.ui.community.CommunityShequbaikeActivity;
import com.mirito.jzsz.ui.community.CommunitySuishoupaiActivity;
import com.mirito.jzsz.ui.community.CommunityVolunteerActivity;
import com.mirito.jzsz.ui.group.GroupActivity;
import com.mirito.jzsz.ui.group.InterestGroupActivity;
import com.mirito.jzsz.ui.group.MerchantsActivity;
import com.mirito.jzsz.ui.home.HomeInSuzhouActivity;
import com.mirito.jzsz.ui.housekeep.HousekeepHomeActivity;
import com.mirito.jzsz.ui.medic.MedicHomeActivity;
import com.mirito.jzsz.ui.suxiu.LiveActivity;
import com.mirito.jzsz.ui.trip.TripActivity;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the home screen: launcher, welcome, the tab group, the menu and its editors (home.json). */
public class HomeTest extends ServerTest {

	/**
	 * The subscribed menu entries in grid order; the edit tests build their expected lists from
	 * it.
	 */
	private static final List<String> SUBSCRIBED = Arrays.asList("电商", "苏show", "生鲜", "医疗", "家政", "投票", "出行", "新闻");

	@Override
	protected String data() {
		return "home.json";
	}

	@Test
	public void firstRunShowsTheWelcomePagesLaterRunsGoStraightToTheTabs() {
		// The first launch opens the welcome pages; after the start button is pressed, the same
		// launch opens the tabs, so the first run is remembered between launches.
		assertEquals(WelcomeActivity.class.getName(), launch(1).getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		((ViewPager) welcome.findViewById(R.id.welcome_viewpager)).setCurrentItem(3);
		// The start button is visible on the fourth page, index 3.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.start).getVisibility());
		welcome.findViewById(R.id.start).performClick();
		assertEquals(MainActivityGroup.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivityGroup.class.getName(), launch(1).getComponent().getClassName());
	}

	@Test
	public void aSplashOfTwoAdsWithoutARefreshTypeShowsBothAndGoesOn() {
		JsonObject place = server.store.find("adPlaces", "PlaceID", "qdym_home");
		// With RefreshType removed and a copy of the first ad added, the launcher must show two ad
		// views and still move on to the welcome pages.
		place.remove("RefreshType");
		place.getAsJsonArray("Ads").add(place.getAsJsonArray("Ads").get(0).deepCopy());
		assertEquals(WelcomeActivity.class.getName(), launch(2).getComponent().getClassName());
	}

	@Test
	public void tabsOpenTheirScreensAfterLogInAndSubdistrict() throws Exception {
		MainActivityGroup group = tabs();
		// Before log-in the group shows MainActivityRe2 as its current child.
		assertTrue(current(group) instanceof MainActivityRe2);
		// Without a log-in, each of these two tabs only starts UserLoginActivity and keeps the
		// current child.
		for (int tab : new int[] { R.id.main_tab_2, R.id.main_tab_5 }) {
			group.findViewById(tab).performClick();
			assertEquals(UserLoginActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		}
		loginAs("2");
		group.findViewById(R.id.main_tab_2).performClick();
		Intent choose = shadowOf(group).getNextStartedActivityForResult().intent;
		assertEquals(ChooseSubdistrictActivity.class.getName(), choose.getComponent().getClassName());
		// Returning RESULT_OK with an empty intent from the chooser is enough for the group to
		// switch to the community screen.
		shadowOf(group).receiveResult(choose, Activity.RESULT_OK, new Intent());
		assertTrue(current(group) instanceof CommunityHomeActivity);
		group.findViewById(R.id.main_tab_3).performClick();
		assertTrue(current(group) instanceof HomeInSuzhouActivity);
		group.findViewById(R.id.main_tab_4).performClick();
		assertTrue(current(group) instanceof GroupActivity);
		group.findViewById(R.id.main_tab_5).performClick();
		assertTrue(current(group) instanceof UserCenterAcitivity);
		// Back on the group asks whether to quit instead of closing at once.
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("是否确定退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void homeShowsTheServersAdsThreadsAndMarks() throws Exception {
		loginAs("1");
		MainActivityRe2 home = Robolectric.buildActivity(MainActivityRe2.class).setup().get();
		// Waits until all sources have arrived together: the ad title, the top thread title, a
		// single feed row and the visible corner mark on one entry.
		waitFor(() -> "电商节满减".equals(text(home, R.id.home_ad_title)) && "古城墙的春天".equals(text(home, R.id.home_topinfo_title))
				&& ((AdapterView<?>) home.findViewById(R.id.home_main_list)).getCount() == 1
				&& corner(home, "电商").getVisibility() == View.VISIBLE);
		// the newest snapshot thread is new to this user: its entry gets the red point
		waitFor(() -> MenuItem.getMenuItemList(home).stream().anyMatch(m -> "随手拍".equals(m.getName()) && m.isHasNew()));
		// Loading all this must leave the order of the subscribed entries unchanged.
		assertEquals(SUBSCRIBED, names(home));
	}

	@Test
	public void aThreadAdOpensItsPost() throws Exception {
		loginAs("1");
		MainActivityRe2 home = Robolectric.buildActivity(MainActivityRe2.class).setup().get();
		List<View> ads = new ArrayList<>();
		// The ad views live in fragments; the list is rebuilt on each poll, so views from an
		// earlier poll are not counted, and the wait ends at two.
		waitFor(() -> {
			ads.clear();
			home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AdvertisementFragment && f.getView() != null)
					.forEach(f -> ads.add(f.getView().findViewById(R.id.ad_image)));
			return ads.size() == 2;
		});
		// The second ad is the thread ad, and clicking it opens the post screen.
		ads.get(1).performClick();
		BodyActivityRe post = follow(home, BodyActivityRe.class);
		// its title and content are on the thread's page, which the post screen loads
		String page = fetch(shadowOf((WebView) post.findViewById(R.id.body_web_content)).getLastLoadedUrl());
		assertTrue(page.contains("古城墙的春天") && page.contains("盘门的樱花开了。"));
	}

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		loginAs("1");
		// every entry subscribed: the separator last
		List<MenuItem> menu = MenuItem.getMenuItemList(RuntimeEnvironment.getApplication());
		// remove returns the entry at index 9, and add appends it after the last one, so the list
		// keeps its size.
		menu.add(menu.remove(9));
		// The list is saved before the home screen is built, so that screen reads the changed
		// menu.
		MenuItem.saveMenuItemList(RuntimeEnvironment.getApplication(), menu);
		Map<String, Class<?>> screens = new HashMap<>();
		// All web entries open the browser and all city entries open the same screen, so the map
		// is filled in groups.
		for (String web : new String[] { "电商", "投票", "新闻", "安家" }) {
			screens.put(web, WebBrowserActivity.class);
		}
		for (String city : new String[] { "生活派", "时光里", "活动营" }) {
			screens.put(city, HomeInSuzhouActivity.class);
		}
		Object[][] others = { { "苏show", LiveActivity.class }, { "生鲜", FreshNoticeActivity.class }, { "医疗", MedicHomeActivity.class },
				{ "家政", HousekeepHomeActivity.class }, { "出行", TripActivity.class }, { "兴趣圈", InterestGroupActivity.class },
				{ "实惠圈", MerchantsActivity.class }, { "随手拍", CommunitySuishoupaiActivity.class },
				{ "社区百科", CommunityShequbaikeActivity.class }, { "志愿者", CommunityVolunteerActivity.class },
				{ "故障报修", CommunityRepairActivity.class }, { "平安社区", CommunityPinganshequActivity.class } };
		for (Object[] o : others) {
			screens.put((String) o[0], (Class<?>) o[1]);
		}
		MainActivityRe2 home = Robolectric.buildActivity(MainActivityRe2.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid_menu);
		// The grid must hold exactly the mapped names, one cell each; an extra entry or a missing
		// one fails here.
		assertEquals(screens.size(), grid.getCount());
		for (int i = 0; i < grid.getCount(); i++) {
			String name = ((MenuItem) grid.getItemAtPosition(i)).getName();
			shadowOf(grid).performItemClick(i);
			// The wait covers entries that do not start their screen at once.
			// getNextStartedActivity then consumes the started activity, so the next entry begins
			// with none pending.
			waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			// The entry name is the assertion message, so a failure shows which entry opened the
			// wrong screen.
			assertEquals(name, screens.get(name).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aMenuEditIsKeptAndShownOnTheHomeScreen() {
		MainActivityRe2 home = Robolectric.buildActivity(MainActivityRe2.class).setup().get();
		home.findViewById(R.id.home_edit_menu).performClick();
		waitFor(() -> {
			// Each poll moves the main looper on by 500 ms, so delayed work runs until the save
			// button shows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return home.findViewById(R.id.save_edit_menu).getVisibility() == View.VISIBLE;
		});
		// 电商 leaves the subscribed entries, 安家 (the first other one) joins them at the end
		shadowOf((AdapterView<?>) home.findViewById(R.id.main_gv_my_menu)).performItemClick(0);
		shadowOf((AdapterView<?>) home.findViewById(R.id.main_gv_other_menu)).performItemClick(0);
		home.findViewById(R.id.save_edit_menu).performClick();
		List<String> edited = new ArrayList<>(SUBSCRIBED.subList(1, SUBSCRIBED.size()));
		edited.add("安家");
		assertEquals(edited, names(home));
		// A newly built home screen shows the edit too, so the edit was saved and not only
		// displayed.
		assertEquals(edited, names(Robolectric.buildActivity(MainActivityRe2.class).setup().get()));
	}

	@Test
	public void otherHomeVersionsOpenAndMenuEditActivityHidesAnEntry() {
		// The older home screen version shows the same subscribed entries.
		assertEquals(SUBSCRIBED, names(Robolectric.buildActivity(MainActivityRe.class).setup().get()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_edit_menu).performClick();
		// This version edits in a separate MenuEditActivity, started for a result, which is built
		// here from that same intent.
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		MenuEditActivity editor = Robolectric.buildActivity(MenuEditActivity.class, edit).setup().get();
		// dragged below 未订阅 (row 9), 电商 (row 1) is hidden
		((DragSortListView) editor.findViewById(R.id.dslvList)).moveItem(1, 9);
		editor.findViewById(R.id.save_edit_menu).performClick();
		assertTrue(editor.isFinishing());
		// The editor's own result code is fed back to the home screen, which then shows the edited
		// menu.
		shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), null);
		assertEquals(SUBSCRIBED.subList(1, SUBSCRIBED.size()), names(main));
	}

	/** Starts the launcher, waits for its ads (the last one shown) and countdown, and returns what it opens. */
	private Intent launch(int ads) {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		HomeAdView ad = (HomeAdView) launcher.findViewById(R.id.homeAdView);
		waitFor(() -> ad.getChildCount() == ads && ad.getChildAt(ads - 1).getVisibility() == View.VISIBLE);
		waitFor(() -> {
			// Each poll advances the main looper by one second, which runs the countdown until the
			// launcher starts its next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(launcher).peekNextStartedActivity() != null;
		});
		// The launcher finishes itself when it moves on.
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity();
	}

	private static Activity current(MainActivityGroup group) {
		// The tab group hosts its screens as child activities, so the current tab is the
		// LocalActivityManager's current activity.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** The names in the home menu grid. */
	private static List<String> names(Activity home) {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid_menu);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((MenuItem) grid.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private static View corner(Activity home, String name) {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid_menu);
		// A fresh cell is built from the adapter at that entry's position, so the mark can be read
		// without laying out the grid; indexOf gives -1 for a name not in the grid.
		View cell = grid.getAdapter().getView(names(home).indexOf(name), null, grid);
		return cell.findViewById(R.id.menu_corner);
	}
}
