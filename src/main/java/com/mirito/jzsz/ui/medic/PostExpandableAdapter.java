package com.mirito.jzsz.ui.medic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PostExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Sorts keys in descending order, so the "未读" group is listed before "已读".
	 */
	static Comparator<String> reverseComparator = new Comparator<String>() {
		public int compare(String s1, String s2) {
			return s2.compareTo(s1); // 反向排序
		}
	};

	private TreeMap<String, List<MedicPost>> mMessageMap;

	private Context mContext;
	private boolean isTeacherMode = false;
	private boolean isAtMode = false;
	
	public PostExpandableAdapter(Context c) {
		this.mContext = c;
	}

	/**
	 * Only rebuilds the grouping. The caller must call notifyDataSetChanged for the list to
	 * redraw. A null list leaves no groups.
	 */
	public void setPostList(List<MedicPost> list) {
		mMessageMap = getGroupedMap(list);
	}

	/**
	 * Splits posts by read status. A null input yields null, which the adapter treats as zero
	 * groups.
	 */
	private static TreeMap<String, List<MedicPost>> getGroupedMap(List<MedicPost> messageList) {
		TreeMap<String, List<MedicPost>> map = null;
		if (messageList == null)
			return null;
		map = new TreeMap<String, List<MedicPost>>(reverseComparator);
		// Both groups are created up front, so any non-null list, even an empty one, shows two
		// group headers.
		map.put("未读", new ArrayList<MedicPost>());
		map.put("已读", new ArrayList<MedicPost>());
		for (MedicPost SrMessage : messageList) {
			String division = null;
			// Read status 0 goes to "未读". Every other value falls into "已读".
			if (SrMessage.getReadStatus() == 0) {
				division = "未读";
			} else {
				division = "已读";
			}
			List<MedicPost> dividedReplyList = map.get(division);
			if (dividedReplyList == null) {
				dividedReplyList = new ArrayList<MedicPost>();
				map.put(division, dividedReplyList);
			}
			dividedReplyList.add(SrMessage);
		}
		return map;
	}
	
	/**
	 * This cannot be switched off again, so set it before the first rows are drawn.
	 */
	public void setTeacherMode() {
		this.isTeacherMode = true;
	}
	
	/**
	 * Like teacher mode, this is one-way and should be set before rows are drawn.
	 */
	public void setAtMode(){
		this.isAtMode = true;
	}

	@Override
	public int getGroupCount() {
		return mMessageMap != null ? mMessageMap.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = (String) getGroup(groupPosition);
		if (key != null) {
			List<MedicPost> list = mMessageMap.get(key);
			if (list != null) {
				return list.size();
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mMessageMap != null) {
			String s = null;
			int i = 0;
			// The map only ever holds the two status keys, so this linear walk is cheap. Position
			// 0 is the first key in comparator order.
			Iterator iter = mMessageMap.keySet().iterator();
			while (iter.hasNext()) {
				s = (String) iter.next();
				// A negative position also never matches, so it ends with the last key.
				if (i++ == groupPosition)
					return s;
			}
			// 超出范围时返回最后一个分组
			return s;
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = (String) getGroup(groupPosition);
		if (key != null) {
			List<MedicPost> list = mMessageMap.get(key);
			if (list != null) {
				// An out-of-range childPosition throws from List.get rather than returning null.
				return list.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids stay distinct only while each group has under 100 children. For example, group 1,
		// child 2 gives 102.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder cvh;
		// Rows are recycled, so every field below is set on each call to keep the previous item's
		// state from showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.post_item, null);
			cvh = new ChildViewHolder();
			cvh.icon = (ImageView) convertView.findViewById(R.id.post_user_icon);
			cvh.iconArea = (RelativeLayout) convertView.findViewById(R.id.post_user_icon_area);
			cvh.mark = (ImageView) convertView.findViewById(R.id.post_item_teacher_mark);
			cvh.name = (TextView) convertView.findViewById(R.id.post_user_name);
			cvh.nameNoti = (TextView) convertView.findViewById(R.id.post_user_name_noti);
			cvh.time = (TextView) convertView.findViewById(R.id.post_time);
			cvh.content = (TextView) convertView.findViewById(R.id.post_content);
			cvh.reply = (TextView) convertView.findViewById(R.id.post_reply_counts);
			convertView.setTag(cvh);
		} else {
			cvh = (ChildViewHolder) convertView.getTag();
		}
		MedicPost item = (MedicPost) getChild(groupPosition, childPosition);
		if (item != null) {
			String icon = null;
			// Teacher mode hides the avatar and name for every row.
			if (isTeacherMode) {
				cvh.iconArea.setVisibility(View.GONE);
				cvh.name.setVisibility(View.GONE);
			} else {
				cvh.iconArea.setVisibility(View.VISIBLE);
				cvh.name.setVisibility(View.VISIBLE);
			}
			
			int userKind = 0;
			// In at mode the row shows the mentioned user instead of the author, plus the nameNoti
			// label.
			if(isAtMode) {
				cvh.name.setText(item.getAtUserName());
				icon = item.getAtUserIcon();
				userKind = item.getAtUserKind();
				cvh.nameNoti.setVisibility(View.VISIBLE);
			} else {
				cvh.name.setText(item.getUserName());
				icon = item.getUserIcon();
				userKind = item.getUserKind();
				cvh.nameNoti.setVisibility(View.GONE);
			}
			
			// The mark stays hidden in teacher mode even for kind 5.
			if(userKind == 5 && !isTeacherMode) {
				cvh.mark.setVisibility(View.VISIBLE);
			} else {
				cvh.mark.setVisibility(View.GONE);
			}
			final ChildViewHolder holder = cvh;
			// Reset first so a recycled row does not show the previous user's avatar while the new
			// one loads.
			holder.icon.setImageResource(R.drawable.icon_user_default_small);
			if(StringKit.isNotEmpty(icon)) {
				final String iconUrl = icon;
				holder.icon.setTag(iconUrl);
				String ecodeUrl = YLPrivateEncode.encode(icon);
				 ImageCache.load(icon, ecodeUrl, new ImageCache.ImageCallback(){
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A failed load falls back to the default avatar; a row reused for
						// another user meanwhile is left alone.
						if(!iconUrl.equals(holder.icon.getTag())) {
							return;
						}
						if(imageDrawable != null) {
							holder.icon.setImageDrawable(imageDrawable);
						} else {
							holder.icon.setImageResource(R.drawable.icon_user_default_small);
						}
					}});
			} else {
				holder.icon.setTag(null);
				holder.icon.setImageResource(R.drawable.icon_user_default_small);
			}
			
			cvh.time.setText(item.getShortTime());
			cvh.content.setText(item.getIabstract());
			cvh.reply.setText(String.valueOf(item.getReplyCount()));
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder gvh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_group_item, null);
			gvh = new GroupViewHolder();
			gvh.divide = (TextView) convertView.findViewById(R.id.expandable_item_text);
			convertView.setTag(gvh);
		} else {
			gvh = (GroupViewHolder) convertView.getTag();
		}
		String group = (String) getGroup(groupPosition);
		gvh.divide.setText(group);
		return convertView;
	}

	static class GroupViewHolder {
		TextView divide;
	}

	static class ChildViewHolder {
		ImageView icon;
		RelativeLayout iconArea;
		ImageView mark;
		TextView name;
		TextView nameNoti;
		TextView time;
		TextView content;
		TextView reply;
	}

}
