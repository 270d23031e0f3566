/*
 * Runs the maternity-care order screen in one of two modes, picked by whether the launching intent
 * carries an existing MyOrder. In view mode the inputs are locked and filled from that order, and
 * GetOrderDetail then fetches the fee, the service hours and whether a staff list can be shown. In
 * new-order mode the remark may be prefilled from an AuntsInfo extra and the address from the
 * user's profile. The click listener then handles date picking, address editing through a
 * result-returning screen, and submission through SubmitOrders. The fields myOrder and aunt are
 * set once in loadData and read later by the click handler and the background tasks.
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

/*
 * 月嫂
 */
public class YuesaoOrderActivity extends BackActivity{
	/**
	 * Log tag used by both background tasks when a service call throws.
	 */
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Non-null only in view mode, and it is forwarded unchanged to AuntListActivity when the staff
	 * button is pressed.
	 */
	private MyOrder myOrder;
	/**
	 * Read only in new-order mode; SubmitOrders sends its staff id, or null when no aunt was
	 * passed.
	 */
	private AuntsInfo aunt;
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;
	private Button mBtnOrder,mBtnShowAunts;
	private LinearLayout mLlAddress,mLlFeeContainer;;
	private TextView mTvAddress,mTvTime,mTvShowAddress,mTvServiceTime,mTvFee;
	private EditText mEtRemark;
	/**
	 * Matched in onActivityResult so that the address is reloaded only when it returns from the
	 * address editor.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS =108;
	/**
	 * Refreshed from the address text view on every submit and every tap on the address row.
	 */
	private String address = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuesao_order_activity);
		setTitle(R.string.btn_yuesao);
		// initView must run before loadData, because loadData changes the visibility and text of
		// the views found there.
		initView();
		loadData();
	}
	
	private void initView(){
		mLlAddress = (LinearLayout)findViewById(R.id.address);
		mTvAddress = (TextView)findViewById(R.id.edit_address);
		mTvTime = (TextView)findViewById(R.id.edit_time);
		mEtRemark = (EditText)findViewById(R.id.edit_remark);
		mBtnOrder = (Button)findViewById(R.id.btn_order);
		agreementCheckbox = (CheckBox)findViewById(R.id.register_agree_checkbox);
		fuwutiaokuang = (TextView)findViewById(R.id.register_yonghuxieyi);
		mBtnShowAunts = (Button)findViewById(R.id.btn_show_aunts);
		mLlFeeContainer = (LinearLayout)findViewById(R.id.fee_container);
		mTvShowAddress = (TextView)findViewById(R.id.show_address);
		mTvFee = (TextView)findViewById(R.id.fee_total);
		mTvServiceTime = (TextView)findViewById(R.id.fee_time);
		
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mTvTime.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
	}
	
	
	private void loadData(){
		// The presence of this extra alone decides between view mode and new-order mode.
		myOrder = (MyOrder)getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if(myOrder != null){
			setTitle(getString(R.string.btn_yuesao)+getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			// The date and remark become read-only, so showSelectTime cannot be opened for a
			// stored order.
			mTvTime.setClickable(false);
			mEtRemark.setFocusable(false);
			mTvTime.setText(myOrder.getOrderDateChinese());
			mTvShowAddress.setText(myOrder.getAddress());
			mEtRemark.setText(myOrder.getDesc());
			
			// Fee, hours and the staff button are filled in only after this task's onPostExecute,
			// so they stay at their layout defaults until the request finishes.
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		}else{
			aunt = (AuntsInfo)getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// The plain first name is set first and is then replaced when the gender value is "1"
			// or "2", each with its own suffix; any other gender value keeps the bare name.
			if(aunt != null && StringKit.isNotEmpty(aunt.getFirstName())){
				mEtRemark.setText(aunt.getFirstName());
				if("1".equals(aunt.getGender())){
					mEtRemark.setText(getString(R.string.give_priority_to,aunt.getFirstName()+"阿姨"));
				}
				if("2".equals(aunt.getGender())){
					mEtRemark.setText(getString(R.string.give_priority_to,aunt.getFirstName()+"师傅"));
				}
			}
			
			// Fills the address field from the user's profile; a failed request shows the server
			// message if one exists, and a null result shows the network-failure toast.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExecute(YLResult<User> userResult) {
					if(userResult != null){
						if(userResult.isRequestSuccess()){
							User user = userResult.getObject();
							if(user != null){
								mTvAddress.setText(user.getAddress());
							}
						}else{
							if(StringKit.isNotEmpty(userResult.getResultMessage())){
								MyToast.show(userResult.getResultMessage());
							}
						}
					}else{
						MyToast.show(R.string.network_failed);
					}
				}
			}, this);
		}
	}
	
	/**
	 * Checks run in order (date, then address, then the agreement box), and the first failure
	 * shows a toast and returns without sending anything.
	 */
	private void submit(){
		String time = mTvTime.getText().toString().trim();
		if(StringKit.isEmpty(time)){
			mTvTime.setError(getString(R.string.due_date_null));
			MyToast.show(R.string.due_date_null);
			return;
		}
		
		address = mTvAddress.getText().toString().trim();
		if(StringKit.isEmpty(address)){
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
			return;
		}
		
		if(!agreementCheckbox.isChecked()) {
			MyToast.show(R.string.unagree_noti);
			return;
		}
		
		String remark = mEtRemark.getText().toString().trim();
		// An empty remark is sent as an empty string rather than skipped.
		if(StringKit.isEmpty(remark)){
			remark = "";
		}
		
		// Without a phone number on the profile the user only gets a prompt and no request is
		// started.
		String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
		if (TextUtils.isEmpty(phone)) {
			MyToast.show(R.string.add_phone);
		} else {
			new SubmitOrders(time,address,remark).execute();
		}
	
	}
	
	/**
	 * A price that is empty or exactly "0.00" shows a placeholder; for example, "120.00" is
	 * formatted through fee_show_money. Zero hours leave the service-time field as it was.
	 */
	private void initFee(OrderDetail od){
		if(od != null){
			if(StringKit.isNotEmpty(od.getPrice()) && !"0.00".equals(od.getPrice())){
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			}else{
				mTvFee.setText("暂无");
			}
			
			int hour_total = od.getServiceHours();
			if(hour_total != 0){
				String hour = getString(R.string.fee_show_time, hour_total);
				mTvServiceTime.setText(hour);
			}
		}
	}
	
	/**
	 * Holds the date, address and remark as they were when submit ran, so later edits to the views
	 * do not change the request.
	 */
	class SubmitOrders extends AsyncTask<Void, Void, ResultInfo>{
		private String time;
		private String address;
		private String remark;
		public SubmitOrders(String time,String address,String remark){
			this.time = time;
			this.address = address;
			this.remark = remark;
		}
		
		@Override
		protected ResultInfo doInBackground(Void... params) {
			// Any exception is logged and null is returned, which onPostExecute reports as a
			// network failure.
			String userId = UserDataCenter.getInstance().getUserId(YuesaoOrderActivity.this);
			ResultInfo ri = null;
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setProjectId(String.valueOf(50001));
			orderInfo.setStaffId(aunt != null ? aunt.getStaffId() : null);
			// The picked date also fills the pre-production field, so all three date fields carry
			// the same yyyy-MM-dd string.
			orderInfo.setBabyPreProductionAt(time);
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
			//服务时间与宝宝出生时间都取所选日期
			orderInfo.setServiceTime(time);
			orderInfo.setBabyBornAt(time);
			try {
				ri = HousekeepingServiceCenter.submitOrder(userId, orderInfo);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return ri;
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
					
					// The key is a fixed prefix plus today's yyyy-MM-dd string, so each day has
					// its own counter starting from 0; the first success of a day stores 1.
					java.util.Date date = new java.util.Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String today = sdf.format(date);
					String key = "aunt_order_count" + today;
					int orderCount = PreferenceKit.getInt(YuesaoOrderActivity.this, key, 0);
					PreferenceKit.putInt(YuesaoOrderActivity.this, key, ++orderCount);
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(YuesaoOrderActivity.this)
							.setTitle("订单成功")
							.setMessage(result.getErrorInfo())
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The screen closes only after the success dialog is
									// acknowledged. The failure dialog's button does nothing, so
									// the form stays open for another try.
									finish();
								}

							}).show();
				} else {
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(YuesaoOrderActivity.this)
					.setTitle("订单失败")
					.setMessage(result.getErrorInfo())
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}

					}).show();
					
				}
			} else {
				// A null result means the background call threw or returned nothing.
				MyToast.show(getString(R.string.msg_network_fail));
			}
		
		}
	}
	
	/**
	 * Uses showProgress and hideProgress, not the progress dialog that SubmitOrders shows.
	 */
	class GetOrderDetail extends AsyncTask<Void,  Void, OrderDetail>{
		private String orderId;
		public GetOrderDetail(String orderId){
			this.orderId = orderId;
		}
		@Override
		protected OrderDetail doInBackground(Void... params) {
			OrderDetail detail = null;
			String userId = UserDataCenter.getInstance().getUserId(YuesaoOrderActivity.this);
			try {
				detail = HousekeepingServiceCenter.getOrderDetail(userId, orderId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return detail;
		}
		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			hideProgress();
			if(result != null){
				// The staff button's visibility follows the order's staff flag each time the
				// detail arrives.
				if(result.isHasStaff()){
					mBtnShowAunts.setVisibility(View.VISIBLE);
				}else{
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
	 * The calendar is captured when the dialog opens and serves as both the initial date and the
	 * lower limit.
	 */
	private void showSelectTime(final TextView tv){
		final Calendar calendar=Calendar.getInstance();    
		
		DatePickerDialog mDialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int day) {
				// java.sql.Date's deprecated constructor takes the year minus 1900 and a
				// zero-based month, matching the picker's arguments, so both dates compare at day
				// precision.
				Date selectDay = new Date(year - 1900, month, day);
				Date today = new Date(calendar.get(Calendar.YEAR) - 1900,
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				// 不允许选择今天之前的日期
				if (selectDay.before(today)) {
					// Picking a past day silently replaces it with today instead of rejecting it.
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DATE);
				}
				// The month is shifted to one-based and both parts are zero-padded; picking month
				// index 2, day 5 gives "year-03-05".
				tv.setText(year + "-"
						+ ((month + 1) < 10 ? ("0" + (month + 1)) : (month + 1))
						+ "-" + (day < 10 ? ("0" + (day)) : day));
				
			}
		}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		mDialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the address text untouched.
		if(requestCode == REQUEST_CODE_EDIT_ADDRESS){
			if(resultCode == RESULT_OK){
				// The new address is re-read from the user data center instead of from the
				// returned intent.
				UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
					
					@Override
					public void onPreExecute() {
					}
					
					@Override
					public void onPostExecute(YLResult<User> userResult) {
						if(userResult != null){
							if(userResult.isRequestSuccess()){
								User user = userResult.getObject();
								if(user != null){
									mTvAddress.setText(user.getAddress());
								}
							}else{
								if(StringKit.isNotEmpty(userResult.getResultMessage())){
									MyToast.show(userResult.getResultMessage());
								}
							}
						}else{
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
			case R.id.btn_order:
				submit();
				break;
			case R.id.address:
				
				// The current address is passed as the editor's starting content.
				address = mTvAddress.getText().toString().trim();
				
				Intent intent = new Intent(YuesaoOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				
				break;
			case R.id.register_yonghuxieyi:
				
				Intent intent_web = new Intent(YuesaoOrderActivity.this, WebBrowserActivity.class);
				// Opens the terms page in the in-app web browser screen.
				intent_web.putExtra("EXTRA_WEBVIEW_URL", "http://app.example:8787/data/about/privacy.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(intent_web);
			
				break;
			case R.id.btn_show_aunts:
				// This button is shown by GetOrderDetail only in view mode, where myOrder is set.
				Intent auntIntent = new Intent(YuesaoOrderActivity.this,AuntListActivity.class);
				auntIntent.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(auntIntent);
				break;
			case R.id.edit_time:
				// The date field's clicks reach here only in new-order mode, since view mode turns
				// clicking off.
				showSelectTime(mTvTime);
				break;
			}
		}
	};
}
