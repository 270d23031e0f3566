/*
 * Runs in one of two modes, chosen by the intent. If a serialized order is passed under
 * "EXTRA_MYORDER_ITEM", the screen shows that order read-only. Otherwise it is a new-order form,
 * which may be prefilled from an "EXTRA_AUNT_INFO" extra. In view mode, loadData hides the input
 * controls and starts GetOrderDetail, whose result decides whether the staff button shows and sets
 * the fee text through initFee. In order mode, the contact address comes from UserDataCenter and
 * is reloaded after the address editor returns OK. submit validates the form and then hands it to
 * SubmitOrders, which reads the shared aunt field on its background thread.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 催乳服务下单
 *
 */
public class CuiruOrderActivity extends BackActivity {

    /**
     * Tag used when both background tasks log a caught exception.
     */
    private final String TAG = getClass().getSimpleName();

    private LinearLayout mLlAddress;
    private TextView mTvShowAddress;
    private TextView mTvAddress;
    private EditText mEtRemark;
    private Button mBtnOrder;
    private CheckBox agreementCheckbox;
    private TextView fuwutiaokuang;
    private Button mBtnShowAunts;
    private LinearLayout mLlFeeContainer;
    private TextView mTvFee;
    /**
     * Set only in order mode from the intent. When it is null, SubmitOrders sends a null staff id.
     */
    private AuntsInfo aunt;
    /**
     * onActivityResult compares against this code to tell an address-editor result from other
     * results.
     */
    private final int REQUEST_CODE_EDIT_ADDRESS = 108;
    /**
     * A non-null value selects view mode. It is also forwarded unchanged to AuntListActivity.
     */
    private MyOrder myOrder;
    /**
     * Overwritten with the trimmed address text both when the address row is clicked and when
     * submit runs.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuiru_order_activity);

        setTitle(R.string.btn_cuiru);
        // initView must run before loadData, because loadData changes the visibility and content
        // of the views that initView looks up.
        initView();
        loadData();
    }

    private void initView() {
        mLlAddress = (LinearLayout) findViewById(R.id.address);
        mTvAddress = (TextView) findViewById(R.id.edit_address);
        mEtRemark = (EditText) findViewById(R.id.edit_remark);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        agreementCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);
        fuwutiaokuang = (TextView) findViewById(R.id.register_yonghuxieyi);
        mBtnShowAunts = (Button) findViewById(R.id.btn_show_aunts);
        mLlFeeContainer = (LinearLayout) findViewById(R.id.fee_container);
        mTvShowAddress = (TextView) findViewById(R.id.show_address);
        mTvFee = (TextView) findViewById(R.id.fee_total);

        // The agreement checkbox gets no listener; its state is read only when submit runs.
        fuwutiaokuang.setOnClickListener(onClickListener);
        mLlAddress.setOnClickListener(onClickListener);
        mBtnOrder.setOnClickListener(onClickListener);
        mBtnShowAunts.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves all four clickable views and dispatches by view id. Any other id does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent2;
            Intent intent_web;
            switch (v.getId()) {
                case R.id.btn_order://点击提交订单
                    submit();
                    break;

                case R.id.address:
                    // The current address is sent as the editor's starting text. The other two
                    // extras are read by UserEditTextInfoActivity.
                    address = mTvAddress.getText().toString().trim();
                    intent2 = new Intent(CuiruOrderActivity.this, UserEditTextInfoActivity.class);
                    intent2.putExtra("EXTRA_USER_EDIT_TYPE", 1);
                    intent2.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
                    intent2.putExtra("EXTRA_USER_EDIT_CONTENT", address);
                    // The editor's reply is not read from its returned intent; onActivityResult
                    // fetches the address again from UserDataCenter.
                    startActivityForResult(intent2, REQUEST_CODE_EDIT_ADDRESS);
                    break;

                case R.id.register_yonghuxieyi:
                    intent_web = new Intent(CuiruOrderActivity.this, WebBrowserActivity.class);
                    intent_web.putExtra("EXTRA_WEBVIEW_URL",
                            "http://service.example:8787/jzsz/data/iCityJZSZAbout/privacyJZ.html");
                    intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
                    startActivity(intent_web);
                    break;
                case R.id.btn_show_aunts:
                    intent2 = new Intent(CuiruOrderActivity.this, AuntListActivity.class);
                    // Passes the current order, which is null in order mode.
                    intent2.putExtra("EXTRA_MYORDER_ITEM", myOrder);
                    startActivity(intent2);
                    break;
            }
        }

    };

    private void loadData() {

        // Presence of this extra is the only test that separates viewing an existing order from
        // placing a new one.
        myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
        if (myOrder != null) {// 从我的订单点击进来
            setTitle(getString(R.string.btn_cuiru) + getString(R.string.title_order));
            mLlFeeContainer.setVisibility(View.VISIBLE);
            mTvShowAddress.setVisibility(View.VISIBLE);
            mBtnOrder.setVisibility(View.GONE);
            mLlAddress.setVisibility(View.GONE);
            agreementCheckbox.setVisibility(View.GONE);
            fuwutiaokuang.setVisibility(View.GONE);
            // Making the remark field non-focusable turns it into a display-only field in view
            // mode.
            mEtRemark.setFocusable(false);
            mTvShowAddress.setText(myOrder.getAddress());
            mEtRemark.setText(myOrder.getDesc());

            // Fee and staff-button state change only when this task returns a non-null detail.
            new GetOrderDetail(myOrder.getOrderEntryID()).execute();
        } else {// 点击阿姨列表下单
            aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
            // The plain first name is set first and then replaced when the gender code is "1" or
            // "2". For example, first name "王" with gender "2" fills give_priority_to with "王师傅".
            // Any other code keeps just "王".
            if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
                mEtRemark.setText(aunt.getFirstName());
                if ("1".equals(aunt.getGender())) {
                    mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
                }
                if ("2".equals(aunt.getGender())) {
                    mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
                }
            }

            // 获取个人联系地址，并显示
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
            }, CuiruOrderActivity.this);

        }
    }

    /**
     * Checks run in this order: empty address (error on the field plus a toast), unchecked
     * agreement, then missing phone. SubmitOrders starts only when all three pass; otherwise the
     * method just returns after the toast.
     */
    private void submit() {
        address = mTvAddress.getText().toString().trim();
        if (StringKit.isEmpty(address)) {
            mTvAddress.setError(getString(R.string.address_null));
            MyToast.show(R.string.address_null);
        } else if (!agreementCheckbox.isChecked()) {
            MyToast.show(R.string.unagree_noti);
        } else {
            String remark = mEtRemark.getText().toString().trim();
            // A blank remark is sent as an empty string.
            if (StringKit.isEmpty(remark)) {
                remark = "";
            }
            // Requires getUserInfo() to return a result with a non-null user object, because the
            // phone is read from it directly.
            User userInfo = UserDataCenter.getInstance().getUserInfo().getObject();
            String phone = userInfo.getPhone();
            if (TextUtils.isEmpty(phone)) {
                MyToast.show(R.string.add_phone);
            } else {
                new SubmitOrders(address, remark).execute();
            }
        }
    }

    /**
     * Builds the order off the main thread. A progress dialog is shown in onPreExecute and closed
     * in onPostExecute.
     */
    class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {
        private String address;
        private String remark;

        public SubmitOrders(String address, String remark) {
            this.address = address;
            this.remark = remark;
        }

        @Override
        protected ResultInfo doInBackground(Void... params) {
            String userId = UserDataCenter.getInstance().getUserId(CuiruOrderActivity.this);
            ResultInfo result = null;
            OrderInfo item = new OrderInfo();
            // The project id is the string form of a fixed number.
            item.setProjectId(String.valueOf(50006));
            item.setStaffId(aunt != null ? aunt.getStaffId() : null);
            item.setServiceAddress(address);
            item.setRemark(remark);
            // Any exception is logged and leaves the result null, which onPostExecute reports as a
            // network failure.
            try {
                result = HousekeepingServiceCenter.submitOrder(userId, item);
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
            // The dialog is hidden before branching, so it closes on success, failure and null
            // results alike.
            hideProgressDialog();
            if (result != null) {
                if (result.isSuccessful()) {// 下单成功
                    // The counter key is "aunt_order_count" followed by today's yyyy-MM-dd date.
                    // Each day therefore starts from the default 0. The pre-increment stores the
                    // new value: a stored 2 becomes 3.
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String today = sdf.format(date);
                    // 当天下单次数加一，默认值为0
                    String key = "aunt_order_count" + today;
                    int orderCount = PreferenceKit.getInt(CuiruOrderActivity.this, key, 0);
                    PreferenceKit.putInt(CuiruOrderActivity.this, key, ++orderCount);

                    // A screen closed or rebuilt meanwhile has no window left for a dialog.
                    if (!isFinishing() && !isDestroyed())
                    new AlertDialog.Builder(CuiruOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Confirming the success dialog closes the order screen.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } else {
                    // The failure dialog's button only dismisses it, so the user stays on the
                    // filled-in form and can submit again.
                    if (!isFinishing() && !isDestroyed())
                    new AlertDialog.Builder(CuiruOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }

            } else {
                // Reached when submitOrder returned null or threw.
                MyToast.show(getString(R.string.msg_network_fail));
            }
        }

    }

    /**
     * Fetches the full detail for the order id from the intent's order, using the inline progress
     * indicator rather than a dialog.
     */
    class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
        private String orderId;

        public GetOrderDetail(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected OrderDetail doInBackground(Void... params) {
            String userId = UserDataCenter.getInstance().getUserId(CuiruOrderActivity.this);
            OrderDetail result = null;
            try {
                result = HousekeepingServiceCenter.getOrderDetail(userId, orderId);
            } catch (Exception e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(OrderDetail result) {
            super.onPostExecute(result);
            // Progress is hidden before the null check, so it also closes when the request failed.
            hideProgress();
            if (result != null) {
                // The staff button shows only when the detail reports assigned staff.
                if (result.isHasStaff()) {
                    mBtnShowAunts.setVisibility(View.VISIBLE);
                } else {
                    mBtnShowAunts.setVisibility(View.GONE);
                }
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
     * A null detail changes nothing. An empty price or the exact string "0.00" shows the
     * placeholder text. Any other value, for example "120.00", is formatted through
     * fee_show_money. A value such as "0" is not treated as zero.
     */
    private void initFee(OrderDetail item) {
        if (item != null) {
            // 项目包费用
            if (StringKit.isNotEmpty(item.getPrice()) && !"0.00".equals(item.getPrice())) {
                mTvFee.setText(getString(R.string.fee_show_money, item.getPrice()));
            } else {
                mTvFee.setText("暂无");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address editor reloads the address; a cancelled edit keeps
        // the current text.
        if (requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK) {
            // 获取个人联系地址，并显示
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
            }, CuiruOrderActivity.this);

        }
    }

}
