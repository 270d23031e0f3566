/*
 * Runs each community job end to end under Robolectric against a test server, whose data file is
 * named by data(). The @Before method logs user 1 in before every test. Most tests reach a screen
 * by clicking its button on the home screen and following the activity that click started. They
 * wait on the asynchronous loads with waitFor, then compare list rows by thread id and, for
 * writes, check the records in the server's store. The nested provider answers media-store queries
 * with image files written into a temporary folder, so the picture picker has real files to offer.
 * The helpers at the end map list rows to thread ids and positions.
 */
package com.mirito.jzsz.ui.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.VolunteerStar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The community tab's jobs, each from the screen a user starts it on, against the server stand-in. */
public class CommunityTest extends ServerTest {

	/**
	 * JUnit creates this folder fresh for each test and deletes it afterwards, so picture files
	 * never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Override
	protected String data() {
		return "community.json";
	}

	/** Logs in user 1 (沧浪街道) as UserLoginActivity does. */
	@Before
	public void login() {
		User user = new User();
		user.setNickname("张三");
		user.setSubdistrictID("11");
		user.setSubdistrictName("沧浪街道");
		loginAs("1", user);
	}

	@Test
	public void homeShowsTheStreetAndOpensItsIntroduction() {
		CommunityHomeActivity home = open(CommunityHomeActivity.class, null);
		waitFor(() -> "古城南部的街道".equals(text(home, R.id.shequ_des)));
		assertEquals("沧浪街道", text(home, R.id.shequ_name));
		// The trailing spaces are part of the text the screen shows, and the comparison needs them
		// to match exactly.
		assertEquals("周五停水一天       ", text(home, R.id.xiaolaba_content));
		home.findViewById(R.id.jiedao_container).performClick();
		// The click on the street container starts the introduction screen, and follow returns
		// that next screen so its name can be read.
		assertEquals("沧浪街道", text(follow(home, CommunityInfoActivity.class), R.id.community_name));
	}

	@Test
	public void discussionHallListsTheStreetsTopics() {
		CommunityYishitingActivity hall = fromHome(R.id.btn_sq_yishiting, CommunityYishitingActivity.class);
		// The wait is for a non-empty list, so an early read made before the load does not fail
		// the exact comparison below.
		waitFor(() -> !ids(list(hall, R.id.yishiting_list)).isEmpty());
		assertEquals(Arrays.asList("3"), ids(list(hall, R.id.yishiting_list)));
	}

	@Test
	public void safeCommunityListsNoticesAndPolice() {
		CommunityPinganshequActivity safe = fromHome(R.id.btn_sq_pinganshequ, CommunityPinganshequActivity.class);
		// A tab page that is not shown yet counts as zero rows. The sum of 2 is what the test
		// waits for, and the two asserts then check that each page holds its single thread.
		waitFor(() -> pageIds(safe, PoliceAnnouncementFragment.class).size() + pageIds(safe, PoliceInfoFragment.class).size() == 2);
		assertEquals(Arrays.asList("9"), pageIds(safe, PoliceAnnouncementFragment.class));
		assertEquals(Arrays.asList("10"), pageIds(safe, PoliceInfoFragment.class));
	}

	@Test
	public void publishesASnapshotWithTwoPictures() throws Exception {
		CommunitySuishoupaiActivity snapshots = fromHome(R.id.btn_sq_suishoupai, CommunitySuishoupaiActivity.class);
		ListView list = list(snapshots, R.id.suishoupai_list);
		// Before filtering, the list holds thread 2 and thread 1, in that order.
		waitFor(() -> ids(list).equals(Arrays.asList("2", "1")));
		// the title's pop-up narrows 全部 down to the user's street
		snapshots.findViewById(R.id.header_title).performClick();
		// The filter opens as a popup window. Robolectric's shadow application keeps the latest
		// popup, and its content view holds the filter list. Clicking position 1 must leave only
		// thread 2.
		ListView filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_dialog_list);
		filter.performItemClick(null, 1, 1);
		waitFor(() -> ids(list).equals(Arrays.asList("2")));

		// Both files are written before the provider is registered, so the picker's query returns
		// two rows.
		Pictures.files = Arrays.asList(picture("a.jpg"), picture("b.jpg"));
		// Registers Pictures under the media-store authority, so the app's MediaStore queries
		// reach it.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		snapshots.findViewById(R.id.header_img_btn1).performClick();
		PublishInfoActivity publish = follow(snapshots, PublishInfoActivity.class);
		choosePictures(publish, 2);
		// The grid holds one cell per chosen picture plus one more cell, so two pictures give 3.
		// The last test shows the same rule: one picture gives 2 cells.
		assertEquals(3, ((GridView) publish.findViewById(R.id.image_list)).getAdapter().getCount());

		((EditText) publish.findViewById(R.id.publish_content)).setText("十全街的梧桐发芽了");
		publish.findViewById(R.id.publish_send).performClick();
		// The send goes through the server. Thread 11 follows the ten threads that the store holds
		// before any post.
		waitFor(() -> ids(list).contains("11"));
		Info posted = (Info) list.getItemAtPosition(position(list, "11"));
		assertEquals("十全街的梧桐发芽了", posted.getiAbstract());
		// SmallPictures joins the picture paths with "%%", so two uploaded pictures split into two
		// parts.
		assertEquals(2, posted.getSmallPictures().split("%%").length);
	}

	@Test
	public void repliesFromTheListToSnapshotsWithAndWithoutReplies() {
		CommunitySuishoupaiActivity snapshots = fromHome(R.id.btn_sq_suishoupai, CommunitySuishoupaiActivity.class);
		ListView list = list(snapshots, R.id.suishoupai_list);
		waitFor(() -> ids(list).equals(Arrays.asList("2", "1")));
		for (String id : new String[] { "2", "1" }) {
			View row = rowViews(list).get(ids(list).indexOf(id));
			View button = row.findViewById(R.id.comment);
			// Climbs from the button up to its row and checks each view on the way, because a
			// hidden parent would hide a button that is itself VISIBLE.
			for (View v = button; v != row; v = (View) v.getParent()) {
				assertEquals(View.VISIBLE, v.getVisibility());
			}
			button.performClick();
			assertEquals(View.VISIBLE, snapshots.findViewById(R.id.input_reply_container).getVisibility());
			type(snapshots, R.id.input_reply_edit, "回复" + id);
			click(snapshots, R.id.input_reply_btn);
			// The reply is looked up in the server's store by its unique content. Its ThreadID
			// must be the snapshot whose row button was clicked.
			waitFor(() -> server.store.find("replies", "Content", "回复" + id) != null);
			assertEquals(id, Store.str(server.store.find("replies", "Content", "回复" + id), "ThreadID"));
		}
	}

	@Test
	public void asksAQuestionAndFindsIt() {
		CommunityShequbaikeActivity qa = fromHome(R.id.btn_sq_shequbaike, CommunityShequbaikeActivity.class);
		// As on the safe-community screen, the sum reaches 2 only once both tab pages have loaded
		// their single threads.
		waitFor(() -> pageIds(qa, AskOnlineFragment.class).size() + pageIds(qa, CommonQuestionFragment.class).size() == 2);
		assertEquals(Arrays.asList("7"), pageIds(qa, CommonQuestionFragment.class));
		qa.findViewById(R.id.header_right_text).performClick();
		ShequbaikeTiwenActivity ask = follow(qa, ShequbaikeTiwenActivity.class);
		((EditText) ask.findViewById(R.id.tiwen_edittext)).setText("垃圾分类在哪里领袋子？");
		ask.findViewById(R.id.save_tiwen_btn).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the wait skips it and stops at the
		// dialog that follows the save.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(ask::isFinishing);
		// Confirming that dialog closes the asking screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

		CommunityShequbaikeActivity again = open(CommunityShequbaikeActivity.class, null);
		// A freshly opened screen reloads from the server, and the new question 11 is listed
		// before the existing question 6.
		waitFor(() -> pageIds(again, AskOnlineFragment.class).equals(Arrays.asList("11", "6")));
	}

	@Test
	public void joinsTheVolunteersOnce() {
		CommunityVolunteerActivity volunteers = fromHome(R.id.btn_sq_zhiyuanzhe, CommunityVolunteerActivity.class);
		waitFor(() -> pageIds(volunteers, VolunteerRecruitFragment.class).equals(Arrays.asList("5")));
		AbsListView stars = fragment(volunteers, VolunteerStarFragment.class).getListView();
		// The row before the last one turns into a VolunteerStar once the list has loaded. The
		// last row is the one that holds the join button.
		waitFor(() -> stars.getAdapter().getItem(stars.getAdapter().getCount() - 2) instanceof VolunteerStar);
		ListView list = (ListView) stars;
		// The row is built straight from the adapter, so its click runs the adapter's handler for
		// that last position.
		Button join = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btn_join_volunteer);
		join.performClick();
		waitFor(() -> app.getString(R.string.msg_join_success).equals(ShadowToast.getTextOfLatestToast()));
		// Joining sets VolunteerStatus to 1 on user 1's record. The second click must then show
		// the already-joined toast instead of joining again.
		assertEquals(1, server.store.find("users", "UserID", "1").get("VolunteerStatus").getAsInt());
		join.performClick();
		waitFor(() -> "您已经是志愿者了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void evaluatesARepair() {
		CommunityRepairActivity repairs = fromHome(R.id.btn_sq_guzhangbaoxiu, CommunityRepairActivity.class);
		ListView list = list(repairs, R.id.repair_list);
		waitFor(() -> ids(list).equals(Arrays.asList("8")));
		assertEquals(6f, ((Info) list.getItemAtPosition(position(list, "8"))).getReplyStars(), 0f);
		list.performItemClick(null, position(list, "8"), 0);
		RepairDetailActivity detail = follow(repairs, RepairDetailActivity.class);
		detail.findViewById(R.id.btn_evaluation).performClick();
		RepairEvaluationActivity evaluation = follow(detail, RepairEvaluationActivity.class);
		((RatingBar) evaluation.findViewById(R.id.repair_rating)).setRating(4);
		((EditText) evaluation.findViewById(R.id.edit_evaluation)).setText("王师傅上门很准时");
		evaluation.findViewById(R.id.btn_evaluation).performClick();
		waitFor(evaluation::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());

		// Opening the repair list again rereads it from the server, which is how the changed stars
		// become visible.
		ListView again = list(open(CommunityRepairActivity.class, null), R.id.repair_list);
		waitFor(() -> ids(again).equals(Arrays.asList("8")));
		assertEquals(8f, ((Info) again.getItemAtPosition(position(again, "8"))).getReplyStars(), 0f);
	}

	@Test
	public void anEmptyTextGetsTheScreensMessage() {
		// Each screen is opened directly with only the extras it needs, and its send is clicked
		// with nothing entered.
		PublishInfoActivity publish = open(PublishInfoActivity.class, new Intent().putExtra("EXTRA_POST_TYPE", "ss_app_ft_sq"));
		publish.findViewById(R.id.publish_send).performClick();
		// Empty content is reported as the error on the EditText, not through a toast.
		assertEquals(app.getString(R.string.error_input_info), error(publish, R.id.publish_content));

		ShequbaikeTiwenActivity ask = open(ShequbaikeTiwenActivity.class, null);
		ask.findViewById(R.id.save_tiwen_btn).performClick();
		assertEquals(app.getString(R.string.F000001E, "问题"), error(ask, R.id.tiwen_edittext));

		Info repair = new Info();
		repair.setThreadId("8");
		RepairEvaluationActivity evaluation = open(RepairEvaluationActivity.class, new Intent().putExtra("EXTRA_INFO", repair));
		evaluation.findViewById(R.id.btn_evaluation).performClick();
		// With no rating, the screen toasts before it looks at the text. Once a rating is set, the
		// empty text becomes the error.
		assertEquals(app.getString(R.string.please_evaluation), ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluation.findViewById(R.id.repair_rating)).setRating(3);
		evaluation.findViewById(R.id.btn_evaluation).performClick();
		assertEquals(app.getString(R.string.error_input_evaluation), error(evaluation, R.id.edit_evaluation));
		// No invalid input reached the server, so the store still holds its ten threads and two
		// replies.
		assertEquals(10, server.store.list("threads").size());
		assertEquals(2, server.store.list("replies").size());
	}

	@Test
	public void aPostWithoutAStoredUserStaysAndItsPictureCanStillBeRemoved() throws Exception {
		// Empties the stored user id. After the send the thread count must stay at ten, and the
		// one picture (two cells) must still be deletable down to one cell.
		PreferenceKit.putString(app, "PREFERENCE_USER_ID", "");
		Pictures.files = Arrays.asList(picture("a.jpg"));
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		PublishInfoActivity publish = open(PublishInfoActivity.class, new Intent().putExtra("EXTRA_POST_TYPE", "ss_app_ft_sq"));
		choosePictures(publish, 1);
		type(publish, R.id.publish_content, "观前街的灯亮了");
		click(publish, R.id.publish_send);
		GridView images = publish.findViewById(R.id.image_list);
		assertEquals(2, images.getAdapter().getCount());
		// Cell 0 is the chosen picture, and its delete button removes it from the grid.
		images.getAdapter().getView(0, null, images).findViewById(R.id.btn_delete_image).performClick();
		assertEquals(1, images.getAdapter().getCount());
		assertEquals(10, server.store.list("threads").size());
	}

	/** The device's media store in these tests: the pictures that a test made. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static, so the provider instance that Robolectric creates sees what the test assigned.
		 * The value survives from one test to the next, so each test that uses it assigns it
		 * before registering.
		 */
		static List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The caller's projection must name exactly two columns, because MatrixCursor.addRow
			// rejects a row of any other length. Each row holds a 1-based id and the file's
			// absolute path; a.jpg and b.jpg give (1, path of a) and (2, path of b). The
			// selection, its arguments and the sort order are not used.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < files.size(); i++) {
				cursor.addRow(new Object[] { i + 1, files.get(i).getAbsolutePath() });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG, whichever file it points to.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private File picture(String name) throws Exception {
		File file = folder.newFile(name);
		// Writes a real 64 by 48 JPEG, all black because a new RGB image is zero-filled, so the
		// app can decode the file. newFile fails if the name already exists in this test's folder.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static <T extends Activity> T fromHome(int button, Class<T> c) {
		// Each call opens a new home screen, clicks the given button, and returns the screen that
		// click started.
		CommunityHomeActivity home = open(CommunityHomeActivity.class, null);
		home.findViewById(button).performClick();
		return follow(home, c);
	}

	/** The thread ids that a tab page lists; none while the page is not shown yet. */
	private static List<String> pageIds(FragmentActivity a, Class<? extends ScrollTabHolderFragment> c) {
		// fragment gives null until the page has been created. The empty list then lets the wait
		// conditions keep waiting instead of throwing.
		ScrollTabHolderFragment page = fragment(a, c);
		return page == null ? new ArrayList<String>() : ids(page.getListView());
	}

	/** The thread ids of a list's rows, in order. */
	private static List<String> ids(AbsListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows whose item is not an Info are skipped, so only thread ids come back.
			if (list.getAdapter().getItem(i) instanceof Info) {
				ids.add(((Info) list.getAdapter().getItem(i)).getThreadId());
			}
		}
		return ids;
	}

	private static int position(ListView list, String threadId) {
		// Uses the ListView's own count and getItemAtPosition, so the position includes any header
		// rows and can be passed straight to performItemClick.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Info && threadId.equals(((Info) list.getItemAtPosition(i)).getThreadId())) {
				return i;
			}
		}
		// An id that is absent fails the test instead of returning a position.
		throw new AssertionError("no thread " + threadId);
	}
}
