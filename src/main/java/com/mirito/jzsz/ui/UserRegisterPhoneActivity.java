/*
 * Asks for the phone number to register. A number of exactly 11 characters after trimming is
 * passed as "phoneNumber" to UserRegisterActivity, and this screen finishes. Any other number
 * shows an error on the field.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;

/**
 * 注册页面验证手机号
 *
 */
public class UserRegisterPhoneActivity extends BackActivity {

	public final static String TAG = "UserRegisterPhoneActivity";

	private EditText mPhoneEt;
	private EditText mEtVerifyCode;
	private Button mBtnSend;
	private Button mBtnNext;
	private String phone; 
	private boolean verified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_register_phone_activity);
		setTitle(R.string.login_register);

		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes an OK result, with its data, back to this screen's caller and closes. Other
		// results leave this screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	};

	private void initViews() {
		mPhoneEt = (EditText) findViewById(R.id.reg_phone_edit);
		mBtnNext = (Button) findViewById(R.id.reg_next_btn2);
		mBtnNext.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			verified = false;
			phone = mPhoneEt.getText().toString().trim();
			
			// Only the length is checked, so any 11 characters pass, not just digits.
			if (StringKit.isEmpty(phone) || phone.length() != 11) {
				mPhoneEt.requestFocus();
				mPhoneEt.setError(getString(R.string.F000016E));
				verified = false;
			} else {
				verified = true;
			}
			
			if (verified) {
				Intent intent = new Intent(UserRegisterPhoneActivity.this,UserRegisterActivity.class);
				intent.putExtra("phoneNumber",phone);
				startActivity(intent);
				finish();
			}
		}
	};
	

	/**
	 * Opens the login screen without finishing this one, so Back returns here.
	 */
	public void onRetrunLoginClick(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}
}
