/*
 * Drives a screen that either books elderly companion care or shows an order already placed, with
 * the mode chosen in loadData by whether the launching intent carries a MyOrder extra. In view
 * mode the editing controls are hidden, address and remark come from the order, and GetOrderDetail
 * fetches fee, service type and staff status in the background. In booking mode the remark may be
 * prefilled from an AuntsInfo extra and the address comes from the user profile. submit validates
 * the form before SubmitOrders posts it and counts successful orders per day in preferences.
 * Address edits go to a separate editor screen and are then reloaded from the profile.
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
import android.widget.RadioGroup;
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
 * 预约老人陪护
 */
public class PeihuOrderActivity extends BackActivity {
	/**
	 * Log tag used by both background tasks when the service call throws.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Matched in onActivityResult; the address editor is the only screen started for a result
	 * here.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 0x6c;
	private LinearLayout mLlAddress;// 修改地址
	private TextView mTvAddress;// 地址，支持修改
	private EditText mEtRemark;// 备注
	private Button mBtnOrder;// 提交
	private RadioGroup mRadioGroup;// 服务类型
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;//协议
	// 显示阿姨列表
	private Button mBtnShowAunts;
	private LinearLayout mLlFeeContainer;
	private TextView mTvShowAddress;
	private LinearLayout mLlTypeContainer;
	private TextView mTvFee;
	private TextView mTvType;
	/**
	 * Non-null only in view mode; also forwarded to AuntListActivity, so booking mode forwards
	 * null.
	 */
	private MyOrder myOrder;
	/**
	 * Set only in booking mode; when present its staff id is attached to the submitted order.
	 */
	private AuntsInfo aunt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peihu_order_activity);
		setTitle(R.string.btn_laorenpeihu);
		// Must run before loadData, which writes to the views found here.
		initView();
		loadData();
	}

	private void initView() {
		mLlAddress = (LinearLayout) findViewById(R.id.address);
		mTvAddress = (TextView) findViewById(R.id.edit_address);
		mEtRemark = (EditText) findViewById(R.id.edit_remark);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		mRadioGroup = (RadioGroup) findViewById(R.id.service_type);
		agreementCheckbox=(CheckBox) findViewById(R.id.register_agree_checkbox);
		fuwutiaokuang=(TextView) findViewById(R.id.register_yonghuxieyi);
		mBtnShowAunts = (Button) findViewById(R.id.btn_show_aunts);
		mLlFeeContainer = (LinearLayout) findViewById(R.id.fee_container);
		mTvShowAddress = (TextView) findViewById(R.id.show_address);
		mLlTypeContainer = (LinearLayout) findViewById(R.id.service_type_container);
		mTvFee = (TextView) findViewById(R.id.fee_total);
		mTvType = (TextView) findViewById(R.id.fee_type);
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
	}

	private void loadData() {
		// The presence of this extra picks view mode; otherwise the screen books a new order.
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if (myOrder != null) { // 异步加载orderDetail
			setTitle(getString(R.string.btn_laorenpeihu) + getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mLlTypeContainer.setVisibility(View.GONE);
			// Not focusable, so the remark shown from the order cannot be edited.
			mEtRemark.setFocusable(false);
			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		} else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// Gender "1" adds the 阿姨 suffix and "2" the 师傅 suffix, both through give_priority_to;
			// any other value leaves the bare first name. For example, first name 王 with gender
			// "2" gives give_priority_to formatted with 王师傅.
			if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "阿姨"));
				}
				if ("2".equals(aunt.getGender())) {
					mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
				}
			}
	
			// 加载地址信息
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}
	
				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User info = result.getObject();
							if (info != null) {
								mTvAddress.setText(info.getAddress());
							}
						} else if (StringKit.isNotEmpty(result.getResultMessage())) {
							MyToast.show(result.getResultMessage());
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}
			}, PeihuOrderActivity.this);
		}
	}

	/**
	 * One listener serves all four clickable views, dispatching on view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order:
				submit();
				break;
			case R.id.address:
				// The current address is kept in the field and passed to the editor as its
				// starting text.
				address=mTvAddress.getText().toString().trim();
				Intent intent = new Intent(PeihuOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				break;
			case R.id.register_yonghuxieyi://用户协议
				Intent intent_web = new Intent(PeihuOrderActivity.this, WebBrowserActivity.class);
				intent_web.putExtra("EXTRA_WEBVIEW_URL",
						"http://service.example:8787/jzsz/data/about/privacyJZ.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(intent_web);
				break;
			case R.id.btn_show_aunts:
				Intent showAuntsIntent = new Intent(PeihuOrderActivity.this, AuntListActivity.class);
				showAuntsIntent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(showAuntsIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Exceptions are logged and turned into a null result, on which only the progress indicator is
	 * cleared and fee, type and staff button stay as they were.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
		private String orderId;

		public GetOrderDetail(String orderEntryID) {
			this.orderId = orderEntryID;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			OrderDetail result = null;
			// The user id is read on the background thread and sent with the order id.
			String userId = UserDataCenter.getInstance().getUserId(PeihuOrderActivity.this);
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
			hideProgress();
			if (result != null) {
				// The aunt list button is shown only when the detail reports assigned staff.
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
	 * Shared by the address click handler and submit, each of which overwrites it from the address
	 * view.
	 */
	private String address = "";

	/**
	 * Checks run in a fixed order, address, agreement, then stored phone, and the first that fails
	 * shows its message and stops the submission.
	 */
	private void submit() {
		address = mTvAddress.getText().toString().trim();
		if (StringKit.isEmpty(address)) {
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
		} else {
			// Defaults to ZhuJia, so an unchecked group (id -1) or any other id also sends ZhuJia.
			String serviceType = "ZhuJia";
			int checkedId = mRadioGroup.getCheckedRadioButtonId();
			if (checkedId == R.id.service_type_baiban) {
				serviceType = "BaiBan";
			} else if (checkedId == R.id.service_type_zhujia) {
				serviceType = "ZhuJia";
			}
			if(agreementCheckbox.isChecked()==false){
				MyToast.show(R.string.unagree_noti);
			}else{
			String remark = mEtRemark.getText().toString().trim();
			// trim already yields an empty string for blank input; this keeps remark as an empty
			// string, never null.
			if (StringKit.isEmpty(remark)) {
				remark = "";
			}

			// The phone comes from the cached user info in UserDataCenter, not from this form.
			User info = UserDataCenter.getInstance().getUserInfo().getObject();
			String phone = info.getPhone();

			if (TextUtils.isEmpty(phone)) {
				MyToast.show(R.string.add_phone);
			} else {
				new SubmitOrders(address, serviceType, remark).execute();
			}
		}
	}
	}

	/**
	 * Holds the form values captured at submit time; the aunt is read from the activity when the
	 * task runs.
	 */
	class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {
		private String address;
		private String remark;
		private String serviceType;

		public SubmitOrders(String address, String serviceType, String remark) {
			this.address = address;
			this.serviceType = serviceType;
			this.remark = remark;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			ResultInfo result = null;
			String userId = UserDataCenter.getInstance().getUserId(PeihuOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();

			// The project id is always the fixed number 50005 sent as a string.
			orderInfo.setProjectId(String.valueOf(50005));
			// Without an aunt the staff id is left unset on the order.
			if (aunt != null) {
				orderInfo.setStaffId(aunt.getStaffId());
			}
			orderInfo.setServiceAddress(address);
			orderInfo.setServiceType(serviceType);
			orderInfo.setRemark(remark);
			try {
				// A thrown exception leaves result null, which onPostExecute reports as a network
				// failure.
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
				if (result.isSuccessful()) {
					// The counter key joins "aunt_order_count" with today's date in yyyy-MM-dd
					// form, using the device's default time zone, so each calendar day has its own
					// count.
					Date d = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String dateNowStr = format.format(d);
					// 按天统计下单次数
					String key = "aunt_order_count" + dateNowStr;
					int count = PreferenceKit.getInt(PeihuOrderActivity.this, key, 0);
					// Pre-increment stores the old value plus one; the first success of a day
					// reads the default 0 and stores 1.
					PreferenceKit.putInt(PeihuOrderActivity.this, key, ++count);
					// Closing the success dialog finishes the screen; the failure dialog below
					// just closes, leaving the form for another try.
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(PeihuOrderActivity.this).setTitle("订单成功").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
				} else {
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(PeihuOrderActivity.this).setTitle("订单失败").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			} else {
				// Covers both a thrown exception and a null response from the service.
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address is reloaded from the user profile, not read from the returned intent, so the
		// edit must already be saved there.
		if (requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK) {// 修改了地址
			// Same handling as the profile load in loadData, so the view shows whatever address
			// the profile now holds.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User info = result.getObject();
							if (info != null) {
								mTvAddress.setText(info.getAddress());
							}
						} else if (StringKit.isNotEmpty(result.getResultMessage())) {
							MyToast.show(result.getResultMessage());
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}
			}, PeihuOrderActivity.this);
		}
	}

	/**
	 * An empty price or exactly "0.00" shows 暂无; otherwise, for example, "120.00" is formatted
	 * through fee_show_money. Type "ZhuJia" shows 可住家, and any other value, null included, shows
	 * 只白班.
	 */
	private void initFee(OrderDetail od) {
		if (od != null) {
			if (StringKit.isNotEmpty(od.getPrice()) && !"0.00".equals(od.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}

			if ("ZhuJia".equals(od.getServiceType())) {
				mTvType.setText("可住家");
			} else {
				mTvType.setText("只白班");
			}
		}
	}
}
