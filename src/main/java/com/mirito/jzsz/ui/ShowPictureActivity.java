/*
 * A full-screen picture pager. onCreate reads a URL array and a start index from the Intent,
 * replaces a missing array with an empty one, and clamps the index into range. The inner adapter
 * inflates one page per URL and loads it through ImageLoader after YLPrivateEncode.encode. The
 * page-change listener and the initial call keep the "n / total" text in step with the visible
 * page.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through the pictures whose URLs come in EXTRA_PAPER_IMG_LIST, starting at
 * EXTRA_PICTURE_POSITION, and shows which one of how many is on screen.
 */
public class ShowPictureActivity extends Activity {

	public static final String EXTRA_PAPER_IMG_LIST = "EXTRA_PAPER_IMG_LIST";
	public static final String EXTRA_PICTURE_POSITION = "EXTRA_PICTURE_POSITION";

	private String[] mUrls;
	private ViewPager mViewPager;
	private TextView mTvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_picture_activity);

		// Null when the extra is absent; swapping in an empty array lets getCount and showCount
		// use mUrls.length without null checks.
		mUrls = getIntent().getStringArrayExtra(EXTRA_PAPER_IMG_LIST);
		if (mUrls == null) {
			mUrls = new String[0];
		}
		mTvCount = (TextView) findViewById(R.id.show_pic_count_text);
		mViewPager = (ViewPager) findViewById(R.id.show_pic_viewpager);
		((Button) findViewById(R.id.show_pic_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mUrls must already be set here, because the adapter's getCount reads it as soon as it is
		// attached.
		mViewPager.setAdapter(new PicturePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		// An out-of-range start falls back to the first page: with 3 URLs, position 5 or -1
		// becomes 0, and with no URLs any position becomes 0.
		int position = getIntent().getIntExtra(EXTRA_PICTURE_POSITION, 0);
		if (position < 0 || position >= mUrls.length) {
			position = 0;
		}
		// Selecting the page that is already current reports no page change to the listener, so
		// the counter is set directly afterwards.
		mViewPager.setCurrentItem(position);
		showCount(position);
	}

	private void showCount(int position) {
		// Shows the 1-based page: position 0 of 3 URLs gives "1 / 3", and an empty list gives an
		// empty text.
		mTvCount.setText(mUrls.length == 0 ? "" : (position + 1) + " / " + mUrls.length);
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object returned by instantiateItem is the inflated view itself, so
			// identity is enough to match them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching so that it can be added to the container explicitly and
			// returned as the page's key object.
			View view = LayoutInflater.from(ShowPictureActivity.this).inflate(R.layout.show_picture_item, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.show_image);
			// Pictures are fetched through the server, like the app's other images.
			ImageLoader.getInstance().displayImage(YLPrivateEncode.encode(mUrls[position]), image);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when ViewPager drops it from its offscreen range, so only
			// pages near the current one stay in the container.
			container.removeView((View) object);
		}
	}
}
