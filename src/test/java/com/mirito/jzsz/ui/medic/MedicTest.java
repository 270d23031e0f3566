/*
 * Exercises the medical screens under Robolectric against the server loaded from data(). It covers
 * the home links, the inquiry pager's posts and doctors, likes and replies on a post, publishing
 * an inquiry with a picture and a chosen doctor, the user's own pages and the health articles.
 * Each test starts logged in as user 1 with a nickname, and two tests switch to user 2. Lists are
 * compared through ids(), which turns each row's bean into its id or title, and pager pages are
 * found through view(), which waits until a fragment of the wanted class and post type has a view.
 * Some tests also read the server's store, and one replaces a route so that it answers with an
 * error.
 */
package com.mirito.jzsz.ui.medic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.bean.HealthInfo;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.ui.WebBrowserActivity;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

/** The medical jobs, each from the screen a user starts it on, against the server stand-in. */
public class MedicTest extends ServerTest {

	@Override
	protected String data() {
		// The data file the server loads for these tests.
		return "medic.json";
	}

	@Before
	public void loginAsZhangsan() {
		// Runs before every test; the two tests for user 2 log in again over this.
		login("1", "张三");
	}

	/** Logs the user in as UserLoginActivity does, with a user of that nickname. */
	private void login(String userId, String nickname) {
		// loginAs is given a User with only a nickname set.
		User user = new User();
		user.setNickname(nickname);
		loginAs(userId, user);
	}

	@Test
	public void homeListsPostsAndDoctorsAndOpensItsPages() {
		MedicHomeActivity home = open(MedicHomeActivity.class, null);
		home.findViewById(R.id.btn_jibingpu).performClick();
		MedicWebActivity web = follow(home, MedicWebActivity.class);
		assertEquals("疾病谱", text(web, R.id.header_title));
		// The web screen gets its title and a fixed address from the home button pressed.
		assertEquals("http://www.baidu.com", shadowOf((WebView) web.findViewById(R.id.web_browser)).getLastLoadedUrl());

		home.findViewById(R.id.btn_wenzhen).performClick();
		MedicInquiryActivity inquiry = follow(home, MedicInquiryActivity.class);
		// The first page lists the posts, with id 2 before id 1.
		waitFor(() -> ids(page(inquiry, MedicPostFragment.class)).equals(Arrays.asList("2", "1")));
		((ViewPager) inquiry.findViewById(R.id.medic_inquiry_pager)).setCurrentItem(1);
		waitFor(() -> ids(page(inquiry, MedicDoctorFragment.class)).equals(Arrays.asList("6", "5")));
	}

	@Test
	public void opensADoctorWithTheirPosts() {
		MedicInquiryActivity inquiry = open(MedicInquiryActivity.class, null);
		((ViewPager) inquiry.findViewById(R.id.medic_inquiry_pager)).setCurrentItem(1);
		ListView doctors = page(inquiry, MedicDoctorFragment.class);
		waitFor(() -> ids(doctors).size() == 2);
		// position() adds the header rows to the doctor's index, so the click lands on doctor 5.
		doctors.performItemClick(null, position(doctors, "5"), 0);
		MedicDoctorInfoActivity doctor = follow(inquiry, MedicDoctorInfoActivity.class);
		ListView posts = list(doctor, R.id.doctor_info_list);
		// Only post 2 belongs to this doctor, and the title shows the doctor's name.
		waitFor(() -> ids(posts).equals(Arrays.asList("2")) && "王医生".equals(text(doctor, R.id.header_title)));

		doctor.findViewById(R.id.doctor_desc_text).performClick();
		MedicDoctorDetailActivity detail = follow(doctor, MedicDoctorDetailActivity.class);
		assertEquals("儿科主任医师，擅长小儿呼吸道疾病", text(detail, R.id.doctor_desc));
	}

	@Test
	public void likesUnlikesAndRepliesToAPost() {
		MedicInquiryActivity inquiry = open(MedicInquiryActivity.class, null);
		ListView posts = page(inquiry, MedicPostFragment.class);
		waitFor(() -> ids(posts).size() == 2);
		posts.performItemClick(null, position(posts, "1"), 0);
		MedicPostDetailActivity detail = follow(inquiry, MedicPostDetailActivity.class);
		LinearLayout replies = detail.findViewById(R.id.post_detail_comment);
		// The post's single reply and the reply count label both come from the detail load.
		waitFor(() -> replies.getChildCount() == 1 && "1".equals(text(detail, R.id.reply_count)));
		assertEquals("孩子咳嗽一周了怎么办", text(detail, R.id.user_content));
		// the doctor's reply carries the doctor's mark
		assertEquals(View.VISIBLE, replies.getChildAt(0).findViewById(R.id.comment_item_teacher_mark).getVisibility());

		// The like button toggles: the first click adds a like for user 1, the second removes it
		// and leaves the store empty.
		detail.findViewById(R.id.like_count).performClick();
		waitFor(() -> app.getString(R.string.do_like_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.all("medicLikes", l -> "1".equals(l.get("UserID").getAsString())).size());
		detail.findViewById(R.id.like_count).performClick();
		waitFor(() -> app.getString(R.string.delete_like_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store.list("medicLikes").size());

		// The reply count opens the reply input.
		detail.findViewById(R.id.reply_count).performClick();
		((EditText) detail.findViewById(R.id.input_reply_edit)).setText("谢谢医生");
		detail.findViewById(R.id.input_reply_btn).performClick();
		// The new reply is added as the first child, ahead of the doctor's reply.
		waitFor(() -> replies.getChildCount() == 2 && "2".equals(text(detail, R.id.reply_count)));
		assertEquals("谢谢医生", ((TextView) replies.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
	}

	@Test
	public void publishesAnInquiryWithAPictureToAChosenDoctor() throws Exception {
		MedicInquiryActivity inquiry = open(MedicInquiryActivity.class, null);
		inquiry.findViewById(R.id.header_img_btn2).performClick();
		PublishInquiryActivity publish = follow(inquiry, PublishInquiryActivity.class);

		// a picture in the device's media store
		ContentValues values = new ContentValues();
		// Inserting a media row gives the picture a file path, which is queried back through the
		// DATA column.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "cough.jpg");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor media = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		media.moveToFirst();
		File picture = new File(media.getString(0));
		picture.getParentFile().mkdirs();
		// A real 64 by 48 JPEG is written at that path so that the picture can be read when it is
		// chosen.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		choosePictures(publish, 1);
		// Two cells: the chosen picture plus the add-image cell that photo() clicks as the last
		// item.
		assertEquals(2, ((GridView) publish.findViewById(R.id.image_list)).getAdapter().getCount());

		publish.findViewById(R.id.at_doctors).performClick();
		// Choosing doctors goes through AtTeacherActivity for a result, opened and answered by
		// hand as elsewhere.
		ShadowActivity.IntentForResult at = shadowOf(publish).getNextStartedActivityForResult();
		AtTeacherActivity teachers = open(AtTeacherActivity.class, at.intent);
		ListView list = list(teachers, R.id.at_teacher_list);
		waitFor(() -> ids(list).size() == 2);
		// Builds the row of doctor 5 to tick its check box before confirming.
		list.getAdapter().getView(position(list, "5"), null, list).findViewById(R.id.at_teacher_check).performClick();
		teachers.findViewById(R.id.at_teacher_confirm).performClick();
		shadowOf(publish).receiveResult(at.intent, shadowOf(teachers).getResultCode(), shadowOf(teachers).getResultIntent());
		assertEquals("@王医生", text(publish, R.id.select_doctor));

		((EditText) publish.findViewById(R.id.publish_content)).setText("宝宝发烧38度要紧吗");
		publish.findViewById(R.id.publish_send).performClick();
		// Three posts: the data's two plus the new one.
		waitFor(() -> server.store.list("medicPosts").size() == 3);
		JsonObject posted = server.store.find("medicPosts", "MessageID", "3");
		// The chosen doctor's id is stored with the post.
		assertEquals("5", posted.get("AtUserIDs").getAsString());
		// SmallPictures holds one entry, with "%%" separating entries.
		assertEquals(1, posted.get("SmallPictures").getAsString().split("%%").length);

		MyMedicActivity mine = open(MyMedicActivity.class, null);
		((ViewPager) mine.findViewById(R.id.my_medic_viewpager)).setCurrentItem(3);
		ListView mine3 = list(view(mine, MyMedicPostFragment.class, 1).findViewById(R.id.medic_post_list));
		waitFor(() -> ids(mine3).equals(Arrays.asList("3")));
	}

	@Test
	public void anEmptyInquiryGetsTheScreensMessage() {
		PublishInquiryActivity publish = open(PublishInquiryActivity.class, null);
		((EditText) publish.findViewById(R.id.publish_content)).setText("   ");
		publish.findViewById(R.id.publish_send).performClick();
		assertEquals(app.getString(R.string.error_input_info), error(publish, R.id.publish_content));
		assertFalse(publish.isFinishing());
		// Still the data's two posts, so nothing was sent.
		assertEquals(2, server.store.list("medicPosts").size());
	}

	@Test
	public void anInquiryWithoutAStoredUserStaysAndItsPictureCanStillBeRemoved() throws Exception {
		// An empty stored user id keeps the inquiry from being sent; the screen stays, and its
		// picture list still works.
		PreferenceKit.putString(app, "PREFERENCE_USER_ID", "");
		PublishInquiryActivity publish = open(PublishInquiryActivity.class, null);
		shadowOf(publish).receiveResult(photo(publish), Activity.RESULT_OK, null);
		type(publish, R.id.publish_content, "嗓子疼");
		click(publish, R.id.publish_send);
		GridView images = publish.findViewById(R.id.image_list);
		// The taken photo plus the add cell are still there after the send is refused.
		assertEquals(2, images.getAdapter().getCount());
		// Cell 0 is the photo, and its delete button removes it from the grid.
		images.getAdapter().getView(0, null, images).findViewById(R.id.btn_delete_image).performClick();
		assertEquals(1, images.getAdapter().getCount());
		assertEquals(2, server.store.list("medicPosts").size());
	}

	@Test
	public void anInquiryRebuiltWhileTheCameraIsOpenKeepsItsPicturesAndTakesTheNewOne() throws Exception {
		ActivityController<PublishInquiryActivity> controller = Robolectric.buildActivity(PublishInquiryActivity.class).setup();
		shadowOf(controller.get()).receiveResult(photo(controller.get()), Activity.RESULT_OK, null);
		// The second camera request is started, and then the activity is rebuilt before its result
		// arrives.
		Intent camera = photo(controller.get());
		controller.recreate();
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// Three cells: the photo from before the rebuild, the one taken across it, and the add
		// cell.
		assertEquals(3, ((GridView) controller.get().findViewById(R.id.image_list)).getAdapter().getCount());
	}

	@Test
	public void myInquiriesShowTheDoctorsReply() {
		// User 2 has the replies and the post that these two tests look for.
		login("2", "李四");
		MyMedicActivity mine = open(MyMedicActivity.class, null);
		ExpandableListView replies = ((PullToRefreshExpandableListView) view(mine, InteractionFragment.class, 1)
				.findViewById(R.id.interaction_list)).getRefreshableView();
		// the groups 未读 and 已读: the stand-in answers the read ones
		waitFor(() -> replies.getExpandableListAdapter().getChildrenCount(1) == 1);
		assertEquals("多喝水，必要时来医院", ((MedicPostReply) replies.getExpandableListAdapter().getChild(1, 0)).getBody());
		// The reply's packed position is turned into a flat list position before it is clicked.
		replies.performItemClick(null, replies.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		// Clicking a reply opens its post by the message id.
		assertEquals("1", next.getStringExtra("EXTRA_MESSAGE_ID"));
	}

	@Test
	public void myInquiryPagesKeepTheirListsWhenPagedAwayAndBack() {
		login("2", "李四");
		MyMedicActivity mine = open(MyMedicActivity.class, null);
		ViewPager pager = mine.findViewById(R.id.my_medic_viewpager);
		// Waits for the first page's read group to hold its one reply before paging away.
		waitFor(() -> replies(view(mine, InteractionFragment.class, 1)).getChildrenCount(1) == 1);
		// pages further than one from the shown one lose their views and build them again
		pager.setCurrentItem(3, false);
		waitFor(() -> ids(list(view(mine, MyMedicPostFragment.class, 1).findViewById(R.id.medic_post_list))).equals(Arrays.asList("1")));
		pager.setCurrentItem(0, false);
		ExpandableListAdapter again = replies(view(mine, InteractionFragment.class, 1));
		// Waits until the rebuilt page has children and no AsyncTask is running or queued, then
		// drains the main looper. The count checked next is therefore taken after every load has
		// landed, so a second load that appended the same reply would show up as 2.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> again.getChildrenCount(1) > 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, again.getChildrenCount(1));
		// Paging away again must still bring back the post list with its one post.
		pager.setCurrentItem(3, false);
		waitFor(() -> ids(list(view(mine, MyMedicPostFragment.class, 1).findViewById(R.id.medic_post_list))).equals(Arrays.asList("1")));
	}

	@Test
	public void aPostOpenedByItsIdTakesLikesAndRepliesWhenItsDetailsFailToLoad() {
		// Every detail request now gets a 500, so the screen has only the message id from its
		// intent.
		server.route("ssYLGetMessageDetailInfo", r -> new Reply(500, "text/plain", "busy"));
		MedicPostDetailActivity detail = open(MedicPostDetailActivity.class, new Intent().putExtra("EXTRA_MESSAGE_ID", "1"));
		detail.findViewById(R.id.like_count).performClick();
		waitFor(() -> app.getString(R.string.do_like_completed).equals(ShadowToast.getTextOfLatestToast()));
		// The like is still stored against message 1.
		assertEquals(1, server.store.all("medicLikes", l -> "1".equals(l.get("MessageID").getAsString())).size());
		detail.findViewById(R.id.reply_count).performClick();
		((EditText) detail.findViewById(R.id.input_reply_edit)).setText("谢谢医生");
		detail.findViewById(R.id.input_reply_btn).performClick();
		// Two replies: the data's one plus the one just sent.
		waitFor(() -> server.store.list("medicReplies").size() == 2);
	}

	@Test
	public void listsHealthInfoAndOpensAnArticle() {
		MedicHomeActivity home = open(MedicHomeActivity.class, null);
		home.findViewById(R.id.btn_health_info).performClick();
		HealthInfoListActivity health = follow(home, HealthInfoListActivity.class);
		ListView list = list(health, R.id.list_view_health_info);
		// Health articles are compared by title.
		waitFor(() -> ids(list).equals(Arrays.asList("夏季防暑指南", "老人补钙常识")));
		// position() finds a row by its title here, since ids() returns titles for articles.
		list.performItemClick(null, position(list, "夏季防暑指南"), 0);
		Intent next = next(health, WebBrowserActivity.class);
		// The article opens in the web browser screen with its address as an extra.
		assertEquals("http://service.example:8787/health/1", next.getStringExtra("EXTRA_WEBVIEW_URL"));
	}

	/** The list of the pager's page of that class, once it is shown. */
	private static ListView page(FragmentActivity a, Class<? extends Fragment> c) {
		// A post type of -1 matches the page of that class whatever its type.
		return list(view(a, c, -1).findViewById(R.id.common_list));
	}

	/** Takes a picture with the camera from the add-image cell: the camera's request, its file written. */
	private static Intent photo(Activity publish) throws Exception {
		GridView images = publish.findViewById(R.id.image_list);
		// The last grid cell is the add-image cell, whatever number of pictures come before it.
		images.performItemClick(null, images.getCount() - 1, 0);
		// The first item of the source dialog starts the camera request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		// Writes a JPEG to the file that the camera request names in EXTRA_OUTPUT, in place of the
		// camera.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		return camera;
	}

	/** The view of the pager's page of that class (and EXTRA_POST_TYPE, unless -1), once it is shown. */
	private static View view(FragmentActivity a, Class<? extends Fragment> c, int type) {
		// A one-element array lets the lambda pass the found view out.
		View[] found = new View[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// A fragment counts only once it has a view. When several match, the last one in
				// the fragment manager's list is kept.
				if (c.isInstance(f) && f.getView() != null && (type < 0 || f.getArguments().getInt("EXTRA_POST_TYPE") == type)) {
					found[0] = f.getView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The adapter of an interaction page's expandable list. */
	private static ExpandableListAdapter replies(View page) {
		return ((PullToRefreshExpandableListView) page.findViewById(R.id.interaction_list)).getRefreshableView().getExpandableListAdapter();
	}

	/** The ids of a list's posts or doctors, or its articles' titles, in order. */
	private static List<String> ids(AbsListView list) {
		// Rows of any other type add nothing, so the list can be shorter than getCount().
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof MedicPost) {
				ids.add(((MedicPost) o).getMessageID());
			} else if (o instanceof DoctorInfo) {
				ids.add(((DoctorInfo) o).getUserID());
			} else if (o instanceof HealthInfo) {
				ids.add(((HealthInfo) o).getTitle());
			}
		}
		return ids;
	}

	private static int position(ListView list, String id) {
		// Adds the header count to the row's index, so the result is a position that
		// performItemClick and getView accept.
		return list.getHeaderViewsCount() + ids(list).indexOf(id);
	}
}
