/*
 * Checks the logged-in user's own screens by driving real activities and then reading what the
 * stub server stored. Each test logs in as user 1 and works the screens through helpers from
 * ServerTest (typing, clicking, following a started activity). Because the screens load and send
 * in the background, each step waits with waitFor for a visible sign before going on. The final
 * assertions read the server's "users" or "reports" records rather than the screen, so they show
 * that the request actually arrived.
 */
package com.mirito.jzsz.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The logged-in user's phone, profile, subdistrict and reports, from their screens. */
public class UserProfileTest extends ServerTest {

	@Override
	protected String data() {
		// Each test in this class runs with accounts.json as its data set.
		return "accounts.json";
	}

	@Test
	public void phoneIsChangedAfterCheckingTheOldOne() throws Exception {
		loginAs("1");
		Intent intent = new Intent(app, CheckOldPhoneActivity.class).putExtra("phoneNumber", "13800000001");
		CheckOldPhoneActivity check = open(CheckOldPhoneActivity.class, intent);
		// The get-code button is disabled once a code has been requested, so the test waits for
		// that before typing the code for the old number.
		waitFor(() -> !check.findViewById(R.id.btn_get_validate).isEnabled());
		type(check, R.id.key_edittext, code("13800000001"));
		click(check, R.id.check_phone_next_btn);
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		Activity update = follow(check);
		// This number has ten digits, one too few, so the field error F000016E must show and no
		// code is requested.
		type(update, R.id.new_phone, "1390000000");
		click(update, R.id.btn_get_validate);
		assertEquals(app.getString(R.string.F000016E), error(update, R.id.new_phone));
		type(update, R.id.new_phone, "13900000008");
		click(update, R.id.btn_get_validate);
		// The eleven-digit number passes the check; the disabled button again shows that a code
		// was requested.
		waitFor(() -> !update.findViewById(R.id.btn_get_validate).isEnabled());
		type(update, R.id.key_edittext, code("13900000008"));
		click(update, R.id.btn_finish);
		waitFor(update::isFinishing);
		assertEquals("13900000008", Store.str(server.store.find("users", "UserID", "1"), "Phone"));
	}

	@Test
	public void nicknameIsEditedFromSettings() throws Exception {
		loginAs("1");
		UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
		click(settings, R.id.setting_nicheng);
		// The intent is kept before following it, because the edit screen's result must be handed
		// back under that same intent further down.
		Intent editIntent = shadowOf(settings).peekNextStartedActivity();
		Activity edit = follow(settings);
		type(edit, R.id.user_edit_text, "小张");
		click(edit, R.id.user_edit_btn);
		waitFor(edit::isFinishing);
		assertEquals("小张", Store.str(server.store.find("users", "UserID", "1"), "Nickname"));
		// Robolectric does not pass an activity result back on its own, so the edit screen's
		// result code and data are given to the settings screen here, which lets it show the new
		// nickname.
		shadowOf(settings).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TextView nickname = settings.findViewById(R.id.setting_nicheng_textview);
		waitFor(() -> "小张".contentEquals(nickname.getText()));
	}

	@Test
	public void newAvatarFromTheCameraShowsInTheUserCentre() throws Exception {
		loginAs("1");
		UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
		click(settings, R.id.setting_head);
		// Item 2 of the avatar dialog is the option that this test uses as the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// the camera, then the crop, write a picture where they are told to
		for (int i = 0; i < 2; i++) {
			// Each picture step asks for its result and names an EXTRA_OUTPUT file; a 128 × 128
			// JPEG is written there and RESULT_OK is returned with no data, so the app must read
			// the picture from that file.
			Intent shot = shadowOf(settings).getNextStartedActivityForResult().intent;
			File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			ImageIO.write(new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB), "jpg", out);
			shadowOf(settings).receiveResult(shot, Activity.RESULT_OK, null);
		}
		// uploaded, and the settings screen reloads the user
		waitFor(() -> app.getString(R.string.toast_update_success).equals(ShadowToast.getTextOfLatestToast()));
		ImageView icon = Robolectric.setupActivity(UserCenterAcitivity.class).findViewById(R.id.user_icon);
		// the served 128 px picture, halved for the icon (the placeholder is 48 px)
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void subdistrictIsChosenFromList() throws Exception {
		loginAs("1");
		ChooseSubdistrictActivity choose = Robolectric.setupActivity(ChooseSubdistrictActivity.class);
		ExpandableListView list = choose.findViewById(R.id.choose_subdistrict_list);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// the groups by name, expanded: 姑苏区 (沧浪街道, 双塔街道), 工业园区 (娄葑街道)
		list.performItemClick(null, 4, 0);
		waitFor(choose::isFinishing);
		JsonObject user = server.store.find("users", "UserID", "1");
		assertEquals("21", Store.str(user, "SubdistrictID"));
		assertEquals("娄葑街道", Store.str(user, "SubdistrictName"));
	}

	@Test
	public void reportNeedsContentAndIsSent() throws Exception {
		loginAs("1");
		ReportActivity report = Robolectric.setupActivity(ReportActivity.class);
		// A one-character report is rejected with message_report_less_character and nothing is
		// sent; the eight-character text below passes.
		type(report, R.id.report_content, "坏");
		click(report, R.id.report_submit_btn);
		assertEquals(app.getString(R.string.message_report_less_character), error(report, R.id.report_content));
		type(report, R.id.report_content, "小区路灯坏了一周");
		type(report, R.id.report_contact, "13800000001");
		click(report, R.id.report_submit_btn);
		waitFor(report::isFinishing);
		JsonObject sent = server.store.find("reports", "UserID", "1");
		assertEquals("小区路灯坏了一周", Store.str(sent, "Content"));
		assertEquals("13800000001", Store.str(sent, "Contact"));
	}
}
