/*
 * Shows MedicPost entries as rows with an avatar, a user name, the post time, an abstract, a reply
 * count and a mark for doctors. The whole list is handed in by setMedicPostList and read by
 * position in getView, which reuses row views through a ViewHolder kept as the view tag.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MedicListAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView userNameNoti;
		TextView postTime;
		TextView postContent;
		TextView postReplyCount;
		ImageView doctorMark;// 医生标识
	}

	private Context context;
	/**
	 * Held by reference; null counts as zero rows.
	 */
	private List<MedicPost> mList;

	public MedicListAdapter(Context context) {
		this.context = context;
	}

	public void setMedicPostList(List<MedicPost> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout_ attributes on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.medic_post_item, null);
			vh = new ViewHolder();
			vh.userIcon = (ImageView) convertView.findViewById(R.id.post_user_icon);
			vh.userName = (TextView) convertView.findViewById(R.id.post_user_name);
			vh.userNameNoti = (TextView) convertView.findViewById(R.id.post_user_name_noti);
			vh.postTime = (TextView) convertView.findViewById(R.id.post_time);
			vh.postContent = (TextView) convertView.findViewById(R.id.post_content);
			vh.postReplyCount = (TextView) convertView.findViewById(R.id.post_reply_counts);
			vh.doctorMark = (ImageView) convertView.findViewById(R.id.post_item_doctor_mark);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MedicPost post = (MedicPost) getItem(position);
		// A null post leaves the recycled row showing whatever it held before.
		if (post != null) {
			if (StringKit.isNotEmpty(post.getUserIcon())) {
				String uri = YLPrivateEncode.encode(post.getUserIcon());
				ImageLoader.getInstance().displayImage(uri, vh.userIcon);
			} else {
				// An empty icon is still passed to the loader, with a null uri, instead of leaving
				// the recycled view untouched.
				ImageLoader.getInstance().displayImage(null, vh.userIcon);
			}
			vh.userName.setText(post.getUserName());
			
			String tempTime=post.getTime();
			// The raw time string is parsed to a Date, then shortened by Utils.getShortTime and
			// shown after the "发表于: " prefix.
			Date tempDate=Utils.getDateByString(tempTime);
			
			vh.postTime.setText("发表于: "+Utils.getShortTime(tempDate));
			vh.postContent.setText(post.getIabstract());
			vh.postReplyCount.setText(String.valueOf(post.getReplyCount()));
			// 5为医生
			if (post.getUserKind() == 5) {
				// Visibility is set on both branches so a recycled doctor row does not keep the
				// mark for a non-doctor.
				vh.doctorMark.setVisibility(View.VISIBLE);
			} else {
				vh.doctorMark.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
