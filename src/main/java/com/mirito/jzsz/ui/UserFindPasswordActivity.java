/*
 * Resets a forgotten password using a verification code sent to a phone number. On creation it
 * reads the number from the ".phone_num" extra and requests a code at once. Both buttons share one
 * click listener: one asks for a code again, the other validates the form and sends the reset.
 * Each server call runs in an AsyncTask, with a progress indicator shown and hidden around it. A
 * successful code request starts a two-minute countdown on the code button, and a successful reset
 * returns the phone and password to the caller and closes the screen.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;

import java.util.regex.Pattern;

public class UserFindPasswordActivity extends BackActivity {
	public static final String TAG = "UserFindPasswordActivity";
	private EditText mima, querenmima, yanzhengma;
	private Button mBtnFinish;
	private Button getValidateBtn;
	private String mPhone;
	/**
	 * Shared pass/fail flag. clickFinish sets it to true, then clears it on any failed check, and
	 * sends the reset only if it is still true.
	 */
	private boolean verified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_find_password_activity);
		this.setTitle(R.string.title_find_password);
		// getStringExtra returns null when the extra is absent, and that null is passed straight
		// to the code and reset requests.
		mPhone = getIntent().getStringExtra(".phone_num");

		initViews();
		setListener();
		// The first code is requested as the screen opens, so the user does not have to press the
		// button first.
		getValidCode();
	}

	private void initViews() {
		yanzhengma = (EditText) findViewById(R.id.forget_yanzhengma);
		getValidateBtn = (Button) findViewById(R.id.forget_get_validate);
		mima = (EditText) findViewById(R.id.findpw_newpw_edittext);
		querenmima = (EditText) findViewById(R.id.findpw_newpw_confirm_edittext);
		mBtnFinish = (Button) findViewById(R.id.forget_btn_finish);
	}

	public void setListener() {
		getValidateBtn.setOnClickListener(myClickListener);
		mBtnFinish.setOnClickListener(myClickListener);
	}

	public void getValidCode() {
		new GetValidCodeTask(mPhone).execute();
	}

	/**
	 * Dispatches on the clicked view's id. Ids other than the two buttons are ignored.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.forget_get_validate:
				getValidCode();
				break;
			case R.id.forget_btn_finish:
				clickFinish();
				break;
			default:
				break;
			}
		}
	};

	private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.forget_yanzhengma:
				if (!hasFocus) {
					if (StringKit.isEmpty(yanzhengma.getText().toString())) {
						yanzhengma.requestFocus();
						yanzhengma
								.setError(getString(R.string.F000015E,
										getString(R.string.register_des5)));
						verified = false;
					} else {
						verified = true;
					}
				}
				break;
			case R.id.findpw_newpw_edittext:
				if (!hasFocus) {
					if (!RegexPassword(mima.getText().toString())) {
						mima.requestFocus();
						mima.setError(getString(R.string.F000012E,
								getString(R.string.register_des2)));
						verified = false;
					} else {
						verified = true;
					}
				}
				break;
			case R.id.findpw_newpw_confirm_edittext:
				if (!hasFocus) {
					if (!querenmima.getText().toString().equals(mima.getText().toString())) {
						mima.requestFocus();
						mima.setError(getString(R.string.F000013E,
								getString(R.string.register_des3)));
						verified = false;
					} else {
						verified = true;
					}
				}
				break;
			}
			if (verified) {
				mBtnFinish.setEnabled(true);
			} else {
				mBtnFinish.setEnabled(false);
			}
		}
	}

	private void clickFinish() {
		// Starts as true so that all three checks run and each failing field shows its own error.
		// Focus is requested on every failing field, so the last failing one keeps it: with an
		// empty code and a 4-character password, both errors show and the password field ends up
		// focused.
		verified = true;
		if (StringKit.isEmpty(yanzhengma.getText().toString())) {
			yanzhengma.requestFocus();
			yanzhengma.setError(getString(R.string.F000015E,
					getString(R.string.register_des5)));
			verified = false;
		}
		if (!RegexPassword(mima.getText().toString())) {
			mima.requestFocus();
			mima.setError(getString(R.string.F000012E,
					getString(R.string.register_des2)));
			verified = false;
		}

		if (!querenmima.getText().toString().equals(mima.getText().toString())) {
			querenmima.requestFocus();
			querenmima.setError(getString(R.string.F000013E,
					getString(R.string.register_des3)));
			verified = false;
		}
		if(verified){
			// The password is trimmed before it is sent, but the code is sent exactly as typed.
			new ResetPasswordTask(mPhone, mima.getText().toString().trim(),yanzhengma.getText().toString()).execute();
		}
	}
	/**
	 * Accepts 6 to 20 characters of any kind. "." does not match line terminators by default, so
	 * those are rejected. For example, "abc12" (5 characters) fails and "abc123" passes.
	 */
	public boolean RegexPassword(String newPassword) {
		return Pattern.matches("^.{6,20}$", newPassword);
	}
	/**
	 * Runs for 120,000 ms and ticks every 1,000 ms. It starts only after a successful code
	 * request, which has already disabled the button. onFinish re-enables the button and restores
	 * its label.
	 */
	private CountDownTimer mTimer = new CountDownTimer(2 * 60 * 1000, 1000){

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119,500 ms left shows as "119".
			int second = (int) (millisUntilFinished / 1000);
			String secondStr = String.valueOf(second);
			getValidateBtn.setText(secondStr);
		}

		@Override
		public void onFinish() {
			getValidateBtn.setEnabled(true);
			getValidateBtn.setText("获取");
		}
		
	};

	@Override
	protected void onDestroy() {
		// Cancelled here so that no tick or finish callback touches the button after the activity
		// is destroyed.
		mTimer.cancel();
		super.onDestroy();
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
			// A null result stands for a thrown exception, and onPostExecute reports it as a
			// network failure.
			YLResult result = null;
			try {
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
				// The code request treats the result code "0" as success, while the reset task
				// uses isRequestSuccess().
				if ("0".equals(result.getResultCode())) {
					//成功
					getValidateBtn.setEnabled(false);
					mTimer.start();
					MyToast.show(R.string.vcode);
				}else {
					// A failure with an empty message shows nothing.
					if(StringKit.isNotEmpty(result.getResultMessage())){
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	class ResetPasswordTask extends AsyncTask<Void, Void, YLResult> {
		private String phoneNum;
		private String password;
		private String code;

		public ResetPasswordTask(String phoneNum,
				String password, String code) {
			this.phoneNum = phoneNum;
			this.password = password;
			this.code = code;
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			YLResult result = null;
			try {
				// The arguments are passed as phone, code, password, which is not the order of
				// this task's constructor.
				result = ServiceCenter.userResetPassword(phoneNum,
						code, password);
			} catch (Exception e) {
				Logger.i(TAG, e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(YLResult result) {
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					MyToast.show(R.string.findpw_pwd_success);
					Intent it = new Intent();
					// The caller receives the phone under "userphone" and the trimmed password
					// under "pwd".
					it.putExtra("userphone", phoneNum);
					it.putExtra("pwd", password);
					setResult(RESULT_OK, it);
					finish();
				} else {
					String message = result.getResultMessage();
					// A failure message is suppressed if it is empty or contains the text of
					// R.string.msg_head_queshao.
					if (StringKit.isNotEmpty(message)
							&& !message.contains(getString(R.string.msg_head_queshao))) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

}
