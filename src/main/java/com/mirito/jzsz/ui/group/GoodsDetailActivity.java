/*
 * Shows one goods item passed in through the launching intent: its picture, name, price and counts
 * sit in a list header, and its replies are listed below. A logged-in user can like the item or
 * post a reply. The item comes from the intent extra, refreshBody fills the header, and onResume
 * starts the first query. startQuery always runs a GetReplyList task, and when RESET is true it
 * also runs a GetSJSPDetails task that replaces goods and redraws the header. RESET is shared
 * state: pull-down refresh, a sent reply and the first resume set it so the reply list is
 * replaced, while pull-up loading clears it so the next page is appended.
 */
package com.mirito.jzsz.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.bean.GoodsReply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.ui.UserLoginActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 * 
 */
public class GoodsDetailActivity extends BackActivity {

    private final String TAG = this.getClass().getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mLvReplyList;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvUnit;

    private TextView mTvReply;
    private TextView mTvLike;

    private EditText mEtReply;
    private ImageButton mIbReply;
    private RelativeLayout mRlReplyContainer;

    
    /**
     * True means the next reply result replaces replyList and startQuery also reloads the goods
     * details; false means the result is appended as an older page. Every caller sets it right
     * before startQuery.
     */
    private boolean RESET = false;
    private String userId;
    private Goods goods;
    /**
     * Stays null until the first successful reply load, and onResume uses that null to detect the
     * first start. Its last element's id is the paging cursor.
     */
    private List<GoodsReply> replyList;
    /**
     * Gets a new ArrayList copy of replyList on each update, so later appends to replyList reach
     * the list view only through the next setReplyList.
     */
    private GoodsReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);
        setTitle(R.string.title_goods_detail);

        // initView must come before initHead, because initHead adds the header to the ListView
        // found in initView; loadData must come before refreshBody, which needs goods.
        initView();
        initHead();
        loadData();
        refreshBody();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only while no replies have loaded yet, so returning to the screen later does not
        // reload. Without goods from the intent nothing is queried, since every task reads
        // goods.getSpId().
        if (replyList == null && goods != null) { // 第一次启动
            mSwipeRefreshLayout.setRefreshing(true);
            RESET = true;
            // "0" is the same cursor getSmallID returns for an empty list, so this asks for the
            // first page.
            startQuery("0");
        }
        // Runs on every resume, so a login made on another screen is used by the next server call
        // from this screen.
        userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopQuery();
    }

    /**
     * Only the reply-list task is kept here; details, like and send tasks are not tracked or
     * cancelled.
     */
    GetReplyList mQueryTask = null;

    private void startQuery(String min) {
        // Cancels the previous reply query first, so an older page cannot complete after a newer
        // request; a cancelled AsyncTask does not call onPostExecute.
        stopQuery();
        mQueryTask = new GetReplyList(min);
        mQueryTask.execute();

        // Paging with RESET false refetches only replies, not the goods details.
        if (RESET) {
            new GetSJSPDetails().execute();
        }
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.goods_detail_swipe);
        mLvReplyList = (ListView) findViewById(R.id.goods_detail_list);
        mTvReply = (TextView) findViewById(R.id.body_reply);
        mTvLike = (TextView) findViewById(R.id.body_like);
        mRlReplyContainer = (RelativeLayout) findViewById(R.id.input_reply_container);
        mEtReply = (EditText) findViewById(R.id.input_reply_edit);
        mIbReply = (ImageButton) findViewById(R.id.input_reply_btn);

        mTvReply.setOnClickListener(onClickListener);
        mTvLike.setOnClickListener(onClickListener);
        mRlReplyContainer.setOnClickListener(onClickListener);
        mIbReply.setOnClickListener(onClickListener);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                RESET = true;
                mSwipeRefreshLayout.setRefreshing(true);
                startQuery("0");
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            public void onLoad() {
                RESET = false;
                mSwipeRefreshLayout.setLoading(true);
                // Cursor is the id of the last reply held; with list ids "30", "29", "25" in that
                // order, "25" is sent as lessThan.
                String min_id = getSmallID(replyList);
                startQuery(min_id);
            }
        });
        mSwipeRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // 设置刷新模式
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

    }

    private String getSmallID(List<GoodsReply> replyList) {
        return (replyList == null || replyList.size() == 0) ? "0"
                : replyList.get(replyList.size() - 1).getId();
    }

    /**
     * 初始化 头部
     */
    private void initHead() {
        View header = LayoutInflater.from(this).inflate(R.layout.goods_detail_head, null);
        mIvIcon = (ImageView) header.findViewById(R.id.goods_detail_icon);
        mTvName = (TextView) header.findViewById(R.id.goods_detail_name);
        mTvPrice = (TextView) header.findViewById(R.id.goods_detail_price);
        mTvUnit = (TextView) header.findViewById(R.id.goods_detail_unit);

        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView. It scrolls with the replies and takes list position 0.
        mLvReplyList.addHeaderView(header);
        adapter = new GoodsReplyAdapter(this);
        mLvReplyList.setAdapter(adapter);
    }

    /**
     * 加载intent传过来的数据
     */
    private void loadData() {
        // Null when the extra is absent; refreshBody and onResume then do nothing with it.
        goods = (Goods) getIntent().getSerializableExtra("EXTRA_GOODS_ITEM");
    }

    /**
     * 刷新Body部分
     */
    private void refreshBody() {
        if (goods == null) {
            return;
        }
        mTvName.setText(goods.getName());
        mTvPrice.setText("￥" + goods.getPrice());
        mTvUnit.setText(" / " + goods.getPriceUnit());

        String[] list = null;
        // Picture paths are joined with "%%"; for example "a.jpg%%b.jpg" splits into two entries
        // and only the first is shown.
        if (StringKit.isNotEmpty(goods.getSmallPictures())) {
            list = goods.getSmallPictures().split("%%");
        }
        if (list != null && list.length > 0) {
            mIvIcon.setVisibility(View.VISIBLE);
            // Each path goes through YLPrivateEncode.encode to give the URI handed to ImageLoader.
            String url = YLPrivateEncode.encode(list[0]);
            ImageLoader.getInstance().displayImage(url, mIvIcon);
            mIvIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Large pictures are split the same way, and the viewer opens at index 0 to
                    // match the small picture shown.
                    String[] urls = goods.getLargePictures().split("%%");
                    Intent intent = new Intent(GoodsDetailActivity.this, ShowPictureActivity.class);
                    intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
                    intent.putExtra("EXTRA_PICTURE_POSITION", 0);
                    startActivity(intent);
                }
            });
        } else {
            mIvIcon.setVisibility(View.GONE);
        }

        // A zero count shows the button label instead of the number, and the like count follows
        // the same rule.
        if (goods.getReplyCount() > 0) {
            mTvReply.setText(String.valueOf(goods.getReplyCount()));
        } else {
            mTvReply.setText(R.string.btn_comment);
        }
        if (goods.getLikeCount() > 0) {
            mTvLike.setText(String.valueOf(goods.getLikeCount()));
        } else {
            mTvLike.setText(R.string.btn_like);
        }
        if (goods.isHasLiked()) {
            // The like or liked icon is set as the left drawable, so it must be swapped each time
            // hasLiked changes.
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.liked_icon), null, null, null);
        } else {
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.like_icon), null, null, null);
        }
    }

    /**
     * One listener handles all four clickable views. Only the login branches set intent, which is
     * started after the switch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                // 回复按钮
                case R.id.body_reply:
                    if (UserDataCenter.getInstance().isUserLogin(GoodsDetailActivity.this)) {
                        mEtReply.setHint(R.string.hint_input_reply);
                        mRlReplyContainer.setVisibility(View.VISIBLE);
                        mEtReply.requestFocus();

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // SHOW_FORCED opens the keyboard right after the edit text takes focus.
                        imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
                    } else {
                        intent = new Intent(GoodsDetailActivity.this, UserLoginActivity.class);
                    }
                    break;
                    
                    // 点赞按钮
                case R.id.body_like:
                    if (UserDataCenter.getInstance().isUserLogin(GoodsDetailActivity.this)) {
                        new AddMyLikeSP().execute();
                    } else {
                        intent = new Intent(GoodsDetailActivity.this, UserLoginActivity.class);
                    }
                    break;
                    
                    // 输入区 点击事件
                case R.id.input_reply_container:
                    // Tapping the area around the input box dismisses it without sending.
                    mEtReply.clearFocus();
                    mRlReplyContainer.setVisibility(View.GONE);
                    closeInput();
                    break;
                    
                    // 发送按钮
                case R.id.input_reply_btn:
                    String content = mEtReply.getText().toString().trim();
                    // Whitespace-only input is treated as empty: the box closes and nothing is
                    // sent. The early return skips the intent step, where intent is null anyway.
                    if (StringKit.isEmpty(content)) {
                        mRlReplyContainer.setVisibility(View.GONE);
                        closeInput();
                        return;
                    } else {
                        // Stars are sent as 0, as this screen has no rating control.
                        new SendReply(content, 0).execute();
                    }
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);
        }
    }

    /**
     * 获取商品详细
     * 
     */
    class GetSJSPDetails extends AsyncTask<Void, Void, YLResult<List<Goods>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected YLResult<List<Goods>> doInBackground(Void... params) {
            // Stays null when XmlParseException is caught, and onPostExecute then shows the
            // network-failure message.
            YLResult<List<Goods>> result = null;
            try {
                result = GroupServiceCenter.getSJSPDetails(userId, goods.getSpId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Goods>> result) {
            super.onPostExecute(result);
            hideProgress();
            if (result != null) {
                // On success, goods is replaced by the server's copy, so counts and hasLiked come
                // from the server rather than the intent.
                if (result.isRequestSuccess()) {
                    // 每次只请求一个产品的信息
                    goods = result.getObject().get(0);
                    // 刷新界面
                    refreshBody();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * 获取回复列表
     * 
     */
    class GetReplyList extends AsyncTask<Void, Void, YLResult<List<GoodsReply>>> {
        /**
         * Cursor passed to the server as the reply-list bound, taken from startQuery's min.
         */
        private String lessThan;

        public GetReplyList(String lessThan) {
            super();
            this.lessThan = lessThan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected YLResult<List<GoodsReply>> doInBackground(Void... params) {
            YLResult<List<GoodsReply>> result = null;
            try {
                result = GroupServiceCenter.getSPReplyList(userId, goods.getSpId(), lessThan);
            } catch (XmlParseException e) {
                Logger.e("", e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<GoodsReply>> result) {
            super.onPostExecute(result);
            hideProgress();
            // One task serves both refresh and load-more, so both indicators are cleared whichever
            // started it.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // RESET is read when the result arrives, not when the task started, so it must
                    // not change between startQuery and this callback.
                    if (RESET) {
                        replyList = result.getObject();
                    } else {
                        if (replyList == null) {
                            replyList = result.getObject();
                        } else {
                            // Appends the older page; with 20 replies held and 10 returned,
                            // replyList grows to 30.
                            replyList.addAll(result.getObject());
                        }
                    }
                    // Passes a copy so the adapter never shares the list that the next page is
                    // appended to.
                    adapter.setReplyList(new ArrayList<GoodsReply>(replyList));
                    adapter.notifyDataSetChanged();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            }

        }
    }

    /**
     * 添加我喜欢的商品
     * 
     */
    class AddMyLikeSP extends AsyncTask<Void, Void, YLResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected YLResult doInBackground(Void... params) {
            YLResult result = null;
            try {
                result = GroupServiceCenter.addMyLikeSP(userId, goods.getSpId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Updates the item locally instead of refetching; a like count of 4 becomes 5
                    // and the icon switches to liked.
                    goods.setHasLiked(true);
                    goods.setLikeCount(goods.getLikeCount() + 1);
                    mTvLike.setText(String.valueOf(goods.getLikeCount()));
                    mTvLike.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.liked_icon), null, null, null);
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            }
        }
    }

    /**
     * 发送回复内容
     * 
     */
    class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {
        /**
         * Reply text and a star rating, both sent unchanged to sendReply.
         */
        String content;
        float stars;

        public SendReply(String content, float stars) {
            super();
            this.content = content;
            this.stars = stars;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            YLResult<Void> result = null;
            try {
                result = GroupServiceCenter.sendReply(goods.getSpId(), content, stars, userId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    mRlReplyContainer.setVisibility(View.GONE);
                    mEtReply.clearFocus();
                    closeInput();
                    // After a successful send, reloads the first page with RESET set, so the new
                    // reply appears and the goods details and counts refresh.
                    RESET = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    startQuery("0");
                    // The text is cleared only on success, so a failed send keeps the typed reply.
                    mEtReply.setText("");
                    MyToast.show(R.string.msg_send_success);
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

}
