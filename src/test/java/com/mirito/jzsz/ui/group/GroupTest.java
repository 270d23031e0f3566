/*
 * Drives the group-buying and interest-group screens under Robolectric against a test server,
 * whose data file is named by data(). Most tests log in as user 1001. A test either opens a screen
 * directly with a Merchant, Goods or InterestType in the intent, or reaches it by clicking through
 * from the group screen. It waits on the asynchronous loads, then checks the row text shown and
 * the records in the server's store. merchant() builds the merchant extra that several tests
 * share. clickDialog waits for an alert with a given title and presses one of its buttons.
 */
package com.mirito.jzsz.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.Merchant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The group tab's jobs, each from the screen a user starts it on, against the server stand-in. */
public class GroupTest extends ServerTest {

	@Override
	protected String data() {
		return "group.json";
	}

	private static Merchant merchant() {
		// Only the id, title and coordinates are set. The map test expects latitude 31.3120 to
		// come out as 31312000 micro-degrees.
		Merchant m = new Merchant();
		m.setSjId("1");
		m.setTitle("老苏州面馆");
		m.setLat("31.3120");
		m.setLon("120.6190");
		return m;
	}

	private static void clickDialog(String title, int button) {
		// The wait checks the latest alert's title, so a dialog shown earlier is never the one
		// clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, so the button's effect is in
		// place before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickCategoryThenOpenMerchant() {
		GroupActivity group = open(GroupActivity.class, null);
		group.findViewById(R.id.btn_affordable_group).performClick();
		MerchantsActivity merchants = follow(group, MerchantsActivity.class);
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
		// The page at position 1 only exists once the pager has created it, so the test waits for
		// it.
		waitFor(() -> merchants.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.affordable_viewpager + ":1") != null);
		View page = merchants.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.affordable_viewpager + ":1").getView();
		ListView merchantList = list(page.findViewById(R.id.merchant_list));
		// Three merchants are listed before any category is picked.
		waitFor(() -> rows(merchantList).size() == 3);

		page.findViewById(R.id.screen_category).performClick();
		click((ListView) page.findViewById(R.id.screen_list), "美食");
		// the category takes its sub-category (火锅) in
		waitFor(() -> rows(merchantList).size() == 2);
		// The merchant outside the food category must be gone from the filtered rows.
		assertFalse(rows(merchantList).toString().contains("欢乐KTV"));

		click(merchantList, "老苏州面馆");
		MerchantDetailActivity detail = follow(merchants, MerchantDetailActivity.class);
		// The header title is set from the merchant's detail, so the wait ends when it reads the
		// chosen name.
		waitFor(() -> text(detail, R.id.header_title).equals("老苏州面馆"));
	}

	@Test
	public void merchantShowsActivitiesAndReplies() {
		MerchantDetailActivity detail = open(MerchantDetailActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		ListView lv = detail.findViewById(R.id.merchant_detail_list);
		// Activities are shown first. Checking the reply radio button switches the same list over
		// to replies.
		waitFor(() -> rows(lv).toString().contains("焖肉面半价券"));
		((RadioButton) detail.findViewById(R.id.reply_rb)).setChecked(true);
		waitFor(() -> rows(lv).toString().contains("味道不错"));
	}

	@Test
	public void likeGoods() throws Exception {
		loginAs("1001");
		Goods goods = new Goods();
		goods.setSpId("1");
		GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("EXTRA_GOODS_ITEM", goods));
		ListView lv = detail.findViewById(R.id.goods_detail_list);
		// Waits for both the goods name and a reply row, so the detail and its replies have both
		// loaded before the like.
		waitFor(() -> text(lv).contains("焖肉面") && rows(lv).toString().contains("汤头很鲜"));
		detail.findViewById(R.id.body_like).performClick();
		// The like button shows the like count, which reads 1 after the click, and exactly one
		// like record is stored.
		waitFor(() -> text(detail, R.id.body_like).equals("1"));
		assertEquals(1, server.store.list("goodsLikes").size());
	}

	@Test
	public void joinActivityThenFindCoupon() throws Exception {
		loginAs("1001");
		MerchantDetailActivity detail = open(MerchantDetailActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		ListView lv = detail.findViewById(R.id.merchant_detail_list);
		waitFor(() -> rows(lv).toString().contains("焖肉面半价券"));
		click(lv, "焖肉面半价券");
		MerchantActivityDetailActivity activity = follow(detail, MerchantActivityDetailActivity.class);
		// the user's phone comes with the user's details
		waitFor(() -> ReflectionHelpers.getField(activity, "userPhone") != null);
		// a free claim is sent at once, with no prompt on points
		activity.findViewById(R.id.btn_get).performClick();
		// A successful free claim shows a dialog with this title, and its positive button opens
		// the user's coupon list.
		clickDialog("抢券成功", DialogInterface.BUTTON_POSITIVE);
		MyAffordableGroupActivity mine = follow(activity, MyAffordableGroupActivity.class);
		// The coupon page is a fragment that appears after the screen is set up, so the test waits
		// for it before reading its list.
		waitFor(() -> fragment(mine, CouponListFragment.class) != null);
		ListView coupons = list(fragment(mine, CouponListFragment.class).getView().findViewById(R.id.coupon_list));
		waitFor(() -> rows(coupons).toString().contains("焖肉面半价券"));
	}

	@Test
	public void anActivityTheUserGotSinceTheListLoadedShowsAsGotten() throws Exception {
		loginAs("1001");
		MerchantDetailActivity detail = open(MerchantDetailActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		ListView lv = detail.findViewById(R.id.merchant_detail_list);
		waitFor(() -> rows(lv).toString().contains("焖肉面半价券"));
		JsonObject coupon = new JsonObject();
		coupon.addProperty("HDID", "1");
		coupon.addProperty("UserID", "1001");
		// The coupon goes straight into the store after the list has loaded. HDID 1 is the
		// activity and UserID 1001 is the logged-in user, so only a fresh check on the detail
		// screen can learn of it.
		server.store.add("coupons", "CouponID", coupon);
		click(lv, "焖肉面半价券");
		MerchantActivityDetailActivity activity = follow(detail, MerchantActivityDetailActivity.class);
		Button get = activity.findViewById(R.id.btn_get);
		waitFor(() -> "我已抢过".contentEquals(get.getText()));
		// An activity already claimed shows "我已抢过" and leaves the button disabled.
		assertFalse(get.isEnabled());
	}

	/** The app tells the user's balance only on the server's exact "积分不足". */
	@Test
	public void joinWithTooFewPointsShowsBalance() throws Exception {
		loginAs("1001");
		MerchantDetailActivity detail = open(MerchantDetailActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		ListView lv = detail.findViewById(R.id.merchant_detail_list);
		waitFor(() -> rows(lv).toString().contains("积分换酱鸭"));
		click(lv, "积分换酱鸭");
		MerchantActivityDetailActivity activity = follow(detail, MerchantActivityDetailActivity.class);
		waitFor(() -> ReflectionHelpers.getField(activity, "userPhone") != null);
		// one that costs points is asked about first: cancelled, nothing is sent
		activity.findViewById(R.id.btn_get).performClick();
		// The negative button cancels, and nothing is sent to the server.
		clickDialog("积分兑换提示", DialogInterface.BUTTON_NEGATIVE);
		// No toast has been shown in this test yet, so the latest toast text is null.
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_get).performClick();
		clickDialog("积分兑换提示", DialogInterface.BUTTON_POSITIVE);
		// String.valueOf turns a missing toast into "null", so the comparison never throws while
		// it is waiting.
		waitFor(() -> "积分余额不足，您只有300积分".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The refused exchange stores no coupon.
		assertEquals(0, server.store.list("coupons").size());
	}

	@Test
	public void evaluationIsListed() throws Exception {
		loginAs("1001");
		PublishEvaluationActivity publish = open(PublishEvaluationActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		for (int id : new int[] { R.id.grade_hj_rating, R.id.grade_fw_rating, R.id.grade_zl_rating }) {
			((RatingBar) publish.findViewById(id)).setRating(4);
		}
		((EditText) publish.findViewById(R.id.publish_content)).setText("环境很好");
		publish.findViewById(R.id.publish_send).performClick();
		// The store already holds one merchant reply, and this evaluation makes two.
		waitFor(() -> server.store.list("merchantReplies").size() == 2);

		MerchantDetailActivity detail = open(MerchantDetailActivity.class,
				new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		ListView lv = detail.findViewById(R.id.merchant_detail_list);
		// Waits for the first list to fill before switching to replies, so the switch happens on a
		// loaded screen.
		waitFor(() -> rows(lv).size() > 0);
		((RadioButton) detail.findViewById(R.id.reply_rb)).setChecked(true);
		waitFor(() -> rows(lv).toString().contains("环境很好"));
	}

	@Test
	public void breakEggThenSeeHistory() throws Exception {
		loginAs("1001");
		GroupActivity group = open(GroupActivity.class, null);
		group.findViewById(R.id.btn_throw_eggs).performClick();
		BreakEggActivity egg = follow(group, BreakEggActivity.class);
		waitFor(() -> egg.findViewById(R.id.egg_detail).getVisibility() == View.VISIBLE);
		egg.findViewById(R.id.btn_start_break_egg).performClick();
		egg.findViewById(R.id.first_egg).performClick();
		// Either the prize view or the no-prize view ends the wait, since the test does not fix
		// the outcome of the break.
		waitFor(() -> egg.findViewById(R.id.get_award).getVisibility() == View.VISIBLE
				|| egg.findViewById(R.id.no_award).getVisibility() == View.VISIBLE);
		egg.findViewById(R.id.btn_egg_history).performClick();
		EggHistoryActivity history = follow(egg, EggHistoryActivity.class);
		ListView lv = list(history.findViewById(R.id.egg_history_list));
		// The single break shows up as one history row.
		waitFor(() -> rows(lv).size() == 1);
	}

	@Test
	public void joinAndQuitInterestGroup() throws Exception {
		loginAs("1001");
		GroupActivity group = open(GroupActivity.class, null);
		group.findViewById(R.id.btn_interest_group).performClick();
		InterestGroupActivity interest = follow(group, InterestGroupActivity.class);

		interest.findViewById(R.id.rl_classification).performClick();
		waitFor(() -> fragment(interest, InterestClassificationFragment.class) != null);
		ListView all = list(fragment(interest, InterestClassificationFragment.class).getView().findViewById(R.id.common_list));
		// rowOf stays negative until the row for this type appears.
		waitFor(() -> rowOf(all, "摄影") >= 0);
		row(all, "摄影").findViewById(R.id.interest_group_type_operate).performClick();
		// Joining adds a member record, taking the store from one to two. Quitting from the mine
		// page takes it back to one.
		waitFor(() -> server.store.list("interestMembers").size() == 2);

		interest.findViewById(R.id.rl_mine).performClick();
		waitFor(() -> fragment(interest, InterestMineFragment.class) != null);
		ListView mine = list(fragment(interest, InterestMineFragment.class).getView().findViewById(R.id.common_list));
		// The mine page lists only the group just joined.
		waitFor(() -> rows(mine).size() == 1 && rows(mine).get(0).contains("摄影"));
		rowViews(mine).get(0).findViewById(R.id.interest_group_type_operate).performClick();
		waitFor(() -> rows(mine).isEmpty());
		assertEquals(1, server.store.list("interestMembers").size());
	}

	@Test
	public void deleteMyThread() throws Exception {
		loginAs("1001");
		InterestType photo = new InterestType();
		photo.setForumId(1);
		photo.setName("摄影");
		InterestListActivity threads = open(InterestListActivity.class, new Intent().putExtra("EXTRA_INTEREST_TYPE", photo));
		ListView lv = list(threads.findViewById(R.id.common_list));
		waitFor(() -> rows(lv).size() == 2);
		// only the user's own thread offers a delete button
		View mine = row(lv, "今天去拍了荷花");
		// The other thread's delete button stays GONE.
		assertEquals(View.GONE, row(lv, "预算三千").findViewById(R.id.info_delete_btn).getVisibility());
		mine.findViewById(R.id.info_delete_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The delete button opens a list dialog, and choosing item 0 deletes the thread.
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> rows(lv).size() == 1 && rows(lv).get(0).contains("预算三千"));
		// The store goes from two threads to one.
		assertEquals(1, server.store.list("interestThreads").size());
	}

	@Test
	public void mapShowsMerchant() {
		MerchantMapInfoActivity map = open(MerchantMapInfoActivity.class, new Intent().putExtra("EXTRA_MERCHANT_ITEM", merchant()));
		View mapView = map.findViewById(R.id.merchant_info_mapview);
		waitFor(() -> text(mapView).contains("老苏州面馆"));
		// The first child's MapView layout point holds latitude 31.3120 as 31312000, the degrees
		// times one million.
		assertEquals(31312000, ((MapView.LayoutParams) ((ViewGroup) mapView).getChildAt(0).getLayoutParams()).point.getLatitudeE6());
	}
}
