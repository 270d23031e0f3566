/*
 * Binds Reply objects to repair_reply_item rows for the list under the detail header, reusing rows
 * through a ViewHolder kept as the view tag. The list is handed over with setReplyList, and the
 * caller then calls notifyDataSetChanged, as RepairDetailActivity does after each fetch. Each row
 * shows the user name, a short form of the date, a half-scaled rating and the content.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.utils.Utils;

import java.util.List;

public class RepairReplyAdapter extends BaseAdapter{

	private List<Reply> replyList = null;
	private Context mContext;
	
	public RepairReplyAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return replyList!=null?replyList.size():0;
	}
	
	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}

	@Override
	public Object getItem(int position) {
		return replyList!=null?replyList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Untagged views are inflated anew, so only rows built by this method are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.repair_reply_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.reply_name);
			holder.date = (TextView) convertView.findViewById(R.id.reply_date);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.reply_rating);
			holder.content = (TextView) convertView.findViewById(R.id.reply_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Reply item = (Reply) getItem(position);
		if (item!=null) {
			holder.name.setText(item.getUsername());
			// The date is formatted by Utils.getShortTime when present; an absent date clears the view.
			if (StringKit.isNotEmpty(item.getDate())) {
				String time = Utils.getShortTime(item.getDate());
				holder.date.setText(time);
			} else {
				holder.date.setText("");
			}
			// The star value is halved for display; for example 8 shows as 4 stars, matching the
			// doubled value sent by RepairEvaluationActivity.
			holder.ratingBar.setRating(item.getReplyStars()/2.0f);
			holder.content.setText(item.getContent());
		}
		
		return convertView;
		
	}
	
	class ViewHolder {
		TextView name;
		TextView date;
		RatingBar ratingBar;
		TextView content;
	}

}
