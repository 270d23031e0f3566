/*
 * Runs the order screen for one service in two modes, chosen in loadData from the intent extras.
 * When an existing order arrives, the screen only shows it and fetches its fee and staff details
 * in the background. Otherwise it is a new-order form: the remark may be prefilled from a chosen
 * staff member, and the address comes from the user profile, reloaded after the address editor
 * returns. One shared click listener routes taps to the address editor, the terms page, the staff
 * list, the date picker and submit, which validates and runs SubmitOrders. The fields myOrder,
 * aunt and address are shared between the listener, loading and the tasks, and SubmitOrders reads
 * aunt on its worker thread.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.MyOrder;
import com.mirito.jzsz.bean.OrderDetail;
import com.mirito.jzsz.bean.OrderInfo;
import com.mirito.jzsz.bean.ResultInfo;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.mirito.jzsz.ui.user.UserEditTextInfoActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 育婴师服务
 *
 */
public class YuyingshiOrderActivity extends BackActivity {
    /**
     * Log tag for exceptions caught in both background tasks.
     */
    private final String TAG = getClass().getSimpleName();

    private LinearLayout mLlAddress;
    private TextView mTvAddress;
    private TextView mTvTime;
    private EditText mEtRemark;
    private Button mBtnOrder;
    private CheckBox agreementCheckbox;
    private TextView fuwutiaokuang;
    private Button mBtnShowAunts;

    /**
     * Non-null only when an existing order came in the intent; it switches the screen to view mode
     * and is forwarded to the staff list screen.
     */
    private MyOrder myOrder;
    /**
     * Staff member picked before opening the screen; when null the submitted order carries a null
     * staff id.
     */
    private AuntsInfo aunt;

    /**
     * Fee views, made visible only in view mode and filled by initFee.
     */
    private LinearLayout mLlFeeContainer;
    private TextView mTvShowAddress, mTvFee, mTvServiceTime;
        
    /**
     * Matched in onActivityResult to recognise the return from the address editor.
     */
    private final int REQUEST_CODE_EDIT_ADDRESS = 108;
    /**
     * Last address read from mTvAddress, refreshed before opening the editor and again in submit.
     */
    private String address = "";

    /**
     * initView must run before loadData, because loadData changes visibility and text on the views
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuyingshi_order_activity);
        setTitle(R.string.btn_yuyingshi);
        initView();
        loadData();
    }

    /**
     * Looks up every view and attaches the one shared listener to the five clickable views; the
     * fee views get no listener.
     */
    private void initView() {
        mLlAddress = (LinearLayout) findViewById(R.id.address);
        mTvAddress = (TextView) findViewById(R.id.edit_address);
        mTvTime = (TextView) findViewById(R.id.edit_time);
        mEtRemark = (EditText) findViewById(R.id.edit_remark);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        agreementCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);
        fuwutiaokuang = (TextView) findViewById(R.id.register_yonghuxieyi);
        mBtnShowAunts = (Button) findViewById(R.id.btn_show_aunts);

        mLlFeeContainer = (LinearLayout) findViewById(R.id.fee_container);
        mTvShowAddress = (TextView) findViewById(R.id.show_address);
        mTvFee = (TextView) findViewById(R.id.fee_total);
        mTvServiceTime = (TextView) findViewById(R.id.fee_time);

        fuwutiaokuang.setOnClickListener(onClickListener);

        mLlAddress.setOnClickListener(onClickListener);
        mTvTime.setOnClickListener(onClickListener);

        mBtnOrder.setOnClickListener(onClickListener);
        mBtnShowAunts.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches on the clicked view's id; ids without a case are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_order:
                submit();
                break;
            case R.id.address:
                // The current text is sent as the editor's starting content; the edited value is
                // not read from the result but reloaded from the profile in onActivityResult.
                address = mTvAddress.getText().toString().trim();
                Intent intent = new Intent(YuyingshiOrderActivity.this,
                        UserEditTextInfoActivity.class);
                intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
                intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
                intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
                break;
            // Opens the terms page in the in-app browser with a fixed title.
            case R.id.register_yonghuxieyi:
                Intent intent_web = new Intent(YuyingshiOrderActivity.this,
                        WebBrowserActivity.class);
				intent_web.putExtra("EXTRA_WEBVIEW_URL",
						"http://app.example:8787/privacy.html");
				 intent_web.putExtra("EXTRA_WEBVIEW_TITLE",
						 "条款");
				 startActivity(intent_web);
                break;
            // This button is shown only in view mode after the order detail reports staff, so
            // myOrder is set when it is tapped.
            case R.id.btn_show_aunts:
                Intent intent2 = new Intent(YuyingshiOrderActivity.this,
                        AuntListActivity.class);
                intent2.putExtra("EXTRA_MYORDER_ITEM", myOrder);
                startActivity(intent2);
                break;
            case R.id.edit_time:
                // Captured once per tap and used both as the picker's starting date and as the
                // lower bound checked in onDateSet.
                final Calendar calendar = Calendar.getInstance();
                // 系统当前时间
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(YuyingshiOrderActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                // Both dates go through the same constructor with raw calendar
                                // fields and no time of day, so before() compares whole days
                                // consistently.
                                Date selectDay = new Date(year, monthOfYear,
                                        dayOfMonth);
                                Date today = new Date(
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH));

                                // A past day is replaced by the tap day instead of rejected, so
                                // the field never shows a date earlier than when the picker
                                // opened.
                                if (selectDay.before(today)) {
                                    year = calendar.get(Calendar.YEAR);
                                    monthOfYear = calendar.get(Calendar.MONTH);
                                    dayOfMonth = calendar
                                            .get(Calendar.DAY_OF_MONTH);
                                }

                                // Month is zero-based and gets one added, and both parts are
                                // zero-padded: monthOfYear 2 and dayOfMonth 7 give "-03-07", while
                                // monthOfYear 11 gives "-12".
                                mTvTime.setText(year
                                        + "-"
                                        + (((monthOfYear + 1) < 10) ? "0"
                                                + (monthOfYear + 1)
                                                : (monthOfYear + 1))
                                        + "-"
                                        + ((dayOfMonth < 10) ? "0" + dayOfMonth
                                                : dayOfMonth));
                            }
                        }, year, month, day).show();
                break;
            }
        }
    };

    /**
     * An order extra means view mode; without it the screen is a new form, and the staff extra is
     * only read in that case.
     */
    private void loadData() {
        // 从我的订单那边传过来的是MyOrder 对象，而直接从阿姨列表选的过来则是AuntInfo对象，注意区分
        myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
        // View mode hides the order button, address picker, agreement checkbox and terms link, and
        // shows the stored address in a separate text view.
        if (myOrder != null) {
            setTitle(getString(R.string.btn_yuyingshi)+getString(R.string.title_order));
            mLlFeeContainer.setVisibility(View.VISIBLE);
            mTvShowAddress.setVisibility(View.VISIBLE);
            mBtnOrder.setVisibility(View.GONE);
            mLlAddress.setVisibility(View.GONE);
            agreementCheckbox.setVisibility(View.GONE);
            fuwutiaokuang.setVisibility(View.GONE);

            // Clicks are switched off while the listener stays attached, so the date picker cannot
            // open; focus is removed from the remark so it cannot be edited.
            mTvTime.setClickable(false);
            mEtRemark.setFocusable(false);

            mTvTime.setText(myOrder.getOrderDateChinese());
            mTvShowAddress.setText(myOrder.getAddress());
            mEtRemark.setText(myOrder.getDesc());
            // Fee and staff-button state appear only when this task finishes.
            new GetOrderDetail(myOrder.getOrderEntryID()).execute();
        } else {
            aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
            // Gender "1" wraps the name with the 阿姨 suffix, "2" with 师傅; any other value leaves
            // just the first name in the remark.
            if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
                mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark.setText(getString(
							R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
				}
				if ("2".equals(aunt.getGender())) {
					mEtRemark.setText(getString(
							R.string.give_priority_to, aunt.getFirstName() + "师傅"));
				}
			}
            // Loads the user profile to prefill the address; a failed request toasts the server
            // message if there is one, and a null result toasts a network error.
            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute(YLResult<User> result) {
                            if (result != null) {
                                if (result.isRequestSuccess()) {
                                    User user = result.getObject();
                                    if (user != null) {
                                        mTvAddress.setText(user.getAddress());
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
                    }, YuyingshiOrderActivity.this);
        }
    }

    /**
     * Checks run in order: time, address, agreement, then phone; the first one that fails shows
     * its message and stops, so each tap shows at most one message.
     */
    private void submit() {
    	String time = mTvTime.getText().toString().trim();
        if (StringKit.isEmpty(time)) {
            mTvTime.setError(getString(R.string.hint_born_date));
            MyToast.show(R.string.hint_born_date);
            return;
        }
        // The trimmed address stored here is the value sent with the order.
        address = mTvAddress.getText().toString().trim();
        if (StringKit.isEmpty(address)) {
            mTvAddress.setError(getString(R.string.address_null));
            MyToast.show(R.string.address_null);
            return;
        }
        if (!agreementCheckbox.isChecked()) {
        	MyToast.show(R.string.unagree_noti);
            return;
        }
        String remark = mEtRemark.getText().toString().trim();
        if (StringKit.isEmpty(remark)) {
            remark = "";
        }
        // The phone comes from the cached profile; without one the order is not sent and the user
        // is asked to add it.
        String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
        if(TextUtils.isEmpty(phone)){
            MyToast.show(R.string.add_phone);
            return;
        }
        // The values are copied into the task, so edits made while it runs do not change what is
        // submitted.
        new SubmitOrders(time, address, remark).execute();
    }

    /**
     * Sends a new order off the main thread, showing a progress dialog while it runs, and reports
     * the outcome in a dialog or toast.
     */
    class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {
        private String time;
        private String address;
        private String remark;

        public SubmitOrders(String time, String address, String remark) {
            this.time = time;
            this.address = address;
            this.remark = remark;
        }

        @Override
        protected ResultInfo doInBackground(Void... arg0) {
            String userId = UserDataCenter.getInstance().getUserId(YuyingshiOrderActivity.this);
            OrderInfo orderInfo = new OrderInfo();
            // The project id is a fixed value; the staff id is taken from aunt only if a staff
            // member was picked.
            orderInfo.setProjectId(String.valueOf(50002));
            // 未从阿姨列表进入时没有指定阿姨
            orderInfo.setStaffId(aunt != null ? aunt.getStaffId() : null);
            // The one picked date fills the pre-production, service time and born-date fields
            // alike.
            orderInfo.setBabyPreProductionAt(time);
            orderInfo.setServiceAddress(address);
            orderInfo.setRemark(remark);
            orderInfo.setServiceTime(time);
            orderInfo.setBabyBornAt(time);

            // Any exception is logged and leaves the result null, which onPostExecute reports as a
            // network failure.
            ResultInfo result = null;
            try {
                result = HousekeepingServiceCenter.submitOrder(userId, orderInfo);
            } catch (Exception e) {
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
        protected void onPostExecute(ResultInfo result) {
            super.onPostExecute(result);
            // Runs before the result is checked, so the progress dialog closes on success, failure
            // and null alike.
            hideProgressDialog();
            if (result != null) {
                if (result.isSuccessful()) {
                	java.util.Date date = new java.util.Date();
                	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                	String today = sdf.format(date);
                	// One counter per day: the key is the fixed prefix plus today's yyyy-MM-dd
                	// text, so a new day starts again from the default 0.
                	String key = "aunt_order_count" + today;
                	int orderCount = PreferenceKit.getInt(YuyingshiOrderActivity.this, key, 0);
                	// Pre-increment stores the old value plus one: the first success of a day
                	// stores 1 and the second stores 2.
                	PreferenceKit.putInt(YuyingshiOrderActivity.this, key, ++orderCount);
                	
                	// A screen closed or rebuilt meanwhile has no window left for a dialog.
                	if (!isFinishing() && !isDestroyed())
                	new AlertDialog.Builder(YuyingshiOrderActivity.this)
					.setTitle("订单成功")
					.setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The screen closes only after the user confirms the success dialog.
							finish();
						}
					})
					.show();
                } else {
                	// The failure dialog's button just dismisses it, leaving the filled form open
                	// for another try.
                	if (!isFinishing() && !isDestroyed())
                	new AlertDialog.Builder(YuyingshiOrderActivity.this)
					.setTitle("订单失败")
					.setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
						}
					})
					.show();
                }
            } else {
                // A null result covers both a thrown exception and a null reply from submitOrder.
                MyToast.show(getString(R.string.msg_network_fail));
            }
        }
    }

    /**
     * Fetches one order's details by entry id off the main thread, then sets the staff button and
     * the fee views.
     */
    class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
        private String orderId;

        public GetOrderDetail(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected OrderDetail doInBackground(Void... params) {
            String userId = UserDataCenter.getInstance().getUserId(YuyingshiOrderActivity.this);
            OrderDetail orderDetail = null;
            try {
                orderDetail = HousekeepingServiceCenter.getOrderDetail(userId, orderId);
            } catch (Exception e) {
                Logger.e(TAG, e.toString(), e);
            }
            return orderDetail;
        }

        @Override
        protected void onPostExecute(OrderDetail result) {
            super.onPostExecute(result);
            // Paired with showProgress in onPreExecute, and called before the null check so the
            // indicator closes even when the fetch failed.
            hideProgress();
            if (result != null) {
                // The staff-list button is shown only when the order has staff assigned.
                if (result.isHasStaff()) {
                    mBtnShowAunts.setVisibility(View.VISIBLE);
                } else {
                    mBtnShowAunts.setVisibility(View.GONE);
                }
                // 订单费用
                initFee(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * Fills the fee and hour views from the detail; a null detail changes nothing.
     */
    private void initFee(OrderDetail detail) {
        if (detail != null) {
            // 费用
            if (StringKit.isNotEmpty(detail.getPrice())
                    && !"0.00".equals(detail.getPrice())) {
                mTvFee.setText(getString(R.string.fee_show_money,
                        detail.getPrice()));
            } else {
                mTvFee.setText("暂无");
            }
            // 时数
            int hour_total = detail.getServiceHours();
            // Zero hours leaves the hours view with whatever text it already had.
            if (hour_total != 0) {
                String hour = getString(R.string.fee_show_time, hour_total);
                mTvServiceTime.setText(hour);
            }
        }
    }

    /**
     * Only a successful return from the address editor triggers a profile reload, whose address
     * then replaces the shown one; cancelled edits keep the current text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK) {
            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(YLResult<User> result) {
                    if (result != null) {
                        if (result.isRequestSuccess()) {
                            User user = result.getObject();
                            if (user != null) {
                                mTvAddress.setText(user.getAddress());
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
            }, YuyingshiOrderActivity.this);
        }
    }

}
