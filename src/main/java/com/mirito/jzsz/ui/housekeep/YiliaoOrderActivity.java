/*
 * Shows a nursing-care order screen in one of two modes, chosen by the intent. With a MyOrder
 * extra it is a read-only view of an existing order. Otherwise it is a form for placing a new one.
 * In view mode, loadData hides the input controls and fills the address and remark from the order,
 * then GetOrderDetail fetches the fee, shift type and staff flag in the background for initFee and
 * the staff button. In form mode, the address is prefilled from the user profile, can be edited in
 * UserEditTextInfoActivity, and is reloaded from the profile when that returns OK. submit then
 * checks the address and agreement, and SubmitOrders sends the order and reports the outcome in a
 * dialog.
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
import android.widget.RadioGroup;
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

public class YiliaoOrderActivity extends BackActivity {
	
	/**
	 * Runtime simple class name, used to tag log entries from both background tasks.
	 */
	private final String TAG = getClass().getSimpleName();
	
	private Button mBtnOrder;
	private LinearLayout mLlAddress;
	private TextView mTvAddress;
	private EditText mEtRemark;
	private Button mBtnShowAunts;
	
	private LinearLayout mLlFeeContainer;
	private LinearLayout mLlTypeContainer;
	private TextView mTvShowAddress;
	private TextView fuwutiaokuang;
	
	private TextView mTvFee;
	private TextView mTvType;
	
	private CheckBox agreementCheckbox;
	
	/**
	 * Ties the address editor's result back to onActivityResult, which checks this same value.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
	
	/**
	 * Holds the trimmed address text as last read by the address click or by submit.
	 */
	private String address="";
	/**
	 * Staff member passed in for a new order; it stays null in view mode or when none was passed,
	 * and then no staff id is sent.
	 */
	private AuntsInfo aunt;
	
	/**
	 * Non-null only in view mode; it is also forwarded to AuntListActivity by the staff button.
	 */
	private MyOrder myOrder;
	
	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiliao_order_activity);
		setTitle(R.string.btn_yiliaohugong);
		initView();
		// loadData must run after initView because it changes the visibility and text of the views
		// found there.
		loadData();
	}
	
	private void initView() {
		mLlAddress = (LinearLayout) findViewById(R.id.address);
		mTvAddress = (TextView) findViewById(R.id.edit_address);
		mEtRemark = (EditText) findViewById(R.id.edit_remark);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		mRadioGroup=(RadioGroup)findViewById(R.id.service_type);
		agreementCheckbox=(CheckBox)findViewById(R.id.register_agree_checkbox);
		fuwutiaokuang=(TextView)findViewById(R.id.register_yonghuxieyi);
		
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
		// Whether this extra is present decides the mode for the whole life of the screen.
		myOrder = (MyOrder)getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if(myOrder != null) {
			setTitle(getString(R.string.btn_yiliaohugong) + getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mLlTypeContainer.setVisibility(View.GONE);
			// Making the remark unfocusable keeps the shown order remark from being edited.
			mEtRemark.setFocusable(false);
			
			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			
			// The result arrives on the UI thread in GetOrderDetail.onPostExecute; until then the
			// staff button and fee labels keep their layout defaults.
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		}else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			if (aunt != null) {
				// The remark is first set to the bare first name, then replaced by the
				// give_priority_to text with a suffix for gender code "1" or "2"; any other code
				// keeps the bare name. For example, first name "Li" with gender "2" ends as
				// give_priority_to formatted with "Li师傅".
				if (StringKit.isNotEmpty(aunt.getFirstName())) {
					mEtRemark.setText(aunt.getFirstName());
					if ("1".equals(aunt.getGender())) {
						mEtRemark.setText(getString(R.string.give_priority_to,aunt.getFirstName() + "阿姨"));
					}
					if ("2".equals(aunt.getGender())) {
						mEtRemark.setText(getString(R.string.give_priority_to, aunt.getFirstName() + "师傅"));
					}
				}
			}
			// Prefills the address from the user profile. A null result shows the network toast,
			// while an unsuccessful one toasts only when it carries a message.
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
			}, YiliaoOrderActivity.this);
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.address:
					// The current text is handed to the editor so it opens with what is shown,
					// along with edit type 1 and the jiazheng flag as extras.
					address = mTvAddress.getText().toString().trim();
					intent = new Intent(YiliaoOrderActivity.this, UserEditTextInfoActivity.class);
					intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
					intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
					intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
					startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
					break;
					
				case R.id.btn_order:
					submit();
					break;
				
				case R.id.register_yonghuxieyi:
					Intent intent_web=new Intent(YiliaoOrderActivity.this,WebBrowserActivity.class);
					intent_web.putExtra("EXTRA_WEBVIEW_URL", "http://service.example:8787/data/about/privacy.html");
					intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
					startActivity(intent_web);
					break;
				
				case R.id.btn_show_aunts:
					intent = new Intent(YiliaoOrderActivity.this, AuntListActivity.class);
					// In form mode myOrder is null, so this extra carries null.
					intent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
					startActivity(intent);
					break;
			}
		}
	};
	
	private void submit(){
		// An empty address stops the order before the agreement is checked, so at most one of the
		// two messages shows per tap.
		address = mTvAddress.getText().toString().trim();
		if (StringKit.isEmpty(address)) {
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
		} else {
			// YeBan is the default, so with no radio button checked the order still goes out as
			// YeBan.
			String serviceType="YeBan";
			if (mRadioGroup.getCheckedRadioButtonId()==R.id.service_type_baiban) {
				serviceType="BaiBan";
			}else if (mRadioGroup.getCheckedRadioButtonId()==R.id.service_type_yeban) {
				serviceType="YeBan";
			}
			if (agreementCheckbox.isChecked() == false) {
				MyToast.show(R.string.unagree_noti);
			} else {
				String remark = mEtRemark.getText().toString().trim();
				if(StringKit.isEmpty(remark)) {
					remark = "";
				}
				// Each tap that passes both checks starts a new SubmitOrders task.
				new SubmitOrders(address, serviceType, remark).execute();
			}
		}
	}
	
	/**
	 * 提交订单
	 */
	class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {
		
		private String address;  //住址
		private String serviceType;  //服务类型
		private String remark; //备注信息
		
		/**
		 * Captures the form values on the UI thread so doInBackground reads no views.
		 */
		public SubmitOrders(String address, String serviceType, String remark) {
			super();
			this.address = address;
			this.serviceType = serviceType;
			this.remark = remark;
		}
		
		@Override
		protected ResultInfo doInBackground(Void... params) {
			ResultInfo result = null;
			// The user id is looked up on the worker thread and passed to submitOrder along with
			// the order.
			String userId = UserDataCenter.getInstance().getUserId(YiliaoOrderActivity.this);
			
			OrderInfo orderInfo = new OrderInfo();
			// The project id is always the fixed 80006, sent as a string.
			orderInfo.setProjectId(String.valueOf(80006));
			if (aunt != null) {
				orderInfo.setStaffId(aunt.getStaffId());
			}
			orderInfo.setServiceAddress(address);
			orderInfo.setServiceType(serviceType);
			orderInfo.setRemark(remark);
			
			// Any exception is logged and swallowed, leaving result null, which onPostExecute
			// reports as a network failure.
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
			// The progress dialog is hidden before branching, so it closes on success, failure and
			// null alike.
			hideProgressDialog();
			if(result!=null){
				// Both outcomes show the server's getErrorInfo text; only the success dialog's
				// button finishes the screen.
				if (result.isSuccessful()) {
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(YiliaoOrderActivity.this)
					.setTitle("订单成功").setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).show();
				} else {
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(YiliaoOrderActivity.this)
					.setTitle("订单失败").setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						// The failure dialog's button only dismisses it, leaving the form filled
						// for another try.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
			}else {
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}
	}
	
	/**
	 * A null detail leaves both labels unchanged. An empty price or exactly "0.00" shows the fixed
	 * no-fee text; otherwise fee_show_money formats the price. The night-capable text shows only
	 * for exactly "YeBan", so any other value, null included, shows day-only.
	 */
	private void initFee(OrderDetail od) {
		if(od != null) {
			if(StringKit.isNotEmpty(od.getPrice())
					&& ! "0.00".equals(od.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}
			if("YeBan".equals(od.getServiceType())) {
				mTvType.setText("可夜班");
			} else {
				mTvType.setText("只白班");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the address editor returning OK triggers a reload; a cancel keeps the current text.
		// The intent data is ignored, and the shown address is whatever the profile request
		// returns.
		if (requestCode == REQUEST_CODE_EDIT_ADDRESS
				&& resultCode == RESULT_OK) {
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
			}, YiliaoOrderActivity.this);
		}
	}
	
	/**
	 * Fetches the detail of one order id in view mode. An exception is logged and yields null,
	 * after which only the progress indicator changes.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
		
		private String orderId;
		
		public GetOrderDetail(String orderId) {
			super();
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			OrderDetail result = null;
			String userId = UserDataCenter.getInstance().getUserId(YiliaoOrderActivity.this);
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
			// hideProgress runs before the null check, so the indicator clears on failure too.
			hideProgress();
			if(result != null) {
				// The staff button shows only when the order reports assigned staff.
				if(result.isHasStaff()) {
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
	
}
