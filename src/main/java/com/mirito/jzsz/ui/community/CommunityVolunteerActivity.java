/*
 * Shows a banner of pinned threads above a two-tab pager of list fragments, with one header
 * (banner plus tab buttons) that moves up as the visible list scrolls. onCreate finds the views,
 * builds the pager adapter, which reuses or creates one fragment per tab, and starts a background
 * fetch of the banner items. The fetch result decides the header height, which is then pushed into
 * both fragments. The fragments report scrolling back through the ScrollTabHolder callbacks, and
 * the activity moves the header to match, using the offset, clamp and header-size fields they all
 * share.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.BodyActivity;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class CommunityVolunteerActivity extends BackActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder {

	private final String TAG = "CommunityVolunteerActivity";
	private RelativeLayout mRlContainer;
	private SuperViewPager mTopNewsViewPager;
	private IndexerView mTopNewsIndexer;

	private RadioGroup mRgVolunteer;
	private RadioButton mRbRealtimeRecruit;
	private RadioButton mRbVolunteerStar;

	/**
	 * True below API 11. In that case the header is moved by posting layout() calls, with its top
	 * kept in headerTop; otherwise it is shifted with ViewHelper.setTranslationY.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
	private ViewPager volunteerPager;
	private SlidingPagerAdapter pageAdapter;
	private LinearLayout volunteerHeader;
	/**
	 * Last value passed to onHeaderScroll for the current page. getScrollY adds it when row 0 is
	 * first visible, and onScroll checks it for zero.
	 */
	private int headerScrollSize = 0;
	/**
	 * Set when the page changes, cleared by listViewBackToHead and by the next onScroll.
	 */
	private boolean reLocation = false;
	private int headerTop = 0;
	private HeadShowAdapter hAdapter;
	private List<Info> topInfoList;
	/**
	 * Pixel height of the spacer header added to each list by getHeaderHeight; getScrollY counts
	 * it for rows past position 1.
	 */
	private int headerHeight;
	/**
	 * Lowest (most negative) header offset, used as the Math.max clamp so the header stops once
	 * the tab buttons reach the top; it is 0 when there is no banner, so the header then never
	 * moves up.
	 */
	private int headerTranslationDis;

	/**
	 * Maps each tab button to a pager page. The pager then calls onPageSelected, which restyles
	 * both buttons.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.realtime_recruit:
				volunteerPager.setCurrentItem(0);
				break;
			case R.id.volunteer_star:
				volunteerPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_volunteer_activity);
		setTitle(R.string.title_community_volunteer);
		intiViews();
		setupPager();
		// Falls back to an empty user id when none is stored.
		String userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
		new GetTopThreadListOfForum(
				userId,
				10003).execute();
	}

	/**
	 * The listener must be set before the pager asks for items, because getItem only attaches it
	 * to a fragment when it is non-null.
	 */
	private void setupPager() {
		pageAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this);
		pageAdapter.setTabHolderScrollingListener(this);
		volunteerPager.setAdapter(pageAdapter);
		volunteerPager.setOnPageChangeListener(this);
	}

	private void intiViews() {
		mRlContainer = (RelativeLayout) findViewById(R.id.volunteer_headpicture);
		mTopNewsViewPager = (SuperViewPager) findViewById(R.id.volunteer_headpicture_viewpager);
		mTopNewsIndexer = (IndexerView) findViewById(R.id.volunteer_headpicture_indexviewer);

		mRgVolunteer = (RadioGroup) findViewById(R.id.volunteer_radiogroup);
		mRbRealtimeRecruit = (RadioButton) findViewById(R.id.realtime_recruit);
		mRbVolunteerStar = (RadioButton) findViewById(R.id.volunteer_star);

		mRbRealtimeRecruit.setOnClickListener(onClick);
		mRbVolunteerStar.setOnClickListener(onClick);

		volunteerPager = (ViewPager) findViewById(R.id.volunteer_pager);
		volunteerHeader = (LinearLayout) findViewById(R.id.volunteer_header);

		hAdapter = new HeadShowAdapter(this);
		// Opens the tapped banner item by the banner's current page. Before the fetch completes
		// topInfoList is null, and the resulting exception is caught and logged, so the tap does
		// nothing.
		hAdapter.setOnViewClickListener(new HeadShowAdapter.OnViewClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int position = mTopNewsViewPager.getCurrentItem();
					Info info = topInfoList.get(position);
					if (info != null) {
						Intent intent = new Intent(CommunityVolunteerActivity.this, BodyActivity.class);
						intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
						intent.putExtra("EXTRA_INFO", info);
						startActivity(intent);
					}
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}
		});
		mTopNewsViewPager.setAdapter(hAdapter);
		// Keeps the banner's indexer dots in step with the banner page.
		mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				mTopNewsIndexer.setCurrentPosition(arg0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Tells the newly shown list how much of the header is still visible, so it can align its own
	 * scroll. For example, a 300 px header shifted by -120 gives adjustScroll(180). The buttons
	 * are then restyled: the selected one at 18sp orange, the other at 14sp black.
	 */
	@Override
	public void onPageSelected(int position) {
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pageAdapter.getScrollTabHolders();
		ScrollTabHolder currentTabHolder = scrollTabHolders.valueAt(position);
		if (NEED_RELAYOUT) {
			currentTabHolder.adjustScroll(volunteerHeader.getHeight() + headerTop);
		} else {
			// The translation is zero or negative, so this is the header's visible height.
			currentTabHolder.adjustScroll((int) (volunteerHeader.getHeight() + ViewHelper.getTranslationY(volunteerHeader)));
		}

		if (position == 0) {
			mRgVolunteer.check(R.id.realtime_recruit);
			mRbRealtimeRecruit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mRbRealtimeRecruit.setTextColor(getResources().getColor(R.color.orange));
			mRbVolunteerStar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mRbVolunteerStar.setTextColor(getResources().getColor(R.color.black));
		} else {
			mRgVolunteer.check(R.id.volunteer_star);
			mRbRealtimeRecruit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mRbRealtimeRecruit.setTextColor(getResources().getColor(R.color.black));
			mRbVolunteerStar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mRbVolunteerStar.setTextColor(getResources().getColor(R.color.text_orange));
		}
		listViewBackToHead(position);
	}

	/**
	 * Puts the header where the given page's list scroll says it should be, then scrolls that list
	 * to its head. For example, if getScrollY gives 500 and headerTranslationDis is -200,
	 * max(-500, -200) = -200, so the header stops at its lowest position.
	 */
	private void listViewBackToHead(int position) {
		if (pageAdapter != null) {
			reLocation = false;
			int scrollY = Math.max(-getScrollY(pageAdapter.getItem(position).getListView()), headerTranslationDis);
			if (NEED_RELAYOUT) {
				headerTop = scrollY;
				// The layout runs later on the UI thread and reads headerTop only then, so the
				// newest value wins if several posts queue up.
				volunteerHeader.post(new Runnable() {
					@Override
					public void run() {
						Logger.e("Main", "scorry1=" + headerTop);
						volunteerHeader.layout(0, headerTop, volunteerHeader.getWidth(), headerTop + volunteerHeader.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(volunteerHeader, scrollY);
			}
			pageAdapter.getItem(position).scrollToHead();
		}
	}

	/**
	 * The activity only receives scroll reports; adjusting is done by the fragments.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
	}

	/**
	 * Both fragments report scrolling, so only events from the page now shown move the header.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		if (volunteerPager.getCurrentItem() == pagePosition) {
			// Skips one event right after a page change while no header scroll is recorded, so the
			// header is not moved by the new list's first report.
			if ((headerScrollSize == 0 && reLocation)) {
				reLocation = false;
			} else {
				reLocation = false;
				int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
				if (NEED_RELAYOUT) {
					headerTop = scrollY;
					volunteerHeader.post(new Runnable() {
						@Override
						public void run() {
							Logger.e("Main", "scorry1=" + headerTop);
							volunteerHeader.layout(0, headerTop, volunteerHeader.getWidth(), headerTop + volunteerHeader.getHeight());
						}
					});

				} else {
					ViewHelper.setTranslationY(volunteerHeader, scrollY);
				}
			}

		}
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		if (volunteerPager.getCurrentItem() == pagePosition) {
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				volunteerHeader.post(new Runnable() {
					@Override
					public void run() {
						Logger.e("Main", "scorry=" + -headerScrollSize);
						volunteerHeader.layout(0, -headerScrollSize, volunteerHeader.getWidth(), -headerScrollSize + volunteerHeader.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(volunteerHeader, -value);
			}
		}
	}

	/**
	 * Estimates how far the list has scrolled from its first visible child, assuming every row
	 * past the spacer is as tall as that child. For example, first visible position 5, top -30,
	 * row height 100 and headerHeight 400 give 30 + 3×100 + 400 = 730. An empty list gives 0.
	 */
	private int getScrollY(AbsListView view) {
		int totalHeight = 0;
		View child = view.getChildAt(0);
		if (child != null) {
			int top = child.getTop();
			int firstVisiblePosition = view.getFirstVisiblePosition();
			if (firstVisiblePosition == 0) {
				totalHeight = -top + headerScrollSize;
			} else if (firstVisiblePosition == 1) {
				totalHeight = -top;
			} else {
				totalHeight = -top + (firstVisiblePosition - 2) * child.getHeight() + headerHeight;
			}
		}
		return totalHeight;
	}

	/**
	 * Chooses a small header when the banner has no items and a full one otherwise, then adds a
	 * spacer of that height to both lists. It runs after every fetch outcome, so both lists always
	 * get a spacer.
	 */
	private void getHeaderHeight() {
		if (topInfoList == null || topInfoList.size() == 0) {
			headerHeight = getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
			headerTranslationDis = 0;
		} else {
			headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height) - getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
			headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis) + getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
		}
		pageAdapter.getItem(0).addHeader(headerHeight);
		pageAdapter.getItem(1).addHeader(headerHeight);
	}

	/**
	 * Tab order: tabIndex is both the pager position and the slot in the adapter's fragment array;
	 * fragmentId always equals tabIndex.
	 */
	public enum PageAdapterTab {
		PAGE_TAB1(0, VolunteerRecruitFragment.class, R.string.text_realtime_recruit), PAGE_TAB2(1, VolunteerStarFragment.class, R.string.text_volunteer_star);

		public final Class<? extends Fragment> clazz;
		public final int resId;
		public final int tabIndex;
		public final int fragmentId;

		PageAdapterTab(int pageIndex, Class<? extends Fragment> fragmentClass, int resId) {
			this.tabIndex = pageIndex;
			this.clazz = fragmentClass;
			this.resId = resId;
			fragmentId = this.tabIndex;
		}

		/**
		 * Linear scan over the tabs; it returns null for an unknown index, which getPageTitle
		 * turns into an empty title.
		 */
		public static final PageAdapterTab fromTabIndex(int tabIndex) {
			for (PageAdapterTab val : values()) {
				if (val.tabIndex == tabIndex) {
					return val;
				}
			}
			return null;
		}

	}

	/**
	 * Holds one fragment per tab for its whole life, so getItem returns the same instance each
	 * time. It also records each fragment it returns in mScrollTabHolders, keyed by position,
	 * which onPageSelected reads.
	 */
	public class SlidingPagerAdapter extends FragmentStatePagerAdapter {
		protected final ScrollTabHolderFragment[] fragments = new ScrollTabHolderFragment[PageAdapterTab.values().length];
		protected final Context context;
		private ScrollTabHolder mListener;
		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

		public SlidingPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			context = ctx;
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
			init(fm);
		}

		@Override
		public ScrollTabHolderFragment getItem(int pos) {
			final ScrollTabHolderFragment fragment = fragments[pos];
			mScrollTabHolders.put(pos, fragment);
			if (mListener != null) {
				fragment.setScrollTabHolder(mListener);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		public void setTabHolderScrollingListener(ScrollTabHolder listener) {
			mListener = listener;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			PageAdapterTab pageTab = PageAdapterTab.fromTabIndex(position);
			int resId = pageTab != null ? pageTab.resId : 0;
			return (resId != 0) ? context.getText(resId) : "";
		}

		// Reuses fragments already held by the FragmentManager, otherwise creates new ones
		@SuppressWarnings("unchecked")
		private void init(FragmentManager fm) {
			for (PageAdapterTab tab : PageAdapterTab.values()) {
				ScrollTabHolderFragment fragment = null;
				try {
					// Fragments already held by the FragmentManager, such as ones restored with
					// saved state, are matched by exact class; if several match, the last one
					// wins. If creation throws, the slot stays null.
					List<android.support.v4.app.Fragment> fragmentList = fm.getFragments();
					if (fragmentList != null) {
						for (android.support.v4.app.Fragment f : fragmentList) {
							if (f.getClass() == tab.clazz) {
								fragment = (ScrollTabHolderFragment) f;
							}
						}
					}
					if (fragment == null) {
						fragment = ((Class<ScrollTabHolderFragment>) tab.clazz).newInstance();
					}
					fragments[tab.tabIndex] = fragment;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the banner's pinned threads off the UI thread, showing a progress dialog meanwhile.
	 */
	class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		String userId;
		int forumID;

		public GetTopThreadListOfForum(String userId, int forumID) {
			this.userId = userId;
			this.forumID = forumID;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			YLResult<List<Info>> result = null;
			try {
				result = ServiceCenter.getTopThreadListOfForum(userId, forumID);
			} catch (XmlParseException e) {
				result = null;
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// On success, the banner is shown only when items came back. A server error shows its
			// message if there is one, and a null result shows the network-failure text.
			if (result != null) {
				if (result.isRequestSuccess()) {
					topInfoList = result.getObject();
					if (topInfoList != null && topInfoList.size() > 0) {
						mRlContainer.setVisibility(View.VISIBLE);
						hAdapter.setArticleList(topInfoList);
						hAdapter.notifyDataSetChanged();
						mTopNewsIndexer.initView(topInfoList.size(), 0);
					} else {
						mRlContainer.setVisibility(View.GONE);
					}
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
			// Runs on every path, so the header size is set even when the fetch fails.
			getHeaderHeight();
		}
	}

}
