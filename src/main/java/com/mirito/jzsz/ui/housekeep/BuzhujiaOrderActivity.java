/*
 * Runs the order screen for a fixed service project in one of two modes, chosen by whether the
 * intent carries a MyOrder. In view mode, the form is made read-only and an order-detail task
 * fills in the fee and service hours, and shows a staff button when the detail reports staff. In
 * new-order mode, the remark is prefilled from an optional preferred staff member and the address
 * from the user profile. The address is edited on a separate screen, and a RESULT_OK return
 * reloads the profile to refresh it. Submitting checks the address, the agreement box and the
 * user's phone, then sends the order in the background. On success it bumps a per-day counter in
 * preferences and shows a dialog that closes the screen.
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

public class BuzhujiaOrderActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();
	
	private LinearLayout mLlAddress;
	private Button mBtnOrder;
	private Button mBtnShowAunts;
	private TextView mTvAddress;
	private EditText mEtRemark;
	private LinearLayout mLlFeeContainer;
	private TextView mTvShowAddress;
	private TextView mTvFee;
	private TextView mTvServiceTime;
	
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;
	
	/**
	 * Set only in new-order mode. When it is non-null, its staff id is put on the submitted order.
	 */
	private AuntsInfo aunt;
	/**
	 * Non-null means view mode. It is also forwarded to the staff list screen.
	 */
	private MyOrder myOrder;
	/**
	 * Matched in onActivityResult to recognise the address editor's return.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
	/**
	 * Holds the latest trimmed address text; SubmitOrders keeps its own copy.
	 */
	private String address = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzhujia_order_activity);
		setTitle(R.string.btn_buzhujiajiazheng);

		initView();

		// Must come after initView, because loadData changes the visibility and text of the views
		// found there.
		loadData();
	}

	private void initView() {
		mLlAddress = (LinearLayout) findViewById(R.id.address);
		mTvAddress = (TextView) findViewById(R.id.edit_address);
		mEtRemark = (EditText) findViewById(R.id.edit_remark);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		
		agreementCheckbox = (CheckBox)findViewById(R.id.register_agree_checkbox);
		fuwutiaokuang = (TextView)findViewById(R.id.register_yonghuxieyi);
		
		mBtnShowAunts = (Button) findViewById(R.id.btn_show_aunts);
		mLlFeeContainer = (LinearLayout) findViewById(R.id.fee_container);
		mTvShowAddress = (TextView) findViewById(R.id.show_address);
		mTvFee = (TextView) findViewById(R.id.fee_total);
		mTvServiceTime = (TextView) findViewById(R.id.fee_time);
		
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
	}
	
	private void loadData() {
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		// 如果订单信息存在
		if (myOrder != null) {
			setTitle(getString(R.string.btn_buzhujiajiazheng) + getString(R.string.title_order));
			// View mode hides the order button, the address picker and the agreement, and makes
			// the remark unfocusable, so nothing can be submitted or edited.
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mEtRemark.setFocusable(false);
			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			// 获取详情
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		} else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// The remark defaults to the bare first name. Gender "1" or "2" replaces it with the
			// formatted preference text plus the matching suffix, and any other value keeps the
			// bare name.
			if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
				}
				if("2".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
				}
			}
			
			// Loads the profile only to prefill the address; onActivityResult repeats the same
			// handling after an edit.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					// A null result is reported as a network failure. A failed request shows its
					// message only when that message is non-empty.
					if (result != null) {
						if (result.isRequestSuccess()) {
							User mUser = result.getObject();
							if (mUser != null) {
								mTvAddress.setText(mUser.getAddress());
							}
						} else if (StringKit.isNotEmpty(result.getResultMessage())) {
							MyToast.show(result.getResultMessage());
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}
			}, this);
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order:
				submit();
				break;
			case R.id.address:
				// The current address is passed as the editor's starting text, together with the
				// edit type and the entry-point flag.
				address = mTvAddress.getText().toString().trim();
				// 直接跳转到信息编辑页面
				Intent intent = new Intent(BuzhujiaOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				// 标识从家政服务简单提交界面进入地址编辑
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				// 传入地址信息
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				break;
			case R.id.register_yonghuxieyi:
				Intent web = new Intent(BuzhujiaOrderActivity.this, WebBrowserActivity.class);
				web.putExtra("EXTRA_WEBVIEW_URL", "http://app.example:8787/data/about/privacy.html");
				web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(web);
				break;
			case R.id.btn_show_aunts:
				// In new-order mode myOrder is null, but this button is shown only in view mode,
				// after the detail reports staff.
				Intent auntIntent = new Intent(BuzhujiaOrderActivity.this, AuntListActivity.class);
				auntIntent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(auntIntent);
				break;
			}
		}
	};

	/**
	 * Checks the address, then the agreement, then the phone. The first check that fails shows a
	 * message and returns without sending anything.
	 */
	private void submit() {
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
		// The phone comes from the user info held by UserDataCenter, not from the form.
		User user = UserDataCenter.getInstance().getUserInfo().getObject();
		String phone = user.getPhone();
		if (TextUtils.isEmpty(phone)) {
			MyToast.show(R.string.add_phone);
		} else {
			new SubmitOrders(address, remark).execute();
		}
	}
	
	class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {
		private String address;
		private String remark;

		public SubmitOrders(String address, String remark) {
			this.address = address;
			this.remark = remark;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			ResultInfo result = null;
			// The user id is read and the order assembled on the background thread, just before
			// the request.
			String userId = UserDataCenter.getInstance().getUserId(BuzhujiaOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setProjectId(String.valueOf(50003));
			if (aunt != null) {
				// Without a preferred staff member, the order carries no staff id.
				orderInfo.setStaffId(aunt.getStaffId());
			}
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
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
			// Paired with hideProgressDialog at the start of onPostExecute.
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isSuccessful()){
					
					// 记录当天的订单数
					Date date =new Date();
					// The key depends on the calendar day, so each new day starts from the default
					// 0. For example, two successful orders on the same day leave the stored value
					// at 2.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String today = sdf.format(date);
					String key = "aunt_order_count" + today;
					int count = PreferenceKit.getInt(BuzhujiaOrderActivity.this, key, 0);
					// The pre-increment stores the already incremented value, count + 1.
					PreferenceKit.putInt(BuzhujiaOrderActivity.this, key, ++count);
					
					// Success closes the screen once the dialog is confirmed. The failure dialog
					// below only dismisses, so the user can edit and submit again.
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(BuzhujiaOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BuzhujiaOrderActivity.this.finish();
							}
						}).show();
								
				} else {
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(BuzhujiaOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
				}
			} else {
				// A null result means the request threw or returned nothing.
				MyToast.show(BuzhujiaOrderActivity.this.getString(R.string.msg_network_fail));
			}
		}
	}	
	
	private void initFee(OrderDetail orderDetail) {
		if (orderDetail != null) {
			// An empty price or "0.00" shows the placeholder text instead of an amount.
			if (StringKit.isNotEmpty(orderDetail.getPrice()) && !"0.00".equals(orderDetail.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, orderDetail.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}
			int hourTotal = orderDetail.getServiceHours();
			// A zero hour total leaves the hours text as the layout set it.
			if (hourTotal != 0) {
				String hour = getString(R.string.fee_show_time, hourTotal);
				mTvServiceTime.setText(hour);
			}
		}
	}
	
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
		
		private String orderId;

		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			OrderDetail orderDetail = null;
			String userId = UserDataCenter.getInstance().getUserId(BuzhujiaOrderActivity.this);
			try {
				// Any failure leaves orderDetail null, and onPostExecute then changes nothing but
				// the progress view.
				orderDetail = HousekeepingServiceCenter.getOrderDetail(userId, orderId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return orderDetail;
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			// Runs even when the result is null, so the progress view shown in onPreExecute is
			// always cleared.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit changes nothing. On RESULT_OK the profile is reloaded instead of
		// reading the returned intent, so the field shows the address the profile now holds.
		if (requestCode == REQUEST_CODE_EDIT_ADDRESS) {
			if (resultCode == RESULT_OK) {
				UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(YLResult<User> result) {
						if (result != null) {
							if (result.isRequestSuccess()) {
								User mUser = result.getObject();
								if (mUser != null) {
									mTvAddress.setText(mUser.getAddress());
								}
							} else if (StringKit.isNotEmpty(result.getResultMessage())) {
								MyToast.show(result.getResultMessage());
							}
						} else {
							MyToast.show(R.string.network_failed);
						}
					}
				}, this);
			}
		}
	}
}
