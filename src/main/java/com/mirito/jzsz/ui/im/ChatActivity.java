/*
 * Shows one conversation, stored under organization id "0", as a scrolling list that ChatAdapter
 * draws from the in-memory msgList, and sends text typed into the input box. MessageLoaderTask
 * reads from the local database in three modes: the newest page when the screen opens, older pages
 * when the user scrolls to the top, and newer received messages when a local broadcast arrives.
 * The INIT and LATEST loads also mark every stored message of the organization as read and
 * announce that change. Sending adds the message to the list at once with a loading status, and
 * SaveMsgTask later sets that same object to success or failure and refreshes the adapter.
 */
package com.mirito.jzsz.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Message;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.service.SyncManager;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息记录
 * 
 */
public class ChatActivity extends BackActivity {

	ListView msgListView;
	EditText inputText;
	Button send;
	ChatAdapter adapter;
	View mProgressBar;

	/**
	 * Every query and every outgoing message uses this organization id.
	 */
	private static final String ORGNIZATION_ID = "0";
	/**
	 * Row limit for INIT and HISTORY queries; LATEST queries have no limit.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Load modes for MessageLoaderTask; each one picks a query in doInBackground and a scroll
	 * behavior in onPostExecute.
	 */
	final int MODE_INIT = 1;
	final int MODE_HISTORY = 2;
	final int MODE_LATEST = 3;

	String organization_name;

	/**
	 * Kept in ascending mid order and shared by the adapter and the loader tasks; history is
	 * inserted at index 0, while new and sent messages are appended.
	 */
	private List<Message> msgList = new ArrayList<Message>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setTitle("问题反馈");
		initView(); // 初始化界面
		new MessageLoaderTask(MODE_INIT).execute(); // 读取消息数据

		// 新消息接收
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed_back_message_change");
		// Each "feed_back_message_change" broadcast starts a LATEST load; the receiver is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				newMessageBroadcastReceiver, intentFilter);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		inputText = (EditText) findViewById(R.id.input_text);
		send = (Button) findViewById(R.id.send_msg);
		msgListView = (ListView) findViewById(R.id.msg_list_view);
		mProgressBar = LayoutInflater.from(this).inflate(
				R.layout.activity_chat_list_header, null);
		// The progress header takes list position 0, so message i sits at list position i + 1; the
		// setSelection calls below rely on this offset.
		msgListView.addHeaderView(mProgressBar);
		mProgressBar.setVisibility(View.GONE);
		adapter = new ChatAdapter(this, msgList);
		msgListView.setAdapter(adapter);

		msgListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Position 0 is the header, so when scrolling stops on it the user is at the
					// top and an older page is requested.
					if (view.getFirstVisiblePosition() == 0) {
						mProgressBar.setVisibility(View.VISIBLE);
						new MessageLoaderTask(MODE_HISTORY).execute();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString();
				// Empty input does nothing; the message is shown before any network result, and
				// only its send status changes afterwards.
				if (!TextUtils.isEmpty(content)) {
					Message msg = new Message();
					msg.setContent(content);
					msg.setOrganization_id(ORGNIZATION_ID);
					msg.setSendStatus(Message.STATUS_SEND_LOADING);
					msg.setCreated_at(DateHelper.getNowTime());

					msgList.add(msg);
					adapter.notifyDataSetChanged();
					// Because of the header offset, the last message is at position
					// msgList.size(); with 3 messages at positions 1 to 3, position 3 is selected.
					msgListView.setSelection(msgList.size());
					inputText.setText("");

					// 在后台提交消息
					new SaveMsgTask(msg).execute();
				}
			}
		});
	}

	/**
	 * 消息设置已读
	 */
	private void setReadState() {
		// This local variable hides the field, so every stored message of the organization is
		// marked read and saved, not only the ones on screen.
		List<Message> msgList = new Select().from(Message.class)
				.where("organization_id = ? ", ORGNIZATION_ID).execute();
		for (Message message : msgList) {
			message.setRead_state(true);
			message.save();
		}
		// 发送通知
		Intent msgChangeIntent = new Intent(
				"feed_back_message_state_change");
		// Tells other listeners that read states changed; it is called from
		// MessageLoaderTask.doInBackground, so it runs off the UI thread.
		LocalBroadcastManager.getInstance(this).sendBroadcast(msgChangeIntent);
	}

	/**
	 * The list is kept ascending, so the first entry holds the smallest mid; an empty list gives
	 * 0, which stops HISTORY from querying.
	 */
	private int getMinMessageId() {
		int mMinMid = 0;
		if (msgList != null && msgList.size() > 0) {
			mMinMid = msgList.get(0).getMid();
		}
		return mMinMid;
	}

	/**
	 * Scans from the end for the first non-zero mid and skips entries whose mid is 0; it returns 0
	 * when there is none, which stops LATEST from querying.
	 */
	private int getMaxMessageId() {
		int mMaxMid = 0;
		if (msgList != null && msgList.size() > 0) {
			for (int i = msgList.size() - 1; i >= 0; i--) {
				int tempId = msgList.get(i).getMid();
				if (tempId != 0) {
					mMaxMid = tempId;
					break;
				}
			}
		}
		return mMaxMid;
	}

	/**
	 * 消息读取线程
	 * 
	 */
	class MessageLoaderTask extends AsyncTask<Void, Void, List<Message>> {

		int mode = MODE_INIT;
		int minMid;

		public MessageLoaderTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mode == MODE_HISTORY) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Read on the UI thread before the query and checked again in onPostExecute.
				minMid = getMinMessageId();
			}
		}

		@Override
		protected List<Message> doInBackground(Void... params) {
			List<Message> messages = null;
			if (mode == MODE_INIT) {
				// Takes the newest PAGE_SIZE rows by descending mid; they are reversed below so
				// the list reads from oldest to newest.
				messages = new Select().from(Message.class)
						.where("organization_id = ?", ORGNIZATION_ID)
						.orderBy("mid desc").limit(PAGE_SIZE).execute();
				ChatActivity.this.setReadState();
			} else if (mode == MODE_HISTORY) {
				// Takes only rows older than the current first message; with minMid 50 it fetches
				// up to 10 rows with mid below 50, newest first.
				if (minMid != 0) {
					messages = new Select()
							.from(Message.class)
							.where("organization_id = ? and mid < ?",
									ORGNIZATION_ID, minMid)
							.orderBy("mid desc").limit(PAGE_SIZE).execute();
				}
			} else if (mode == MODE_LATEST) {
				if (getMaxMessageId() != 0) {
					// Takes only received messages newer than the last known mid, with no limit;
					// sent rows are left out, since the send button appends local ones itself.
					messages = new Select()
							.from(Message.class)
							.where("organization_id = ? and mid > ? and type = ?",
									ORGNIZATION_ID, getMaxMessageId(), Message.TYPE_RECEIVED)
							.orderBy("mid desc").execute();
					ChatActivity.this.setReadState();
				}
			}

			if (messages != null && messages.size() > 0) {
				Logger.d("leo", "messageSize:" + messages.size());
				Collections.reverse(messages);
			}
			return messages;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			super.onPostExecute(result);
			Logger.d("leo", "-- onPostExecute --");
			if (mode == MODE_HISTORY) {
				mProgressBar.setVisibility(View.GONE);
				// If the first message changed during the query, for example because another
				// HISTORY load added rows, the result is dropped so the same page is not inserted
				// twice.
				if (minMid != getMinMessageId()) {
					return;
				}
			}
			if (result != null && result.size() > 0) {
				// Row count before adding, header included, which LATEST uses to tell whether the
				// last row was visible.
				int oldCount = msgListView.getCount();
				if (mode == MODE_HISTORY) {
					msgList.addAll(0, result);
				} else {
					msgList.addAll(result);
				}
				Logger.d("leo", "msgListSize:" + msgList.size());
				adapter.notifyDataSetChanged();
				if (mode == MODE_INIT) {
					msgListView.setSelection(msgListView.getCount() - 1);
				} else if (mode == MODE_HISTORY) {
					// After k rows are added at the top, position k is the newest of them, just
					// above the old first message, so the view stays in place; for 10 loaded rows,
					// position 10 is selected.
					msgListView.setSelection(result.size());
				} else if (mode == MODE_LATEST) {
					// The list follows new messages only if the user was already looking at the
					// last row; otherwise the scroll position is kept.
					if (msgListView.getLastVisiblePosition() == oldCount - 1) {
						msgListView.setSelection(msgListView.getCount() - 1);
					}
				}
			}
		}
	}

	/**
	 * 异步提交消息
	 */
	class SaveMsgTask extends AsyncTask<Void, Void, Result> {

		Message sMsg;

		public SaveMsgTask(Message msg) {
			sMsg = msg;
		}

		@Override
		protected Result doInBackground(Void... params) {
			try {
				// 调用消息提交接口
				String token = UserDataCenter.getInstance().getUserId(
						ChatActivity.this);
				// Without a user id no request is made and null is returned, which onPostExecute
				// reports as a network failure.
				if (!TextUtils.isEmpty(token)) {
					Logger.d("leo", "token:" + token);
					return ServiceCenter.sendMessage(token, sMsg.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// sMsg is the same object held in msgList, so setting its status and notifying the
			// adapter redraws its row with the spinner or the resend button.
			if (result != null) {
				if (result.isSuceed()) {
					// 提交成功后，同步新消息
					SyncManager.executeMessageService();
					sMsg.setSendStatus(Message.STATUS_SEND_SUCCESS);
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MyToast.show(result.getMessage());
					}
					sMsg.setSendStatus(Message.STATUS_SEND_FAILURE);
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.network_failed);
				sMsg.setSendStatus(Message.STATUS_SEND_FAILURE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 新消息接收
	 */
	BroadcastReceiver newMessageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("", "-- ChatActivity.BroadcastReceiver --"
					+ intent.getAction());
			new MessageLoaderTask(MODE_LATEST).execute();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 取消接收新消息
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				newMessageBroadcastReceiver);
	}
}
