/*
 * Shows either a new home-service order form or a read-only view of an existing order, chosen in
 * loadData by whether the launching intent carries a MyOrder extra. In form mode, the address
 * comes from the user profile through UserDataCenter, and the remark is prefilled from a chosen
 * aunt. Tapping the address row opens an edit screen for a result, and onActivityResult then
 * reloads the profile to refresh the address. submit checks the address and the agreement box,
 * then SubmitOrders sends the order off the UI thread. In view mode, GetOrderDetail fetches the
 * fee and whether staff are assigned.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ZhujiaOrderActivity extends BackActivity {

	/**
	 * Log tag for both background tasks; it is the runtime simple class name.
	 */
	private final String TAG = getClass().getSimpleName();
	private LinearLayout mLlAddress, mLlFeeContainer;
	private EditText mEtRemark;
	private TextView mTvAddress,fuwutiaokuang;
	private Button mBtnOrder, mBtnShowAunts;
	private CheckBox agreementCheckbox;
	/**
	 * Set only in form mode, and may stay null; SubmitOrders reads it on its worker thread to pick
	 * a staff id.
	 */
	private AuntsInfo aunt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhujia_order_activity);
		setTitle(R.string.btn_zhujiajiazheng);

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

		// 協議
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);

	}

	/**
	 * Null in form mode; when present it is forwarded unchanged to AuntListActivity.
	 */
	private MyOrder myOrder;
	private TextView mTvShowAddress;
	private TextView mTvFee;

	private void loadData() {
		// This extra alone decides the mode; everything below branches on it.
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if (myOrder != null) {
			setTitle(getString(R.string.btn_zhujiajiazheng) + getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			// Makes the remark read-only, since an existing order's description is only displayed.
			mEtRemark.setFocusable(false);

			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();			
		} else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// With gender "1" the remark becomes give_priority_to filled with the first name plus
			// 阿姨, and with "2" the same with 师傅; any other gender leaves just the bare first name.
			if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
				}
				if ("2".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
				}
			}
			// An asynchronous profile load; a null result is treated as a network failure, and a
			// server failure is toasted only when it carries a message.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>(){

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
						} else if (StringKit.isNotEmpty(result.getResultMessage())){
							MyToast.show(result.getResultMessage());
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}

			}, this);
		}
	}

	private void submit() {
		// Also stores the trimmed text in the shared address field that the click handler writes
		// too.
		address = mTvAddress.getText().toString().trim();
		if (StringKit.isEmpty(address)) {
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
			return;
		}
		// Checked after the address, so an empty address is reported first even if the box is
		// unticked.
		if (!agreementCheckbox.isChecked()) {

			MyToast.show(R.string.unagree_noti);
			return;
		}
		String remark = mEtRemark.getText().toString().trim();
		if (StringKit.isEmpty(remark)) {
			remark = "";
		}
		
		new SubmitOrders(address, remark).execute();
	}

	/**
	 * Holds the address and remark captured when submit ran, so edits made during the request do
	 * not change what is sent.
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
			String userId = UserDataCenter.getInstance().getUserId(ZhujiaOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setProjectId(String.valueOf(80004));
			// no staff preference when the page was opened without a chosen aunt
			orderInfo.setStaffId(aunt != null ? aunt.getStaffId() : null);
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);

			// Any exception is logged and turned into null, which onPostExecute reports as a
			// network failure toast.
			try {
				return HousekeepingServiceCenter.submitOrder(userId, orderInfo);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
				return null;
			}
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
			if (result != null) {
				// Both outcomes show the server's getErrorInfo text; only the success dialog's
				// button closes the screen, while the failure dialog leaves the form in place for
				// another try.
				if (result.isSuccessful()) {
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(ZhujiaOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									ZhujiaOrderActivity.this.finish();
								}
							}).show();
				} else {

					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(ZhujiaOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			} else {
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}

	}

	/**
	 * A null detail leaves the fee text untouched; an empty price or exactly "0.00" shows 暂无, and
	 * any other string, for example "120.00", goes into fee_show_money.
	 */
	private void initFee(OrderDetail orderDetail) {
		if (orderDetail != null) {
			if (StringKit.isNotEmpty(orderDetail.getPrice()) && !"0.00".equals(orderDetail.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, orderDetail.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}
		}
	}

	/**
	 * Uses showProgress rather than the progress dialog that submitting uses.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
		private String orderId;

		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(ZhujiaOrderActivity.this);
			try {
				return HousekeepingServiceCenter.getOrderDetail(userId, orderId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			hideProgress();
			// On a failed fetch, the aunts button and the fee keep whatever state they had, and no
			// error is shown.
			if (result != null) {
				// The button to list staff appears only when the order detail reports assigned
				// staff.
				if (result.isHasStaff()) {
					mBtnShowAunts.setVisibility(View.VISIBLE);
				} else {
					mBtnShowAunts.setVisibility(View.GONE);
				}
				initFee(result);
			}
		};

	}

	/**
	 * Shared by submit and the address click; it starts empty so it is never null.
	 */
	private String address = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed edit from this screen's own request triggers a refresh, and the new
		// address is read back from the profile, not from the returned intent.
		if (requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK) {
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>(){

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
						} else if (StringKit.isNotEmpty(result.getResultMessage())){
							MyToast.show(result.getResultMessage());
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}

			}, this);
		}
	}

	/**
	 * One listener serves four views and dispatches on the view id; clicks on other ids fall to
	 * default and do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address:

				address = mTvAddress.getText().toString().trim();
				Intent intent = new Intent(ZhujiaOrderActivity.this, UserEditTextInfoActivity.class);
				// Type 1, the flag and the current address tell the edit screen what to edit and
				// what to prefill.
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);

				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);

				break;
			case R.id.btn_order:
				submit();
				break;
			case R.id.btn_show_aunts:
				Intent auntIntent = new Intent(ZhujiaOrderActivity.this, AuntListActivity.class);
				// Hands over the current order so the next screen can show that order's staff.
				auntIntent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(auntIntent);
				break;
			// 協議
			case R.id.register_yonghuxieyi:

				Intent fuwutiaokuangintent = new Intent(ZhujiaOrderActivity.this, WebBrowserActivity.class);
				fuwutiaokuangintent.putExtra("EXTRA_WEBVIEW_URL", "http://terms.example:8787/data/about/privacy.html");
				fuwutiaokuangintent.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(fuwutiaokuangintent);

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Must match the check in onActivityResult; a final instance field, it is assigned at
	 * construction, before any click can use it.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
}
