/*
 * Runs the home screen: a banner pager of top articles, a list of further articles, a grid of menu
 * shortcuts, a user area in the header, and a drag-and-drop panel for reordering the menu.
 * onCreate builds the views, starts two background fetches whose results fill the banner and list
 * adapters, and loads user info when logged in, while onResume switches the user area between
 * avatar and login button on every return. Menu and header taps open other screens; some require
 * login, and community screens also require a subdistrict other than "0". Without one, the user is
 * first sent to choose a subdistrict, and onActivityResult opens the intended screen from the
 * request code. The edit panel opens from the edit text or from a long downward pull at the top of
 * the scroll view, and saving stores the new order and rebuilds the grid.
 */
package com.mirito.jzsz.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.update.AutoUpdate;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.EditHomeAdapter;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.adapter.HomeMenuAdapter;
import com.mirito.jzsz.adapter.LiveNewsListAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.MenuItem;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.community.CommunityHomeActivity;
import com.mirito.jzsz.ui.community.CommunityPinganshequActivity;
import com.mirito.jzsz.ui.community.CommunityRepairActivity;
import com.mirito.jzsz.ui.community.CommunityShequbaikeActivity;
import com.mirito.jzsz.ui.community.CommunitySuishoupaiActivity;
import com.mirito.jzsz.ui.community.CommunityVolunteerActivity;
import com.mirito.jzsz.ui.community.CommunityYishitingActivity;
import com.mirito.jzsz.ui.group.GroupActivity;
import com.mirito.jzsz.ui.group.InterestGroupActivity;
import com.mirito.jzsz.ui.group.MerchantsActivity;
import com.mirito.jzsz.ui.home.HomeInSuzhouActivity;
import com.mirito.jzsz.ui.housekeep.HousekeepHomeActivity;
import com.mirito.jzsz.ui.medic.MedicHomeActivity;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UpdateOrBindingPhoneActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;
import com.mirito.jzsz.utils.IsReadDataCenter;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.InnerListView;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 首页
 */
public class MainActivityRe extends BaseActivity {
    /**
     * Tag passed to Logger when a background fetch fails to parse or a banner tap throws.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Full display size in pixels, including system bars, measured in initView; it stays 0 if
     * measuring fails, and the banner then keeps its layout size.
     */
    private int realWidth = 0;
    private int realHeight = 0;

    /**
     * Request codes for startActivityForResult. onActivityResult reloads the home data for the
     * login code, and for each community code it opens the matching community screen once a
     * subdistrict has been chosen.
     */
    private final int REQUEST_CODE_LOGIN = 201;
    private final int REQUEST_CODE_COMMUNITY_HOME = 202;
    private final int REQUEST_CODE_COMMUNITY_SUISHOUPAI = 203;
    private final int REQUEST_CODE_COMMUNITY_YISHITING = 204;
    private final int REQUEST_CODE_COMMUNITY_SHEQUBAIKE = 205;
    private final int REQUEST_CODE_COMMUNITY_ZHIYUANZE = 206;
    private final int REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU = 207;
    private final int REQUEST_CODE_COMMUNITY_PINGANSHEQU = 208;

    private SuperViewPager mTopNewsViewPager;
    private ImageButton mIbBack;
    private ImageButton mIbShequ;
    private ImageButton mIbHomeInSuzhou;
    private ImageButton mIbQuanzi;
    private ImageButton mBtnUser;
    private ImageButton mBtnMask;
    private ScrollView mScrollView;
    private RelativeLayout mRlContainer;
    private IndexerView mTopNewsIndexer;
    private InnerListView mListView;
    /**
     * Banner pager adapter, filled by GetMainPageUpThreadList and clicked through
     * onViewClickListener.
     */
    private HeadShowAdapter adapter;
    /**
     * Lower article list adapter, filled by GetMainPageDownThreadList.
     */
    private LiveNewsListAdapter homeAdaper;
    /**
     * Backs the drag-sort list in the edit panel; the back button replaces it with a fresh one so
     * that unsaved drags are dropped.
     */
    private EditHomeAdapter editAdapter;
    /**
     * Upper part of the home page; it slides away when the edit panel opens and is shown again on
     * save or back.
     */
    LinearLayout topView;
    LinearLayout bottomView;
    private Button mBtnSave;
    private LinearLayout mLlMenuEdit;
    /**
     * Stored menu order read once in initEditView to seed the first edit adapter; later reloads
     * read storage again.
     */
    List<MenuItem> menuItemList;
    private NoScrollGridView mGvMenu;
    private TextView mTvEditMenu;
    private ImageView mIvIcon;

    /**
     * Avatar loading options: the default head icon is shown while loading, for an empty URI and
     * on failure, and the bitmap is cached in memory and on disk as RGB_565.
     */
    DisplayImageOptions options;
    /**
     * Modes for ChangeUserArea: avatar with mask, login button, or nothing during menu editing.
     */
    private final int ICON = 0;
    private final int BUTTON = 1;
    private final int NONE = 2;

    private DragSortListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before loadData starts the tasks, because their
        // onPostExecute writes into the adapters created in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_re);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_head_icon) // 設置圖片在下載期間顯示的图片
                .showImageForEmptyUri(R.drawable.user_head_icon) // 設置圖片Uri為空或是錯誤的時候顯示的图片
                .showImageOnFail(R.drawable.user_head_icon) // 設置圖片加載/解碼过程中錯誤時候顯示的图片
                .cacheInMemory(true) // 設置下載的图片是否缓存在内存中
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();
        initEditView();
        loadData(true);
        // Cached user info is refreshed only for a logged-in user; onResume also refreshes it and
        // shows the avatar.
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            getUserInfo();
        }

        // Starts the framework's update check, passing an encoded file name; the activity takes no
        // further part in it.
        AutoUpdate update = new AutoUpdate(this, false, R.drawable.ic_launcher, getString(R.string.app_name));
        update.check(YLPrivateEncode.encode("ANDROID_NEWEST_VERSION.txt"));
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and each time another screen returns, so a login finished
        // elsewhere shows up here as the avatar.
        super.onResume();
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            // When a network is available, refreshUser(true) fetches and also saves the user;
            // otherwise refreshUser(false) passes false to the data center and only updates the
            // avatar from the result.
            ChangeUserArea(ICON);
            if (MyApplication.getInstance().isNetworkAvailable()) {
                refreshUser(true);
            }else{
                refreshUser(false);
            }
        } else {
            ChangeUserArea(BUTTON);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        // Measures the real screen size. API 17 and later use getRealMetrics; older versions call
        // the Display methods getRawHeight and getRawWidth by reflection. Any failure, such as a
        // missing method, is swallowed and leaves both sizes at 0.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(metrics);
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try {
                    realWidth = (Integer) mGetRawW.invoke(display);
                    realHeight = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        mIbBack = (ImageButton) findViewById(R.id.header_back_ibtn);
        mBtnUser = (ImageButton) findViewById(R.id.home_user_btn);
        mBtnMask = (ImageButton) findViewById(R.id.mask);
        mIvIcon = (ImageView) findViewById(R.id.user_icon);

        // The back arrow is only shown in edit mode; openMenuEditAnimation reveals it.
        mIbBack.setVisibility(View.GONE);

        // Leaves edit mode without saving: it fades out the panel, hides save and back, restores
        // the user area by login state and shows the home page again. It also rebuilds the edit
        // adapter from stored items, so the next edit starts from the saved order rather than the
        // abandoned drag.
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation fadeOut = AnimationUtils.loadAnimation(MainActivityRe.this, R.anim.fade_out);
                mLlMenuEdit.startAnimation(fadeOut);
                mLlMenuEdit.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                mIbBack.setVisibility(View.GONE);
                if (UserDataCenter.getInstance().isUserLogin(MainActivityRe.this)) {
                    ChangeUserArea(ICON);
                } else {
                    ChangeUserArea(BUTTON);
                }
                topView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);

                List<MenuItem> menuItemList = MenuItem.getMenuItemList(MainActivityRe.this);
                editAdapter = new EditHomeAdapter(MainActivityRe.this, menuItemList);
                listView.setAdapter(editAdapter);
            }
        });

        mListView = (InnerListView) findViewById(R.id.home_main_list);
        mIbShequ = (ImageButton) findViewById(R.id.home_shequ);
        mIbHomeInSuzhou = (ImageButton) findViewById(R.id.home_insuzhou);
        mIbQuanzi = (ImageButton) findViewById(R.id.home_quanzi);
        mGvMenu = (NoScrollGridView) findViewById(R.id.grid_menu);
        mTvEditMenu = (TextView) findViewById(R.id.home_edit_menu);
        topView = (LinearLayout) findViewById(R.id.main_top);
        bottomView = (LinearLayout) findViewById(R.id.main_bottom);
        mScrollView = (ScrollView) findViewById(R.id.main_scroll);

        // Detects a downward pull while the view is scrolled to the top. touchY takes the first
        // move's Y and then keeps the smallest Y seen; on release, a finger more than 500 px below
        // that point opens the editor. For example, a first move at 300, a rise to 250 and a
        // release at 800 give 550 and open it. touchY returns to 0 on every release at the top.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mScrollView.getScrollY() == 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:

                            if (event.getY() - touchY > 500) {
                                openMenuEditAnimation();
                            }
                            touchY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchY == 0) {
                                touchY = event.getY();
                            } else {
                                if (event.getY() < touchY) {
                                    touchY = event.getY();
                                }
                            }
                            break;
                    }
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });

        // Fills the shortcut grid from the stored menu order.
        refreshMenu();

        // Grid taps go through onMenuItemClickListener, which checks login and subdistrict before
        // opening a screen.
        mGvMenu.setOnItemClickListener(onMenuItemClickListener);

        mRlContainer = (RelativeLayout) findViewById(R.id.topinfo_container);
        mTopNewsViewPager = (SuperViewPager) findViewById(R.id.home_topinfo_viewpager);
        mTopNewsIndexer = (IndexerView) findViewById(R.id.home_topinfo_indexviewer);
        adapter = new HeadShowAdapter(this);
        adapter.setOnViewClickListener(onViewClickListener);

        // Scales the banner to a 750×234 design ratio across the real width. For 1080 px the
        // factor is 1.44 and the height is (int) 336.96 = 336. With width 0 the XML size stays.
        if (realWidth > 0) {
            double temp = realWidth / 750.0;
            int topNewsHeightPx = (int) (234.0 * temp);
            ViewGroup.LayoutParams rllp = mRlContainer.getLayoutParams();
            rllp.width = realWidth;
            rllp.height = topNewsHeightPx;
            mRlContainer.setLayoutParams(rllp);
        }
        mTopNewsViewPager.setAdapter(adapter);
        // Only page selection matters here, to move the indexer dot; the other callbacks are
        // empty.
        mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTopNewsIndexer.setCurrentPosition(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mIbShequ.setOnClickListener(onClick);
        mIbHomeInSuzhou.setOnClickListener(onClick);
        mIbQuanzi.setOnClickListener(onClick);
        mTvEditMenu.setOnClickListener(onClick);
        // The same 1000 prefixes the read-id key "1000_" + threadId saved when a row is tapped.
        homeAdaper = new LiveNewsListAdapter(this);
        homeAdaper.setCategoryId(1000);
        mListView.setAdapter(homeAdaper);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the read id, redraws the list so the row can show as read, then opens the
                // article with the main-page reply type. Null items are ignored.
                Info info = (Info) parent.getItemAtPosition(position);
                if (info != null) {
                    IsReadDataCenter.saveReadIds(MainActivityRe.this, "1000_" + info.getThreadId());
                    homeAdaper.notifyDataSetChanged();
                    Intent intent = new Intent(MainActivityRe.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            }
        });
        // The login button and the mask over the avatar both lead to the user center through
        // checkLogin.
        mBtnUser.setOnClickListener(onClick);
        mBtnMask.setOnClickListener(onClick);

    }

    private void initEditView() {
        // Reads the stored menu order for the first edit adapter; refreshMenu and the back button
        // read it again later, so storage, not this field, is the lasting copy.
        menuItemList = MenuItem.getMenuItemList(this);
        listView = (DragSortListView) findViewById(R.id.dslvList);
        mBtnSave = (Button) findViewById(R.id.save_edit_menu);
        mLlMenuEdit = (LinearLayout) findViewById(R.id.menu_edit_container);
        //点击保存按钮
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the first item of type 999 and acts only on it; the break stops the scan.
                // With that item at index 0 or 1, the user is told to subscribe to at least one
                // item and nothing is saved. At index 2 or later, the whole list is saved, edit
                // mode closes and the grid is rebuilt. If no item has type 999, the tap does
                // nothing.
                List<MenuItem> menuItemList = editAdapter.getList();
                for (int i = 0; i < menuItemList.size(); i++) {
                    if (menuItemList.get(i).getType() == 999) {
                        if (i <= 1) {
                            MyToast.show("您需要订阅至少一个项目。");
                        } else {
                            MenuItem.saveMenuItemList(MainActivityRe.this, menuItemList);

                            Animation fadeOut = AnimationUtils.loadAnimation(MainActivityRe.this, R.anim.fade_out);
                            mLlMenuEdit.startAnimation(fadeOut);
                            mLlMenuEdit.setVisibility(View.GONE);
                            mBtnSave.setVisibility(View.GONE);
                            mIbBack.setVisibility(View.GONE);
                            if (UserDataCenter.getInstance().isUserLogin(MainActivityRe.this)) {
                                ChangeUserArea(ICON);
                            } else {
                                ChangeUserArea(BUTTON);
                            }
                            topView.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            // Rebuilds the grid from storage so the saved order shows at once.
                            refreshMenu();

                        }
                        break;
                    }
                }
            }

        });
        // Drops reorder the edit adapter in memory only; nothing reaches storage until save.
        listView.setDropListener(onDrop);
        editAdapter = new EditHomeAdapter(this, menuItemList);
        listView.setAdapter(editAdapter);
        listView.setDragEnabled(true);
    }

    /**
     * Y of the highest finger point in the current pull at the top of the scroll view; 0 means no
     * pull has been seen since the last release.
     */
    float touchY = 0;

    /**
     * Opens edit mode in two stages. The top and bottom parts slide out together; when the top
     * part's animation ends, both are hidden and the edit panel fades in. When the fade ends, the
     * user area is hidden and save and back appear. The next stage follows only the end of the top
     * part's set.
     */
    private void openMenuEditAnimation() {
        Animation top = AnimationUtils.loadAnimation(MainActivityRe.this, R.anim.main_top_move);
        Animation bottom = AnimationUtils.loadAnimation(MainActivityRe.this, R.anim.main_bottom_move);
        AnimationSet footSet = new AnimationSet(true);
        footSet.addAnimation(top);
        footSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);

                Animation fadeIn = AnimationUtils.loadAnimation(MainActivityRe.this, R.anim.fade_in);
                AnimationSet editMenuSet = new AnimationSet(true);
                editMenuSet.addAnimation(fadeIn);
                editMenuSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ChangeUserArea(NONE);
                        mBtnSave.setVisibility(View.VISIBLE);
                        mIbBack.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The panel is made visible before its fade starts, so the animation is drawn.
                mLlMenuEdit.setVisibility(View.VISIBLE);
                mLlMenuEdit.startAnimation(editMenuSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topView.startAnimation(footSet);
        bottomView.startAnimation(bottom);

    }

    /**
     * 刷新菜单
     */
    private void refreshMenu() {
        // A new adapter is built each time from stored items, so the grid always shows the last
        // saved order.
        List<MenuItem> menuItemList = MenuItem.getMenuItemList(this);
        HomeMenuAdapter adapter = new HomeMenuAdapter(this, menuItemList);
        mGvMenu.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求头部Banner和首页数据
     */
    private void loadData(boolean isShowProgress) {
        // The user id comes from preferences and defaults to "" when none is stored. Both fetches
        // start at once; each shows the progress dialog if asked and hides it when it finishes.
        // The lower list starts from "0" as its lessThan value.
        String userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        new GetMainPageUpThreadList(isShowProgress, userId).execute();
        new GetMainPageDownThreadList(isShowProgress, userId, "0").execute();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The user is saved to the data center on success. A failure shows the server message if
        // there is one, and a null result shows the network-failure toast.
        UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(YLResult<User> result) {
                if (result != null) {
                    if (result.isRequestSuccess()) {
                        UserDataCenter.getInstance().saveUserInfo(result);
                    } else {
                        if (StringKit.isNotEmpty(result.getResultMessage())) {
                            MyToast.show(result.getResultMessage());
                        }
                    }
                } else {
                    MyToast.show(R.string.network_failed);
                }
            }
        }, true, this);
    }

    /**
     * Fetches banner articles off the main thread. A parse error is logged and returns null, which
     * onPostExecute handles like a network failure: it hides the banner and shows a toast.
     */
    class GetMainPageUpThreadList extends AsyncTask<Void, Void, YLResult<List<Info>>> {

        boolean isShowProgress = true;
        String userId;

        public GetMainPageUpThreadList(boolean isShowProgress, String userId) {
            this.isShowProgress = isShowProgress;
            this.userId = userId;
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            YLResult<List<Info>> result = null;
            try {
                result = ServiceCenter.getMainPageUpThreadList(userId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowProgress) {
                showProgressDialog();
            }
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Kept in topInfoList because banner taps look up the article by pager
                    // position there.
                    topInfoList = result.getObject();
                    // An empty or null list hides the banner area; otherwise the adapter is filled
                    // and the indexer starts at position 0 with one dot per article.
                    if (topInfoList != null && topInfoList.size() > 0) {
                        mRlContainer.setVisibility(View.VISIBLE);
                        adapter.setArticleList(topInfoList);
                        adapter.notifyDataSetChanged();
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
                mRlContainer.setVisibility(View.GONE);
                MyToast.show(R.string.network_failed);
            }
        }
    }

    /**
     * Fetches the lower article list for the given user and lessThan value. A parse error is
     * logged and returns null, which shows the network-failure toast and leaves the list
     * unchanged.
     */
    class GetMainPageDownThreadList extends AsyncTask<Void, Void, YLResult<List<Info>>> {

        boolean isShowProgress = true;
        String userId;
        String lessThan;

        public GetMainPageDownThreadList(boolean isShowProgress, String userId, String lessThan) {
            this.isShowProgress = isShowProgress;
            this.userId = userId;
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            YLResult<List<Info>> result = null;
            try {
                result = ServiceCenter.getMainPageDownThreadList(userId, lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowProgress) {
                showProgressDialog();
            }
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // On success the list is replaced even when it is null; a failed request keeps
                    // the previous list.
                    bottomInfoList = result.getObject();
                    homeAdaper.setArticleList(bottomInfoList);
                    homeAdaper.notifyDataSetChanged();
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
        }
    }


    /**
     * Written by the fetch tasks on the main thread and read by the banner click listener;
     * topInfoList is null until the first banner load succeeds.
     */
    private List<Info> topInfoList;
    private List<Info> bottomInfoList;

    /**
     * Opens the article under the current banner page. Any exception, for example before the first
     * banner load, is logged and the tap is ignored.
     */
    private HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int position = mTopNewsViewPager.getCurrentItem();
                Info info = topInfoList.get(position);
                if (info != null) {
                    Intent intent = new Intent(MainActivityRe.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    // 首页菜单项
    private AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items that need login first go through checkLogin, which opens the login screen and
            // returns false when the user is not logged in. Type-1 items fetch the user and then
            // open a community screen themselves. Ids 1 and 4 need a bound phone and otherwise
            // open the phone binding screen. Other items are chosen by id. Ids that match no case
            // leave intent null, and nothing opens.
            MenuItem item = (MenuItem) parent.getItemAtPosition(position);
            Intent intent = null;
            if (item != null) {
                if (item.isLoginRequire()) {
                    if (checkLogin()) {
                        if(item.getType() == 1){
                            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                                @Override
                                public void onPreExecute() {
                                }

                                @Override
                                public void onPostExecute(YLResult<User> result) {
                                    if (result != null) {
                                        if (result.isRequestSuccess()) {
                                            // A subdistrict of "0" is treated as unset; the screen
                                            // for the item id then opens only after a choice is
                                            // made.
                                            String subdistrictId = result.getObject().getSubdistrictID();
                                            Intent intent = null;
                                            if(!subdistrictId.equals("0")){
                                                switch (item.getId()) {
                                                    case 6:
                                                        intent = new Intent(MainActivityRe.this, CommunitySuishoupaiActivity.class);
                                                        break;
                                                    case 11:
                                                        intent = new Intent(MainActivityRe.this, CommunityShequbaikeActivity.class);
                                                        break;
                                                    case 12:
                                                        intent = new Intent(MainActivityRe.this, CommunityYishitingActivity.class);
                                                        break;
                                                    case 15:
                                                        intent = new Intent(MainActivityRe.this, CommunityPinganshequActivity.class);
                                                        break;
                                                    case 13:
                                                        intent = new Intent(MainActivityRe.this, CommunityVolunteerActivity.class);
                                                        break;
                                                    case 14:
                                                        intent = new Intent(MainActivityRe.this, CommunityRepairActivity.class);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                startActivity(intent);

                                            }else{
                                                // Every id starts the same chooser, but with its own
                                                // request code, so onActivityResult knows which
                                                // community screen to open after RESULT_OK.
                                                Intent intent3 = new Intent(MainActivityRe.this, ChooseSubdistrictActivity.class);
                                                intent3.putExtra("EXTRA_IS_FROM_MAIN", true);
                                                switch (item.getId()) {
                                                    case 6:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_SUISHOUPAI);
                                                        break;
                                                    case 11:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_SHEQUBAIKE);
                                                        break;
                                                    case 12:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_YISHITING);
                                                        break;
                                                    case 15:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_PINGANSHEQU);
                                                        break;
                                                    case 13:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_ZHIYUANZE);
                                                        break;
                                                    case 14:
                                                        MainActivityRe.this.startActivityForResult(intent3, REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }

                                    } else {
                                        MyToast.show(R.string.network_failed);
                                    }
                                }
                            }, MainActivityRe.this);
                        }else if (item.getId() == 1) {
                            // Reads the cached user saved by getUserInfo or refreshUser; an empty
                            // phone leads to the phone binding screen first.
                            User user = UserDataCenter.getInstance().getUserInfo().getObject();
                            String phone = user.getPhone();
                            if (StringKit.isEmpty(phone)) {
                                intent = new Intent(MainActivityRe.this, UpdateOrBindingPhoneActivity.class);
                            } else {
                                intent = new Intent(MainActivityRe.this, FreshNoticeActivity.class);
                            }
                        } else if (item.getId() == 2) {
                            intent = new Intent(MainActivityRe.this, HousekeepHomeActivity.class);
                        } else if (item.getId() == 4) { // 智慧医疗
                            User user = UserDataCenter.getInstance().getUserInfo().getObject();
                            String phone = user.getPhone();
                            if (StringKit.isEmpty(phone)) {
                                intent = new Intent(MainActivityRe.this, UpdateOrBindingPhoneActivity.class);
                            } else {
                                intent = new Intent(MainActivityRe.this, MedicHomeActivity.class);
                            }

                        }
                    }
                } else {
                    // These items open without login. Ids 3 and 16 open the built-in browser with
                    // a title and a fixed address; ids 7 to 9 open the same screen on pages 0, 1
                    // and 2.
                    switch (item.getId()) {
                        case 5:
                            intent = new Intent(MainActivityRe.this, MerchantsActivity.class);

                            break;
                        case 3:
                            intent = new Intent(MainActivityRe.this, WebBrowserActivity.class);
                            intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.home_xinwen));
                            intent.putExtra("EXTRA_WEBVIEW_URL", "http://www.subaonet.com");
                            break;
                        case 7:
                            intent = new Intent(MainActivityRe.this, HomeInSuzhouActivity.class);
                            intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 0);
                            break;
                        case 8:
                            intent = new Intent(MainActivityRe.this, HomeInSuzhouActivity.class);
                            intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 1);
                            break;
                        case 9:
                            intent = new Intent(MainActivityRe.this, HomeInSuzhouActivity.class);
                            intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 2);
                            break;
                        case 10: // 兴趣小组
                            intent = new Intent(MainActivityRe.this, InterestGroupActivity.class);
                            break;
                        case 16: // 智慧安家
                            intent = new Intent(MainActivityRe.this, WebBrowserActivity.class);
                            intent.putExtra("EXTRA_WEBVIEW_TITLE",getString(R.string.home_anjia));
                            intent.putExtra("EXTRA_WEBVIEW_URL", "http://www.zhiwujiaoyi.com/AppWelcome.htm");
                            break;

                    }
                }
            }
            // Type-1 items start their screen from the async callback, so intent is still null for
            // them here.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Header taps: community follows the same login and subdistrict flow as the menu, with
            // REQUEST_CODE_COMMUNITY_HOME. Suzhou and groups open directly, the edit text opens
            // the editor, and the user button and mask open the user center once logged in.
            switch (v.getId()) {
                case R.id.home_shequ: // 社区
                    if (checkLogin()) {
                        UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onPostExecute(YLResult<User> result) {
                                if (result != null) {
                                    if (result.isRequestSuccess()) {
                                        String subdistrictId = result.getObject().getSubdistrictID();
                                        if (!subdistrictId.equals("0")) {
                                            Intent intent = new Intent(MainActivityRe.this, CommunityHomeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivityRe.this, ChooseSubdistrictActivity.class);
                                            intent.putExtra("EXTRA_IS_FROM_MAIN", true);
                                            startActivityForResult(intent, REQUEST_CODE_COMMUNITY_HOME);
                                        }
                                    }

                                } else {
                                    MyToast.show(R.string.network_failed);
                                }
                            }
                        }, MainActivityRe.this);
                    }
                    break;
                case R.id.home_insuzhou: // 住在苏州
                    intent = new Intent(MainActivityRe.this, HomeInSuzhouActivity.class);
                    break;
                case R.id.home_quanzi: // 圈子（群组）
                    intent = new Intent(MainActivityRe.this, GroupActivity.class);
                    break;
                case R.id.home_edit_menu: // 编辑菜单
                    openMenuEditAnimation();
                    break;
                case R.id.home_user_btn: // 用户中心
                    if (checkLogin()) {
                        intent = new Intent(MainActivityRe.this, UserCenterAcitivity.class);
                    }
                    break;
                case R.id.mask: // 用户中心
                    if (checkLogin()) {
                        intent = new Intent(MainActivityRe.this, UserCenterAcitivity.class);
                    }
                    break;

            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * 拖动排序
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto position 0 is ignored, and so is a drop back onto the same row.
            // Otherwise the item is removed and reinserted: moving from 3 to 1 puts it at index 1
            // and shifts the old items at 1 and 2 down one place.
            if (to == 0) {

            } else {
                if (from != to) {
                    MenuItem item = (MenuItem) editAdapter.getItem(from);
                    editAdapter.remove(from);
                    editAdapter.insert(item, to);
                }
            }

        }
    };

    /**
     * 检查登录状态
     */
    private boolean checkLogin() {
        // When logged out, this starts the login screen as a side effect and returns false. A
        // successful login then only reloads the home data in onActivityResult, so the original
        // tap has to be repeated.
        boolean flag;
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            flag = true;
        } else {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back is caught; the key-down still goes to super. Consuming the
        // release keeps the default back handling from finishing the activity and shows a
        // confirmation instead. Exit ends the whole process with System.exit(0); cancel just
        // closes the dialog.
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MainActivityRe.this).setTitle("提示").setMessage("是否确定退出?").setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * ICON shows the avatar with the clickable mask over it, BUTTON shows only the login button,
     * and NONE hides all three while the edit panel is open. Other values change nothing.
     */
    private void ChangeUserArea(int flag) {
        switch (flag) {
            case ICON:
                mBtnUser.setVisibility(View.GONE);
                mBtnMask.setVisibility(View.VISIBLE);
                mIvIcon.setVisibility(View.VISIBLE);
                break;
            case BUTTON:
                mBtnUser.setVisibility(View.VISIBLE);
                mBtnMask.setVisibility(View.GONE);
                mIvIcon.setVisibility(View.GONE);
                break;
            case NONE:
                mBtnUser.setVisibility(View.GONE);
                mBtnMask.setVisibility(View.GONE);
                mIvIcon.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. A login reloads the home data without a progress dialog, and
        // each community code opens its screen after the chooser returns. Cancelled results do
        // nothing.
        Intent intent = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN) {
                loadData(false);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_HOME) {
                intent = new Intent(this, CommunityHomeActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_SUISHOUPAI) {
                intent = new Intent(this, CommunitySuishoupaiActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_YISHITING) {
                intent = new Intent(this, CommunityYishitingActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU) {
                intent = new Intent(this, CommunityRepairActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_SHEQUBAIKE) {
                intent = new Intent(this, CommunityShequbaikeActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_ZHIYUANZE) {
                intent = new Intent(this, CommunityVolunteerActivity.class);
            } else if (requestCode == REQUEST_CODE_COMMUNITY_PINGANSHEQU) {
                intent = new Intent(this, CommunityPinganshequActivity.class);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The flag is passed to UserDataCenter.get and also decides whether a successful result is
     * saved. A non-empty photo is encoded with YLPrivateEncode and loaded into the avatar with the
     * default-icon options; failures show the server message or the network toast.
     */
    private void refreshUser(final boolean flag) {
        UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
            @Override
            public void onPreExecute() {
                showProgressDialog();
            }

            @Override
            public void onPostExecute(YLResult<User> result) {
                hideProgressDialog();
                if (result != null) {
                    if (result.isRequestSuccess()) {
                        if (flag) {
                            UserDataCenter.getInstance().saveUserInfo(result);
                        }
                        if (StringKit.isNotEmpty(result.getObject().getPhoto())) {
                            String url = YLPrivateEncode.encode(result.getObject().getPhoto());
                            ImageLoader.getInstance().displayImage(url, mIvIcon, options);
                        }
                    } else {
                        if (StringKit.isNotEmpty(result.getResultMessage())) {
                            MyToast.show(result.getResultMessage());
                        }
                    }
                } else {
                    MyToast.show(R.string.network_failed);
                }
            }
        }, flag, this);
    }

}
