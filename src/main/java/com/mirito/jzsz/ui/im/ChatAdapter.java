/*
 * Turns each Message into a chat row built from one layout that holds both a left and a right
 * bubble. Received messages show the left bubble; sent messages show the right one, with the
 * user's avatar and their send status. A time label appears above a row only where
 * DateHelper.isRelative does not link the message to the one before it. Tapping the resend button
 * of a failed message runs SendMsgTask, which sets the status to loading, posts the content again
 * and then sets success or failure.
 */
package com.mirito.jzsz.ui.im;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Message;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.utils.DateHelper;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {

	public ChatAdapter(Context context) {
		super(context, 0);
	}

	public ChatAdapter(Context context, List<Message> msgList) {
		super(context, 0, msgList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d("leo","Position---->" + position);
		// A new view is inflated only when no recycled row is passed in; the ViewHolder kept in
		// the tag saves repeated lookups when a row is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_chat_list_item_right, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.leftRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.msg_left_relativeLayout);
			viewHolder.rightRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.msg_right_relativeLayout);

			viewHolder.time = (TextView) convertView
					.findViewById(R.id.msg_time);
			viewHolder.leftMsg = (TextView) convertView
					.findViewById(R.id.msg_left);
			viewHolder.rightMsg = (TextView) convertView
					.findViewById(R.id.msg_right);
			viewHolder.leftImageView = (ImageView) convertView
					.findViewById(R.id.head_member_icon_left);
			viewHolder.rightImageView = (ImageView) convertView
					.findViewById(R.id.head_member_icon_right);

			viewHolder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.msg_send_loading);
			viewHolder.mImageButton = (ImageButton) convertView
					.findViewById(R.id.send_again);

			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final Message msg = getItem(position);

		// Every row holds both bubbles, so each branch hides one side; otherwise a recycled row
		// could still show its previous message.
		if (msg.getType() == Message.TYPE_RECEIVED) {
			viewHolder.leftRelativeLayout.setVisibility(View.VISIBLE);
			viewHolder.rightRelativeLayout.setVisibility(View.GONE);
			viewHolder.leftMsg.setText(msg.getContent());
		} else if (msg.getType() == Message.TYPE_SENT) {
			viewHolder.leftRelativeLayout.setVisibility(View.GONE);
			viewHolder.rightRelativeLayout.setVisibility(View.VISIBLE);
			viewHolder.rightMsg.setText(msg.getContent());

			User userInfo = UserDataCenter.getInstance().getUserInfo().getObject();
			// The encoded photo value is used as the image URL; if it is empty, the avatar is left
			// as it was.
			String headUrl = YLPrivateEncode.encode(userInfo.getPhoto());
			if (!TextUtils.isEmpty(headUrl)) {
				ImageLoader.getInstance().displayImage(headUrl,
						viewHolder.rightImageView);
			}
			// Both markers are cleared first because the row may be recycled; then LOADING shows
			// the spinner, FAILURE shows the resend button, and success shows neither.
			viewHolder.mProgressBar.setVisibility(View.GONE);
			viewHolder.mImageButton.setVisibility(View.GONE);
			// 设置等待和重试标识
			if (msg.getSendStatus() == Message.STATUS_SEND_LOADING) {
				viewHolder.mProgressBar.setVisibility(View.VISIBLE);
			} else if (msg.getSendStatus() == Message.STATUS_SEND_FAILURE) {
				viewHolder.mImageButton.setVisibility(View.VISIBLE);
			}
			// 添加重发操作
			viewHolder.mImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new SendMsgTask(msg).execute();
				}
			});
		}

		String msgTime = msg.getCreated_at();
		Logger.d("leo", "[pos]" + position + "[mid]" + msg.getMid() + "[at]"
				+ msgTime + "[content]" + msg.getContent());
		if (!TextUtils.isEmpty(msgTime)) {
			// Adapter positions do not count the list header, so position 0 is the first message
			// and always gets a time label; later rows get one only when isRelative returns false
			// for them and the previous message.
			if (position == 0
					|| !DateHelper.isRelative(msgTime, getItem(position - 1)
							.getCreated_at())) {
				viewHolder.time.setText(DateHelper.getChatShowDate(msgTime));
				viewHolder.time.setVisibility(View.VISIBLE);
			} else {
				viewHolder.time.setVisibility(View.GONE);
			}
		} else {
			// A message with no creation time never shows a label.
			viewHolder.time.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout leftRelativeLayout;
		RelativeLayout rightRelativeLayout;

		TextView leftMsg;
		TextView rightMsg;
		TextView time;
		ImageView leftImageView;
		ImageView rightImageView;

		ProgressBar mProgressBar;
		ImageButton mImageButton;
	}

	/**
	 * Unlike SaveMsgTask in ChatActivity, this passes the user id without checking that it is
	 * empty and does not start a sync on success.
	 */
	class SendMsgTask extends AsyncTask<Void, Void, Result> {

		Message sMsg;

		public SendMsgTask(Message msg) {
			sMsg = msg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner at once, before the request runs.
			sMsg.setSendStatus(Message.STATUS_SEND_LOADING);
			ChatAdapter.this.notifyDataSetChanged();
		}

		@Override
		protected Result doInBackground(Void... params) {
			try {
				// 调用消息提交接口
				String token = UserDataCenter.getInstance().getUserId(
					getContext());
				return ServiceCenter.sendMessage(token, sMsg.getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// A null result, whether from an exception or from sendMessage, is shown as a network
			// failure.
			if (result != null) {
				if (result.isSuceed()) {
					sMsg.setSendStatus(Message.STATUS_SEND_SUCCESS);
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MyToast.show(result.getMessage());
					}
					sMsg.setSendStatus(Message.STATUS_SEND_FAILURE);
				}
				ChatAdapter.this.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.network_failed);
				sMsg.setSendStatus(Message.STATUS_SEND_FAILURE);
				ChatAdapter.this.notifyDataSetChanged();
			}
		}
	}
}
