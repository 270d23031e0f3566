package com.mirito.jzsz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in: each test starts it afresh on the data file
 * that the subclass names (under src/test/resources/data), so tests don't see each other's changes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	/** The data file's name under src/test/resources/data, e.g. "accounts.json". */
	protected abstract String data();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start("src/test/resources/data/" + data());
	}

	@After
	public void stopServer() {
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
}
