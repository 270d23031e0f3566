/*
 * Drives one screen in two modes, chosen by whether the launching Intent carries an
 * EXTRA_MYORDER_ITEM. With an order, it shows that order read-only and fetches its OrderDetail in
 * the background to fill in the fee and decide whether the staff-list button shows. Without one,
 * it becomes an order form: the remark may be prefilled from an EXTRA_AUNT_INFO aunt, and the
 * address is loaded from the user profile through UserDataCenter and reloaded after editing in
 * UserEditTextInfoActivity. On submit it checks the address, the agreement checkbox and the phone
 * in that order, then runs SubmitOrders. After a successful submit it increments a per-day counter
 * in preferences and shows the server's message in a dialog.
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

public class OthersOrderActivity  extends BackActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Ties the address-edit launch in the click listener to the matching check in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
	
	private LinearLayout mLlFeeContainer;
	private Button mBtnShowAunts;
	private TextView mTvShowAddress;	//订单详情用
	private TextView fuwutiaokuang;
	private CheckBox agreementCheckbox;
	
	private LinearLayout mLlAddress;
	private TextView mTvAddress;
	private EditText mEtRemark;
	private Button mBtnOrder;
	private TextView mTvFee;
	/**
	 * Set only in order mode, from the Intent; SubmitOrders reads it to attach a staff ID.
	 */
	private AuntsInfo aunt;
	/**
	 * Non-null only in detail mode, and it is passed on unchanged when the staff list is opened.
	 */
	private MyOrder myOrder;
	/**
	 * Shared by the click listener and submit, and each of them overwrites it with the current
	 * address text before use.
	 */
	private String address = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuiru_order_activity);
		setTitle(R.string.btn_others);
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

		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
	}

	private void loadData() {
		// 有订单时显示订单详情，否则进入下单模式
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		// Detail mode hides every order-form control and makes the remark non-focusable, so the
		// remark only displays the order's description.
		if(myOrder != null) {
			setTitle(getString(R.string.btn_others) + getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mEtRemark.setFocusable(false);
			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		}else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// The bare first name is set first. Gender "1" or "2" then replaces it with the
			// give_priority_to text plus a different suffix for each value, and any other gender
			// keeps the bare name.
			if(aunt != null && StringKit.isNotEmpty(aunt.getFirstName())){
				mEtRemark.setText(aunt.getFirstName());
				if("1".equals(aunt.getGender())){
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName()+"阿姨"));
				}
				if("2".equals(aunt.getGender())){
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName()+"师傅"));
				}
			}
			// Fills the address from the stored user profile. A null result means the network
			// failed, and a failed request shows the server's message only when that message is
			// non-empty.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User user = result.getObject();
							if (user!=null) {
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
			}, this);
		}
	}

	/**
	 * One listener serves the four clickable views and dispatches on the view ID.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order:
				submit();
				break;
			case R.id.address:
				// The current address text is passed in as the starting content for the editor,
				// with edit type 1.
				address = mTvAddress.getText().toString().trim();
				Intent intent = new Intent(OthersOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				break;
			case R.id.register_yonghuxieyi:
				Intent intent_web = new Intent(OthersOrderActivity.this, WebBrowserActivity.class);
				intent_web.putExtra("EXTRA_WEBVIEW_URL", "http://terms.example:8787/data/about/privacy.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(intent_web);
				break;
			case R.id.btn_show_aunts:
				Intent intent2 = new Intent(OthersOrderActivity.this, AuntListActivity.class);
				intent2.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	};

	private void submit() {
		// Checks stop at the first failure: an empty address marks the field with an error and
		// shows a toast, then the agreement box is checked, then the profile phone.
		address = mTvAddress.getText().toString().trim();
		if(StringKit.isEmpty(address)) {
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
			return;
		}
		
		if (!agreementCheckbox.isChecked()) {
			MyToast.show(R.string.unagree_noti);
			return;
		}
		String remark = mEtRemark.getText().toString().trim();
		if(StringKit.isEmpty(remark)) {
			remark = "";
		}
		String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
		if(TextUtils.isEmpty(phone)){
			MyToast.show(R.string.add_phone);
			return;
		}
		
		// The remark can be empty, but the address, agreement and phone must all have passed.
		new SubmitOrders(address, remark).execute();
	}
	
	/**
	 * A null detail leaves the fee text unchanged. An empty price or exactly "0.00" shows the
	 * placeholder, and any other price is formatted through fee_show_money.
	 */
	private void initFee(OrderDetail od){
		if(od!=null){
			if(StringKit.isNotEmpty(od.getPrice()) && !"0.00".equals(od.getPrice())){
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			}else{
				mTvFee.setText("暂无");
			}
		}
	}
	
	/**
	 * Any exception from the request is logged and turned into a null result. onPostExecute then
	 * only hides the progress and leaves the button and fee as they were.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {

		private String orderId;
		
		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}
		
		@Override
		protected OrderDetail doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(OthersOrderActivity.this);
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
			hideProgress();
			if (result != null) {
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
	 * The address and remark are captured when the task is created, so edits made while it runs do
	 * not change the submitted order.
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
			String userId = UserDataCenter.getInstance().getUserId(OthersOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			// Every order from this screen carries project ID 50007, the ID the order list adapter
			// shows with the btn_others name.
			orderInfo.setProjectId(String.valueOf(50007));
			// A staff ID is sent only when the screen was opened with an aunt.
			if (aunt != null) {
				orderInfo.setStaffId(aunt.getStaffId());
			}
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
			
			ResultInfo resultInfo = null;
			try {
				resultInfo = HousekeepingServiceCenter.submitOrder(userId, orderInfo);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return resultInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (null != result) {
				if (result.isSuccessful()){
					// 记录当天的下单次数
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String today = sdf.format(date);
					String key = "aunt_order_count" + today;
					int orderCount = PreferenceKit.getInt(OthersOrderActivity.this, key, 0);
					PreferenceKit.putInt(OthersOrderActivity.this, key, ++orderCount);
					
					// The dialog shows the server's message even on success. Pressing OK closes
					// the screen.
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(OthersOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
				}
				else 
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(OthersOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				// A null result comes from the exception path in doInBackground, so it is reported
				// as a network failure instead of a dialog.
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new address is read back from the user profile rather than from the returned Intent,
		// so it only shows if the editor saved it to the profile.
		if(requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK){
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User user = result.getObject();
							if (user!=null) {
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
			}, this);
		}
	}
}
