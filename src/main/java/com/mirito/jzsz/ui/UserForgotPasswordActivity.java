/*
 * First step of password recovery: the user enters an account key, and the server is asked how
 * that account can be recovered. The key must be exactly 11 characters before GetResetPwdInfoTask
 * runs. A "phone" answer with a non-empty value opens the phone step with that value as
 * ".phone_num" and closes this screen. Every other outcome shows a toast and stays here.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.ResetPwdInfo;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;

public class UserForgotPasswordActivity extends BackActivity {
	public static final String TAG = "UserForgotPasswordActivity";
	private EditText mEtKey;
	private Button mBtnNext;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forgot_password_activity);
		this.setTitle(R.string.title_forgot_password1);
		initViews();
	}

	/**
	 * Forwards a RESULT_OK result and its data as this activity's own result, then closes. Other
	 * result codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	private void initViews() {
		mEtKey = (EditText) findViewById(R.id.forgot_key_edittext);
		mBtnNext = (Button) findViewById(R.id.forgot_next_btn1);
	}

	/**
	 * Only the length is checked, not the characters. A 10-character entry shows an error and
	 * sends no request.
	 */
	public void onNextClickForgot1(View v) {
		phone = mEtKey.getText().toString();
		if (phone.length() != 11) {
			mEtKey.setError(getString(R.string.F000016E));
		} else {
			new GetResetPwdInfoTask(phone).execute();
		}
	}

	class GetResetPwdInfoTask extends AsyncTask<Void, Void, YLResult<ResetPwdInfo>> {
		private String key;

		public GetResetPwdInfoTask(String key) {
			this.key = key;
		}

		@Override
		protected YLResult<ResetPwdInfo> doInBackground(Void... params) {
			YLResult<ResetPwdInfo> result = null;
			try {
				result = ServiceCenter.getResetPwdInfo(key);
			} catch (Exception e) {
				Logger.i(TAG, e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<ResetPwdInfo> result) {
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					ResetPwdInfo info = result.getObject();
					// Only the "phone" recovery way is handled. A null info or any other way gets
					// a generic error toast.
					if(info != null && "phone".equals(info.getWay())){
						// An empty value means no phone number is bound to the key.
						if("".equals(info.getValue())){
							MyToast.show("此手机号未绑定过");
						}else{
							Intent intent = new Intent(UserForgotPasswordActivity.this,
									UserForgotPasswordPhoneActivity.class);
							// Forwards the number returned by the server, not the key that was
							// typed.
							intent.putExtra(".phone_num", info.getValue());
							(UserForgotPasswordActivity.this).startActivity(intent);
							// Finishing here removes this step from the back stack.
							UserForgotPasswordActivity.this.finish();
						}
					}else{
						MyToast.show("找回密码错误");
					}
				} else {
					if(StringKit.isNotEmpty(result.getResultMessage())){
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
}
