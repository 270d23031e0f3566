/*
 * Runs a screen for placing a child pick-up order and for viewing an order that already exists,
 * choosing the mode from the intent extras in loadData. When a MyOrder extra is present, the form
 * becomes read-only and GetOrderDetail loads the fee and whether a staff list can be opened.
 * Otherwise the remark is prefilled from an optional AuntsInfo extra, and the address is loaded
 * from UserDataCenter and reloaded after the address editor returns. submit checks the address,
 * the agreement checkbox and the phone before SubmitOrders posts an OrderInfo. On success, a
 * per-day counter in preferences is incremented and a dialog closes the screen.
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

public class JiesongOrderActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Request code that links the address editor started from the address row to the reload in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;

	private LinearLayout mLlAddress;
	private TextView mTvAddress;
	private EditText mEtRemark;
	private Button mBtnOrder;
	private TextView mTvFee;
	private LinearLayout mLlFeeContainer;
	private Button mBtnShowAunts;
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;
	private TextView mTvShowAddress;

	/**
	 * Set only in create mode, from the intent; SubmitOrders reads it on its background thread to
	 * choose the staff ID.
	 */
	private AuntsInfo aunt;
	private MyOrder myOrder;
	/**
	 * Written by submit and by the address click; SubmitOrders keeps its own copy taken on the UI
	 * thread.
	 */
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiesong_order_activity);
		setTitle(R.string.btn_haizijiesong);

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

		fuwutiaokuang.setOnClickListener(this.onClickListener);
		mLlAddress.setOnClickListener(this.onClickListener);
		mBtnOrder.setOnClickListener(this.onClickListener);
		mBtnShowAunts.setOnClickListener(this.onClickListener);
	}

	private void loadData() {
		// A non-null order switches the screen to view mode; buttons, address row and agreement
		// are hidden, so submit cannot be reached there.
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if (myOrder != null) {
			setTitle(getString(R.string.btn_haizijiesong) + getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mEtRemark.setFocusable(false);

			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());

			// Fee and the aunts button stay unset until this task returns; a null detail leaves
			// them that way.
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		} else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// The remark starts as the bare first name; gender "1" or "2" replaces it with the
			// give_priority_to text plus a suffix, and any other gender keeps the bare name.
			if (aunt != null&&StringKit.isNotEmpty(aunt.getFirstName())) {

				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
				} 
				if ("2".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
				}
			}

			// Create mode only: fills the address from the user record; a null result is treated
			// as a network failure, and a failed request shows the server message only when it is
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
			}, this);
		}
	}

	private void submit() {
		// Address is re-read here, so a value typed or returned from the editor after loading is
		// what gets sent.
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
		// Keeps the remark a non-null string for OrderInfo even when the field is blank.
		if (StringKit.isEmpty(remark)) {
			remark = "";
		}

		// Phone comes from the cached user info; an empty phone only shows a prompt and no order
		// is sent.
		String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
		if (TextUtils.isEmpty(phone)) {
			MyToast.show(R.string.add_phone);
		} else {
			new SubmitOrders(address, remark).execute();
		}
	}

	private void initFee(OrderDetail od) {
		if (od != null) {
			// An empty price or exactly "0.00" shows the placeholder text; for example, "35.00" is
			// shown through fee_show_money, but "0" is not treated as zero and is shown as a
			// price.
			if (StringKit.isNotEmpty(od.getPrice()) && !"0.00".equals(od.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the editor returns RESULT_OK, the user is fetched again through UserDataCenter
		// instead of reading the returned intent, and any other result code leaves the shown
		// address unchanged.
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
				}, this);

			}
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order: {
				submit();
				break;
			}

			case R.id.address: {
				// The current address is passed as the edit content so the editor opens prefilled.
				address = mTvAddress.getText().toString().trim();
				Intent intent = new Intent(JiesongOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				break;
			}
			case R.id.register_yonghuxieyi: {
				Intent intent_web = new Intent(JiesongOrderActivity.this, WebBrowserActivity.class);
				intent_web.putExtra("EXTRA_WEBVIEW_URL", "http://service.example:8787/data/about/privacy.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				JiesongOrderActivity.this.startActivity(intent_web);
				break;
			}
			case R.id.btn_show_aunts: {
				Intent intent = new Intent(JiesongOrderActivity.this, AuntListActivity.class);
				// Hands the viewed order to the aunt list; the button is only visible in view mode
				// when the detail reports staff.
				intent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				JiesongOrderActivity.this.startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Loads one order's detail off the UI thread; any exception is logged and turned into a null
	 * result.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {

		private String orderId;

		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(JiesongOrderActivity.this);
			OrderDetail orderDetail = null;
			try {
				orderDetail = HousekeepingServiceCenter.getOrderDetail(userId, orderId);
			} catch (Exception ex) {
				Logger.e(TAG, ex.toString(), ex);
			}
			return orderDetail;
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				// The aunts button appears only when the order has staff.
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
	 * Posts a new order; address and remark are captured before execute so later edits on screen
	 * do not change the request.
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
			String userId = UserDataCenter.getInstance().getUserId(JiesongOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			// The project ID is fixed for this screen; the staff ID depends on whether an aunt was
			// passed in.
			orderInfo.setProjectId(String.valueOf(50004));
			// no staff is chosen when the activity was opened without an aunt
			orderInfo.setStaffId(aunt != null ? aunt.getStaffId() : null);
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
			ResultInfo info = null;
			try {
				info = HousekeepingServiceCenter.submitOrder(userId, orderInfo);
			} catch (Exception ex) {
				Logger.e(TAG, ex.toString(), ex);
			}

			return info;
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
				if (result.isSuccessful()) {

					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd");
					String today = sdf.format(date);

					// The key combines a prefix with today's yyyy-MM-dd date, so each day starts
					// its own count: the first success of a day reads 0 and stores 1.
					String key = "aunt_order_count" + today;
					int count = PreferenceKit.getInt(JiesongOrderActivity.this, key, 0);
					PreferenceKit.putInt(JiesongOrderActivity.this, key, ++count);

					// On success the server's info text is the dialog message, and confirming
					// closes the screen.
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(JiesongOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();

				} else {
					// A refused order shows the server's text in a dialog whose button only
					// dismisses it, leaving the form for another try.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(JiesongOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				}
			} else {
				// A null result means doInBackground caught an exception.
				MyToast.show(getString(R.string.msg_network_fail));
			}

		}

	}

}
