/*
 * Shows a community encyclopedia screen with a search box, a top-news pager filled by a background
 * request, and a two-tab pager of scrolling lists under one shared header that slides up as the
 * current tab's list scrolls. onCreate builds the views and the tab adapter, then starts the
 * request; when it ends, getHeaderHeight sizes the header and hands that height to both tab
 * fragments. The fragments report list scrolling back through the ScrollTabHolder callbacks, which
 * move the header by translation or, on old platforms, by re-layout. On a tab switch the new list
 * is first aligned to the header's current position, then the header is placed from that list's
 * scroll. headerScrollSize, headerTop, reLocation, headerHeight and headerTranslationDis are the
 * state these callbacks share.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 社区百科Activity
 * 
 */
public class CommunityShequbaikeActivity extends BackActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder {

    private final String TAG = getClass().getSimpleName();

    /**
     * Request code for the ask-question screen; onActivityResult only logs it and takes no other
     * action.
     */
    private int REQUEST_TIWEN = 100;

    /**
     * Below Honeycomb the header cannot be moved by a real translation property, so the code
     * positions it with View.layout() inside a posted Runnable instead.
     */
    public static final boolean NEED_RELAYOUT = Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    private ViewPager                     viewPager;

    private LinearLayout                  header;
    
    private RadioGroup                    mRgBaike;
    
    private RadioButton                   tiwenRb;
    
    private RadioButton                   changjianwentiRb;

    private int                           headerHeight;           //header的高度

    /**
     * Negative and used as the lower bound of the header offset: with a value of -150,
     * Math.max(-scroll, -150) stops the header at -150 once the list has scrolled past 150 pixels.
     * It stays 0 until getHeaderHeight runs after the request ends.
     */
    private int                           headerTranslationDis;   //头部第一个要滑动的距离

    private SlidingPagerAdapter           pageAdapter;

    private EditText                      mEtSearch;
    private Button                        mBtnCancel;

    private RelativeLayout                mRlContainer;
    private SuperViewPager                mTopNewsViewPager;
    private IndexerView                   mTopNewsIndexer;
    private HeadShowAdapter               hAdapter;
    /** 头条新闻 */
    private List<Info>                    topInfoList;

    /**
     * Describes both tabs; tabIndex is the pager position and the index into
     * SlidingPagerAdapter.fragments, and clazz must be a ScrollTabHolderFragment subclass because
     * the adapter casts to it.
     */
    public enum PageAdapterTab {
        PAGE_TAB1(0, AskOnlineFragment.class, R.string.shequbaike_tiwen_text), 
        PAGE_TAB2(1, CommonQuestionFragment.class, R.string.shequbaike_changjian_text);

        public final int                                       tabIndex;
        public final int                                       resId;
        public final Class<? extends Fragment>                 clazz;
        public final int                                       fragmentId;

        private PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int resId) {
            this.tabIndex = tabIndex;
            this.clazz = clazz;
            this.resId = resId;
            fragmentId = tabIndex;
        }

        /**
         * Linear search over the two tabs; an unknown index returns null, which getPageTitle turns
         * into an empty title.
         */
        public final static PageAdapterTab fromTabIndex(int index) {
            for (PageAdapterTab tab : values()) {
                if (tab.tabIndex == index)
                    return tab;
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shequbaike_activity);
        setTitle(R.string.text_shequbaike);
        initView();
        setupPager();
        // The stored user id, or the empty-string default when none is saved, is passed unchanged
        // to the request.
        String id = PreferenceKit.getString(CommunityShequbaikeActivity.this, "PREFERENCE_USER_ID",
                "");
        // Started after setupPager so that pageAdapter already exists when onPostExecute calls
        // getHeaderHeight.
        new GetTopThreadListOfForum(id, 10004).execute();
    }

    private void initView() {
        // mBtnRightText is inherited; here it becomes the ask-question button.
        mBtnRightText.setVisibility(View.VISIBLE);
        mBtnRightText.setText("我要提问");
        mBtnRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityShequbaikeActivity.this, ShequbaikeTiwenActivity.class);
                startActivityForResult(intent, REQUEST_TIWEN);
            }
        });
        mEtSearch = (EditText) findViewById(R.id.shequbaike_search);
        mBtnCancel = (Button) findViewById(R.id.shequbaike_search_cancel);

        mEtSearch.setOnEditorActionListener(onEditorActionListener);
        // Only shows the cancel button on gaining focus; hiding it is done by the search action or
        // the cancel click, which also clear the focus.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    mBtnCancel.setVisibility(View.VISIBLE);
            }
        });
        mBtnCancel.setOnClickListener(onclick);

        mRlContainer = (RelativeLayout) findViewById(R.id.shequbaike_topinfo);
        mTopNewsViewPager = (SuperViewPager) findViewById(R.id.shequbaike_topinfo_viewpager);
        mTopNewsIndexer = (IndexerView) findViewById(R.id.shequbaike_topinfo_indexviewer);
        hAdapter = new HeadShowAdapter(CommunityShequbaikeActivity.this);
        hAdapter.setOnViewClickListener(onViewClickListener);
        mTopNewsViewPager.setAdapter(hAdapter);
        mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mTopNewsIndexer.setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tiwenRb = (RadioButton) findViewById(R.id.tiwen_rb);
        changjianwentiRb = (RadioButton) findViewById(R.id.changjianwenti_rb);
        viewPager = (ViewPager) findViewById(R.id.shequbaike_pager);
        header = (LinearLayout) findViewById(R.id.header);
        mRgBaike = (RadioGroup) findViewById(R.id.baike_rg);
        
        tiwenRb.setOnClickListener(onclick);
        changjianwentiRb.setOnClickListener(onclick);
            
    }
    
    /**
     * Returns true for every action, so the editor never handles one itself; only the search
     * action hides the keyboard, the cancel button and the focus.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                    }
                    mBtnCancel.setVisibility(View.GONE);
                    mEtSearch.clearFocus();
                    return true;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Uses the top-news pager's current page as the index into topInfoList. A tap before the list
     * has arrived, or with a page beyond the list, throws inside the try and is only logged.
     */
    HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int position = mTopNewsViewPager.getCurrentItem();
                Info article = topInfoList.get(position);
                if (article != null) {
                    Intent intent = new Intent(CommunityShequbaikeActivity.this, BodyActivity.class);
                    intent.putExtra(
                            "EXTRA_REPLY_TYPE",
                            "ss_app_reply_sq");
                    intent.putExtra("EXTRA_INFO", article);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * Shared by the cancel button and both tab radio buttons; a radio click only moves the main
     * pager, and onPageSelected then restyles the tabs and places the header.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shequbaike_search_cancel:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                    }
                    mBtnCancel.setVisibility(View.GONE);
                    mEtSearch.clearFocus();
                    break;
                case R.id.tiwen_rb:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.changjianwenti_rb:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Fetches the pinned threads for one forum off the UI thread and fills the top-news pager with
     * them.
     */
    class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
        String userId;
        int    forumID;

        public GetTopThreadListOfForum(String userId, int forumID) {
            this.userId = userId;
            this.forumID = forumID;
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            YLResult<List<Info>> topList = null;
            try {
                // A parse failure is logged and leaves topList null, which onPostExecute reports
                // as a network failure.
                topList = ServiceCenter.getTopThreadListOfForum(userId, forumID);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return topList;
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
            // Null means no usable response, a failed request shows the server message when it has
            // one, and a successful empty list hides the news area. Only a successful non-empty
            // list replaces what the pager shows.
            if (result != null) {
                if (result.isRequestSuccess()) {
                    topInfoList = result.getObject();
                    if (topInfoList != null && topInfoList.size() > 0) {
                        mRlContainer.setVisibility(View.VISIBLE);
                        hAdapter.setArticleList(topInfoList);
                        hAdapter.notifyDataSetChanged();
                        // Resets the page indicator to the new item count with the first item
                        // selected.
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
            // Runs on every outcome, so both fragments always get a header height; if no list was
            // received, topInfoList keeps its previous value, null on first load, and the no-news
            // sizing is used.
            getHeaderHeight();
        }
    }

    /**
     * 获取HeaderHeight：
     * 没有热点资讯时，header的高度是max_header_height + header_offset_dis_small - header_offset_dis，
     * header上滑的距离是header_offset_dis_small；
     * 有热点资讯时，header的高度是max_header_height，
     * header上滑的距离是header_offset_dis
     */
    private void getHeaderHeight() {
        // Example with max_header_height 300, header_offset_dis 150 and header_offset_dis_small
        // 50: without news the height is 300 + 50 - 150 = 200 and the slide is -50; with news it
        // is 300 and -150. Either way 150 pixels stay visible once fully slid, that is
        // max_header_height - header_offset_dis.
        if (topInfoList == null || topInfoList.size() == 0) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height)
                    + getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small)
                    - getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
            headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis_small);
        } else {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
            headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
        }
        // getItem returns the adapter's prebuilt fragments and also registers them as scroll
        // holders, so after this both tabs are in getScrollTabHolders.
        pageAdapter.getItem(0).addHeader(headerHeight);
        pageAdapter.getItem(1).addHeader(headerHeight);
    }

    private void setupPager() {
        // The activity is passed as the listener, so every fragment the adapter hands out reports
        // scrolling back to onHeaderScroll and onScroll.
        pageAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this, viewPager);
        pageAdapter.setTabHolderScrollingListener(this);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
        // Reports from a page that is not showing are ignored, so only the visible list moves the
        // header.
        if (viewPager.getCurrentItem() == pagePosition) {
            // Stored so getScrollY can add it when the first row is visible, and so onScroll can
            // tell a zero value after a page switch.
            headerScrollSize = value;
            if (NEED_RELAYOUT) {
                // The Runnable reads the field when it runs, not the value passed in, so the
                // latest stored size is used.
                header.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("Main", "scorry=" + -headerScrollSize);
                        header.layout(0, -headerScrollSize, header.getWidth(),
                                -headerScrollSize + header.getHeight());
                    }
                });

            } else {
                // This path translates by -value directly, with no clamp to headerTranslationDis.
                ViewHelper.setTranslationY(header, -value);
            }
        }
    }
    /**
     * Last header top used by the re-layout path; onPageSelected and changePage read it as the
     * header's current offset on old platforms.
     */
    private int headerTop = 0;

    /*
     * 按当前页列表的滚动位置放置头部，并让该页列表回到头部
     */
    public void listViewBackToHead(int position) {
        if (pageAdapter != null) {
            // onPageSelected sets reLocation to true and then calls this method, so after a swipe
            // or tab click the flag ends false here; only changePage leaves it true.
            reLocation = false;
            // Header offset follows the new page's list scroll, clamped to the maximum slide; for
            // example a scroll of 80 gives -80, while 400 with a limit of -150 gives -150.
            int scorry = Math.max(-getScrollY(pageAdapter.getItem(position).getListView()), headerTranslationDis);
            if (NEED_RELAYOUT) {
                headerTop = scorry;
                header.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("Main", "scorry1=" + headerTop);
                        header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(header, scorry);
            }
            pageAdapter.getItem(position).scrollToHead();
        }
    }

    /*
     * 标识是否刚发生了页面切换；切换后的第一次滚动在headerScrollSize为0时不改变头部的位置
     */
    private boolean reLocation = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
            int pagePosition) {
        if (viewPager.getCurrentItem() == pagePosition) {
            // Right after changePage, one scroll report with headerScrollSize 0 is skipped so the
            // header keeps its position; any other report clears the flag and places the header.
            if (headerScrollSize == 0 && reLocation) {
                reLocation = false;
            } else {
                reLocation = false;
                // Same clamp as in listViewBackToHead: the header follows the list until it
                // reaches headerTranslationDis and then stays there.
                int scorry = Math.max(-getScrollY(view), headerTranslationDis);
                if (NEED_RELAYOUT) {
                    headerTop = scorry;
                    header.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e("Main", "scorry1=" + headerTop);
                            header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
                        }
                    });
                } else {
                    ViewHelper.setTranslationY(header, scorry);
                }
            }
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }
    private int headerScrollSize = 0;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pageAdapter.getScrollTabHolders();
        // SparseArrayCompat keeps keys sorted, so once both pages have been registered with keys 0
        // and 1, valueAt(position) is the holder for that page.
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (NEED_RELAYOUT) {
            // 取头部的上负滑动距离
            // 后加上滑动以后剩余的距离（ 本来header的高度－现在header滑动了的距离）
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            // Passes the header's still-visible height so the new list can scroll to line up under
            // it; for a 300-pixel header translated by -100 the value is 200.
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
        }
        
        // The selected tab is drawn at 18sp in orange and the other at 14sp in black; the check()
        // call keeps the radio group in step when the page changes by swiping.
        if (position == 0) {
            mRgBaike.check(R.id.tiwen_rb);
            tiwenRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tiwenRb.setTextColor(getResources().getColor(R.color.text_orange));
            changjianwentiRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            changjianwentiRb.setTextColor(getResources().getColor(R.color.black));
        } else {
            mRgBaike.check(R.id.changjianwenti_rb);
            tiwenRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tiwenRb.setTextColor(getResources().getColor(R.color.black));
            changjianwentiRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            changjianwentiRb.setTextColor(getResources().getColor(R.color.text_orange));
        }
        
        listViewBackToHead(position);
    }

    /**
     * Does the alignment half of onPageSelected without restyling the tabs or scrolling the list
     * to its head, and leaves reLocation true for the next onScroll.
     */
    public void changePage(int num) {
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pageAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(num);
        if (NEED_RELAYOUT) {
            // 取头部的上负滑动距离
            // 后加上滑动以后剩余的距离（ 本来header的高度－现在header滑动了的距离）
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
        }
    }

    /**
     * Estimates how far a list has scrolled from its first visible child, assuming all rows after
     * the second have that child's height. For example, with first visible position 4, child top
     * -20, row height 100 and headerHeight 300, the result is 20 + 2 * 100 + 300 = 520; an empty
     * list gives 0.
     */
    public int getScrollY(AbsListView view) {
        int result = 0;
        View child = view.getChildAt(0);
        if (child != null) {
            int visiblePosition = view.getFirstVisiblePosition();
            int top = child.getTop();
            if (visiblePosition == 0) {
                result = -top + headerScrollSize;
            } else if (visiblePosition == 1) {
                result = -top;
            } else {
                result = -top + (visiblePosition - 2) * child.getHeight() + headerHeight;
            }
        }
        return result;
    }

    /**
     * Serves one fixed fragment per tab and records each as a scroll holder, so the activity can
     * reach both pages' lists.
     */
    public class SlidingPagerAdapter extends FragmentStatePagerAdapter {

        protected final Context                     context;
        private ScrollTabHolder                     mListener;
        private SparseArrayCompat<ScrollTabHolder>  mScrollTabHolders;
        protected final ScrollTabHolderFragment[]   fragments = new ScrollTabHolderFragment[PageAdapterTab.values().length];

        public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
            super(fm);
            this.context = context;
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            init(fm);
        }

        /**
         * Reuses a fragment of the exact tab class that the FragmentManager already holds,
         * otherwise creates one by reflection. If creation throws, the stack trace is printed and
         * that slot stays null.
         */
        private void init(FragmentManager FragmentManager) {
            PageAdapterTab[] values = PageAdapterTab.values();
            for (PageAdapterTab tab : values) {
                ScrollTabHolderFragment f = null;
                try {
                    List<Fragment> fragmentList = FragmentManager.getFragments();
                    if (null != fragmentList) {
                        for (Fragment fragment : fragmentList) {
                            if (fragment.getClass() == tab.clazz) {
                                f = (ScrollTabHolderFragment) fragment;
                                break;
                            }
                        }

                    }
                    if (null == f) {
                        f = (ScrollTabHolderFragment) tab.clazz.newInstance();
                    }
                    fragments[tab.tabIndex] = f;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        public int getCacheCount() {
            return PageAdapterTab.values().length;
        }

        public void setTabHolderScrollingListener(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public ScrollTabHolderFragment getItem(int pos) {
            ScrollTabHolderFragment fragment = fragments[pos];
            mScrollTabHolders.put(pos, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }

        @Override
        public int getCount() {
            // One page per PageAdapterTab constant, matching the size of the fragments array.
            return PageAdapterTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PageAdapterTab tab = PageAdapterTab.fromTabIndex(position);
            int resId = tab != null ? tab.resId : 0;
            return resId != 0 ? context.getText(resId) : "";
        }
    }
}
