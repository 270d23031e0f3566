/*
 * Shows one merchant's detail screen: a list header with the name, icon, four grades, address and
 * phone, above a list whose rows switch between three tabs. onCreate builds the views, then
 * loadData starts a GetSJDetails task for the merchant passed in the intent. When it succeeds,
 * that task replaces merchant with the server copy and calls refreshView, which fills the header,
 * wires the tabs and starts the first list query. startQuery and stopQuery share the task fields,
 * and each startQuery cancels every running task before it launches one. The refresh handlers and
 * the task callbacks share currentTab and RESET, which decide which task runs and whether results
 * replace or extend the stored list.
 */
package com.mirito.jzsz.ui.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.bean.MerchantReply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.UserLoginActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantDetailActivity extends BackActivity {
    
    /**
     * Log tag for the XmlParseException caught in every task.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Base of the share link; the share handler appends the merchant's sjId to it.
     */
    private static final String URL_SHARE = "http://share.example:8787/app_views/share/business?sjID="; 
    
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    private TextView mTvName;
    private TextView mTvZH;
    private TextView mTvHJ;
    private TextView mTvFW;
    private TextView mTvZL;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private ImageView mIvIcon;
    private RatingBar mRbZH;
    private RatingBar mRbHJ;
    private RatingBar mRbFW;
    private RatingBar mRbZL;
    private RadioGroup mRgTab;
    
    /**
     * 0 is activities, 1 is the merchant-detail ("tandian") view and 2 is replies. startQuery and
     * onLoad read it to pick the task and paging id, and GetSJDetails reads it to choose between
     * refreshing the list and redrawing the header.
     */
    private int currentTab = 0;
    
    private String userId;
    private Merchant merchant;
    /**
     * Set only when GetSJDetails returns a non-empty list, so until then the share button does
     * nothing.
     */
    private Merchant shareMerchant = null;
    
    private List<Goods> goodsList;
    private MerchantGoodsAdapter goodsAdapter;
    
    private List<MerchantActivity> activityList;
    private MerchantActivityAdapter activityAdapter;
    
    private List<MerchantReply> replyList;
    private MerchantReplyAdapter replyAdapter;
    
    private MerchantTandianAdapter tandianAdatper;
    
    /**
     * When true, the next successful list result replaces the stored list; when false, it is
     * appended. Pull-to-refresh, tab changes and refreshView set it; load-more clears it.
     */
    private boolean RESET = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_detail_activity);
        // initView must run before loadData, because the task callbacks touch mSwipeRefreshLayout
        // and the adapters it creates.
        initView();
        loadData();
        initShareButton();
    }
    
    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    private void initView(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.merchant_detail_swipe);
        mListView = (ListView) findViewById(R.id.merchant_detail_list);
        
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // rows and takes list position 0.
        View header = LayoutInflater.from(this).inflate(R.layout.merchant_detail_head, null);
        mTvName = (TextView)header.findViewById(R.id.merchant_name);
        mIvIcon = (ImageView)header.findViewById(R.id.merchant_icon);
        mRbZH = (RatingBar)header.findViewById(R.id.grade_zh_rating);
        mTvZH = (TextView)header.findViewById(R.id.grade_zh_stars);
        mRbHJ = (RatingBar)header.findViewById(R.id.grade_hj_rating);
        mTvHJ = (TextView)header.findViewById(R.id.grade_hj_stars);
        mRbFW = (RatingBar)header.findViewById(R.id.grade_fw_rating);
        mTvFW = (TextView)header.findViewById(R.id.grade_fw_stars);
        mRbZL = (RatingBar)header.findViewById(R.id.grade_zl_rating);
        mTvZL = (TextView)header.findViewById(R.id.grade_zl_stars);
        mTvAddress = (TextView)header.findViewById(R.id.merchant_address);
        mTvPhone = (TextView)header.findViewById(R.id.merchant_phone);
        mRgTab = (RadioGroup) header.findViewById(R.id.merchant_rg);
        mListView.addHeaderView(header);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // getItemAtPosition goes through the header-aware adapter. For the header, a reply
                // or a merchant row, intent stays null and nothing starts.
                Object item = parent.getItemAtPosition(position);
                if(item instanceof Goods){
                    intent = new Intent(MerchantDetailActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("EXTRA_GOODS_ITEM", (Serializable)item);
                }else if(item instanceof MerchantActivity){
                    intent = new Intent(MerchantDetailActivity.this, MerchantActivityDetailActivity.class);
                    intent.putExtra("EXTRA_MERCHANT_ACTIVITY_ITEM", (Serializable)item);
                    intent.putExtra("EXTRA_MERCHANT_ITEM", merchant);
                }
                if(intent != null){
                    startActivity(intent);
                }
            }
        });
        
        // Pulling stays off until refreshView switches the mode to BOTH, so no refresh or
        // load-more can run before the merchant details have arrived.
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the current tab from the start ("0") and replaces its list.
                RESET = true;
                mSwipeRefreshLayout.setRefreshing(true);
                startQuery("0");
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                RESET = false;
                mSwipeRefreshLayout.setLoading(true);
                // load the next page below the last item of the current tab
                String min_id="0";
                // The paging id is the id of the last row already shown. For example, if the last
                // activity has hdId "57", the next request passes "57" as lessThan. Tab 1 has no
                // paging and always sends "0".
                switch (currentTab) {
                case 0:
                    min_id = getActivitySmallID(activityList);
                    break;
                case 1:
                    min_id = "0";
                    break;
                case 2:
                    min_id = getReplySmallID(replyList);
                    break;
                }
                startQuery(min_id);
            }
        });
        mSwipeRefreshLayout.setColor(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        
        // The adapters are created once and reused across tab switches, so each tab keeps its rows
        // while another tab is shown.
        tandianAdatper = new MerchantTandianAdapter(this);
        goodsAdapter = new MerchantGoodsAdapter(this);
        activityAdapter = new MerchantActivityAdapter(this);
        replyAdapter = new MerchantReplyAdapter(this);
    }
    
    private void loadData(){
        // Read once here; every task sends this userId.
        userId = UserDataCenter.getInstance().getUserId(this);
        merchant = (Merchant)getIntent().getSerializableExtra("EXTRA_MERCHANT_ITEM");
        // Without a merchant extra, no task runs, the header stays empty and pulling stays
        // disabled.
        if(merchant != null){
            mGetSJDetails = new GetSJDetails();
            mGetSJDetails.execute();
        }
    }
    
    private void initShareButton(){
        mBtnImg1.setVisibility(View.VISIBLE);
        mBtnImg1.setImageResource(R.drawable.icon_head_share);
        mBtnImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareMerchant != null) {
                    // The share text joins the category, business area, address and link with
                    // spaces. The link also goes in as the share URL.
                    String shareUri = URL_SHARE + shareMerchant.getSjId();
                    Utils.showUrlShare(
                            shareMerchant.getTitle(),
                            shareMerchant.getPinLei() + " "
                                    + shareMerchant.getShangQuan() + " "
                                    + shareMerchant.getAddress() + " "
                                    + shareUri, false, null, shareUri,
                            MerchantDetailActivity.this);
                }
            }
        });
    }
    
    private void refreshView(){
        if (merchant != null) {
            setTitle(merchant.getTitle());
            
            mTvName.setText(merchant.getTitle());
            String url = merchant.getIconPicture();
            if(StringKit.isNotEmpty(url)){
                url = YLPrivateEncode.encode(url);
                ImageLoader.getInstance().displayImage(url, mIvIcon);
            }
            // Each grade string is parsed with Double.valueOf, so a non-numeric grade throws
            // NumberFormatException. The grade is halved for the rating bar and shown unhalved as
            // text, both rounded through Utils.getFloatRound; for example, a grade of 7 fills the
            // bar to 3.5.
            mRbZH.setRating(Utils.getFloatRound(Double.valueOf(merchant.getGradeZh()) / 2, 10));//评分
            mTvZH.setText(String.valueOf(Utils.getFloatRound(Double.valueOf(merchant.getGradeZh()),10)));//分数
            mRbHJ.setRating(Utils.getFloatRound(Double.valueOf(merchant.getGradeHj()) / 2, 10));
            mTvHJ.setText(String.valueOf(Utils.getFloatRound(Double.valueOf(merchant.getGradeHj()), 10)));
            mRbFW.setRating(Utils.getFloatRound(Double.valueOf(merchant.getGradeFw()) / 2, 10));
            mTvFW.setText(String.valueOf(Utils.getFloatRound(Double.valueOf(merchant.getGradeFw()), 10)));
            mRbZL.setRating(Utils.getFloatRound(Double.valueOf(merchant.getGradeZl()) / 2, 10));
            mTvZL.setText(String.valueOf(Utils.getFloatRound(Double.valueOf(merchant.getGradeZl()), 10)));
            mTvAddress.setText(merchant.getFullAddress());
            mTvAddress.setOnClickListener(onClickListener);//加地址点击事件
            // Several numbers are stored joined by "%%". For display they are rejoined with a
            // comma, so "A%%B" shows as "A, B".
            if (StringKit.isNotEmpty(merchant.getPhone())) {
                String phones = merchant.getPhone();
                if (StringKit.isNotEmpty(phones)) {
                    phones = phones.replaceAll("%%", ", ");
                }
                mTvPhone.setText(phones);
            }
            // The click handler is attached only when a phone value exists, so an empty phone
            // field cannot open the call dialog.
            if (StringKit.isNotEmpty(merchant.getPhone())){
              mTvPhone.setOnClickListener(onClickListener);//加电话点击事件
            }
            
            // The comment button sends logged-in users to PublishEvaluationActivity with the
            // current merchant, and everyone else to the login screen.
            mBtnImg2.setVisibility(View.VISIBLE);
            mBtnImg2.setImageResource(R.drawable.head_icon_pinglun);
            mBtnImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    if(UserDataCenter.getInstance().isUserLogin(MerchantDetailActivity.this)){
                        intent = new Intent(MerchantDetailActivity.this, PublishEvaluationActivity.class);
                        intent.putExtra("EXTRA_MERCHANT_ITEM", merchant);
                    }else{
                        intent = new Intent(MerchantDetailActivity.this, UserLoginActivity.class);
                    }
                    if(intent != null){
                        startActivity(intent);
                    }
                }
            });
            
            // The listener is removed before the programmatic check, so check() does not fire
            // onCheckedChanged and start a second query. Re-registering afterwards also replaces
            // any listener from an earlier refreshView call.
            mRgTab.setOnCheckedChangeListener(null);
            mRgTab.check(R.id.activity_rb);
            mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A tab change always shows the new tab's adapter and reloads its first page,
                    // replacing what it held.
                    RESET = true;
                    switch (checkedId) {
                    case R.id.activity_rb://活动
                        currentTab = 0;
                        mListView.setAdapter(activityAdapter);
                        break;
                    case R.id.new_rb:
                        currentTab = 1;
                        mListView.setAdapter(tandianAdatper);
                        break;
                    case R.id.reply_rb://评论
                        currentTab = 2;
                        mListView.setAdapter(replyAdapter);
                        break;
                    }
                    startQuery("0");
                }
            });
            
            // Each refreshView call returns the screen to the activities tab and reloads it from
            // the start.
            RESET = true;
            currentTab = 0;
            mListView.setAdapter(activityAdapter);
            startQuery("0");
            mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        }
    }
    
    /**
     * One listener serves both the address and phone views and dispatches on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.merchant_address:
                Intent intent = new Intent(MerchantDetailActivity.this,MerchantMapInfoActivity.class);
                intent.putExtra("EXTRA_MERCHANT_ITEM", merchant);//位置对象
                startActivity(intent);
                break;
            case R.id.merchant_phone:
                if(StringKit.isNotEmpty(merchant.getPhone())){
                    // Splitting on "%%" gives one dialog entry per number. Picking one starts
                    // ACTION_CALL with a tel URI, which places the call directly rather than
                    // opening the dialer.
                    final String[] phones = merchant.getPhone().split("%%");
                    new AlertDialog.Builder(MerchantDetailActivity.this)
                    .setTitle("拨打电话")
                    .setItems(phones, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String number = phones[which];
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
                            startActivity(intent);//拔打电话
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                }
                break;
            }
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the running tasks means AsyncTask does not deliver onPostExecute for them, so
        // no callback touches this activity's views after destroy.
        stopQuery();
    }

    /**
     * Cancels whatever is running, then starts the query for currentTab, so currentTab must be set
     * before calling. Tab 1 keeps its GetSJDetails in mGetSJDetails, so stopQuery can cancel it as
     * well.
     */
    private void startQuery(String min_id) {
        stopQuery();
        switch (currentTab) {
        case 0://活动
            mGetSJHDList = new GetSJHDList(min_id);
            break;
        case 1:
            mGetSJDetails = new GetSJDetails();
            mGetSJDetails.execute();
            break;
        case 2://评论
            mGetSJReplyList = new GetSJReplyList(min_id);
            break;
        }

        // The task field for another tab may still hold a task that already ran. An AsyncTask can
        // execute only once, and executing it again throws IllegalStateException, so each execute
        // is guarded by the tab check.
        if (mGetSJHDList != null && currentTab == 0) {
            mGetSJHDList.execute();
        }
        if (mGetSJReplyList != null && currentTab == 2) {
            mGetSJReplyList.execute();
        }
    }

    /**
     * Cancels each task field that is not null. Cancelling a task that has already finished does
     * nothing, so stale fields are harmless here.
     */
    private void stopQuery() {
        if (mGetSJSPList != null) {
            mGetSJSPList.cancel(true);
        }
        if (mGetSJHDList != null) {
            mGetSJHDList.cancel(true);
        }
        if (mGetSJReplyList != null) {
            mGetSJReplyList.cancel(true);
        }
        if (mGetSJDetails != null) {
            mGetSJDetails.cancel(true);
        }
    }

    GetSJSPList mGetSJSPList = null;
    /**
     * Fetches the merchant's goods below lessThan and merges them into goodsList according to
     * RESET.
     */
    class GetSJSPList extends AsyncTask<Void, Void, YLResult<List<Goods>>> {
        private String lessThan;
        public GetSJSPList(String lessThan){
            this.lessThan = lessThan;
        }
        @Override
        protected YLResult<List<Goods>> doInBackground(Void... arg0) {
            YLResult<List<Goods>> result = null;
            try {
                result = GroupServiceCenter.getSJSPList(userId, merchant.getSjId(),
                        lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Goods>> result) {
            super.onPostExecute(result);
            // Both indicators are cleared, whichever gesture started the request.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            hideProgressDialog();
            // A null result means the XML parse failed and was logged; the list is left unchanged
            // and no message is shown.
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        goodsList = result.getObject();
                    } else if (goodsList == null) {
                        goodsList = result.getObject();
                    } else {
                        goodsList.addAll(result.getObject());
                    }
                    // The adapter gets a copy, so a later addAll on goodsList does not change the
                    // adapter's data before notifyDataSetChanged.
                    goodsAdapter.setGoodsList(new ArrayList<Goods>(goodsList));
                    goodsAdapter.notifyDataSetChanged();
                }else if(StringKit.isNotEmpty(result.getResultMessage())){
                    MyToast.show(result.getResultMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    GetSJHDList mGetSJHDList = null;
    /**
     * Fetches the merchant's activities below lessThan. Results replace activityList when RESET is
     * set or no list exists yet, and are appended otherwise.
     */
    class GetSJHDList extends
            AsyncTask<Void, Void, YLResult<List<MerchantActivity>>> {
        private String lessThan;
        public GetSJHDList(String lessThan){
            this.lessThan = lessThan;
        }
        @Override
        protected YLResult<List<MerchantActivity>> doInBackground(Void... arg0) {
            YLResult<List<MerchantActivity>> result = null;
            try {
                result = GroupServiceCenter.getSJHDList(userId,
                        merchant.getSjId(), lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<MerchantActivity>> result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        activityList = result.getObject();
                    } else if (activityList == null) {
                        activityList = result.getObject();
                    } else {
                        activityList.addAll(result.getObject());
                    }
                    // As with goods, the adapter gets a copy of the merged list.
                    activityAdapter.setActivityList(new ArrayList<MerchantActivity>(activityList));
                    activityAdapter.notifyDataSetChanged();
                }else if(StringKit.isNotEmpty(result.getResultMessage())){
                    MyToast.show(result.getResultMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    GetSJDetails mGetSJDetails = null;
    /**
     * Serves two uses: the first load from loadData, which redraws the header, and tab 1, which
     * shows the merchant as a single row.
     */
    class GetSJDetails extends AsyncTask<Void, Void, YLResult<List<Merchant>>> {
        @Override
        protected YLResult<List<Merchant>> doInBackground(Void... arg0) {
            YLResult<List<Merchant>> result = null;
            try {
                result = GroupServiceCenter.getSJDetails(userId,
                        merchant.getSjId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Merchant>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // An empty success keeps the previous merchant, so the header redraws with the
                    // data it already had.
                    if (result.getObject() != null && result.getObject().size() > 0) {
                        merchant = result.getObject().get(0);
                        shareMerchant = merchant;
                    }
                    // refreshView restarts the activities query and resets the tabs, so it runs
                    // only when the details were not requested for tab 1.
                    if(currentTab==1){
                        List<Merchant> merchantList = new ArrayList<Merchant>();
                        merchantList.add(merchant);
                        tandianAdatper.setMerchantList(merchantList);
                        tandianAdatper.notifyDataSetChanged();
                    }else{
                        refreshView();
                    }
                }else{
                    if(StringKit.isNotEmpty(result.getResultMessage())){
                        MyToast.show(result.getResultMessage());
                    }
                }
            }else{
                // This is the only task that reports a null result as a network failure; the list
                // tasks stay silent.
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    GetSJReplyList mGetSJReplyList = null;
    /**
     * Fetches the merchant's replies below lessThan. Results replace or extend replyList according
     * to RESET, the same way the activities task does.
     */
    class GetSJReplyList extends
            AsyncTask<Void, Void, YLResult<List<MerchantReply>>> {
        private String lessThan;
        public GetSJReplyList(String lessThan){
            this.lessThan = lessThan;
        }
        @Override
        protected YLResult<List<MerchantReply>> doInBackground(Void... arg0) {
            YLResult<List<MerchantReply>> result = null;
            try {
                result = GroupServiceCenter.getSJReplyList(userId,
                        merchant.getSjId(), lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<MerchantReply>> result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        replyList = result.getObject();
                    } else if (replyList == null) {
                        replyList = result.getObject();
                    } else {
                        replyList.addAll(result.getObject());
                    }
                    // The adapter gets a copy, so appending to replyList later does not change the
                    // adapter's data unseen.
                    replyAdapter.setReplyList(new ArrayList<MerchantReply>(replyList));
                    replyAdapter.notifyDataSetChanged();
                }else if(StringKit.isNotEmpty(result.getResultMessage())){
                    MyToast.show(result.getResultMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Returns the spId of the last goods row, or "0" for a null or empty list. Taking the last row
     * as the smallest id relies on the server returning rows in descending id order.
     */
    private String getGoodsSmallID(List<Goods> goodsList) {
        String id = "0";
        if (goodsList != null && goodsList.size() != 0) {
            id = goodsList.get(goodsList.size() - 1).getSpId();
        }
        return id;
    }

    /**
     * Returns the hdId of the last activity row, or "0" when there is none, which makes the next
     * query start from the top.
     */
    private String getActivitySmallID(List<MerchantActivity> activityList) {
        String id = "0";
        if (activityList != null && activityList.size() != 0) {
            id = activityList.get(activityList.size() - 1).getHdId();
        }
        return id;
    }

    /**
     * Returns the id of the last reply row, or "0" for a null or empty list. onLoad passes it as
     * lessThan to fetch the next older page.
     */
    private String getReplySmallID(List<MerchantReply> replyList) {
        String id = "0";
        if (replyList != null && replyList.size() != 0) {
            id = replyList.get(replyList.size() - 1).getId();
        }
        return id;
    }
}
