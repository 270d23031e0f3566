/*
 * Confirms the user's current phone number with a verification code before handing off to
 * UpdateOrBindingPhoneActivity. On start it reads the "phoneNumber" extra, shows the number and
 * requests a code at once; the get button can request again. GetValidCodeTask and CheckCode run
 * ServiceCenter calls off the main thread. They report back through toasts, a 120-second countdown
 * on the get button, or the next screen. When that screen returns RESULT_OK, this activity passes
 * RESULT_OK to its own caller and closes.
 */
package com.mirito.jzsz.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

public class CheckOldPhoneActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();
	private TextView mTvOldPhone;
	private EditText mEtKey;
	private Button mBtnGetKey;
	private Button mBtnNext;
	private String phone;
	private String code;
	/**
	 * Request code for the phone-update screen, matched in onActivityResult.
	 */
	private int REQUEST_CODE_UPDATE_PHONE = 0x6c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_old_phone_activity);
		setTitle(R.string.check_original_phone);
		initView();
		loadData();
	}
	
	private void initView() {
		mTvOldPhone = (TextView) findViewById(R.id.checked_old_phone);
		mEtKey = (EditText) findViewById(R.id.key_edittext);
		mBtnGetKey = (Button) findViewById(R.id.btn_get_validate);
		mBtnNext = (Button) findViewById(R.id.check_phone_next_btn);
		mBtnGetKey.setOnClickListener(onClickListener);
		mBtnNext.setOnClickListener(onClickListener);
	}
	
	private void loadData() {
		phone = getIntent().getStringExtra("phoneNumber");
		// Without a phone number in the intent, neither the number display nor the automatic code
		// request happens.
		if (StringKit.isNotEmpty(phone)) {
			getValidCode();
			mTvOldPhone.setText(phone);
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.check_phone_next_btn:
				doNext();
				break;
			case R.id.btn_get_validate:
				getValidCode();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs 120 s in 1 s ticks and shows whole remaining seconds on the get button: 119400 ms left
	 * reads "119" because the division truncates. It starts only after a successful code request,
	 * which also disables the button, and onFinish re-enables it.
	 */
	private CountDownTimer mTimer = new CountDownTimer(120 * 1000, 1000) {

		public void onTick(long millisUntilFinished) {
			int remain = (int) (millisUntilFinished / 1000);
			String remainStr = String.valueOf(remain);
			mBtnGetKey.setText(remainStr);
		}

		public void onFinish() {
			mBtnGetKey.setEnabled(true);
			mBtnGetKey.setText("获取");
		}
	};
	
	private void doNext() {
		// Trimmed so input of only spaces counts as empty and shows the field error instead of
		// calling the server.
		code = mEtKey.getText().toString().trim();
		if (StringKit.isEmpty(code)) {
			mEtKey.setError(getString(R.string.code_null_error));
		} else {
				new CheckCode().execute();
		}
	}
	
	public void getValidCode() {
		new GetValidCodeTask(phone).execute();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only a successful return from the phone-update screen closes this one; a cancel leaves
		// the user here to retry.
		if (arg1 == RESULT_OK && arg0 == REQUEST_CODE_UPDATE_PHONE) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so pending ticks stop updating the button once the activity is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

	class CheckCode extends AsyncTask<Void, Void, YLResult> {

		@Override
		protected YLResult doInBackground(Void... arg0) {
			YLResult result = null;
			try {
				// A parse failure is logged and leaves result null, which onPostExecute reports as
				// a network failure.
				result = ServiceCenter.registerCheckNumberValid(phone, code);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// The next screen receives both the old number and the code the server
					// accepted.
					Intent intent = new Intent(CheckOldPhoneActivity.this, UpdateOrBindingPhoneActivity.class);
					intent.putExtra("old_phone", phone);
					intent.putExtra("old_code", code);
					startActivityForResult(intent, REQUEST_CODE_UPDATE_PHONE);
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

	}

	class GetValidCodeTask extends AsyncTask<Void, Void, YLResult> {
		String customerTel;

		public GetValidCodeTask(String customerTel) {
			this.customerTel = customerTel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			YLResult result = null;
			try {
				// Any exception here, not only parse errors, becomes a null result and the
				// network-failure toast.
				result = ServiceCenter.getValidCode(customerTel);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Locks the get button for the countdown; a failed or null result leaves it
					// enabled.
					mBtnGetKey.setEnabled(false);
					mTimer.start();
					if (StringKit.isNotEmpty(result.getvCode()))
						MyToast.show(R.string.vcode);
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}

			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

	}
}
