/*
 * Shows a long-term hourly housekeeping order screen that either places a new order or shows an
 * existing one read-only, chosen in loadData by whether a MyOrder extra is present. To view an
 * order, GetOrderDetail fetches the detail in the background and fills the fee area. For a new
 * order, the remark is prefilled from an optional aunt extra and the address from the user
 * profile. One shared click listener drives the date-then-time pickers, the hour stepper, the
 * cycle dialog and the address editor, all writing activity fields. submit validates those fields
 * and hands them to SubmitOrders, which posts the order off the UI thread and reports the outcome
 * in a dialog.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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

/**
 * <p>
 * Description: 長期小時工訂單界面
 */
public class ChangqiOrderActivity extends BackActivity {

	/**
	 * Used as the log tag when either background task catches an exception.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Matched in onActivityResult so the address is refetched only after returning from the
	 * address editor.
	 */
	private final int REQUEST_CODE_EDIT_ADDRESS = 108;
	private Button mBtnOrder;
	private Button mBtnShowAunts;

	private EditText mEtRemark;
	/**
	 * Optional aunt passed in by the caller; null in viewing mode or when none was given, in which
	 * case SubmitOrders sends no staff id.
	 */
	private AuntsInfo aunt;
	private TextView mTvAddress;
	private ImageButton mIbHourReduce;
	private ImageButton mIbHourAdd;
	private TextView mTvHour;
	private TextView mTvCycle;
	private LinearLayout mLlFeeContainer;
	private TextView mTvFee;
	private TextView mTvServiceTime;
	private TextView mTvServiceCycle;
	private LinearLayout mLlAddress;
	private LinearLayout mLlTimeContainer;
	private TextView mTvShowAddress;
	private TextView mTvTime;
	/**
	 * 0 means no cycle chosen yet and blocks submit; the cycle dialog sets 1, 2 or 3, the same
	 * codes initFee turns back into labels.
	 */
	private int serviceCycle;
	/**
	 * Refreshed from the address TextView both before opening the editor and in submit, so it
	 * holds the last value read from the screen.
	 */
	private String address = "";
	private CheckBox agreementCheckbox;
	private TextView fuwutiaokuang;
	/**
	 * Non-null means viewing mode; it is also forwarded to the aunt list screen.
	 */
	private MyOrder myOrder;
	/**
	 * Kept in the range 2 to 8 by the stepper; the initial label in loadData is hard-coded to the
	 * same 2.
	 */
	private int serviceHour = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting at 0 forces the user to pick a cycle before submit accepts the order.
		serviceCycle = 0;
		setContentView(R.layout.changqi_order_activity);
		setTitle(R.string.btn_changqixiaoshigong);
		initView();
		// Must run after initView, because it changes visibility and text on the views found
		// there.
		loadData();

	}

	private void initView() {
		mLlAddress = (LinearLayout) findViewById(R.id.address);
		mTvAddress = (TextView) findViewById(R.id.edit_address);
		mTvTime = (TextView) findViewById(R.id.edit_time);
		mIbHourReduce = (ImageButton) findViewById(R.id.service_hour_reduce);
		mIbHourAdd = (ImageButton) findViewById(R.id.service_hour_add);
		mTvHour = (TextView) findViewById(R.id.service_hour);
		mTvCycle = (TextView) findViewById(R.id.edit_cycle);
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
		mTvServiceCycle = (TextView) findViewById(R.id.fee_cycle);
		fuwutiaokuang.setOnClickListener(onClickListener);
		mLlAddress.setOnClickListener(onClickListener);
		mTvTime.setOnClickListener(onClickListener);

		mBtnOrder.setOnClickListener(onClickListener);
		mIbHourReduce.setOnClickListener(onClickListener);
		mIbHourAdd.setOnClickListener(onClickListener);
		mTvCycle.setOnClickListener(onClickListener);
		mBtnShowAunts.setOnClickListener(onClickListener);
	}

	private void loadData() {
		myOrder = (MyOrder) getIntent().getSerializableExtra(
				"EXTRA_MYORDER_ITEM");
		// Viewing mode hides every input control and the order button, and shows the fee container
		// and a plain address label instead.
		if (myOrder != null) {// 查看订单详情

			setTitle(getString(R.string.btn_changqixiaoshigong)
					+ getString(R.string.title_order));
			mLlFeeContainer.setVisibility(View.VISIBLE);
			mTvShowAddress.setVisibility(View.VISIBLE);
			mBtnOrder.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.GONE);
			mLlTimeContainer.setVisibility(View.GONE);
			agreementCheckbox.setVisibility(View.GONE);
			fuwutiaokuang.setVisibility(View.GONE);
			mTvCycle.setVisibility(View.GONE);

			// Time and remark are shown but cannot be changed in viewing mode.
			mTvTime.setClickable(false);
			mEtRemark.setFocusable(false);
			mTvShowAddress.setText(myOrder.getAddress());
			mTvTime.setText(myOrder.getOrderDateChineseWithHM());
			mEtRemark.setText(myOrder.getDesc());
			// The detail request fills the fee area and decides whether the aunts button is
			// visible.
			new GetOrderDetail(myOrder.getOrderEntryID()).execute();
		} else {
			aunt = (AuntsInfo) getIntent().getSerializableExtra(
					"EXTRA_AUNT_INFO");
			// The remark starts as the bare first name; gender "1" or "2" replaces it with the
			// priority text plus "阿姨" or "师傅", and any other gender keeps the bare name.
			if (aunt != null && StringKit.isNotEmpty(aunt.getFirstName())) {
				mEtRemark.setText(aunt.getFirstName());
				if ("1".equals(aunt.getGender())) {
					mEtRemark
							.setText(getString(R.string.give_priority_to, aunt
									.getFirstName() + "阿姨"));
				}
				if ("2".equals(aunt.getGender())) {
					mEtRemark
							.setText(getString(R.string.give_priority_to, aunt
									.getFirstName() + "师傅"));
				}
			}
			// Prefills the address from the user profile; a null result is treated as a network
			// failure, and a failed request shows its message only if it has one.
			UserDataCenter.getInstance().get(
					new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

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
									if (StringKit.isNotEmpty(result
											.getResultMessage())) {
										MyToast.show(result.getResultMessage());
									}
								}
							} else {
								MyToast.show(R.string.network_failed);
							}
						}
					}, this);

		}

		// 小时数选择加减的初始值
		mTvHour.setText(getString(R.string.service_hour, 2));
	}

	/**
	 * Opened only from the date listener, so mYear, mMonth and mDay are already set when dealTime
	 * combines them with the picked hour and minute.
	 */
	private void showTimePicker() {
		// Resets the flag so a cancel from an earlier dialog cannot suppress this selection.
		isSetTimeCancel = false;
		final Calendar calendar = Calendar.getInstance();
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						mHour = hourOfDay;
						mMinute = minute;
						// If onTimeSet runs after the cancel button has set the flag, the hour and
						// minute are stored but the shown time is not changed.
						if (!isSetTimeCancel) {
							dealTime();
						}
						isTimePickerShow = false;
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		// Not cancelable, so only its buttons can close it, which keeps isTimePickerShow in step
		// with the dialog.
		tpd.setCancelable(false);
		tpd.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isTimePickerShow = false;
				isSetTimeCancel = true;
			}
		});
		tpd.show();
		// The date listener checks this flag so a second time picker is not stacked on top of this
		// one.
		isTimePickerShow = true;
	}

	/**
	 * Date and time picked by the user; mMonth is zero-based, as DatePicker delivers it.
	 */
	int mHour;
	int mMinute;
	int mYear;
	int mMonth;
	int mDay;

	boolean isTimePickerShow = false;
	boolean isSetTimeCancel = false;

	/**
	 * Rounds the picked time to a half hour and enforces a two-hour lead. For example, 10:10
	 * becomes 10:00, 10:20 becomes 10:30 and 10:50 becomes 11:00.
	 */
	private void dealTime() {
		Date nowTime = new Date();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
		// matching the picker values; minutes start at 0 and are added back below.
		Date selectTime = new Date(mYear - 1900, mMonth, mDay, mHour, 0);

		if (mMinute > 15) {
			if (mMinute > 15 && mMinute <= 45) {
				long time = selectTime.getTime() + 60 * 1000 * 30;
				selectTime = new Date(time);
			} else if (mMinute > 45) {
				long time = selectTime.getTime() + 60 * 1000 * 60;
				selectTime = new Date(time);
			}

		}
		// If the rounded time is less than two hours ahead, it is replaced by now plus two hours
		// without rounding, so at 09:07 a pick of 10:30 shows 11:07.
		if (selectTime.getTime() - nowTime.getTime() < 1000 * 60 * 60 * 2) {
			selectTime = new Date(nowTime.getTime() + (1000 * 60 * 60 * 2));
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeResult = formatter.format(selectTime);
		mTvTime.setText(timeResult);
	}

	/**
	 * Checks run in the order time, address, cycle, agreement, and the first failure shows its
	 * message and returns, so the user sees one problem at a time.
	 */
	private void submit() {
		String time = mTvTime.getText().toString().trim();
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
		if (serviceCycle == 0) {
			MyToast.show(R.string.service_cycle_null);
			return;
		}
		if (!agreementCheckbox.isChecked()) {
			MyToast.show(R.string.unagree_noti);
			return;
		}
		// The remark is optional and is always sent as a string, empty when nothing was typed.
		String remark = mEtRemark.getText().toString().trim();
		if (StringKit.isEmpty(remark)) {
			remark = "";
		}
		new SubmitOrders(time, address, remark).execute();

	}

	/**
	 * A null detail leaves the fee views unchanged.
	 */
	private void initFee(OrderDetail od) {
		if (od != null) {

			// A missing price or "0.00" is shown as "暂无" rather than as a zero amount.
			if (StringKit.isNotEmpty(od.getPrice())
					&& !"0.00".equals(od.getPrice())) {
				mTvFee.setText(getString(R.string.fee_show_money, od.getPrice()));
			} else {
				mTvFee.setText("暂无");
			}

			int hour_total = od.getServiceHours();
			// Zero hours leaves the time label at its layout default.
			if (hour_total != 0) {
				String hour = getString(R.string.fee_show_time, hour_total);
				mTvServiceTime.setText(hour);
			}
			// Codes 1 to 3 match the serviceCycle values set by the cycle dialog; any other code
			// leaves the label unchanged.
			switch (od.getServiceCycle()) {
			case 1:
				mTvServiceCycle.setText("先试一次");

				break;
			case 2:
				mTvServiceCycle.setText("每周一次");
				break;
			case 3:
				mTvServiceCycle.setText("每月一次");

				break;
			}
		}

	}

	/**
	 * One listener is shared by every clickable view and dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_order:
				submit();
				break;
			case R.id.address:
				// Passes the current address to the editor as its starting text; the result comes
				// back through REQUEST_CODE_EDIT_ADDRESS.
				address = mTvAddress.getText().toString().trim();
				Intent it = new Intent(ChangqiOrderActivity.this,
						UserEditTextInfoActivity.class);
				it.putExtra("EXTRA_USER_EDIT_TYPE", 1);
				it.putExtra("EXTRA_IS_FROM_JIAZHENG", true);
				it.putExtra("EXTRA_USER_EDIT_CONTENT", address);
				startActivityForResult(it, REQUEST_CODE_EDIT_ADDRESS);
				break;
			case R.id.register_yonghuxieyi:
				// Opens the terms page in the in-app browser with a fixed title.
				Intent intent_web = new Intent(ChangqiOrderActivity.this,
						WebBrowserActivity.class);
				intent_web
						.putExtra(
								"EXTRA_WEBVIEW_URL",
								"http://housekeeping.example:8787/data/about/privacy.html");
				intent_web.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
				startActivity(intent_web);
				break;
			case R.id.btn_show_aunts:
				// Forwards the viewed order so the list can show the staff assigned to it.
				Intent intent2 = new Intent(ChangqiOrderActivity.this,
						AuntListActivity.class);
				intent2.putExtra("EXTRA_MYORDER_ITEM", myOrder);
				startActivity(intent2);
				break;
			case R.id.edit_time:
				// The date picker opens on today; picking a date stores it in the fields and then
				// opens the time picker unless one is already showing.
				final Calendar c = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datepicker, int year,
							int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						if (!isTimePickerShow) {
							showTimePicker();

						}
					}

				};

				// These locals shadow the fields of the same names and only seed the dialog; the
				// listener above writes the fields.
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(
						ChangqiOrderActivity.this, d, mYear, mMonth, mDay);
				dpd.show();
				break;
			case R.id.service_hour_reduce: {
				// Pre-decrement and pre-increment update the count before it is formatted, so the
				// label always shows the new value within 2 to 8.
				if (serviceHour > 2) {
					mTvHour.setText(getString(R.string.service_hour,
							--serviceHour));
				}
			}
				break;
			case R.id.service_hour_add: {
				if (serviceHour < 8) {
					mTvHour.setText(getString(R.string.service_hour,
							++serviceHour));
				}
			}
				break;
			case R.id.edit_cycle: {
				// Item index 0, 1 or 2 maps to cycle code 1, 2 or 3; cancelling keeps the earlier
				// choice.
				final CharSequence[] items = getResources().getStringArray(
						R.array.dialog_service_cycle_items);
				new AlertDialog.Builder(ChangqiOrderActivity.this).setItems(
						items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int item) {
								switch (item) {
								case 0:
									serviceCycle = 1;
									mTvCycle.setText(items[item]);
									break;
								case 1:
									serviceCycle = 2;
									mTvCycle.setText(items[item]);
									break;
								case 2:
									serviceCycle = 3;
									mTvCycle.setText(items[item]);
									break;
								}
							}
						}).setNegativeButton(android.R.string.cancel, null)
						.show();
			}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful edit, the address is reloaded from the user profile rather than read
		// from the returned intent, with the same error handling as loadData.
		if (requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == RESULT_OK) {
			UserDataCenter.getInstance().get(
					new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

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
									if (StringKit.isNotEmpty(result
											.getResultMessage())) {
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
	 * Receives the validated time, address and remark, and reads serviceHour, serviceCycle and
	 * aunt from the activity when it runs.
	 */
	class SubmitOrders extends AsyncTask<Void, Void, ResultInfo> {

		private String time;
		private String address;
		private String remark;

		public SubmitOrders(String s, String a, String r) {
			time = s;
			address = a;
			remark = r;
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(
					ChangqiOrderActivity.this);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setProjectId(String.valueOf(80007));
			// no preferred staff when the screen was opened without an aunt
			if (aunt != null) {
				orderInfo.setStaffId(aunt.getStaffId());
			}
			// The same time string is sent as the pre-production time, the service time and the
			// born-at time.
			orderInfo.setBabyPreProductionAt(time);
			orderInfo.setServiceAddress(address);
			orderInfo.setRemark(remark);
			orderInfo.setServiceTime(time);
			orderInfo.setBabyBornAt(time);
			orderInfo.setServiceHours(serviceHour);
			orderInfo.setServiceCycle(serviceCycle);

			ResultInfo resultInfo;

			// Any exception is logged and turned into null, which onPostExecute reports as a
			// network failure.
			try {
				resultInfo = HousekeepingServiceCenter.submitOrder(userId,
						orderInfo);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
				resultInfo = null;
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

			if (result != null) {
				// Both outcomes show the server's error info as the dialog message; only the
				// success dialog's button closes the screen.
				if (result.isSuccessful()) {
					// A screen closed or rebuilt meanwhile has no window left for a dialog.
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(ChangqiOrderActivity.this)
							.setTitle("订单成功").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
				} else {
					if (!isFinishing() && !isDestroyed())
					new AlertDialog.Builder(ChangqiOrderActivity.this)
							.setTitle("订单失败").setMessage(result.getErrorInfo())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			} else {
				MyToast.show(getString(R.string.msg_network_fail));
			}
		}
	}

	/**
	 * Loads the detail of the viewed order, with a progress indicator shown before the request and
	 * hidden when it finishes.
	 */
	class GetOrderDetail extends AsyncTask<Void, Void, OrderDetail> {
		private String orderId;

		public GetOrderDetail(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected OrderDetail doInBackground(Void... params) {
			String userNumber = UserDataCenter.getInstance().getUserId(
					ChangqiOrderActivity.this);
			OrderDetail orderDetail;

			try {
				orderDetail = HousekeepingServiceCenter.getOrderDetail(
						userNumber, orderId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
				// On failure the result is null, and onPostExecute then leaves the fee area and
				// the aunts button as they were.
				orderDetail = null;
			}

			return orderDetail;
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			hideProgress();

			if (result != null) {
				// The aunts button is shown only when the detail reports that staff are assigned.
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
}
