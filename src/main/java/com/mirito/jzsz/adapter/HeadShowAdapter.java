/*
 * Feeds a ViewPager with one banner page per Info item, loading each item's icon picture and
 * showing a spinner while it loads. Every page forwards taps to one shared OnViewClickListener,
 * which receives only the tapped view, not its position. getItemPosition returns POSITION_NONE so
 * that notifyDataSetChanged rebuilds every page after setArticleList swaps the list. Elements must
 * be Info objects, because instantiateItem casts them.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HeadShowAdapter extends PagerAdapter {

	private List<? extends Object> mArticleList = null;
	private Context mContext;

	/**
	 * Shared by all pages and read at click time, so it can be set after pages already exist.
	 */
	private OnViewClickListener onViewClickListener = null;
	
	public HeadShowAdapter(Context context) {
		mContext = context;
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
	}
	public HeadShowAdapter(Context context, List<? extends Object> articleList) {
		mContext = context;
		mArticleList = articleList;
	}

	public int getItemPosition(Object object)
	{
		//返回POSITION_NONE，数据刷新时重建所有页面
		return POSITION_NONE;
	}

	public void setOnViewClickListener(OnViewClickListener clickListener) {
		this.onViewClickListener = clickListener;
	}

	public void setArticleList(List<? extends Object> articleList) {
		mArticleList = articleList;
	}

	/**
	 * Creates and stores an empty list when none is set, so the result is never null. The cast
	 * hands back the adapter's own list rather than a copy.
	 */
	public List<Object> getArticleList() {
		if(mArticleList == null){
			mArticleList = new ArrayList<Object>();
		}
		return (List<Object>) mArticleList;
	}

	@Override
	public int getCount() {
		return mArticleList == null ? 0 : mArticleList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	private int displayWidth = 0;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = mArticleList == null ? null : mArticleList.get(position);
		Info news = (Info)object;

		View view = View.inflate(mContext, R.layout.community_top_item, null);
		final ImageView image = (ImageView)view.findViewById(R.id.community_top_image);

		final ProgressBar progress = (ProgressBar)view.findViewById(R.id.community_top_progress);
		// A null item or an empty icon path still yields a clickable page, just without a picture.
		if(news != null){
			String uri = news.getIconPicture();
			if(StringKit.isNotEmpty(uri)){
				String url = YLPrivateEncode.encode(uri);
				// The spinner shows from load start until completion or failure; a cancellation
				// leaves it as it is.
				ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progress.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("", "adapter onClick");
				if(onViewClickListener != null){
					onViewClickListener.onClick(v);
				}
			}
		});
		// The page view is added to the container and doubles as the page key, matching the
		// identity check in isViewFromObject.
		container.addView(view);
		return view;
	}

	public interface OnViewClickListener{
		void onClick(View view); 		
	}
}
