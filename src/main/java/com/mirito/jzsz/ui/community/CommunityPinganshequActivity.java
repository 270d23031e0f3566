/*
 * Shows a community home screen: a carousel of featured posts fetched in the background, sitting
 * in a shared header above a two-tab pager of list fragments, and keeps that header moving in step
 * with the list in view. onCreate wires the views, builds the pager adapter and starts
 * GetTopThreadListOfForum; when the fetch ends, onPostExecute fills the carousel and calls
 * getHeaderHeight, which tells both fragments how much space their lists must reserve for the
 * header. The fragments report scrolling back through the ScrollTabHolder callbacks, and the
 * activity shifts the header by translation or, when NEED_RELAYOUT is set, by re-laying it out.
 * The fields headerHeight, headerTranslationDis, headerScrollSize, headerTop and reLocation are
 * shared by the scroll, page-change and position methods.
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

/**
 * 平安社区首页
 */
public class CommunityPinganshequActivity extends BackActivity implements ViewPager.OnPageChangeListener,
                                                        ScrollTabHolder {
    /**
     * Parses the platform level string and is true below Honeycomb (API 11); every header move
     * then goes through header.layout() in a posted Runnable instead of
     * ViewHelper.setTranslationY.
     */
    public final static boolean NEED_RELAYOUT = Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    private final String TAG = getClass().getSimpleName();

    private RadioButton  mRbAnnouncement, mRbInfo;

    private RelativeLayout mRlContainer;
    private SuperViewPager mTopNewsViewPager;
    private IndexerView    mTopNewsIndexer;
    private HeadShowAdapter hAdapter;

    private SlidingPagerAdapter pageAdapter;
    private RadioGroup mRgPolice;
    private ViewPager viewPager;
    private LinearLayout header;
    private int headerHeight;
    private int headerTranslationDis;
    private List<Info> topInfoList;
    
    /**
     * Opens the carousel page currently shown, using the same position to index topInfoList. If
     * the list is still null because the fetch has not finished, or the index is out of range, the
     * exception is logged and the click is ignored.
     */
    HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int position = mTopNewsViewPager.getCurrentItem();
                Info info = topInfoList.get(position);
                if (info != null) {
                    Intent intent = new Intent(CommunityPinganshequActivity.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
                
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * tabIndex is both the pager position and the slot in SlidingPagerAdapter.fragments, so the
     * two entries must keep the indices 0 and 1. fragmentId is always equal to tabIndex.
     */
    public enum PageAdapterTab {
        PAGE_TAB1(0, PoliceAnnouncementFragment.class, R.string.pinganshequ_gonggao_text), 
        PAGE_TAB2(1, PoliceInfoFragment.class, R.string.pinganshequ_pianjing_text);

        public final int tabIndex, resId, fragmentId;
        public final Class<? extends Fragment> clazz;

        private PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int resId) {
            this.tabIndex = tabIndex;
            this.clazz = clazz;
            this.resId = resId;
            this.fragmentId = tabIndex;
        }

        /**
         * Linear search over the entries that returns null for an unknown index; getPageTitle
         * turns that null into an empty title.
         */
        public static final PageAdapterTab fromTabIndex(int tabIndex) {
            for (PageAdapterTab tab : values())
                if (tab.tabIndex == tabIndex) return tab;
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_pinganshequ_activity);
        setTitle(R.string.text_pinganshequ);

        // initView must run before setupPager, which uses viewPager. The fetch is started last
        // because its onPostExecute calls getHeaderHeight, and that needs pageAdapter.
        initView();
        setupPager();
        
        // Falls back to an empty user id when none is stored; the forum id is passed through
        // unchanged.
        String userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        new GetTopThreadListOfForum(userId, 10006).execute();
    }

    private void initView() {
        mRlContainer = (RelativeLayout) findViewById(R.id.pinganshequ_topinfo);
        mTopNewsViewPager = (SuperViewPager) findViewById(R.id.pinganshequ_topinfo_viewpager);
        mTopNewsIndexer = (IndexerView) findViewById(R.id.pinganshequ_topinfo_indexviewer);
        hAdapter = new HeadShowAdapter(this);
        hAdapter.setOnViewClickListener(onViewClickListener);
        mTopNewsViewPager.setAdapter(hAdapter);
        // Keeps the indexer's highlighted position in step with the carousel page.
        mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mTopNewsIndexer.setCurrentPosition(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mRbAnnouncement = (RadioButton) findViewById(R.id.gonggao_rb);
        mRbInfo = (RadioButton) findViewById(R.id.pianjing_rb);
        viewPager = (ViewPager) findViewById(R.id.pinganshequ_pager);
        header = (LinearLayout) findViewById(R.id.header);

        mRgPolice = (RadioGroup) findViewById(R.id.police_rg);
        mRbAnnouncement.setOnClickListener(onclick);
        mRbInfo.setOnClickListener(onclick);
    }

    /**
     * Only moves the pager; the radio styling and the header position are then updated by
     * onPageSelected.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.gonggao_rb: {
                viewPager.setCurrentItem(PageAdapterTab.PAGE_TAB1.tabIndex);
                break;
            }
            case R.id.pianjing_rb: {
                viewPager.setCurrentItem(PageAdapterTab.PAGE_TAB2.tabIndex);
                break;
            }
            }
        }
    };
  
    /**
     * Sets how tall the list headers must be and how far up the shared header may slide. With
     * carousel items, if max_header_height=300, header_offset_dis_small=50 and
     * header_offset_dis=250, then headerHeight is 250 and headerTranslationDis is -200. Without
     * items, the header is only the small strip and does not slide (limit 0).
     */
    private void getHeaderHeight(){
        if(topInfoList != null && topInfoList.size() != 0){
            headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height) 
                    - getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
            headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis) 
                    + getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
        }else {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
            headerTranslationDis = 0;
        }
        
        // Going through getItem also registers each fragment in the scroll-holder map and attaches
        // this activity as its listener, which onPageSelected and changePage rely on.
        pageAdapter.getItem(PageAdapterTab.PAGE_TAB1.tabIndex).addHeader(headerHeight);
        pageAdapter.getItem(PageAdapterTab.PAGE_TAB2.tabIndex).addHeader(headerHeight);
    }
    private void setupPager() {
        pageAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this,
                viewPager);
        // The listener must be set before the pager first calls getItem, or the fragments created
        // then would not report their scrolling.
        pageAdapter.setTabHolderScrollingListener(this);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Does nothing, because the header itself is moved by onScroll and onHeaderScroll; only the
     * fragments act on adjustScroll.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Once set by a page change, the next onScroll of the current page is skipped if
     * headerScrollSize is 0, so the header stays where it was placed. Every other path clears the
     * flag.
     */
    private boolean reLocation = false;

    /**
     * Places the header to match the given page's list, clamped by headerTranslationDis. With a
     * limit of -200, a list scrolled 120px gives -120, and one scrolled 500px gives -200, so the
     * header never rises past its limit. The fragment is then asked to scroll back to its head.
     */
    public void listViewBackToHead(int pagePosition) {
        if (pageAdapter == null) return;
        reLocation = false;
        int scrollable = getScrollY(pageAdapter.getItem(pagePosition)
                .getListView());
        int scorry = Math.max(-scrollable, headerTranslationDis);
        if (NEED_RELAYOUT) {
            // Kept in a field so the posted Runnable, and later onPageSelected and changePage,
            // read the latest top.
            headerTop = scorry;
            header.post(new Runnable() {

                @Override
                public void run() {
                    Logger.e("Main", "scorry1=" + headerTop);
                    header.layout(0, headerTop, header.getWidth(), headerTop
                            + header.getHeight());
                }
            });
        } else {
            ViewHelper.setTranslationY(header, scorry);
        }
        pageAdapter.getItem(pagePosition).scrollToHead();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount, int pagePosition) {
        // Scroll events from pages that are not in view are ignored, so only the visible list
        // drives the header.
        if (viewPager.getCurrentItem() == pagePosition) {
            if (headerScrollSize == 0 && reLocation) {
                reLocation = false;
                return;
            } else {
                reLocation = false;
                int scrollable = getScrollY(view);
                int scorry = Math.max(-scrollable, headerTranslationDis);
                if (NEED_RELAYOUT) {
                    headerTop = scorry;
                    header.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.e("Main", "scorry1=" + headerTop);
                            header.layout(0, headerTop, header.getWidth(),
                                    headerTop + header.getHeight());
                        }
                    });
                } else {
                    ViewHelper.setTranslationY(header, scorry);
                }
                return;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Hands the newly selected list the header's current visible bottom (height plus translation
     * or top) so the list can line up with it. The tab text is then restyled (selected tab 18sp
     * orange, the other 14sp black), and the header is re-placed for this page.
     */
    @Override
    public void onPageSelected(int arg0) {
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pageAdapter
                .getScrollTabHolders();
        // valueAt takes an index in the map's key order, not a key. It matches the page position
        // because keys 0 and 1 are both put there through getItem.
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(arg0);

        if (NEED_RELAYOUT) {
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
                    .getTranslationY(header)));
        }
        if (arg0 == PageAdapterTab.PAGE_TAB1.tabIndex) {
            mRgPolice.check(R.id.gonggao_rb);
            mRbAnnouncement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mRbAnnouncement.setTextColor(getResources().getColor(R.color.text_orange));

            mRbInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRbInfo.setTextColor(getResources().getColor(R.color.black));

        } else {
            mRgPolice.check(R.id.pianjing_rb);
            mRbAnnouncement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRbAnnouncement.setTextColor(getResources().getColor(R.color.black));
            mRbInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mRbInfo.setTextColor(getResources().getColor(R.color.text_orange));

        }
        listViewBackToHead(arg0);
    }

    /**
     * Does the same scroll alignment as onPageSelected, without restyling or moving the header,
     * and leaves reLocation set so the next zero-pull scroll is skipped.
     */
    public void changePage(int num) {
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pageAdapter
                .getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(num);

        if (NEED_RELAYOUT) {
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
                    .getTranslationY(header)));
        }
    }

    /**
     * Estimates how far the list has scrolled from its first visible child, assuming rows of equal
     * height. Position 0 adds the current pull amount, position 1 uses the child's offset alone,
     * and later positions add whole rows plus headerHeight. For example, first visible position 4,
     * top -30, row height 100 and headerHeight 250 give 30+200+250=480. The result is 0 when the
     * list has no children.
     */
    public int getScrollY(AbsListView view) {
        int onScrollY = 0;
        View stickViewInGivenScrollView = view.getChildAt(0);
        if (stickViewInGivenScrollView != null) {
            int scrollViewOnScreenBottom = 0;
            scrollViewOnScreenBottom += stickViewInGivenScrollView.getTop();
            int firstVisibleItem = view.getFirstVisiblePosition();
            if (firstVisibleItem == 0) {
                onScrollY = -scrollViewOnScreenBottom + headerScrollSize;
            } else if (firstVisibleItem == 1) {
                onScrollY = -scrollViewOnScreenBottom;
            } else {
                int h = stickViewInGivenScrollView.getHeight();
                onScrollY = -scrollViewOnScreenBottom
                        + (firstVisibleItem - 2) * h + headerHeight;
            }

        }
        return onScrollY;
    }

    /**
     * Last pull distance reported by onHeaderScroll for the page in view; used by getScrollY for
     * position 0 and by the skip check in onScroll.
     */
    private int headerScrollSize = 0;
    /**
     * Header top last computed on the NEED_RELAYOUT path; onPageSelected and changePage add it to
     * the header height.
     */
    private int headerTop = 0;

    /**
     * Moves the header up by the reported scrollY, but only for the page in view. The value is
     * also stored so the posted layout and getScrollY can use it.
     */
    @Override
    public void onHeaderScroll(boolean isRefreashing, int scrollY,
            int pagePosition) {
        if (viewPager.getCurrentItem() == pagePosition) {
            headerScrollSize = scrollY;
            if (NEED_RELAYOUT) {
                header.post(new Runnable() {

                    @Override
                    public void run() {
                        Logger.e("Main", "scorry=" + (-headerScrollSize));
                        header.layout(0, -headerScrollSize, header.getWidth(),
                                -headerScrollSize + header.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(header, -scrollY);
            }
        }
    }

    /**
     * Holds one fragment per tab for the adapter's lifetime, so getItem never creates fragments
     * and always returns the same instance for a position.
     */
    public class SlidingPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Sized from the tab count and indexed by tabIndex.
         */
        protected final ScrollTabHolderFragment[] fragments = new ScrollTabHolderFragment[PageAdapterTab
                .values().length];
        protected final Context context;
        private ScrollTabHolder mListener;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public int getCacheCount() {
            return PageAdapterTab.values().length;
        }

        public SlidingPagerAdapter(FragmentManager fm, Context context,
                ViewPager container) {
            super(fm);
            this.context = context;
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            init(fm);
        }

        /**
         * Reuses a fragment of the tab's class that the FragmentManager already holds, so
         * recreating the activity does not make duplicates. It creates a new one only when none is
         * found; instantiation failures are printed and leave the slot empty.
         */
        private void init(FragmentManager fm) {
            for (PageAdapterTab tab : PageAdapterTab.values()) {
                ScrollTabHolderFragment f = null;
                try {
                    List<Fragment> fs = fm.getFragments();
                    if (fs != null)
                        for (Fragment f1 : fs) {
                            if (f1.getClass() == tab.clazz) {
                                f = (ScrollTabHolderFragment) f1;
                                break;
                            }
                        }
                    if (f == null) f = (ScrollTabHolderFragment) tab.clazz
                            .newInstance();
                    fragments[tab.tabIndex] = f;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setTabHolderScrollingListener(ScrollTabHolder listener) {
            mListener = listener;
        }

        /**
         * On each call, records the fragment under its position in the scroll-holder map and
         * attaches the listener if one has been set.
         */
        @Override
        public ScrollTabHolderFragment getItem(int pos) {
            ScrollTabHolderFragment f = fragments[pos];
            mScrollTabHolders.put(pos, f);
            if (mListener != null) {
                f.setScrollTabHolder(mListener);
            }
            return f;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }

        @Override
        public int getCount() {
            return PageAdapterTab.values().length;
        }

        /**
         * Gives an empty title when the position has no tab or the tab has no string id.
         */
        @Override
        public CharSequence getPageTitle(int pos) {
            PageAdapterTab tab = PageAdapterTab.fromTabIndex(pos);
            int resId = tab != null ? tab.resId : 0;
            return resId != 0 ? context.getText(resId) : "";
        }
    }

    /** 
     * 获取顶部平安社区信息 
     * 
     */
    class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>>
    {
        String userId;
        int forumID;
        
        public GetTopThreadListOfForum(String userId, int forumID) {
            super();
            this.userId = userId;
            this.forumID = forumID;
        }

        /**
         * A parse failure is logged and returns null, which onPostExecute reports as a network
         * failure.
         */
        @Override
        protected YLResult<List<Info>> doInBackground(Void... arg0) {
            try {
                return ServiceCenter.getTopThreadListOfForum(userId, forumID);   
            } catch(XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog shown here is hidden first thing in onPostExecute, whatever the
            // result.
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if(result != null){
                if(result.isRequestSuccess()){
                    topInfoList = result.getObject();
                    if(topInfoList != null && topInfoList.size() > 0) {
                        mRlContainer.setVisibility(View.VISIBLE);
                        hAdapter.setArticleList(topInfoList);
                        hAdapter.notifyDataSetChanged();
                        mTopNewsIndexer.initView(topInfoList.size(), 0);
                    } else {
                        mRlContainer.setVisibility(View.GONE);
                    }
                } else if(StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
            getHeaderHeight();
        }
    }

}
