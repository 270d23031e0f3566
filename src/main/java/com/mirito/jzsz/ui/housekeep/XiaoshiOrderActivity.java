/*
 * Runs one screen for an hourly home-service order, in two modes chosen by whether the launching
 * intent carries an existing order. With no order, the user fills in an order: the remark may be
 * prefilled from a passed worker, the address comes from the user record, and a date dialog
 * followed by a time dialog writes into the mYear..mMinute fields, which dealTime rounds and
 * checks before putting them in the time field. submit then validates the form and starts
 * SubmitOrders in the background. With an order, the form turns read-only and GetOrderDetail fills
 * in the fee, hours and the worker-list button.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import java.util.Calendar;
import java.util.Date;

public class XiaoshiOrderActivity extends BackActivity{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Links the address editor started at the address row with the check in onActivityResult; both
	 * places must use this same value.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
	private LinearLayout mLlAddress;
	private TextView mTvAddress;
	private TextView mTvTime;
	private TextView mTvHour;
	private EditText mEtRemark;
	private Button mBtnOrder;
	private ImageButton mIbHourReduce;
	private ImageButton mIbHourAdd;
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;
	private Button mBtnShowAunts;
	private LinearLayout mLlFeeContainer;
	private LinearLayout mLlTimeContainer;
	private TextView mTvShowAddress;
	private TextView mTvFee;
	private TextView mTvServiceTime;
	/**
	 * Set only in new-order mode, from the intent. SubmitOrders reads it to attach a staff id, and
	 * stays null when no worker was passed in.
	 */
	private AuntsInfo aunt;
	/**代表用户选择的时间*/
	int mYear;
	/**
	 * Zero-based month as DatePicker gives it, which the deprecated Date constructor in dealTime
	 * also expects, so no shift is applied.
	 */
	int mMonth;
	int mDay;
	int mHour;
	int mMinute;
	/**
	 * Shared by the address click handler and submit; each of them re-reads it from the address
	 * text view before use.
	 */
	private String address = "";
	private MyOrder myOrder;
	/**
	 * Kept within 2..8 by the hour buttons and sent as the order's hours. The label set at the end
	 * of loadData hardcodes the same starting value of 2, so change both together.
	 */
	private int serviceHour = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoshi_order_activity);
		setTitle(R.string.btn_xiaoshigong);
		initView();
		loadData();
	}
	private void initView(){
		mLlAddress = (LinearLayout) findViewById(R.id.address);
		mTvAddress = (TextView) findViewById(R.id.edit_address);
		mTvTime = (TextView) findViewById(R.id.edit_time);
		mIbHourReduce = (ImageButton) findViewById(R.id.service_hour_reduce);
		mIbHourAdd = (ImageButton) findViewById(R.id.service_hour_add);
		mTvHour = (TextView) findViewById(R.id.service_hour);
		mEtRemark = (EditText) findViewById(R.id.edit_remark);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		agreementCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);
		fuwutiaokuang = (TextView) findViewById(R.id.register_yonghuxieyi);
		mBtnShowAunts = (Button) findViewById(R.id.btn_show_aunts);
		mLlFeeContainer = (LinearLayout) findViewById(R.id.fee_container);
		mTvShowAddress = (TextView) findViewById(R.id.show_address);
		mLlTimeContainer = (LinearLayout) findViewById(R.id.service_time_container);
		mTvFee = (TextView) findViewById(R.id.fee_total);
		mTvServiceTime = (TextView) findViewById(R.id.fee_time);
		
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mTvTime.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
		mIbHourReduce.setOnClickListener(onClickListener);
		mIbHourAdd.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * Picks the mode: a MyOrder extra means show an existing order, otherwise prepare a new one.
	 */
	private void loadData(){
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		if (myOrder != null){
			setTitle(getString(R.string.btn_xiaoshigong)+getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mLlTimeContainer.setVisibility(View.GONE);
			// Locks the time and remark fields so the shown order can only be read.
			mTvTime.setClickable(false);
			mEtRemark.setFocusable(false);
			mTvShowAddress.setText(myOrder.getAddress());
			mTvTime.setText(myOrder.getOrderDateChineseWithHM());
			mEtRemark.setText(myOrder.getDesc());
			// Loads the order's detail asynchronously; its result decides the fee text and whether
			// the worker-list button shows.
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		}else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
			// The first name alone becomes the remark unless gender is "1" or "2", in which case a
			// formatted priority request with a suffix replaces it.
			if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())){
				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())){//女
					mEtRemark.setText(getString(R.string.give_priority_to,aunt.getFirstName()+"阿姨"));
				}
				if ("2".equals(aunt.getGender())){//男
					mEtRemark.setText(getString(R.string.give_priority_to,aunt.getFirstName()+"师傅"));
				}
			}
			// Fetches the user asynchronously to prefill the address. On failure it shows the
			// server message if there is one, or a network error when no result came back.
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User user = result.getObject();
							if(user != null){
								mTvAddress.setText(user.getAddress());
							}
						} else {
							if(StringKit.isNotEmpty(result.getResultMessage())){
								MyToast.show(result.getResultMessage());
							}
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}
			}, XiaoshiOrderActivity.this);
		}
		// Runs in both modes, even when the hour container is hidden for an existing order.
		mTvHour.setText(getString(R.string.service_hour,2));
		
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.address:
				// The current address goes in as the editor's starting text; the edited value
				// comes back through the user record, not through this field.
				address = mTvAddress.getText().toString().trim();
				Intent intent = new Intent(XiaoshiOrderActivity.this, UserEditTextInfoActivity.class);
				intent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				intent.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				intent.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
				break;
			case R.id.edit_time:
				// The date dialog opens on today and sets no minimum date, so a past date can be
				// picked; dealTime later moves it forward.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						// Keeps a second time dialog from opening if onDateSet fires again while
						// one is still showing.
						if (!isTimePickerShow){
							showTimePicker();
						}
					}
				};
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePicker = new DatePickerDialog(XiaoshiOrderActivity.this, onDateSetListener, year, month, day);
				datePicker.show();
				break;
			case R.id.btn_order:
				submit();
				break;
			case R.id.service_hour_reduce:
				// Pre-decrement, so the label shows the new value; a press at 2 does nothing.
				if (serviceHour > 2){
					mTvHour.setText(getString(R.string.service_hour,--serviceHour));
				}
				break;
			case R.id.service_hour_add:
				// Pre-increment caps the hours at 8; for example, 7 becomes 8 and the next press
				// is ignored.
				if (serviceHour < 8){
					mTvHour.setText(getString(R.string.service_hour,++serviceHour));
				}
				break;
			case R.id.register_yonghuxieyi:
				Intent intent_web = new Intent(XiaoshiOrderActivity.this,WebBrowserActivity.class);
				intent_web.putExtra("EXTRA_WEBVIEW_URL", "http://service.example:8787/data/about/privacy.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(intent_web);
				break;
			case R.id.btn_show_aunts:
				Intent intent2 = new Intent(XiaoshiOrderActivity.this,AuntListActivity.class);
				// In new-order mode myOrder is null, so the list screen receives a null extra.
				intent2.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(intent2);
				break;
			}
		}
	};
	/**
	 * isTimePickerShow guards against stacking time dialogs; isSetTimeCancel marks that the Cancel
	 * button closed the current one.
	 */
	boolean isTimePickerShow = false;
	boolean isSetTimeCancel = false;
	private void showTimePicker(){
		// Reset on every opening so a cancel from an earlier dialog does not block this one.
		isSetTimeCancel = false;
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog timePicker =  new TimePickerDialog(XiaoshiOrderActivity.this,new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				// If onTimeSet runs after Cancel, the flag keeps the time field unchanged,
				// although mHour and mMinute are still overwritten.
				if (!isSetTimeCancel){
					dealTime();
				}
				isTimePickerShow = false;
			} 
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),  
		  true);
		// Not cancelable, so the dialog closes only through set or Cancel, and both clear
		// isTimePickerShow.
		timePicker.setCancelable(false);
		// 点取消
		timePicker.setButton2("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				isTimePickerShow = false;
				isSetTimeCancel = true;
			}
		});
		timePicker.show();
		isTimePickerShow = true;
	}
	
	private void dealTime(){
		Date nowTime = new Date();
		// The deprecated constructor takes year minus 1900 and starts at minute 0; the rounding
		// below then adds the minutes back.
		Date selectTime = new Date(mYear - 1900, mMonth, mDay,mHour, 0);
		// 分钟取整到半小时或整点
		if (mMinute > 15){
			if (mMinute > 15 && mMinute <=45){
				long time = selectTime.getTime() + 30L * 60 * 1000;
				selectTime = new Date(time);
			}else if(mMinute > 45){
				long time = selectTime.getTime() + 60L * 60 * 1000;
				selectTime = new Date(time);
			}
		}
		// 至少提前两小时
		if (selectTime.getTime() - nowTime.getTime() < 2 * 60L * 60 * 1000){
			selectTime = new Date(nowTime.getTime() + 2 * 60L * 60 * 1000);
		}
		// This text is exactly what submit later sends as the service time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String str = formatter.format(selectTime);
		mTvTime.setText(str);
	}
	/**
	 * Checks in order time, address, agreement checkbox and phone; the first failure shows a
	 * message and stops, so no request is sent.
	 */
	private void submit(){
		final String time = mTvTime.getText().toString().trim();
		if (StringKit.isEmpty(time)) {
			mTvTime.setError(getString(R.string.hint_service_time));
			MyToast.show(R.string.hint_service_time);
			return;
		}
		address = mTvAddress.getText().toString().trim();
		if (StringKit.isEmpty(address)) {
			mTvAddress.setError(getString(R.string.address_null));
			MyToast.show(R.string.address_null);
			return;
		}
		if(!agreementCheckbox.isChecked()){
			MyToast.show(R.string.unagree_noti);
			return;
		}
		String remark = mEtRemark.getText().toString().trim();
		if (StringKit.isEmpty(remark)) {
			remark = "";
		}
		// Reads the phone from the user info the data center already holds. Without a phone the
		// user is asked to add one and no order is sent.
		String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
		if (TextUtils.isEmpty(phone)) {
			MyToast.show(R.string.add_phone);
		} else {
			new SubmitOrders(time, address,  remark).execute();
		}
	}
	
	/**
	 * Captures time, address and remark when submit runs. aunt and serviceHour are read from the
	 * activity when the background work executes.
	 */
	class SubmitOrders extends AsyncTask<Void, Void ,ResultInfo> {
		private String time;
		private String address;
		private String remark;
		
		public SubmitOrders(String time, String address,  String remark) {
			super();
			this.time = time;
			this.address = address;
			this.remark = remark;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(XiaoshiOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			// The project id is the fixed value 50008 for every order placed from this screen.
			orderInfo.setProjectId(String.valueOf(50008));
			if (aunt != null) {
				orderInfo.setStaffId(aunt.getStaffId());
			}
			// The same time string fills the pre-production, service-time and born-at fields.
			orderInfo.setBabyPreProductionAt(time);
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
			orderInfo.setServiceTime(time);
			orderInfo.setBabyBornAt(time);
			orderInfo.setServiceHours(serviceHour);
			ResultInfo info = null;
			try {
				// Any exception is logged and leaves info null, which onPostExecute reports as a
				// network failure.
				info = HousekeepingServiceCenter.submitOrder(userId, orderInfo);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return info;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is hidden first thing in onPostExecute, whatever the
			// result.
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isSuccessful()){
					Date date = new Date();  
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
			        String today = sdf.format(date);
			        // The key ends with the device's local yyyy-MM-dd, so the success count
			        // restarts at 0 each calendar day.
			        String key = "aunt_order_count" + today;
					int orderCount = PreferenceKit.getInt(XiaoshiOrderActivity.this, key, 0);
					PreferenceKit.putInt(XiaoshiOrderActivity.this, key, ++orderCount);
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(XiaoshiOrderActivity.this)
					.setTitle("订单成功")
					.setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// The screen closes only after a successful order has been confirmed.
							finish();
						}
					}).show();
				}else{
					// On failure the dialog only closes, leaving the form filled in so the user
					// can try again.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(XiaoshiOrderActivity.this)
					.setTitle("订单失败")
					.setMessage(result.getErrorInfo())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
				}
			} else {
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}
		
	}
	/**
	 * Fetches one order's detail for the signed-in user; a null result leaves the fee and button
	 * as they are.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail>{
		private String orderId;
		
		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(XiaoshiOrderActivity.this);
			OrderDetail orderDetail = null;
			try {
				orderDetail = HousekeepingServiceCenter.getOrderDetail(userId,orderId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return orderDetail;
		}
		
		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			// Pairs with showProgress in onPreExecute; these are different helpers from the
			// progress dialog used by SubmitOrders.
			hideProgress();
			if (result != null){
				// The worker-list button shows only when the server reports staff assigned to the
				// order.
				if (result.isHasStaff()){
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
	 * An empty price or "0.00" shows a placeholder instead of an amount. A service-hours value of
	 * 0 leaves the time text as it was.
	 */
	private void initFee(OrderDetail od){
		if (od != null){
			if (StringKit.isEmpty(od.getPrice())||"0.00".equals(od.getPrice())){
				mTvFee.setText("暂无");
			}else{
				mTvFee.setText(getString(R.string.fee_show_money,od.getPrice()));
			}
			int hour_total = od.getServiceHours();
			if (hour_total != 0){
				String hour = getString(R.string.fee_show_time,hour_total);
				mTvServiceTime.setText(hour);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result code and the request code must match. The address is then reloaded from
		// the user record rather than read from the returned intent.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_ADDRESS){
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(YLResult<User> result) {
					if (result != null) {
						if (result.isRequestSuccess()) {
							User user = result.getObject();
							if(user != null){
								mTvAddress.setText(user.getAddress());
							}
						} else {
							if(StringKit.isNotEmpty(result.getResultMessage())){
								MyToast.show(result.getResultMessage());
							}
						}
					} else {
						MyToast.show(R.string.network_failed);
					}
				}
			}, XiaoshiOrderActivity.this);
		}
	}
}
