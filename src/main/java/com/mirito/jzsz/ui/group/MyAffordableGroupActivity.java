/*
 * Pages three CouponListFragment tabs in a ViewPager and keeps a RadioGroup in step with it both
 * ways. Swiping checks the matching radio button, and checking a button moves the pager. A page's
 * index is both its TABS index and the position passed to CouponListFragment.newInstance.
 */
package com.mirito.jzsz.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

/**
 * 我的实惠: the user's coupons in three tabs, not spent (type 0), spent (1) and expired (2).
 */
public class MyAffordableGroupActivity extends BackActivity {

	/**
	 * The order matters: an index here is the pager position and the coupon list position.
	 */
	private static final int[] TABS = { R.id.tab_not_spending, R.id.tab_spent, R.id.tab_expired };

	private RadioGroup mRgTab;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_affordable_group_activity);
		setTitle(R.string.title_my_affordable_group);

		mRgTab = (RadioGroup) findViewById(R.id.coupon_rg);
		mViewPager = (ViewPager) findViewById(R.id.my_affordable_group_viewpager);
		// A limit of three keeps every page's fragment attached, so switching tabs does not
		// rebuild the lists.
		mViewPager.setOffscreenPageLimit(TABS.length);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return CouponListFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return TABS.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking fires onCheckedChanged, which sets the pager to the page it already
				// shows, so the two listeners do not keep calling each other.
				mRgTab.check(TABS[position]);
			}
		});
		mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId that is not in TABS, such as -1 when the group is cleared, moves
				// nothing.
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId) {
						mViewPager.setCurrentItem(i);
					}
				}
			}
		});
		// This runs after the listener is set, so it checks the first tab and also moves the pager
		// to page 0.
		mRgTab.check(TABS[0]);
	}
}
