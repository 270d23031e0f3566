/*
 * Shows three animated eggs and a panel describing the egg-breaking event, and lets the user break
 * an egg against the server. On start, GetZJDDetails fetches the event details into eggInfo and
 * displays them. Tapping any egg runs doBreak, which starts ZJDDoing at once while free tries
 * remain and otherwise asks first about the 100-point cost. ZJDDoing passes the first EggResult it
 * receives to a new GetZJDDetails, which reloads eggInfo, shows the prize or no-prize panel,
 * refreshes the cached user and sets isResultShow. From then on, back presses are ignored, and the
 * screen closes only through a confirm button with RESULT_OK.
 */
package com.mirito.jzsz.ui.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.EggInfo;
import com.mirito.jzsz.bean.EggResult;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BaseActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

/**
 * 说明：砸金蛋
 */
public class BreakEggActivity extends BaseActivity{

    private final String TAG = getClass().getSimpleName();
    private ImageButton mIbFinish;		//关闭页面
    private ImageView mIvFirstEgg;
    private ImageView mIvSecondEgg;
    private ImageView mIvThirdEgg;
    private LinearLayout mLlGetAward;
    private TextView mTvAwardContent;
    private ImageButton mIbAwardConfirm;	//获奖确认
    private LinearLayout mLlNoAward;
    private ImageButton mIbNoAwardConfirm;		//未获奖确认
    private ImageButton mIbHistory;		//砸蛋历史
    private Button mBtnStart;		//开始砸蛋
    private ImageButton mIbDetail;
    private LinearLayout mLlDetail;
    private TextView mTvDetail;

    private String userId;
    private User userInfo;
    /**
     * First item of the latest successful details response. It is null until that response
     * arrives, and while it is null doBreak does nothing.
     */
    private EggInfo eggInfo;

    /**
     * Set true once a result panel is shown and never cleared here. While it is true, the header
     * back button and the back key cannot close the screen.
     */
    private boolean isResultShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_egg_activity);
        initView();

        // userId is the only user value the two background tasks send to GroupServiceCenter.
        userId = UserDataCenter.getInstance().getUserId(this);
        userInfo = UserDataCenter.getInstance().getUserInfo().getObject();
        loadData();
    }

    private void initView(){
        mIbFinish = (ImageButton) findViewById(R.id.header_back_ibtn);
        mIvFirstEgg = (ImageView) findViewById(R.id.first_egg);
        mIvSecondEgg = (ImageView) findViewById(R.id.second_egg);
        mIvThirdEgg = (ImageView) findViewById(R.id.third_egg);
        mLlGetAward = (LinearLayout) findViewById(R.id.get_award);
        mTvAwardContent = (TextView) findViewById(R.id.award_content);
        mIbAwardConfirm = (ImageButton) findViewById(R.id.award_confirm);
        mLlNoAward = (LinearLayout) findViewById(R.id.no_award);
        mIbNoAwardConfirm = (ImageButton) findViewById(R.id.no_award_confirm);
        mIbHistory = (ImageButton) findViewById(R.id.btn_egg_history);
        mBtnStart = (Button) findViewById(R.id.btn_start_break_egg);
        mIbDetail = (ImageButton) findViewById(R.id.btn_egg_detail);
        mLlDetail = (LinearLayout) findViewById(R.id.egg_detail);
        mTvDetail = (TextView) findViewById(R.id.activity_detail);

        mIbFinish.setOnClickListener(onClickListener);
        mIvFirstEgg.setOnClickListener(onClickListener);
        mIvSecondEgg.setOnClickListener(onClickListener);
        mIvThirdEgg.setOnClickListener(onClickListener);
        mIbAwardConfirm.setOnClickListener(onClickListener);
        mIbNoAwardConfirm.setOnClickListener(onClickListener);
        mIbHistory.setOnClickListener(onClickListener);
        mBtnStart.setOnClickListener(onClickListener);
        mIbDetail.setOnClickListener(onClickListener);

        // The casts need each egg's drawable, as defined in the layout, to be an
        // AnimationDrawable; otherwise initView throws a ClassCastException. Starting the
        // animations here makes the eggs move before any data arrives.
        AnimationDrawable animationDrawable1 = (AnimationDrawable) mIvFirstEgg.getDrawable();
        AnimationDrawable animationDrawable2 = (AnimationDrawable) mIvSecondEgg.getDrawable();
        AnimationDrawable animationDrawable3 = (AnimationDrawable) mIvThirdEgg.getDrawable();
        animationDrawable1.start();
        animationDrawable2.start();
        animationDrawable3.start();
    }

    /**
     * Shows cached details if there are any; otherwise fetches them with isShowInfo=true. That
     * task's onPostExecute stores eggInfo and calls back here, which now takes the first branch.
     * If the fetch fails, eggInfo stays null, so there is no loop.
     */
    private void loadData(){
        if (eggInfo!=null){
            mTvDetail.setText(eggInfo.getzJDDetails());
            mLlDetail.setVisibility(View.VISIBLE);
        }else
            new GetZJDDetails(true).execute();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.header_back_ibtn:
                    // Ignored while a result is shown, so the user must leave through a confirm
                    // button.
                    if (!isResultShow)
                        finish();
                    break;
                case R.id.btn_egg_history:
                    Intent intent = new Intent(BreakEggActivity.this, EggHistoryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_egg_detail:
                    loadData();
                    break;
                case R.id.first_egg:
                    doBreak();
                    break;
                case R.id.second_egg:
                    doBreak();
                    break;
                case R.id.third_egg:
                    doBreak();
                    break;
                case R.id.btn_start_break_egg:
                    // Only hides the detail panel; the eggs accept taps whether or not it is
                    // visible.
                    mLlDetail.setVisibility(View.GONE);
                    break;
                // Both confirm buttons report RESULT_OK whether or not a prize was won.
                case R.id.award_confirm:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.no_award_confirm:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * All three eggs share this path; which egg was tapped is not sent. With freeTimes at 0 or
     * below, the dialog's positive button sends the same ZJDDoing request as the free path. The
     * cancel button only closes the dialog.
     */
    private void doBreak(){
        if (eggInfo!=null){
            if (eggInfo.getFreeTimes()>0){
                new ZJDDoing().execute();
            }else{
                new AlertDialog.Builder(this)
                        .setTitle("使用积分提示")
                        .setMessage("您今天已免费砸过金蛋了，是否要花费100积分再来一次?")
                        .setPositiveButton("砸", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ZJDDoing().execute();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is swallowed; the key-down still reaches super. Default back
        // handling acts on key up, so this keeps the result screen open.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isResultShow){
            return true;
        }else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Runs in one of two modes, because each constructor sets only its own field. With isShowInfo
     * it redisplays the details; with an eggResult it shows the outcome of a break, after first
     * reloading eggInfo so the free-try count is current for the next doBreak.
     */
    class GetZJDDetails extends AsyncTask<Void, Void, YLResult<List<EggInfo>>>{

        boolean isShowInfo = false;
        EggResult eggResult;

        public GetZJDDetails(EggResult eggResult){
            this.eggResult = eggResult;
        }

        public GetZJDDetails(boolean isShowInfo){
            this.isShowInfo = isShowInfo;
        }

        @Override
        protected YLResult<List<EggInfo>> doInBackground(Void... voids) {
            // Stays null when parsing fails; onPostExecute turns null into the network-failure
            // toast.
            YLResult<List<EggInfo>> result = null;
            try {
                result = GroupServiceCenter.getZJDDetails(userId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<EggInfo>> result) {
            super.onPostExecute(result);
            // Hidden on every outcome. This also closes the dialog that ZJDDoing left open when it
            // chained into this task.
            hideProgressDialog();
            if (result != null) {
                // Only the first element is used. An empty or missing list is treated as a failure
                // and shows the server message, if there is one.
                if (result.isRequestSuccess() && result.getObject()!=null && result.getObject().size()>0) {
                    eggInfo = result.getObject().get(0);
                    if (isShowInfo){
                        loadData();
                    }else if(eggResult!=null){
                        // Type 0 means no prize; any other value shows the prize name through the
                        // award_content format string.
                        if (eggResult.getType()==0){        //未中奖
                            mLlNoAward.setVisibility(View.VISIBLE);
                            //刷新用户信息
                            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                                @Override
                                public void onPreExecute() {}

                                @Override
                                public void onPostExecute(YLResult<User> result) {
                                    if (result!=null && result.isRequestSuccess()){
                                        UserDataCenter.getInstance().saveUserInfo(result);
                                    }
                                }
                            }, true, BreakEggActivity.this);
                        }else{       //中奖
                            mLlGetAward.setVisibility(View.VISIBLE);
                            mTvAwardContent.setText(getString(R.string.award_content, eggResult.getName()));
                            //刷新用户信息
                            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                                @Override
                                public void onPreExecute() {}

                                @Override
                                public void onPostExecute(YLResult<User> result) {
                                    if (result!=null && result.isRequestSuccess()){
                                        UserDataCenter.getInstance().saveUserInfo(result);
                                    }
                                }
                            }, true, BreakEggActivity.this);
                        }
                        // Set after either panel, which locks the back paths until a confirm
                        // button is pressed.
                        isResultShow = true;
                    }
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Sends the break request. On success it keeps the progress dialog open and chains into
     * GetZJDDetails with the first result. On an empty list, an error or a null result, it hides
     * the dialog itself and shows a toast.
     */
    class ZJDDoing extends AsyncTask<Void, Void, YLResult<List<EggResult>>>{

        @Override
        protected YLResult<List<EggResult>> doInBackground(Void... params) {
            YLResult<List<EggResult>> result = null;
            try {
                result = GroupServiceCenter.zJDDoing(userId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<EggResult>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isRequestSuccess() && result.getObject()!=null && result.getObject().size()>0) {
                    EggResult eggResult = result.getObject().get(0);
                    new GetZJDDetails(eggResult).execute();
                } else {
                    hideProgressDialog();
                    if (StringKit.isNotEmpty(result.getResultMessage()))
                        MyToast.show(result.getResultMessage());
                }
            } else {
                hideProgressDialog();
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }
}
