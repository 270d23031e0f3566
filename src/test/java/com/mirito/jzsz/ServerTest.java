package com.mirito.jzsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.MainActivityGroup;
import com.mirito.jzsz.view.ui.ChoosePicActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in: each test starts it afresh on the data file
 * that the subclass names (under src/test/resources/data), so tests don't see each other's changes;
 * and what the tests share: logging in, opening and following screens, reading what lists show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	protected final Application app = RuntimeEnvironment.getApplication();

	/** The data file's name under src/test/resources/data, e.g. "accounts.json". */
	protected abstract String data();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start("src/test/resources/data/" + data());
	}

	@After
	public void stopServer() {
		// the tasks that a test started end in it, so none of their results reaches the next test
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on their own threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condition not met in 10 s", condition.getAsBoolean());
	}

	/** Logged in as UserLoginActivity leaves it: the user id in preferences, the user kept by UserDataCenter. */
	protected void loginAs(String userId) throws Exception {
		keep(userId, ServiceCenter.getUserDetailInfo(userId));
	}

	/** The same with the user's details given here rather than fetched from the server. */
	protected void loginAs(String userId, User user) {
		YLResult<User> result = new YLResult<User>();
		result.setResultCode("0");
		result.setObject(user);
		keep(userId, result);
	}

	private void keep(String userId, YLResult<User> user) {
		PreferenceKit.putString(app, "PREFERENCE_USER_ID", userId);
		UserDataCenter.getInstance().saveUserInfo(user);
	}

	/** The verification code that the stand-in keeps for the phone. */
	protected String code(String phone) {
		return Store.str(server.store.find("codes", "Phone", phone), "Code");
	}

	/** The text of the page at the address, as a web view would fetch it. */
	protected static String fetch(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The tab group, as the launcher opens it. */
	protected static MainActivityGroup tabs() {
		// Robolectric's ActivityThread can't tell an SDK sandbox activity, which LocalActivityManager's
		// launch asks under this flag (API 35): the flag off, as on devices before it
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return Robolectric.buildActivity(MainActivityGroup.class).setup().get();
	}

	/** The intent that the activity started last, checking that it starts the expected screen. */
	protected static Intent next(Activity from, Class<?> c) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen that the activity started last, checking that it is the expected one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		return open(c, next(from, c));
	}

	/** Opens the screen that the activity started last, created from the intent it was started with. */
	protected static Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return open(c, intent);
	}

	/** The page of that class that the activity shows; null while none is shown. */
	protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f) && f.getView() != null) {
				return c.cast(f);
			}
		}
		return null;
	}

	/** Adds the device's pictures, all count of them, to a publish screen's images through ChoosePicActivity. */
	protected static void choosePictures(Activity publish, int count) {
		((GridView) publish.findViewById(R.id.image_list)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		ChoosePicActivity chooser = open(ChoosePicActivity.class, pick.intent);
		GridView pictures = chooser.findViewById(R.id.gridview);
		waitFor(() -> pictures.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++) {
			pictures.performItemClick(null, i, i);
		}
		chooser.findViewById(R.id.bt).performClick();
		shadowOf(publish).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), null);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message that the field shows. */
	protected static String error(Activity a, int id) {
		CharSequence error = ((TextView) a.findViewById(id)).getError();
		assertTrue("no message", error != null);
		return error.toString();
	}

	/** The texts that a view and the views in it show, each followed by a space. */
	protected static String text(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The list of a pull-to-refresh list (or the list itself). */
	protected static ListView list(View view) {
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	protected static ListView list(Activity a, int id) {
		return list(a.findViewById(id));
	}

	/** The rows of a list as its adapter draws them, headers and footers left out. */
	protected static List<View> rowViews(ListView lv) {
		List<View> rows = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(a.getView(i, null, lv));
		}
		return rows;
	}

	/** Each row's texts, joined. */
	protected static List<String> rows(ListView lv) {
		List<String> texts = new ArrayList<>();
		for (View row : rowViews(lv)) {
			texts.add(text(row));
		}
		return texts;
	}

	/** The list position (headers counted) of the first row that shows the text; -1 if none does. */
	protected static int rowOf(ListView lv, String text) {
		List<String> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i + lv.getHeaderViewsCount();
			}
		}
		return -1;
	}

	private static int found(ListView lv, String text) {
		int i = rowOf(lv, text);
		if (i < 0) {
			throw new AssertionError("no row with " + text + " in " + rows(lv));
		}
		return i;
	}

	/** The first row that shows the text, as the list draws it. */
	protected static View row(ListView lv, String text) {
		return rowViews(lv).get(found(lv, text) - lv.getHeaderViewsCount());
	}

	/** Taps the first row that shows the text. */
	protected static void click(ListView lv, String text) {
		int i = found(lv, text);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
	}
}
