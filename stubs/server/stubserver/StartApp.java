/*
 * The start command (README): starts the server stand-in on the sample data in stubs/, launches the
 * app's launcher under Robolectric (its host), lets the splash and the welcome pages pass the way a
 * user does, and prints what the main screen shows. Not a test: surefire runs it only when named
 * with -Dtest=StartApp.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.LauncherActivity;
import com.mirito.jzsz.ui.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Robolectric's ActivityThread can't tell an SDK sandbox activity, which the tab group's
		// LocalActivityManager asks under this flag (API 35): the flag off, as on devices before it
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		StubServer server = StubServer.start("stubs/data.json");
		try {
			Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			// the splash counts down, then opens the welcome pages (first run) or the main screen
			while (screen instanceof LauncherActivity || screen instanceof WelcomeActivity) {
				if (screen instanceof WelcomeActivity) {
					ViewPager pages = (ViewPager) screen.findViewById(R.id.welcome_viewpager);
					pages.setCurrentItem(pages.getAdapter().getCount() - 1);
					run(Duration.ofSeconds(1));
					screen.findViewById(R.id.start).performClick();
				}
				Intent next = null;
				for (int i = 0; i < 60 && next == null; i++) {
					run(Duration.ofSeconds(1));
					next = shadowOf(screen).getNextStartedActivity();
				}
				System.out.println("started: " + next.getComponent().getClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
			// the home screen loads its ads, menu and threads from the server
			for (int i = 0; i < 30; i++) {
				run(Duration.ofMillis(200));
			}
			System.out.println("main screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Lets the app's clock and its background tasks go on for that long. */
	private static void run(Duration time) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the visible texts, in the order of the view tree. */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
