/*
 * Hosts four tabbed merchant-list pages over a ViewPager. onCreate starts GetMerchantScreen, which
 * fetches category and business filter lists for the current user, adds a fixed sort-order list
 * and stores all three in screenMap. Only when both requests succeed does onPostExecute call
 * initView, which builds the tabs, the pager and the PagerAdapter. Each page is a
 * MerchantListFragment given its type and the shared screenMap. As a result, the pager is never
 * created before screenMap is filled.
 */
package com.mirito.jzsz.ui.group;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MerchantCategory;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.view.PagerSlidingTabStrip;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MerchantsActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();
	
	private PagerSlidingTabStrip tabs;
	private ViewPager 			 mViewPager;
	private PagerAdapter 		 adapter;
	private String[]             titles;
	private String               userId;
	private HashMap<String, List<MerchantCategory>> screenMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_activity);
		setTitle(R.string.title_merchants);
		// The user id is read once and used by both background requests.
		userId = UserDataCenter.getInstance().getUserId(this);
		new GetMerchantScreen().execute();
	}
	
	private void initView() {
		// Titles are indexed by page position, so their order must match the type order in
		// PagerAdapter.getItem.
		titles = new String[] {"活动", "全部", "推荐", "排行"};
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.affordable_tab);
		mViewPager = (ViewPager) findViewById(R.id.affordable_viewpager);
		adapter = new PagerAdapter(getSupportFragmentManager());
		// A limit of 4 is more than the three pages beside the current one, so every page stays
		// alive once created.
		mViewPager.setOffscreenPageLimit(4);
		
		mViewPager.setAdapter(adapter);
		// Pager events are forwarded to the tab strip so its indicator follows swipes.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabs.onPageSelected(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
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
	
	class GetMerchantScreen extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				YLResult<List<MerchantCategory>> categoryResult = GroupServiceCenter.getSJPLList(userId);
				List<MerchantCategory> categoryList = null;
				// A null result or an unsuccessful request makes the task return false, and then
				// no tabs or pager are built.
				if(categoryResult != null && categoryResult.isRequestSuccess()) {
					categoryList = categoryResult.getObject();
				}else {
					return false;
				}
				YLResult<List<MerchantCategory>> businessResult = GroupServiceCenter.getSJSQList(userId);
				List<MerchantCategory> businessList = null;
				if(businessResult != null && businessResult.isRequestSuccess()) {
					businessList = businessResult.getObject();
				}else {
					return false;
				}
				// The sort options are built locally with ids "0", "1" and "2" rather than
				// fetched.
				List<MerchantCategory> orderList = new ArrayList<MerchantCategory>();
				orderList.add(new MerchantCategory("0", "智能排序"));
				orderList.add(new MerchantCategory("1", "人气最高"));
				orderList.add(new MerchantCategory("2", "评价最好"));
				
				// screenMap is written on the background thread and read on the main thread only
				// after onPostExecute, which AsyncTask runs after doInBackground completes.
				screenMap = new HashMap<String, List<MerchantCategory>>();
				screenMap.put("category", categoryList);
				screenMap.put("business", businessList);
				screenMap.put("order", orderList);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// On false the progress dialog closes but nothing is built, and no retry happens.
			if(result) {
				initView();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
	}
	
	public class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titles holds four entries, matching getCount.
			return titles[position];
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 would return null; getCount of 4 keeps the pager within
			// that range.
			Fragment fragment = null;
			if(position == 0) {
				fragment = MerchantListFragment.newInstance(MerchantListFragment.TYPE_HUODONG, screenMap);
			}else if(position == 1) {
				fragment = MerchantListFragment.newInstance(MerchantListFragment.TYPE_ALL, screenMap);
			}else if(position == 2) {
				fragment = MerchantListFragment.newInstance(MerchantListFragment.TYPE_RECOMMEND, screenMap);
			}else if(position == 3) {
				fragment = MerchantListFragment.newInstance(MerchantListFragment.TYPE_RANK, screenMap);
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return 4;
		}
	}
}
