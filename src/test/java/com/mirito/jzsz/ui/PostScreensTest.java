/*
 * Runs every test twice through the parameterized runner, once for each post screen, with re
 * telling which one. open builds the intent each screen expects, and the branches pick the views
 * that differ between the two. With posts.json loaded, the tests read a thread with its pictures
 * and replies, like it, vote, join an event, reply, share it, and are sent to log-in. Each checks
 * both the screen and the records in the server store. Threads are picked by id: 103 is a vote and
 * 104 an event, as open sets their types.
 */
package com.mirito.jzsz.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.data.ServiceCenter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Both post screens, each opened the way its callers open it (BodyActivityRe from the home feed,
 * BodyActivity from the community screens), against the stand-in (posts.json).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PostScreensTest extends ServerTest {

	/**
	 * True for BodyActivityRe; fixed once for each parameter set.
	 */
	private final boolean re;

	public PostScreensTest(String screen) {
		// Only the exact name BodyActivityRe sets it; any other name runs as BodyActivity.
		re = screen.equals("BodyActivityRe");
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		// The runner's {0} pattern labels each run with these names.
		return Arrays.asList(new Object[][] { { "BodyActivityRe" }, { "BodyActivity" } });
	}

	@Override
	protected String data() {
		return "posts.json";
	}

	@Test
	public void showsTheThreadItsPicturesAndReplies() throws Exception {
		loginAs("1");
		Activity a = open("101");
		if (re) {
			// the title and content are on the thread's page; the replies on CommentActivity, counted by the badge
			String url = shadowOf((WebView) a.findViewById(R.id.body_web_content)).getLastLoadedUrl();
			String page = fetch(url);
			assertTrue(page.contains("平江路夜游攻略") && page.contains("沿平江河一路向南"));
			// The reply count badge is taken by position, as the second child next to the comment
			// button.
			TextView badge = (TextView) ((ViewGroup) a.findViewById(R.id.header_img_btn1).getParent()).getChildAt(1);
			waitFor(() -> "2".contentEquals(badge.getText()));
		} else {
			// The other screen lists the thread and its replies in one ListView of three rows,
			// with a reply at position 1.
			waitFor(() -> list(a).getCount() == 3 && "平江路夜游攻略".equals(text(a, R.id.body_title)));
			assertEquals("从拙政园出发，沿平江河一路向南。", text(a, R.id.body_content));
			assertEquals("九点以后人少", ((Reply) list(a).getItemAtPosition(1)).getContent());
		}
		GridView pictures = a.findViewById(R.id.body_plural_images);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking the second picture passes the full picture list and position 1 to
		// ShowPictureActivity.
		pictures.performItemClick(null, 1, 1);
		Intent shown = next(a, ShowPictureActivity.class);
		assertArrayEquals(new String[] { "pic/pj_1.png", "pic/pj_2.png" }, shown.getStringArrayExtra("EXTRA_PAPER_IMG_LIST"));
		assertEquals(1, shown.getIntExtra("EXTRA_PICTURE_POSITION", 0));
	}

	@Test
	public void likes() throws Exception {
		loginAs("1");
		Activity a = open("101");
		// The count starts at 1 from the data; one click must raise it to 2 on screen and leave
		// two like records for thread 101.
		waitFor(() -> "1".equals(text(a, R.id.body_like)));
		a.findViewById(R.id.body_like).performClick();
		waitFor(() -> "2".equals(text(a, R.id.body_like)));
		assertEquals(2, server.store.all("likes", l -> "101".equals(l.get("ThreadID").getAsString())).size());
	}

	@Test
	public void votesAndSeesTheResult() throws Exception {
		loginAs("1");
		Activity a = open("103");
		RadioGroup choices = a.findViewById(R.id.vote_radio_group);
		waitFor(() -> choices.getChildCount() == 3);
		// Clicking the choice with view id 1 must record item 1 for user 1.
		choices.findViewById(1).performClick();
		waitFor(() -> server.store.find("voteRecords", "UserID", "1") != null);
		assertEquals("1", server.store.find("voteRecords", "UserID", "1").get("ItemID").getAsString());
		// the screen itself turns to the result
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.vote_result_section)).getChildCount() == 3);
		// Voting hides the choices in favour of the three result rows.
		assertEquals(View.GONE, a.findViewById(R.id.vote_radio_section).getVisibility());

		// Opened again, the thread shows the result section at once, split 50% and 50% across the
		// first two items.
		Activity again = open("103");
		ViewGroup result = again.findViewById(R.id.vote_result_section);
		waitFor(() -> result.getChildCount() == 3);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals("50%", ((TextView) result.getChildAt(0).findViewById(R.id.vote_item_percent)).getText().toString());
		assertEquals("50%", ((TextView) result.getChildAt(1).findViewById(R.id.vote_item_percent)).getText().toString());
	}

	@Test
	public void joinsAnActivity() throws Exception {
		loginAs("1");
		Activity a = open("104");
		View apply = a.findViewById(R.id.event_apply_btn);
		// The address label is the event_addr_text prefix followed by the place; once it shows,
		// the event has loaded.
		waitFor(() -> (app.getString(R.string.event_addr_text) + "相门").equals(text(a, R.id.event_address)));
		apply.performClick();
		// After joining, the button is no longer clickable, and the store holds two joins for
		// thread 104, the new one included.
		waitFor(() -> !apply.isClickable());
		assertEquals(2, server.store.all("activityJoins", j -> "104".equals(j.get("ThreadID").getAsString())).size());
	}

	@Test
	public void repliesAndSeesTheReplyListed() throws Exception {
		loginAs("1");
		Activity a = open("101");
		ListView replies;
		int input, send, box;
		// The screens differ: the Re screen replies on CommentActivity, the other replies inline,
		// and the three ids name the input, its send button and the box around them.
		if (re) {
			a.findViewById(R.id.header_img_btn1).performClick();
			Activity c = follow(a, CommentActivity.class);
			replies = c.findViewById(R.id.lv_comment);
			input = R.id.et_input_reply_edit;
			send = R.id.btn_send_reply;
			box = R.id.rl_input_reply_container;
		} else {
			replies = list(a);
			a.findViewById(R.id.body_reply).performClick();
			input = R.id.input_reply_edit;
			send = R.id.input_reply_btn;
			box = R.id.input_reply_container;
		}
		// The list's context is whichever activity holds it, so the input is looked up there.
		Activity screen = (Activity) replies.getContext();
		waitFor(() -> replies.getCount() == 3);
		((EditText) screen.findViewById(input)).setText("我也想去");
		screen.findViewById(send).performClick();
		waitFor(() -> replies.getCount() == 4);
		// The new reply shows at position 1 with the logged-in user's name.
		assertEquals("我也想去", ((Reply) replies.getItemAtPosition(1)).getContent());
		assertEquals("张三", ((Reply) replies.getItemAtPosition(1)).getUsername());
		// an empty reply is not sent: the input just closes
		if (re) {
			// Clicking row 3 of the comment list opens the input there again.
			replies.performItemClick(null, 3, 3);
		} else {
			a.findViewById(R.id.body_reply).performClick();
		}
		assertEquals(View.VISIBLE, screen.findViewById(box).getVisibility());
		((EditText) screen.findViewById(input)).setText("  ");
		screen.findViewById(send).performClick();
		// Whitespace only closes the box. The store still holds three replies, the two from the
		// data plus the one just sent, so nothing new was posted.
		assertEquals(View.GONE, screen.findViewById(box).getVisibility());
		assertEquals(3, server.store.all("replies", p -> true).size());
	}

	@Test
	public void sharesTheThread() throws Exception {
		loginAs("1");
		Activity a = open("101");
		AtomicInteger action = new AtomicInteger();
		// The listener goes on the platform behind the share dialog's first item, so onComplete
		// records the action code.
		ShareSDK.getPlatform(app, Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int what, HashMap<String, Object> res) {
				action.set(what);
			}

			@Override
			public void onError(Platform platform, int what, Throwable t) {
			}

			@Override
			public void onCancel(Platform platform, int what) {
			}
		});
		// Waiting for the like count makes sure the thread has loaded before sharing it.
		waitFor(() -> "1".equals(text(a, R.id.body_like)));
		a.findViewById(re ? R.id.tv_body_share : R.id.header_img_btn2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Platform.ACTION_SHARE, action.get());
		// The share is read back from the first ShareSDK log line, which must hold the title and
		// the thread's tie link.
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.startsWith("Wechat shares: 平江路夜游攻略 | ") && shared.contains("tie?threadID=101"));
	}

	@Test
	public void aUserNotLoggedInIsSentToLogIn() {
		// Without loginAs, liking starts the log-in screen at once, so there is no wait.
		Activity a = open("101");
		a.findViewById(R.id.body_like).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The screen with the thread, as the home feed (BodyActivityRe) or a community list (BodyActivity) opens it. */
	private Activity open(String threadId) {
		Class<? extends Activity> screen = re ? BodyActivityRe.class : BodyActivity.class;
		Intent intent = new Intent(app, screen);
		Info info = new Info();
		info.setThreadId(threadId);
		// Only 103 and 104 get the vote and event types; every other id is a plain thread.
		info.setType(threadId.equals("103") ? "1" : threadId.equals("104") ? "2" : "0");
		intent.putExtra("EXTRA_INFO", info);
		// Each screen gets its own reply type, and only the Re screen gets the page URL from
		// ServiceCenter.
		intent.putExtra("EXTRA_REPLY_TYPE", re ? "ss_app_reply_main_page" : "ss_app_reply_sq");
		if (re) {
			intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(threadId));
		}
		return open(screen, intent);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.body_list);
	}
}
