/*
 * Builds the community home screen: a banner pager of top forum threads, a scrolling announcement
 * strip, the district name and summary, and a grid of buttons that open other screens. `loadData`
 * runs on create, with progress dialogs, and again on each pull-to-refresh, without them. It first
 * looks up the current user to get the subdistrict id. It then starts three independent
 * `AsyncTask`s that each fill their own views on the UI thread when they finish. The fields
 * `districtIntroduction` and `mCycleInfoList` are filled by those tasks and later read by the
 * click handlers, so taps made before loading finishes do nothing.
 */
package com.mirito.jzsz.ui.community;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.bean.DistrictAnnouncement;
import com.mirito.jzsz.bean.DistrictIntroduction;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.BodyActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

public class CommunityHomeActivity extends BackActivity {
    
    public static final String TAG = "CommunityHomeActivity";
    /**
     * Request code compared in `onActivityResult`; a matching `RESULT_OK` closes this screen and
     * passes `RESULT_OK` back to its caller.
     */
    private static final int REQUEST_REGISTER = 0;

    private PullToRefreshScrollView mScrollView;
    
    // Cycle announce pic
    private RelativeLayout topCycleInfoBanner;
    private SuperViewPager mCycleInfoViewPager;
    private IndexerView mCycleInfoIndexer;
    
    // Community info
    private LinearLayout jiedaoLayout;
    private TextView mJiedaoName;
    private TextView mJiedaoDes;
    
    // Community info announcement
    private LinearLayout xiaolabaLayout;
    private TextView mXiaolabaContent;
    private ImageView mXiaolabaClose;
    
    // Community Menu
    private ImageButton mIbSuishoupai;
    private ImageButton mIbShequbaike;
    private ImageButton mIbYishiting;
    private ImageButton mIbZhiyuanzhe;
    private ImageButton mIbGuzhangbaoxiu;
    private ImageButton mIbPinganshequ;
    private ImageButton mIbFalvzixun;
    
    /**
     * Re-read from preferences on every `loadData` call, defaulting to an empty string, and passed
     * to the banner task.
     */
    private String userId;
    /**
     * Stays null until `GetDistrictIntroduction` succeeds; the `jiedao` container click only opens
     * the info screen once this is set.
     */
    private DistrictIntroduction districtIntroduction;
    /**
     * Set by the banner task and read by the banner click handler by pager position, so it must
     * hold the same items, in the same order, as the adapter.
     */
    private List<Info> mCycleInfoList = null;

    private HeadShowAdapter mHeadShowAdapter = null;
    
    /**
     * Shared by every menu button, the `jiedao` container and the announcement close icon; each
     * case either builds an Intent or changes a view, and a single `startActivity` at the end
     * launches whatever was built.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.jiedao_container:
                    // Before the introduction has loaded, the tap leaves `intent` null and nothing
                    // opens.
                    if (districtIntroduction != null) {
                        intent = new Intent(CommunityHomeActivity.this, CommunityInfoActivity.class);
                        intent.putExtra("EXTRA_DISTRICT_INTRODUCTION", districtIntroduction);
                    }
                    break;
                case R.id.xiaolaba_close:
                    // Hides the strip only until the next successful announcement load, which sets
                    // it visible again.
                    xiaolabaLayout.setVisibility(View.GONE);
                    break;
                case R.id.btn_sq_suishoupai:
                    intent = new Intent(CommunityHomeActivity.this, CommunitySuishoupaiActivity.class);
                    break;
                case R.id.btn_sq_shequbaike:
                    intent = new Intent(CommunityHomeActivity.this, CommunityShequbaikeActivity.class);
                    break;
                case R.id.btn_sq_yishiting:
                    intent = new Intent(CommunityHomeActivity.this, CommunityYishitingActivity.class);
                    break;
                case R.id.btn_sq_zhiyuanzhe:
                    intent = new Intent(CommunityHomeActivity.this, CommunityVolunteerActivity.class);
                    break;
                case R.id.btn_sq_guzhangbaoxiu:
                    intent = new Intent(CommunityHomeActivity.this, CommunityRepairActivity.class);
                    break;
                case R.id.btn_sq_pinganshequ:
                    intent = new Intent(CommunityHomeActivity.this, CommunityPinganshequActivity.class);
                    break;
                case R.id.btn_sq_falvzixun:
                    // Opens the shared web browser screen, passing the page address and title
                    // through extras.
                    intent = new Intent(CommunityHomeActivity.this, WebBrowserActivity.class);
                    intent.putExtra("EXTRA_WEBVIEW_URL", "http://www.ilvdo.com/newmob/consultstep1?type=app-szrb");
                    intent.putExtra("EXTRA_WEBVIEW_TITLE", "法律咨询");
                    break;

                default:
                    break;
            }
            // `intent` is still null for the close icon, for unknown ids, and for the `jiedao`
            // container before data arrives.
            if(intent != null) {
                startActivity(intent);
            }

        }
    };
    
    /**
     * Opens the article behind the banner page now showing, taking the item at the pager's current
     * index from `mCycleInfoList`.
     */
    HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {

        @Override
        public void onClick(View v) {
            // Any exception, for example when the list is null or shorter than the current index,
            // is logged and no screen opens.
            try {
                int position = mCycleInfoViewPager.getCurrentItem();
                Info info = mCycleInfoList.get(position);
                if (info != null) {
                    Intent intent = new Intent(CommunityHomeActivity.this, BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_home_activity);
        // When opened with this extra, the inherited back button is made invisible; it keeps its
        // layout space but cannot be seen or tapped.
        if(getIntent().hasExtra("EXTRA_IS_FROM_MAIN")){
          mBtnBack.setVisibility(View.INVISIBLE);
        }
        setTitle(R.string.title_community);
        initViews();
        // The first load passes true so the three data tasks show the progress dialog.
        loadData(true);
    }
    
    @SuppressWarnings("deprecation")
    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.community_home_scrollview);
        
        topCycleInfoBanner = (RelativeLayout) findViewById(R.id.topinfo_container);
        mCycleInfoViewPager = (SuperViewPager) findViewById(R.id.topinfo_viewpager);
        mCycleInfoIndexer = (IndexerView) findViewById(R.id.topinfo_indexviewer);
        
        mHeadShowAdapter = new HeadShowAdapter(this);
        mHeadShowAdapter.setOnViewClickListener(onViewClickListener);
        
        mCycleInfoViewPager.setAdapter(mHeadShowAdapter);
        // Keeps the indexer's highlighted position in step with the page the user swiped to.
        mCycleInfoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                mCycleInfoIndexer.setCurrentPosition(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        
        
        jiedaoLayout = (LinearLayout) findViewById(R.id.jiedao_container);
        mJiedaoName = (TextView) findViewById(R.id.shequ_name);
        mJiedaoDes = (TextView) findViewById(R.id.shequ_des);
        
        xiaolabaLayout = (LinearLayout) findViewById(R.id.shequ_xiaolaba_layout);
        mXiaolabaContent = (TextView) findViewById(R.id.xiaolaba_content);
        mXiaolabaClose = (ImageView) findViewById(R.id.xiaolaba_close);
        
        mIbSuishoupai = (ImageButton) findViewById(R.id.btn_sq_suishoupai);
        mIbShequbaike = (ImageButton) findViewById(R.id.btn_sq_shequbaike);
        mIbYishiting = (ImageButton) findViewById(R.id.btn_sq_yishiting);
        mIbZhiyuanzhe = (ImageButton) findViewById(R.id.btn_sq_zhiyuanzhe);
        mIbGuzhangbaoxiu = (ImageButton) findViewById(R.id.btn_sq_guzhangbaoxiu);
        mIbPinganshequ = (ImageButton) findViewById(R.id.btn_sq_pinganshequ);
        mIbFalvzixun = (ImageButton) findViewById(R.id.btn_sq_falvzixun);
        
        jiedaoLayout.setOnClickListener(onClick);
        mIbSuishoupai.setOnClickListener(onClick);
        mIbShequbaike.setOnClickListener(onClick);
        mIbYishiting.setOnClickListener(onClick);
        mIbZhiyuanzhe.setOnClickListener(onClick);
        mIbGuzhangbaoxiu.setOnClickListener(onClick);
        mIbPinganshequ.setOnClickListener(onClick);
        mIbFalvzixun.setOnClickListener(onClick);
        mXiaolabaClose.setOnClickListener(onClick);
        
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull reload passes false, so the three data tasks do not open the dialog and
                // the pull indicator serves as feedback instead.
                loadData(false);
            }
        });
    }
    
    /**
     * Fetches the current user, then starts the banner, announcement and introduction tasks. If
     * the user lookup fails, none of the three start, the pull indicator is released and a toast
     * is shown.
     */
    private void loadData(final boolean isShowProgress) {
        userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        // The lookup opens the progress dialog in its own `onPreExecute` whatever `isShowProgress`
        // is, and closes it when the result arrives.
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
                       // The subdistrict id feeds the announcement and introduction tasks; the
                       // name is shown at once and is later replaced by the introduction's name if
                       // that task succeeds.
                       String districtId = result.getObject().getSubdistrictID();
                       String districtName = result.getObject().getSubdistrictName();
                       mJiedaoName.setText(districtName);
                       // The three tasks run independently and may finish in any order. The banner
                       // task is keyed by user id rather than district, and only the introduction
                       // task releases the pull indicator.
                       new GetTopThreadListOfForum(isShowProgress, userId).execute();
                       new GetDistrictAnnouncements(isShowProgress, districtId).execute();
                       new GetDistrictIntroduction(isShowProgress, districtId).execute();
                    } else {
                        // No task is started on this path, so the pull indicator has to be
                        // released here or it would keep spinning.
                        mScrollView.onRefreshComplete();
                        if (StringKit.isNotEmpty(result.getResultMessage())) {
                            MyToast.show(result.getResultMessage());
                        }
                    }
                } else {
                    mScrollView.onRefreshComplete();
                    MyToast.show(R.string.network_failed);
                }
            }
            
        }, this);

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with `RESULT_OK` is handled; any other result leaves this screen
        // open.
        if(requestCode == REQUEST_REGISTER && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Loads the list of top forum threads shown in the banner pager, passing the current user id.
     */
    class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
        
        boolean isShowProgress = true;
        String userId;

        public GetTopThreadListOfForum(boolean isShowProgress, String userId) {
            this.isShowProgress = isShowProgress;
            this.userId = userId;
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            YLResult<List<Info>> result = null;
            try {
                // Only `XmlParseException` is caught; it leaves `result` null, which
                // `onPostExecute` reports as a network failure.
                result = ServiceCenter.getTopThreadListOfForum(userId, 10007);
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
            // Hides the dialog even when this task did not show it, such as on a pull refresh.
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    mCycleInfoList = result.getObject();
                    // A null or empty list hides the whole banner; a non-empty one is handed to
                    // the adapter and the indexer is reset with the list size and 0.
                    if (mCycleInfoList != null && mCycleInfoList.size() > 0) {
                        topCycleInfoBanner.setVisibility(View.VISIBLE);
                        mHeadShowAdapter.setArticleList(mCycleInfoList);
                        mHeadShowAdapter.notifyDataSetChanged();
                        mCycleInfoIndexer.initView(mCycleInfoList.size(), 0);
                    } else {
                        topCycleInfoBanner.setVisibility(View.GONE);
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
    }

    /**
     * Loads the district announcements and joins them into the single line of text shown in the
     * announcement strip.
     */
    class GetDistrictAnnouncements extends AsyncTask<Void, Void, YLResult<List<DistrictAnnouncement>>> {
        
        boolean isShowProgress = true;
        String district;

        public GetDistrictAnnouncements(boolean isShowProgress, String district) {
            this.isShowProgress = isShowProgress;
            this.district = district;
        }

        @Override
        protected YLResult<List<DistrictAnnouncement>> doInBackground(Void... params) {
            YLResult<List<DistrictAnnouncement>> result = null;
            try {
                result = ServiceCenter.getDistrictAnnouncements(district);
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
        protected void onPostExecute(YLResult<List<DistrictAnnouncement>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    String content = "";
                    // Each announcement's content is followed by a run of spaces, so "A" and "B"
                    // become "A", spaces, "B", spaces; an empty list leaves `content` empty.
                    for (int i = 0; i < result.getObject().size(); i++) {
                        content += result.getObject().get(i).getContent() +"       ";
                    }
                    // The strip is shown only when at least one announcement produced text, and is
                    // hidden on empty results as well as on either failure branch below.
                    if (StringKit.isNotEmpty(content)) {
                        xiaolabaLayout.setVisibility(View.VISIBLE);
                        mXiaolabaContent.setText(content);
                    } else {
                        xiaolabaLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                    xiaolabaLayout.setVisibility(View.GONE);
                }
            } else {
                MyToast.show(R.string.network_failed);
                xiaolabaLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Loads the district introduction that fills the name and summary and that the `jiedao`
     * container later opens in detail.
     */
    class GetDistrictIntroduction extends AsyncTask<Void, Void, YLResult<DistrictIntroduction>> {
        
        boolean isShowProgress = true;
        String district;

        public GetDistrictIntroduction(boolean isShowProgress, String district) {
            this.isShowProgress = isShowProgress;
            this.district = district;
        }

        @Override
        protected YLResult<DistrictIntroduction> doInBackground(Void... params) {
            YLResult<DistrictIntroduction> result = null;
            try {
                result = ServiceCenter.getDistrictIntroduction(district);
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
        protected void onPostExecute(YLResult<DistrictIntroduction> result) {
            super.onPostExecute(result);
            // Releases the pull indicator whatever the result, because this is the only task that
            // does so after a successful user lookup.
            mScrollView.onRefreshComplete();
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Saved for the `jiedao` click, which passes it to `CommunityInfoActivity`;
                    // the name overwrites the subdistrict name set by `loadData`.
                    districtIntroduction = result.getObject();
                    mJiedaoName.setText(result.getObject().getName());
                    mJiedaoDes.setText(result.getObject().getDiAbstract());
                   
                } else {
                    // On failure the previously loaded introduction and texts are kept.
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
        }
    }
}
