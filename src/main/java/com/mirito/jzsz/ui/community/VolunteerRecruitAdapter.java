/*
 * List adapter for Info posts that shows a type tag, a title and an abstract in each row, and
 * greys out entries already read. Rows reuse a ViewHolder kept in the view tag. The read check
 * combines the category id set by the owner with the thread id, so setCategoryId should be called
 * before rows are bound; until then -1 is used.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.IsReadDataCenter;

import java.util.List;

public class VolunteerRecruitAdapter extends BaseAdapter {
	/**
	 * Fallback labels by type: types "0", "1" and "2" use entries 0, 1 and 2.
	 */
	private String[] tagNames = { "资讯", "投票", "活动"};
	private Context context;
	private List<Info> mList;
	private int categoryId = -1;

	public VolunteerRecruitAdapter(Context context) {
		this.context = context;
	}

	public void setInfoList(List<Info> infoList) {
		mList = infoList;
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

	class ViewHolder {
		TextView state;
		TextView title;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a null convertView is inflated; any recycled view is assumed to carry a ViewHolder
		// tag from this adapter.
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the row's root in the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.volunteer_recruit_list_item, null);
			vh = new ViewHolder();
			vh.state = (TextView)convertView.findViewById(R.id.volunteer_recruit_state);
			vh.title = (TextView)convertView.findViewById(R.id.volunteer_recruit_title_text);
			vh.text = (TextView)convertView.findViewById(R.id.volunteer_recruit_detail_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		Info item = (Info) getItem(position);
		if (item != null) {
			// The server tag name is shown first and is replaced by a fallback only when empty.
			// Type "1" gets a red background and types "0" and "2" get blue. Any other type gets
			// no background (the layout sets none) and no fallback.
			vh.state.setText(item.getTagName());
			if (item.getType().equals("0")) {
				vh.state.setBackgroundColor(context.getResources()
						.getColor(R.color.tag_blue));
				if (StringKit.isEmpty(item.getTagName()))
					vh.state.setText(tagNames[0]);
			} else if (item.getType().equals("1")) {
				vh.state.setBackgroundColor(context.getResources()
						.getColor(R.color.tag_red));
				if (StringKit.isEmpty(item.getTagName()))
					vh.state.setText(tagNames[1]);
			} else if (item.getType().equals("2")) {
				vh.state.setBackgroundColor(context.getResources()
						.getColor(R.color.tag_blue));
				if (StringKit.isEmpty(item.getTagName()))
					vh.state.setText(tagNames[2]);
			} else {
				// Clears any colour left over from an earlier row, since views are recycled.
				vh.state.setBackgroundDrawable(null);
			}
			vh.title.setText(item.getTitle());
			vh.text.setText(item.getiAbstract());
			// The read key is the category id, an underscore, then the thread id. For example,
			// category 3 and thread 120 give "3_120", and with no category set it is "-1_120".
			if(IsReadDataCenter.haveRead(context,
					categoryId + "_" + item.getThreadId())) {
				vh.title.setTextColor(context.getResources().getColor(
						R.color.color_subtitle));
				vh.text.setTextColor(context.getResources().getColor(
						R.color.color_subtitle));
			} else {
				// Unread titles get the list title style. The abstract uses the subtitle colour in
				// both cases, so only the title shows whether an entry was read.
				vh.title.setTextAppearance(context, R.style.list_title_style);
				vh.text.setTextColor(context.getResources().getColor(
						R.color.color_subtitle));
			}
		}
		return convertView;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
