/*
 * Home screen: a pull-to-refresh news list whose header holds feature shortcut buttons, an
 * editable menu grid and a paging banner of top articles. onCreate builds the views and then
 * starts two AsyncTasks, one filling the banner and one filling the list; if a user is logged in,
 * it also fetches the user record. Clicks go through one shared listener. Community features need
 * a login, then a user fetch, and go either to the feature or to a subdistrict chooser started for
 * a result. onActivityResult maps each request code to a follow-up: reload, open the feature, or
 * rebuild the menu grid. The back key asks before quitting.
 */
package com.mirito.jzsz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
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
import com.mirito.jzsz.ui.community.CommunitySuishoupaiActivity;
import com.mirito.jzsz.ui.community.CommunityYishitingActivity;
import com.mirito.jzsz.ui.group.GroupActivity;
import com.mirito.jzsz.ui.group.InterestGroupActivity;
import com.mirito.jzsz.ui.home.HomeInSuzhouActivity;
import com.mirito.jzsz.ui.housekeep.HousekeepHomeActivity;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

/**
 * Fields are filled once in initView and later read by the AsyncTasks and listeners, so initView
 * must run before any of them.
 */
public class MainActivity extends BaseActivity {
    /**
     * Log tag passed to Logger when a background parse fails or a banner click throws.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Banner pager adapter, shared between the top-list task, which sets its articles, and
     * onViewClickListener, which reads the page the user tapped.
     */
    private HeadShowAdapter adapter;
    private PullToRefreshListView mListView;
    private ImageButton mBtnUser;
    private ImageButton mIbSuishoupai;
    private ImageButton mIbYishiting;
    private ImageButton mIbXingququan;
    private ImageButton mIbShengxian;
    private ImageButton mIbJiazheng;
    private ImageButton mIbXinwen;
    private ImageButton mIbShequ;
    private ImageButton mIbHomeInSuzhou;
    private ImageButton mIbQuanzi;
    private RelativeLayout mRlContainer;
    private SuperViewPager mTopNewsViewPager;
    private IndexerView mTopNewsIndexer;
    private NoScrollGridView mGvMenu;
    private TextView mTvEditMenu;
    private ImageView mIvEditMenu;

    /**
     * Adapter for the rows under the header; only the bottom-list task replaces its contents.
     */
    private LiveNewsListAdapter homeAdaper;
    /**
     * Set from the last successful top-list result and indexed by the pager's current item when
     * the banner is clicked, so its order must match what the banner adapter received.
     */
    private List<Info> topInfoList;
    private List<Info> bottomInfoList;

    /**
     * Request codes that onActivityResult switches on; they must stay distinct from one another.
     */
    private final int REQUEST_CODE_LOGIN = 201;
    private final int REQUEST_CODE_COMMUNITY_HOME = 202;
    private final int REQUEST_CODE_COMMUNITY_SUISHOUPAI = 203;
    private final int REQUEST_CODE_COMMUNITY_YISHITING = 204;
    private final int REQUEST_CODE_EDIT_MENU = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and loadData must follow initView
        // because the tasks' callbacks touch the adapters and containers created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main_activity);
        initView();
        loadData(true);
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            getUserInfo();
        }
    }

    private void initView() {
        mBtnUser = (ImageButton) findViewById(R.id.home_user_btn);
        mListView = (PullToRefreshListView) findViewById(R.id.home_main_list);
        // The header is inflated without a parent and later added as a list header, so it scrolls
        // away with the list rather than staying fixed.
        View headView = (LayoutInflater.from(this)).inflate(R.layout.main_head, null);
        mIbSuishoupai = (ImageButton) headView.findViewById(R.id.home_suishoupai);
        mIbYishiting = (ImageButton) headView.findViewById(R.id.home_yishiting);
        mIbXingququan = (ImageButton) headView.findViewById(R.id.home_xingququan);
        mIbShengxian = (ImageButton) headView.findViewById(R.id.home_shengxian);
        mIbJiazheng = (ImageButton) headView.findViewById(R.id.home_jiazheng);
        mIbXinwen = (ImageButton) headView.findViewById(R.id.home_xinwen);
        mIbShequ = (ImageButton) headView.findViewById(R.id.home_shequ);
        mIbHomeInSuzhou = (ImageButton) headView.findViewById(R.id.home_insuzhou);
        mIbQuanzi = (ImageButton) headView.findViewById(R.id.home_quanzi);

        mGvMenu = (NoScrollGridView) headView.findViewById(R.id.grid_menu);
        mTvEditMenu = (TextView) headView.findViewById(R.id.home_edit_menu);
        mIvEditMenu = (ImageView) headView.findViewById(R.id.home_edit_menu_arrow);
        // Needs mGvMenu assigned just above; it builds the grid from the stored menu list.
        refreshMenu();

        mRlContainer = (RelativeLayout) headView.findViewById(R.id.topinfo_container);
        mTopNewsViewPager = (SuperViewPager) headView.findViewById(R.id.home_topinfo_viewpager);
        mTopNewsIndexer = (IndexerView) headView.findViewById(R.id.home_topinfo_indexviewer);

        adapter = new HeadShowAdapter(this);
        adapter.setOnViewClickListener(onViewClickListener);
        mTopNewsViewPager.setAdapter(adapter);
        // Keeps the indexer's highlighted position in step with the page the user swipes to; the
        // scroll callbacks are not needed.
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

        mIbSuishoupai.setOnClickListener(onClick);
        mIbYishiting.setOnClickListener(onClick);
        mIbXingququan.setOnClickListener(onClick);
        mIbShengxian.setOnClickListener(onClick);
        mIbJiazheng.setOnClickListener(onClick);
        mIbXinwen.setOnClickListener(onClick);
        mIbShequ.setOnClickListener(onClick);
        mIbHomeInSuzhou.setOnClickListener(onClick);
        mIbQuanzi.setOnClickListener(onClick);
        mTvEditMenu.setOnClickListener(onClick);
        mIvEditMenu.setOnClickListener(onClick);

        homeAdaper = new LiveNewsListAdapter(this);
        homeAdaper.setCategoryId(1000);

        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // a ListView already has an adapter.
        mListView.getRefreshableView().addHeaderView(headView);
        mListView.setAdapter(homeAdaper);
        // A pull refresh reloads both lists without the progress dialog, since the pull indicator
        // already shows activity; the bottom task ends the indicator.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows too; a header added with addHeaderView(View) has
                // null data, so tapping it yields null and is skipped below.
                Info info = (Info) parent.getItemAtPosition(position);
                if (info != null) {
                    Intent intent = new Intent(MainActivity.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            }
        });

        mBtnUser.setOnClickListener(onClick);
    }

    /**
     * A fresh adapter is built from the stored menu list on every call, so saved edits from
     * MenuEditActivity appear without touching the old adapter.
     */
    private void refreshMenu() {
        List<MenuItem> menuItemList = MenuItem.getMenuItemList(this);
        HomeMenuAdapter adapter = new HomeMenuAdapter(this, menuItemList);
        mGvMenu.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The user id comes from preferences and defaults to an empty string when none is stored. The
     * two tasks run independently, and each shows the dialog before loading (when asked) and hides
     * it when it finishes.
     */
    private void loadData(boolean isShowProgress) {
        String userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        new GetMainPageUpThreadList(isShowProgress, userId).execute();
        new GetMainPageDownThreadList(isShowProgress, userId, "0").execute();
    }

    /**
     * Fetches the current user and stores it on success. A failed request shows the server message
     * only if it is non-empty, and a null result is reported as a network failure.
     */
    private void getUserInfo() {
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
     * Returns true only when already logged in. Otherwise it opens the login screen for
     * REQUEST_CODE_LOGIN and returns false, so the caller drops the click. A later successful
     * login reloads data but does not repeat the dropped action.
     */
    private boolean checkLogin() {
        boolean isLogin;
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            isLogin = true;
        } else {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Loads the banner articles. isShowProgress defaults to true, but the constructor always
     * overwrites it.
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
                // A parse failure is logged and leaves result null, which onPostExecute handles
                // the same as a network failure.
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

            // Called whether or not this task showed the dialog, so a silent refresh can also
            // close a dialog shown by the other task.
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    topInfoList = result.getObject();
                    // A null or empty list hides the whole banner area. With three articles, for
                    // example, the container is shown, the adapter gets all three, and the indexer
                    // is set up for three pages starting at page 0.
                    if (topInfoList != null && topInfoList.size() > 0) {
                        mRlContainer.setVisibility(View.VISIBLE);
                        adapter.setArticleList(topInfoList);
                        adapter.notifyDataSetChanged();
                        mTopNewsIndexer.initView(topInfoList.size(), 0);
                    } else {
                        mRlContainer.setVisibility(View.GONE);
                    }
                } else {
                    // On a server-side failure the banner keeps its current visibility and
                    // articles; only the message is shown.
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                // With no result at all, the banner is hidden in addition to the network-failure
                // toast.
                mRlContainer.setVisibility(View.GONE);
                MyToast.show(R.string.network_failed);
            }
        }
    }

    /**
     * Loads the list rows below the header; lessThan is passed straight to ServiceCenter along
     * with the user id.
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
            // Always ends the pull-to-refresh indicator, including after the first load, which was
            // not started by a pull.
            mListView.onRefreshComplete();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Unlike the banner task, there is no empty check here; whatever list the
                    // server returns is handed to the adapter.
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
     * Maps a banner tap to the article at the pager's current page. A null list or a page index
     * beyond the list throws here, and the exception is logged and the tap ignored.
     */
    HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {

        @Override
        public void onClick(View view) {
            try {
                int position = mTopNewsViewPager.getCurrentItem();
                Info info = topInfoList.get(position);
                if (info != null) {
                    Intent intent = new Intent(MainActivity.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * Plain navigation cases only set intent, which is started once at the end. Cases that wait on
     * an asynchronous user fetch start their own activity from the callback and leave intent null.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;

            switch (v.getId()) {
                // After the login check, the user record is fetched again. Subdistrict "0" sends
                // the user to the chooser, flagged as coming from the main screen; RESULT_OK from
                // the chooser then opens the feature in onActivityResult. A non-null but
                // unsuccessful result does nothing.
                case R.id.home_suishoupai:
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
                                            Intent intent = new Intent(MainActivity.this,
                                                    CommunitySuishoupaiActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this,
                                                    ChooseSubdistrictActivity.class);
                                            intent.putExtra("EXTRA_IS_FROM_MAIN", true);
                                            startActivityForResult(intent, REQUEST_CODE_COMMUNITY_SUISHOUPAI);
                                        }
                                    }
                                } else {
                                    MyToast.show(R.string.network_failed);
                                }
                            }
                        }, MainActivity.this);
                    }
                    break;
                // Same login, user fetch and subdistrict routing as above, with the follow-up tied
                // to REQUEST_CODE_COMMUNITY_YISHITING.
                case R.id.home_yishiting:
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
                                            Intent intent = new Intent(MainActivity.this,
                                                    CommunityYishitingActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this,
                                                    ChooseSubdistrictActivity.class);
                                            intent.putExtra("EXTRA_IS_FROM_MAIN", true);
                                            startActivityForResult(intent, REQUEST_CODE_COMMUNITY_YISHITING);
                                        }
                                    }
                                } else {
                                    MyToast.show(R.string.network_failed);
                                }
                            }
                        }, MainActivity.this);
                    }
                    break;
                // These destinations need no login check.
                case R.id.home_xingququan:
                    intent = new Intent(MainActivity.this, InterestGroupActivity.class);
                    break;
                case R.id.home_jiazheng:
                    intent = new Intent(MainActivity.this, HousekeepHomeActivity.class);
                    break;
                // Same routing pattern, with the chooser's result tied to
                // REQUEST_CODE_COMMUNITY_HOME.
                case R.id.home_shequ:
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
                                            Intent intent = new Intent(MainActivity.this,
                                                    CommunityHomeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this,
                                                    ChooseSubdistrictActivity.class);
                                            intent.putExtra("EXTRA_IS_FROM_MAIN", true);
                                            startActivityForResult(intent, REQUEST_CODE_COMMUNITY_HOME);
                                        }
                                    }
                                } else {
                                    MyToast.show(R.string.network_failed);
                                }
                            }
                        }, MainActivity.this);
                    }
                    break;
                case R.id.home_insuzhou:
                    intent = new Intent(MainActivity.this, HomeInSuzhouActivity.class);
                    break;
                case R.id.home_quanzi:
                    intent = new Intent(MainActivity.this, GroupActivity.class);
                    break;
                // The text and its arrow both open the menu editor, whose RESULT_OK makes
                // onActivityResult rebuild the grid.
                case R.id.home_edit_menu:
                case R.id.home_edit_menu_arrow: {
                    Intent editIntent = new Intent(MainActivity.this, MenuEditActivity.class);
                    startActivityForResult(editIntent, REQUEST_CODE_EDIT_MENU);
                    break;
                }
                case R.id.home_user_btn:
                    // When not logged in, checkLogin has already opened the login screen and
                    // intent stays null.
                    if (checkLogin()) {
                        intent = new Intent(MainActivity.this, UserCenterAcitivity.class);
                    }
                    break;
                // Buttons that share this listener but have no case here end up in default and do
                // nothing.
                default:
                    break;
            }

            // Null for the asynchronous, editor and failed-login cases, which either start their
            // own activity or start nothing.
            if (intent != null) {
                startActivity(intent);
            }

        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed. The key-down still reaches super, but the
        // platform's back action fires on key-up, so the activity is not finished by Back and only
        // the dialog appears.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder onQuitMessage = new AlertDialog.Builder(this);
            onQuitMessage.setTitle("提示");
            onQuitMessage.setMessage("是否确定退出?");
            onQuitMessage.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process at once instead of finishing this activity.
                    System.exit(0);
                }
            });
            onQuitMessage.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            onQuitMessage.show();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = null;
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                loadData(false);
            }
        } else if (requestCode == REQUEST_CODE_COMMUNITY_HOME) {
            if (resultCode == RESULT_OK) {
                intent = new Intent(MainActivity.this, CommunityHomeActivity.class);
            }
        } else if (requestCode == REQUEST_CODE_COMMUNITY_SUISHOUPAI) {
            if (resultCode == RESULT_OK) {
                intent = new Intent(MainActivity.this, CommunitySuishoupaiActivity.class);
            }
        } else if (requestCode == REQUEST_CODE_COMMUNITY_YISHITING) {
            if (resultCode == RESULT_OK) {
                intent = new Intent(MainActivity.this, CommunityYishitingActivity.class);
            }
        } else if (requestCode == REQUEST_CODE_EDIT_MENU) {
            if (resultCode == RESULT_OK) {
                refreshMenu();
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
