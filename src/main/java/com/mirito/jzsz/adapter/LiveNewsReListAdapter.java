/*
 * Binds Info items to list rows, each showing a title, a date, a forum name and an optional icon.
 * The list comes from setArticleList, or is built in place through getArticleList, and getView
 * reads it by position. Title colour depends on IsReadDataCenter, keyed by the category id from
 * setCategoryId plus the item's thread id, so the category should be set before rows are drawn.
 * Taps on the forum name go to the OnForumClickListener registered on the adapter, if there is
 * one.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.MenuItem;
import com.mirito.jzsz.utils.IsReadDataCenter;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsReListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; null is treated as an empty list.
	 */
	private List<? extends Object> articleList = null;
	/**
	 * Stays -1 until setCategoryId is called; it forms the first part of every read-state key.
	 */
	private int categoryId = -1;
	private OnForumClickListener mOnForumClickListener;

	public LiveNewsReListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	public Object getItem(int position) {
		return articleList != null ? articleList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// Also inflates when a recycled view carries no tag, so the cast in the else branch only
		// ever sees a ViewHolder set here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_news_re_listview_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.forum = (TextView) convertView.findViewById(R.id.forum_name);
			mViewHolder.cmtTime = (TextView) convertView.findViewById(R.id.commenttime);
			mViewHolder.relative=(RelativeLayout) convertView.findViewById(R.id.id_live_icon);
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.live_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Info livenews = (Info) getItem(position);
		String icon = null;
		if (livenews != null) {
			icon = livenews.getIconPicture();
			mViewHolder.cmtTime.setText(livenews.getSimpleDate());
			String title = livenews.getTitle();
			mViewHolder.title.setText(title);
			mViewHolder.forum.setText(livenews.getForumName());
			// 点击专栏名称
			mViewHolder.forum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("onClick", "onClick forum");
					// The listener field is read at click time, so a listener registered after
					// binding still gets the tap; the item's forum id is turned into a MenuItem
					// for it.
					if (null != mOnForumClickListener)
						mOnForumClickListener.onClick(v, MenuItem.fromForumID(livenews.getForumId()));
				}
			});
			// 设置已读未读标题颜色
			if (IsReadDataCenter.haveRead(context, categoryId + "_" + livenews.getThreadId())) {
				// For categoryId 3 and thread 42 the key checked is "3_42"; with no category set
				// it is "-1_42".
				mViewHolder.title.setTextColor(context.getResources().getColor(R.color.color_subtitle));
			} else {
				mViewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
			}

		}

		// Cleared first so a recycled row never shows the previous item's picture while the new
		// one loads, or when there is none.
		mViewHolder.image.setImageDrawable(null);
		// icon stays null when the item is null, so the icon area is hidden for such rows.
		if (StringKit.isNotEmpty(icon)) {
			mViewHolder.relative.setVisibility(View.VISIBLE);
			String url = YLPrivateEncode.encode(icon);
			ImageLoader.getInstance().displayImage(url, mViewHolder.image);
		}else{
			mViewHolder.relative.setVisibility(View.GONE);
		}

		return convertView;
	}

	public List<Object> getArticleList() {
		// Creates and keeps an empty list on first call, so items a caller adds to the returned
		// list are what getCount and getItem then see.
		if (articleList == null) {
			articleList = new ArrayList<Object>();
		}
		return (List<Object>) articleList;
	}

	public void setArticleList(List<? extends Object> articleList) {
		this.articleList = articleList;
	}

	public interface OnForumClickListener {
		public void onClick(View view, MenuItem item);
	}

	static class ViewHolder {
		TextView title;
		TextView forum;
		TextView cmtTime;
		ImageView image;
		RelativeLayout relative;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setOnForumClickListener(OnForumClickListener mOnForumClickListener) {
		this.mOnForumClickListener = mOnForumClickListener;
	}

}
