/*
 * Fetches chat messages newer than the highest one stored locally, saves them through
 * ActiveAndroid and tells listeners that the message list changed. The newest stored mid is the
 * cursor sent with the request, together with the user id.
 */
package com.mirito.jzsz.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Message;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;

import java.util.List;

public class SyncMessageService extends IntentService {

	public SyncMessageService() {
		super("MessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Message maxMessage = new Select().from(Message.class)
					.orderBy("mid desc").executeSingle();
			String token = UserDataCenter.getInstance().getUserId(getApplicationContext());
			Logger.d("leo", "userToken:" + token);
			// With an empty table mid stays 0, which is the value sent when nothing has been
			// synced yet.
			int mid = 0;
			if (maxMessage != null) {
				mid = maxMessage.getMid();
			}

			Logger.d("leo", "Current Max Chat Message's id: " + mid);
			Result<List<Message>> result = ServiceCenter.getMyMessages(token,
					mid);
			if (result != null && result.isSuceed()) {
				List<Message> messages = result.getData();
				if (messages != null && messages.size() > 0) {
					for (Message message : messages) {
						Logger.d(
								"leo",
								String.format("Insert Chat Message: #{%s}",
										message.getMid()));
						message.save();
					}
					// The same intent goes out both as a global broadcast and through
					// LocalBroadcastManager, so it reaches receivers registered either way; it is
					// sent only when at least one message was saved.
					Intent msgChangeIntent = new Intent(
							"feed_back_message_change");
					sendBroadcast(msgChangeIntent);
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							msgChangeIntent);
				} else {
					Logger.i("leo", "no more new msg~");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
