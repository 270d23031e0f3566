/*
 * Checks the chat screen against the server loaded from data(), with user 1 logged in. It covers
 * sending, resending a message whose send failed, and receiving staff messages through one run of
 * SyncMessageService. Messages are read from ChatActivity's list, whose position 0 is a header, so
 * item and row shift every index by one. shown() takes each row's left or right text view,
 * depending on which side's layout is visible. The first test stops the server and starts a new
 * one from the same file, replacing the inherited server field so later store reads see the new
 * server.
 */
package com.mirito.jzsz.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Message;
import com.mirito.jzsz.service.SyncMessageService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

public class ChatTest extends ServerTest {

	@Override
	protected String data() {
		// The file is read from src/test/resources/data/, as the restart in the first test shows.
		return "chat.json";
	}

	@Before
	public void logIn() throws Exception {
		// Every test sends and receives as user 1, whose messages are stored under uuid "1".
		loginAs("1");
	}

	@Test
	public void sendsTwoMessagesResendingOneThatFailed() throws Exception {
		// setup() takes the activity through create, start and resume, so its views can be clicked
		// at once.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		// With the server stopped, the first send can only fail.
		server.stop();
		send(chat, "小区门口积水");
		// Waits for the first message to reach the failure status.
		waitFor(() -> item(chat, 0).getSendStatus() == Message.STATUS_SEND_FAILURE);
		// Message 0 is drawn at list position 1, after the header.
		View retry = row(chat, 0).findViewById(R.id.send_again);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// Restarts on the same data file and replaces the field, so the store read below is the
		// new server's.
		server = StubServer.start("src/test/resources/data/" + data());
		// The resend goes to the restarted server, and the second message is sent after it.
		retry.performClick();
		send(chat, "请尽快处理");
		waitFor(() -> item(chat, 0).getSendStatus() == Message.STATUS_SEND_SUCCESS
				&& item(chat, 1).getSendStatus() == Message.STATUS_SEND_SUCCESS);
		// Both texts are shown in the order they were sent.
		assertEquals("[小区门口积水, 请尽快处理]", shown(chat).toString());
		List<String> stored = new ArrayList<String>();
		// Collects the contents stored for uuid "1".
		for (JsonObject m : server.store.all("chatMessages", m -> Store.str(m, "uuid").equals("1"))) {
			stored.add(Store.str(m, "content"));
		}
		// containsAll is used because the store may hold other messages of this user besides the
		// two sent here.
		assertTrue(stored.containsAll(shown(chat)));
	}

	@Test
	public void staffMessageArrivesInOpenChat() {
		// Syncing before the screen opens lets the chat start with the data's two messages.
		sync();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		waitFor(() -> shown(chat).size() == 2);
		assertEquals("[路灯坏了, 已转交街道处理]", shown(chat).toString());

		// A staff message added straight to the store, under the logged-in user's uuid.
		JsonObject m = new JsonObject();
		m.addProperty("uuid", "1");
		m.addProperty("admin_id", "0");
		m.addProperty("content", "明天上午维修");
		m.addProperty("created_at", "2015-06-02 10:00:00");
		m.addProperty("sender", "1");
		server.store.add("chatMessages", "id", m);
		// A second sync run must bring the new message into the already open chat.
		sync();
		waitFor(() -> shown(chat).size() == 3);
		assertEquals("明天上午维修", shown(chat).get(2));
	}

	/** One run of the sync service, as its alarm starts it. */
	private static void sync() {
		// handleIntent runs the service's work once, on the test thread.
		Robolectric.buildIntentService(SyncMessageService.class, new Intent()).create().handleIntent();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.input_text)).setText(text);
		chat.findViewById(R.id.send_msg).performClick();
	}

	private static ListView list(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.msg_list_view);
	}

	private static Message item(ChatActivity chat, int i) {
		// Skips the header at position 0.
		return (Message) list(chat).getItemAtPosition(i + 1);
	}

	/** The row of message i as the list draws it (the header sits at position 0). */
	private static View row(ChatActivity chat, int i) {
		ListView list = list(chat);
		// Passing no convertView makes the adapter build a fresh row from the message's current
		// state.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** The text of each message row, on the side that shows. */
	private static List<String> shown(ChatActivity chat) {
		// Drains the main looper so that list updates posted by send, retry or sync are applied
		// before rows are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		// getCount() includes the header, hence the minus one.
		for (int i = 0; i < list(chat).getCount() - 1; i++) {
			View row = row(chat, i);
			boolean left = row.findViewById(R.id.msg_left_relativeLayout).getVisibility() == View.VISIBLE;
			texts.add(((android.widget.TextView) row.findViewById(left ? R.id.msg_left : R.id.msg_right)).getText()
					.toString());
		}
		return texts;
	}
}
