/*
 * Adapts a list of items to list-view rows. Each row shows an Info item's date, a cleaned abstract
 * prefixed by its bracketed title, and an optional icon image. getView inflates the row layout
 * only when no tagged view can be reused, caches the child views in a ViewHolder tag, and then
 * binds data fetched through getItem. The backing list is set directly or created lazily by its
 * getter, and categoryId is only stored and returned.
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

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsListAdapter extends BaseAdapter {
	/**
	 * Elements may be of any type here, but getView casts each item to Info, so the list is
	 * expected to hold Info objects.
	 */
	private List<? extends Object> articleList = null;
	private Context context;
	private int categoryId = -1;
	
	public LiveNewsListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articleList != null ? articleList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled view without a tag is treated like a missing view and re-inflated, because
		// the holder lookup in the else branch depends on that tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_news_listview_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title       = (TextView)  convertView.findViewById(R.id.title);
			mViewHolder.subTitle    = (TextView)  convertView.findViewById(R.id.subtitle);
			mViewHolder.cmtCount    = (TextView)  convertView.findViewById(R.id.commentcount);
			mViewHolder.cmtTime     = (TextView)  convertView.findViewById(R.id.commenttime);
			mViewHolder.relative    = (RelativeLayout) convertView.findViewById(R.id.id_live_icon);
			mViewHolder.image       = (ImageView) convertView.findViewById(R.id.live_image);
			mViewHolder.topic       = (ImageView) convertView.findViewById(R.id.live_news_topic_icon);
			mViewHolder.pushed      = (ImageView) convertView.findViewById(R.id.live_news_pushed_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Info livenews = (Info)getItem(position);
		// The URL stays null when the item is null, which hides the icon area below.
		String picturesUrl = null;
		if (livenews != null) {
			picturesUrl = livenews.getIconPicture();
			mViewHolder.cmtTime.setText(livenews.getSimpleDate());
			String iAbstract = livenews.getiAbstract();
			if (iAbstract != null) {
				// Strips newlines, tabs, "&nbsp;" and full-width spaces from the abstract.
				iAbstract = iAbstract.replaceAll("\n","").replaceAll("\t", "").replace("&nbsp;", "").replaceAll("　", "");
			} else {
				iAbstract = "";
			}
			
			//根据情况展示标题
			String title = livenews.getTitle();
			// For example, title "Live" with abstract " text " gives " [ Live ]  text". With an
			// empty title, the cleaned abstract is shown untrimmed.
			if(StringKit.isNotEmpty(title)){
				iAbstract = " [ "+title+" ]  "+iAbstract.trim();
			}
			mViewHolder.title.setText(iAbstract);
		}
		
		// The image is cleared first so a recycled row does not keep the previous item's picture
		// while a new one loads or when there is none.
		mViewHolder.image.setImageDrawable(null);
		
		if (StringKit.isNotEmpty(picturesUrl)) {
			mViewHolder.relative.setVisibility(View.VISIBLE);
			String uri = YLPrivateEncode.encode(picturesUrl);
			ImageLoader.getInstance().displayImage(uri, mViewHolder.image);
		} else {
			mViewHolder.relative.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * An empty list is created and kept when none has been set, so callers can add to it. The cast
	 * is unchecked, so a list set with a narrower element type is handed back as List<Object>.
	 */
	public List<Object> getArticleList() {
		if (articleList == null) {
			articleList = new ArrayList<Object>();
		}
		return (List<Object>)articleList;
	}

	public void setArticleList(List<? extends Object> articleList) {
		this.articleList = articleList;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}


	static class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView cmtCount;
		TextView cmtTime;
		RelativeLayout relative;
		ImageView image;		
		ImageView topic;
		ImageView pushed;
	}
}
