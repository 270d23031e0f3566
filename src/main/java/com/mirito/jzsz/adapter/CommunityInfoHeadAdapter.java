/*
 * Pages through a list of picture URLs in a ViewPager, inflating one image page per position and
 * loading its picture through the shared ImageLoader. Each page view is added to the container and
 * also returned as the page key. For that reason isViewFromObject compares by identity and
 * destroyItem removes that same view. List elements must be Strings despite the wildcard type,
 * because instantiateItem casts them.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class CommunityInfoHeadAdapter extends PagerAdapter {

	private List<? extends Object> mPictureList = null;
	private Context mContext;

	public CommunityInfoHeadAdapter(Context context, List<? extends Object> pictureList) {
		mContext = context;
		mPictureList = pictureList;
	}
	public void setPictureList(List<? extends Object> pictureList) {
		mPictureList = pictureList;
	}


	@Override
	public int getCount() {
		return mPictureList == null ? 0 : mPictureList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A null or empty URL still yields a page, but no picture request is made for it.
		Object object = mPictureList == null ? null : mPictureList.get(position);
		String pictureUri = (String)object;

		View view = View.inflate(mContext, R.layout.community_infotop_item, null);
		final ImageView image = (ImageView)view.findViewById(R.id.community_infotop_image);
		final ProgressBar progress = (ProgressBar)view.findViewById(R.id.community_infotop_progress);
		if(pictureUri != null && StringKit.isNotEmpty(pictureUri)){
			String enPictureUri = YLPrivateEncode.encode(pictureUri);
			// The spinner is hidden on start, completion and failure, and shown only when a load
			// is cancelled.
			ImageLoader.getInstance().displayImage(enPictureUri, image, new ImageLoadingListener(){
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progress.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progress.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progress.setVisibility(View.GONE);
				}
			});
		}
		// The view is added here so the pager can display it, and destroyItem removes it when the
		// page leaves.
		container.addView(view);
		return view;
	}
	
}
