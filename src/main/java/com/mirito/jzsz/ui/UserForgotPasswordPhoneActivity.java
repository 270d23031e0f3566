/*
 * Shows the phone number received as ".phone_num" in a formatted message. Tapping next opens
 * UserFindPasswordActivity with the same number and closes this screen. The code is sent by that
 * next activity, not here.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.jzsz.R;

public class UserForgotPasswordPhoneActivity extends BackActivity {
	
	public static final String TAG = "UserForgotPasswordPhoneActivity";
	private TextView mPhoneText;
	private Button mBtnSend;
	private EditText mEtVerifyCode;
	private Button mBtnNext;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forgot_password_phone_activity);
		this.setTitle(R.string.title_forgot_password2);
		initViews();
		phoneNumber = getIntent().getStringExtra(".phone_num");
		// If the extra is missing, the text view keeps its layout text, and a null number is still
		// forwarded by onNextClick.
		if(phoneNumber != null){
			mPhoneText.setText(getString(R.string.forgot_get_phone_num, phoneNumber));
		}
		
	}

	/**
	 * Same forwarding as the first step: a RESULT_OK result and its data become this activity's
	 * result before it closes.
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
		mPhoneText = (TextView) findViewById(R.id.forget_textview_phone);
		mBtnNext = (Button) findViewById(R.id.forgot_next_btn2);
	}

	public void onNextClick(View v) {
		Intent intent = new Intent(this, UserFindPasswordActivity.class);
		intent.putExtra(".phone_num", phoneNumber);
		startActivity(intent);
		// Finishing removes this step, so going back from the reset screen skips it.
		finish();
	}
	
}
