/*
 * Drives the housekeeping screens end to end under Robolectric. Each test opens an activity,
 * clicks its views and follows the intents it starts to the next screen. It then checks both what
 * the screens show and what the server's store holds. The server data comes from data(), and every
 * test starts logged in through the @Before method. In the ordering test the steps build on each
 * other: the four order rows, the cancelled order and the reopened order all assume that the
 * submits before them were accepted in that sequence. The private helpers at the end wrap the
 * repeated dialog steps: picking a date and time, submitting with the terms ticked, and reading a
 * list row's text.
 */
package com.mirito.jzsz.ui.housekeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.ui.user.UserEditTextInfoActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Housekeeping's jobs, each from the screen a user starts it on, against the server stand-in. */
public class HousekeepTest extends ServerTest {

	/**
	 * Names the data file that the server is loaded from for this class's tests.
	 */
	@Override
	protected String data() {
		return "housekeep.json";
	}

	@Before
	public void login() throws Exception {
		// Every test here starts logged in as this user id, so the orders listed in
		// MyOrderActivity are the ones held for it.
		loginAs("2001");
	}

	@Test
	public void searchesListsAndOpensAnAunt() throws Exception {
		// The home screen is opened bare, with no intent extras.
		HousekeepHomeActivity home = open(HousekeepHomeActivity.class, null);
		home.findViewById(R.id.btn_xiaoshi).performClick();
		HouseKeepSearchActivity search = follow(home, HouseKeepSearchActivity.class);
		AdapterView<?> areas = (AdapterView<?>) search.findViewById(R.id.gv_hot_area);
		// The hot-area grid fills from the server, so the test waits for both entries before
		// clicking; clicking an empty adapter would find no item.
		waitFor(() -> areas.getAdapter().getCount() == 2);
		// Choosing the first area fills the second list, which the next line searches for a row by
		// its text.
		areas.performItemClick(null, 0, 0);
		click((ListView) search.findViewById(R.id.lv_hot_area), "湖西");
		// 本地 and 全天 are the form's defaults: of the three aunts of 钟点工 only 王 works there then
		search.findViewById(R.id.btn_search_aunt).performClick();
		// follow hands back the activity that the search screen started, already created, so its
		// list can be read.
		AuntSearchListActivity found = follow(search, AuntSearchListActivity.class);
		ListView lv = list(found, R.id.aunt_list);
		// Exactly one row is expected, because the search filters on the form's area and time.
		waitFor(() -> rows(lv).size() == 1);
		click(lv, "王阿姨");
		AuntDetailWebActivity detail = follow(found, AuntDetailWebActivity.class);
		// The page address comes from whatever the web view last loaded, so the test fetches the
		// same page itself.
		String url = shadowOf((WebView) detail.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl();
		// what the web view does with the page: it shows it and keeps the cookies that it sets
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// The page body is decoded as UTF-8 and must carry the aunt's full name.
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("王芳"));
		page.getHeaderFields().forEach((name, values) -> {
			if ("Set-Cookie".equalsIgnoreCase(name)) {
				values.forEach(cookie -> CookieManager.getInstance().setCookie(url, cookie));
			}
		});
		// The order button starts the hourly-order screen with the aunt as a Serializable extra,
		// and the check reads her name back out of it.
		detail.findViewById(R.id.btn_order).performClick();
		Intent order = next(detail, XiaoshiOrderActivity.class);
		assertEquals("王芳", ((AuntsInfo) order.getSerializableExtra("EXTRA_AUNT_INFO")).getName());

		// Back on the search screen, the all-aunts button lists every aunt of the type with no
		// area or time filter, so three rows are expected instead of one.
		search.findViewById(R.id.btn_all_aunt).performClick();
		AuntListActivity all = follow(search, AuntListActivity.class);
		ListView al = list(all, R.id.aunt_list);
		waitFor(() -> rows(al).size() == 3);
		// an aunt at work can't be booked from the list
		assertFalse(row(al, "李阿姨").findViewById(R.id.aunt_order).isClickable());
	}

	@Test
	public void ordersOnThreeScreensThenCancelsOneInMyOrders() {
		// Only a staff id is passed, through aunt(). The screen fills the rest, including the
		// stored address checked below.
		XiaoshiOrderActivity xs = open(XiaoshiOrderActivity.class, aunt("1"));
		xs.findViewById(R.id.address).performClick();
		// The address field starts the editor for a result. The test opens that editor itself with
		// the same intent and later feeds its result back by hand.
		Intent edit = shadowOf(xs).getNextStartedActivityForResult().intent;
		UserEditTextInfoActivity editor = open(UserEditTextInfoActivity.class, edit);
		EditText address = (EditText) editor.findViewById(R.id.user_edit_text);
		// The editor opens holding the address the order screen already had.
		assertEquals("干将路8号", address.getText().toString());
		address.setText("十梓街1号");
		editor.findViewById(R.id.user_edit_btn).performClick();
		// The editor finishes once its save has gone through. Only then are its result code and
		// intent set.
		waitFor(editor::isFinishing);
		// Replays the editor's result into the order screen, which writes the new address into its
		// own field.
		shadowOf(xs).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("十梓街1号", text(xs, R.id.edit_address));
		// Day 2, minute 20. The field then shows the time checked on the next line.
		pickTime(xs, 2, 20);
		assertEquals("2030-01-02 10:30", text(xs, R.id.edit_time));
		// This extra hour is part of the three hours that the fee of the reopened order is checked
		// against at the end.
		xs.findViewById(R.id.service_hour_add).performClick();
		assertEquals("订单成功", submit(xs));

		// The long-term screen needs a service cycle as well as a time. Without one, its own check
		// refuses the order before any request is sent.
		ChangqiOrderActivity cq = open(ChangqiOrderActivity.class, aunt("1"));
		pickTime(cq, 3, 0);
		assertEquals("请选择服务周期", submitted(cq));
		cq.findViewById(R.id.edit_cycle).performClick();
		// Picks the second entry of the cycle dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Drains the main looper so the chosen cycle reaches the screen before submitting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单成功", submit(cq));

		// 李 is at work: the server refuses her, the screen says why, and an order for anyone goes
		assertEquals("订单失败", submit(open(PeihuOrderActivity.class, aunt("2"))));
		assertEquals("阿姨档期已满", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty intent means no aunt is chosen, and this order is still accepted.
		PeihuOrderActivity ph = open(PeihuOrderActivity.class, new Intent());
		((RadioButton) ph.findViewById(R.id.service_type_baiban)).setChecked(true);
		assertEquals("订单成功", submit(ph));
		// Ticking the day-shift radio button is stored as ServiceType "BaiBan" on the fourth
		// order.
		assertEquals("BaiBan", order("4").get("ServiceType").getAsString());

		MyOrderActivity my = open(MyOrderActivity.class, null);
		ListView ol = list(my, R.id.my_order_list);
		// Four rows: the one order in the data plus the three orders accepted above.
		waitFor(() -> rows(ol).size() == 4);
		// Rows are found by the service date they display. This one is the long-term order.
		row(ol, "2030/01/03").findViewById(R.id.order_cancel).performClick();
		// Cancelling asks for confirmation first, and the positive button sends the cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rowText(ol, "2030/01/03").contains("订单已取消"));
		// The cancel also changes the stored order's status, not only the row's text.
		assertEquals("6", order("3").get("Status").getAsString());

		// Opening the first order's row reopens the hourly screen to show that order rather than
		// take a new one.
		click(ol, "2030/01/02");
		XiaoshiOrderActivity shown = follow(my, XiaoshiOrderActivity.class);
		// 3 hours of 35
		waitFor(() -> "105.00元".equals(text(shown, R.id.fee_total)));
		// The address edited at the start was saved with the order.
		assertEquals("十梓街1号", text(shown, R.id.show_address));
	}

	@Test
	public void eachScreenRefusesAnOrderWithAMissingField() {
		// Pairs each order screen with the message its own check gives when the terms box is left
		// unticked and nothing but the address is filled. Screens with a required date complain
		// about that date first.
		Object[][] screens = { { XiaoshiOrderActivity.class, R.string.hint_service_time },
				{ ChangqiOrderActivity.class, R.string.hint_service_time }, { YuesaoOrderActivity.class, R.string.due_date_null },
				{ YuyingshiOrderActivity.class, R.string.hint_born_date }, { ZhujiaOrderActivity.class, R.string.unagree_noti },
				{ BuzhujiaOrderActivity.class, R.string.unagree_noti }, { PeihuOrderActivity.class, R.string.unagree_noti },
				{ YiliaoOrderActivity.class, R.string.unagree_noti }, { JiesongOrderActivity.class, R.string.unagree_noti },
				{ CuiruOrderActivity.class, R.string.unagree_noti }, { OthersOrderActivity.class, R.string.unagree_noti } };
		// Each screen is opened with the same staff id, so every one starts with the stored
		// address.
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) s[0], aunt("1"));
			// Waits for the address to load, so that an empty address is not the first thing the
			// check reports.
			waitFor(() -> !text(a, R.id.edit_address).isEmpty());
			// Submits without ticking the terms and without picking a time.
			a.findViewById(R.id.btn_order).performClick();
			assertEquals(a.getString((Integer) s[1]), ShadowToast.getTextOfLatestToast());
		}
		// With the date picked but the address cleared, the due-date screen reports the missing
		// address.
		YuesaoOrderActivity ys = open(YuesaoOrderActivity.class, aunt("1"));
		((TextView) ys.findViewById(R.id.edit_address)).setText("");
		// A minute of -1 picks only the date, because this screen opens no time dialog.
		pickTime(ys, 5, -1);
		assertEquals("请填写服务地址", submitted(ys));
		// The store still holds only the data's one order, so none of the refused submits reached
		// the server.
		assertEquals(1, server.store.list("jzOrders").size());
	}

	@Test
	public void anOrderAnsweredAfterItsScreenWasLeftCountsWithoutADialog() {
		// Opened with no aunt, so the order is accepted as in the earlier test.
		PeihuOrderActivity ph = open(PeihuOrderActivity.class, new Intent());
		// Waiting for the address makes sure the screen's check passes once the box is ticked.
		waitFor(() -> !text(ph, R.id.edit_address).isEmpty());
		((CheckBox) ph.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		// The click starts the request, and the back press leaves the screen before the answer
		// comes.
		ph.findViewById(R.id.btn_order).performClick();
		ph.onBackPressed();
		// The per-day counter's preference key ends with today's date in yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Waits until the late answer still adds one to today's order count after the screen has
		// gone.
		waitFor(() -> PreferenceKit.getInt(app, "aunt_order_count" + today, 0) == 1);
		// The latest dialog is still the progress dialog, so no result dialog was shown for the
		// left screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// Two orders: the data's one plus the one just sent.
		assertEquals(2, server.store.list("jzOrders").size());
	}

	@Test
	public void evaluatesAnAuntOfAFinishedOrder() {
		MyOrderActivity my = open(MyOrderActivity.class, null);
		ListView ol = list(my, R.id.my_order_list);
		// This user's data holds a single order, the finished one.
		waitFor(() -> rows(ol).size() == 1);
		click(ol, "订单已完成");
		XiaoshiOrderActivity shown = follow(my, XiaoshiOrderActivity.class);
		// The button for the order's staff appears only after the order's details have loaded.
		waitFor(() -> shown.findViewById(R.id.btn_show_aunts).getVisibility() == View.VISIBLE);
		shown.findViewById(R.id.btn_show_aunts).performClick();
		AuntListActivity staff = follow(shown, AuntListActivity.class);
		ListView sl = list(staff, R.id.aunt_list);
		waitFor(() -> rows(sl).size() == 1);
		row(sl, "王阿姨").findViewById(R.id.aunt_evaluate).performClick();
		// The evaluate button starts the evaluation screen for a result, which the test opens
		// itself and replays the result of later.
		Intent asked = shadowOf(staff).getNextStartedActivityForResult().intent;
		AuntEvaluateActivity ev = open(AuntEvaluateActivity.class, asked);
		ev.findViewById(R.id.btn_evaluation).performClick();
		// Submitting with no rating is refused by the screen before anything is sent.
		assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) ev.findViewById(R.id.repair_rating)).setRating(4);
		((EditText) ev.findViewById(R.id.edit_evaluation)).setText("做事认真");
		ev.findViewById(R.id.btn_evaluation).performClick();
		waitFor(ev::isFinishing);
		// A saved evaluation finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(ev).getResultCode());
		// Hands RESULT_OK back to the staff list, which then hides the evaluate button on the
		// aunt's row.
		shadowOf(staff).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(View.INVISIBLE, row(sl, "王阿姨").findViewById(R.id.aunt_evaluate).getVisibility());

		// the aunt's detail screens of the other versions list it
		AuntsInfo aunt = new AuntsInfo();
		// The same staff id and a project id are enough for both detail screens to load the
		// evaluations.
		aunt.setStaffId("1");
		aunt.setProjectId("50008");
		for (Class<? extends Activity> c : List.of(AuntDetailActivity.class, AuntDetailActivityRe.class)) {
			Activity d = open(c, new Intent().putExtra("EXTRA_AUNT_INFO", aunt));
			ListView el = (ListView) d.findViewById(R.id.aunt_detail_list);
			// The new evaluation's row must show its text and the name of the user who wrote it.
			waitFor(() -> rowText(el, "做事认真").contains("李四"));
		}
	}

	// ---- helpers

	private static Intent aunt(String staffId) {
		AuntsInfo a = new AuntsInfo();
		a.setStaffId(staffId);
		return new Intent().putExtra("EXTRA_AUNT_INFO", a);
	}

	/**
	 * Looks up a stored order by its OrderEntryID. The server store does the search.
	 */
	private com.google.gson.JsonObject order(String id) {
		return server.store.find("jzOrders", "OrderEntryID", id);
	}

	/** Picks 2030-01-day at 10:minute in the screen's date (and time, when minute >= 0) pickers. */
	private static void pickTime(Activity a, int day, int minute) {
		a.findViewById(R.id.edit_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate changes the dialog's picker before the positive button confirms it.
		date.updateDate(2030, 0, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// a dialog hands its button clicks on through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		// The time dialog only opens after the date is confirmed. Screens asking for a date alone
		// are called with -1 and skip it.
		if (minute >= 0) {
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(10, minute);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Agrees to the terms and submits; the title of the dialog that the answer brings. */
	private static String submit(Activity a) {
		// Keeps the latest dialog from before the click, so the wait can tell a dialog brought by
		// this submit from an older one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) a.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		a.findViewById(R.id.btn_order).performClick();
		// the progress dialog that the task shows first is an AlertDialog too
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The answer's dialog title is returned, and tests compare it with the success or failure
		// text.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Agrees to the terms and submits; the message that the screen's own check shows. */
	private static String submitted(Activity a) {
		((CheckBox) a.findViewById(R.id.register_agree_checkbox)).setChecked(true);
		a.findViewById(R.id.btn_order).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the text of the first row containing the given text, or "" when none does. A
	 * contains() check inside waitFor then just fails and is tried again instead of throwing.
	 */
	private static String rowText(ListView lv, String text) {
		List<String> rows = rows(lv);
		return rows.stream().filter(r -> r.contains(text)).findFirst().orElse("");
	}
}
