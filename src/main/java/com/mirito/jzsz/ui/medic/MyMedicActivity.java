/*
 * Hosts five swipeable tabs about the current user's medic activity: two InteractionFragment
 * pages, two MyMedicPostFragment pages and one MyMedicReplyFragment. A FragmentPagerAdapter builds
 * each page by position, and titles gives the tab label at the same index. Page-change events from
 * the ViewPager are forwarded to the PagerSlidingTabStrip so its indicator follows swipes.
 */
package com.mirito.jzsz.ui.medic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mirito.jzsz.R;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.view.PagerSlidingTabStrip;

/**
 * 要点：
 * <li>用PagerSlidingTabStrip进行切换
 * <li>标题：有跟帖，有@，收藏，发帖，评论
 * */
public class MyMedicActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();
	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;
	private PagerAdapter adapter;
	private String[] titles;
	
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_medic_activity);
		setTitle(R.string.user_center_medic);
		
		userId = UserDataCenter.getInstance().getUserId(this);
		initView();
	}
	
	private void initView() {
		// The order must match getItem: index 0 pairs with InteractionFragment type 1, index 3
		// with MyMedicPostFragment type 1, and so on.
		titles = new String[] {"有跟帖", "有@", "收藏", "发帖", "评论"};
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.my_medic_tab);
		mViewPager = (ViewPager) findViewById(R.id.my_medic_viewpager);

		adapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabs.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
				tabs.onPageScrolled(position, positionOffset, offsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				tabs.onPageScrollStateChanged(state);
			}
		});

		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.shihui_selected_color);
		tabs.setUnderlineColorResource(R.color.shequ_baike_bg_gray);
		tabs.setCheckedTextColorResource(R.color.shihui_selected_color);
		tabs.setViewPager(mViewPager);
	}
	
	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 both use InteractionFragment, with arguments 1 and 0. Positions 2
			// and 3 use MyMedicPostFragment with types 0 and 1. Any other position falls through
			// to the reply list.
			Fragment fragment = null;
			if (position == 0) {
				fragment = InteractionFragment.newInstance(1);
			} else if (position == 1) {
				fragment = InteractionFragment.newInstance(0);
			} else if (position == 2) {
				fragment = MyMedicPostFragment.newInstance(0);
			} else if (position == 3) {
				fragment = MyMedicPostFragment.newInstance(1);
			} else {
				fragment = new MyMedicReplyFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Kept at five to match titles. A larger count would make getPageTitle index past the
			// end of the array.
			return 5;
		}
	}
	
}
