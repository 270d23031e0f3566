/*
 * Registers a new account for the phone number passed in the "phoneNumber" extra, then logs that
 * account in and opens the user center. When the extra is present, onCreate requests an SMS code
 * at once. The register button then runs a chain of background tasks, each started from the
 * previous one's result on the main thread: local checks in clickRegister, the nickname check,
 * registration, login, and the user-info load. The fields verified, isUsernameExisted and phone
 * are shared by the activity and its inner tasks and listeners.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.LoginInfo;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;

import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class UserRegisterActivity extends BackActivity {

	public final static String TAG = "UserRegisterActivity";
	
	private TextView shoujihaomaNotice;
	private Button getValidateBtn;
	private Button registerBtn;
	private CheckBox agreementCheckbox;
	private EditText yanzhengma;
	private TextView yanzhengmaNotice;
	private EditText nicheng; 
	private TextView yonghumingNotice;
	private EditText mima;
	private TextView mimaNotice;
	private EditText querenmima;
	private TextView querenmimaNotice;
	private TextView fuwutiaokuang;
	private TextView callText;

	/**
	 * Set by clickRegister or the focus listener. It must be true when the nickname check returns,
	 * or registration is not started.
	 */
	private boolean verified = false;
	/**
	 * Reset to false each time a nickname check starts and set to true only when the server
	 * rejects the nickname, so an earlier rejection does not block a later attempt.
	 */
	private boolean isUsernameExisted = false;
	CheckUsrnameTask mCheckUsrnameTask;
	/**
	 * Phone number from the launching intent. It is sent both to request the code and to register,
	 * and it is the login name for the automatic login.
	 */
	private String phone;

	MyOnFocusChangeListener myOnFocusChangeListener = new MyOnFocusChangeListener();
	MyOnCheckedChangeListener myOnCheckedChangeListener = new MyOnCheckedChangeListener();

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_get_validate:
				getValidCode();
				break;
			case R.id.register_btn:
				clickRegister();
				break;
			case R.id.register_yonghuxieyi:
				Intent intent = new Intent(UserRegisterActivity.this, WebBrowserActivity.class);
				intent.putExtra("EXTRA_WEBVIEW_URL","http://service.example:8787/data/about/privacy.html");
				intent.putExtra("EXTRA_WEBVIEW_TITLE","条款");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs for 120 seconds with one tick per second and shows the whole seconds left on the code
	 * button. For example, 119500 ms left shows "119". On finish the button is enabled again so
	 * the user can request a new code.
	 */
	private CountDownTimer mTimer = new CountDownTimer(120 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			int time = (int) (millisUntilFinished / 1000);
			String timeStr = String.valueOf(time);
			getValidateBtn.setText(timeStr);
		}

		@Override
		public void onFinish() {
			getValidateBtn.setEnabled(true);
			getValidateBtn.setText("获取");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_register_activity);
		setTitle(R.string.login_register2);
		
		// The code request can start before initView because its result callback is posted to the
		// main thread and runs only after onCreate has returned and the button fields are
		// assigned.
		phone = getIntent().getStringExtra("phoneNumber");
		if(StringKit.isNotEmpty(phone)){
			getValidCode();
		}
		
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that onTick and onFinish do not update the button after the
		// activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

	private void initView() {

		yanzhengma = (EditText) findViewById(R.id.register_yanzhengma);
		getValidateBtn = (Button) findViewById(R.id.register_get_validate);
		registerBtn = (Button) findViewById(R.id.register_btn);
		agreementCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);

		nicheng = (EditText) findViewById(R.id.register_nicheng);
		mima = (EditText) findViewById(R.id.register_mima);
		querenmima = (EditText) findViewById(R.id.register_querenmima);

		fuwutiaokuang = (TextView) findViewById(R.id.register_yonghuxieyi);
	}

	public void setListener() {
		getValidateBtn.setOnClickListener(myClickListener);
		registerBtn.setOnClickListener(myClickListener);
		agreementCheckbox.setOnClickListener(myClickListener);
		fuwutiaokuang.setOnClickListener(myClickListener);
	}
	
	/**
	 * 获取（手机号码）验证码
	 */
	public void getValidCode() {
		GetValidCodeTask mGetValidCodeTask = new GetValidCodeTask(phone);
		mGetValidCodeTask.execute();
	}

	/**
	 * 拨打售后电话
	 */
	public void makeACall() {
		Intent intent = new Intent();
		Uri uri = Uri.parse("tel:4000000000");
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(uri);
		startActivity(intent);
	}
	

	/**
	 * 判断昵称是否符合规定(字母、数字、下划线和中文，中文按两位计算，最低6位；最高15位。)
	 */
	public boolean RegexName(String name) {
		if (Pattern.matches("[a-zA-Z_0-9\u4E00-\u9FA5]{3,30}", name)) {
			int valueLength = 0;
			String chinese = "[\u4E00-\u9FA5]";
			for (int i = 0; i < name.length(); i++) {
				String temp = name.substring(i, i + 1);
				if (temp.matches(chinese)) {
					valueLength += 2;
				} else {
					valueLength += 1;
				}
			}
			if (valueLength < 6 || valueLength > 15) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 判断密码是否符合规定(任何字符6-20位)
	 */
	public boolean RegexPassword(String password) {
		return Pattern.matches("^.{6,20}$", password);
	}

	/**
	 * Enables the register button only while the checkbox it listens to is checked.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				registerBtn.setEnabled(true);
			} else{
				registerBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Checks a field when it loses focus and sets verified from that one field alone, so verified
	 * reflects only the last field checked. A failed check takes focus back to the field and
	 * breaks out of the switch early. A confirmation mismatch puts the error on the password
	 * field. The register button's enabled state then follows verified.
	 */
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.register_yanzhengma:
				if (!hasFocus) {
					if (StringKit.isEmpty(yanzhengma.getText().toString().trim())) {
							yanzhengma.requestFocus();
							yanzhengma.setError(getString(R.string.F000015E, getString(R.string.register_des5)));
							verified = false;
							break;
					} else {
						verified = true;
					}
				}
				break;
			case R.id.register_mima:
				if (!hasFocus) {
					if (!RegexPassword(mima.getText().toString().trim())) {
							mima.requestFocus();
							mima.setError(getString(R.string.F000012E, getString(R.string.register_des2)));
							verified = false;
							break;
					} else {
						verified = true;
					}
				}
				break;
			case R.id.register_querenmima:
				if (!hasFocus) {
					if (!querenmima.getText().toString().trim().equals(mima.getText().toString().trim())) {
							mima.requestFocus();
							mima.setError(getString(R.string.F000013E, getString(R.string.register_des3)));
							verified = false;
							break;
					} else {
						verified = true;
					}
				}
				break;
			}
			
			if (verified) {
				registerBtn.setEnabled(true);
			} else {
				registerBtn.setEnabled(false);
			}
		}
	}


	/**
	 * 点击注册
	 */
	private void clickRegister() {
		// Every check runs even after one fails, so each invalid field gets its own error. Focus
		// ends on the last failing field, and the nickname is checked last. Only emptiness of the
		// nickname is checked here; whether it is taken is left to the server check.
		verified = true;
		if (StringKit.isEmpty(yanzhengma.getText().toString().trim())) {
			yanzhengma.requestFocus();
			yanzhengma.setError(getString(R.string.F000015E, getString(R.string.register_des5)));
			verified = false;
		}
		
		if (!RegexPassword(mima.getText().toString().trim())) {
			mima.requestFocus();
			mima.setError(getString(R.string.F000012E, getString(R.string.register_des2)));
			verified = false;
		}
		
		if (!querenmima.getText().toString().trim().equals(mima.getText().toString().trim())) {
			querenmima.requestFocus();
			querenmima.setError(getString(R.string.F000013E, getString(R.string.register_des3)));
			verified = false;
		}
		
		if (StringKit.isEmpty(nicheng.getText().toString().trim())) {
			nicheng.requestFocus();
			nicheng.setError(getString(R.string.F000014E, getString(R.string.register_des4)));
			verified = false;
		}
		
		if (!agreementCheckbox.isChecked()) {
			MyToast.show("注册请先同意服务条款");
			verified = false;
		}
		
		if (verified) {
			// Registration is not started here. The nickname check's result starts it only if
			// verified still holds.
			CheckUsrnameTask mCheckUsrnameTask = new CheckUsrnameTask(nicheng.getText().toString().trim());
			mCheckUsrnameTask.execute();
		}
	}

	/**
	 * Sends the registration in the background. An exception is logged and becomes a null result,
	 * which is shown as a network failure.
	 */
	class RegisterTask extends AsyncTask<Void, Void, YLResult> {

		private String username;
		private String password;
		private String validcode;
		private String tel;

		public RegisterTask(String username, String password,String tel,String validcode) {
			super();
			this.username = username;
			this.password = password;
			this.validcode = validcode;
			this.tel = tel;
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			YLResult mYlResult;
			try {
				mYlResult = ServiceCenter.submitRegister(username, password,tel, validcode);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				mYlResult = null;
			}
			return mYlResult;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isRequestSuccess()) {
					// 注册成功，自动登录
					MyToast.show("注册成功");
					// Logs in with the phone number as the user name and the password just
					// registered.
					LoginTask  mLoginTask = new LoginTask(tel,password);
					mLoginTask.execute();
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
		}

	}
	

	/**
	 * 校验用户名是否已经存在 
	 */
	class CheckUsrnameTask extends AsyncTask<Void, Void, YLResult> {

		String username;

		public CheckUsrnameTask(String username) {
			super();
			this.username = username;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isUsernameExisted = false;
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			YLResult mYLResult;
			try {
				mYLResult = ServiceCenter.checkUsernameValid(username);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				mYLResult = null;
			}
			return mYLResult;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isRequestSuccess()) {
					nicheng.setError(null);
					// The field values are read again when the server answers, so edits made while
					// the check was running are what gets registered. The phone comes from the
					// intent, not from a field.
					if (verified && !isUsernameExisted) {
							RegisterTask mRegisterTask = new RegisterTask(nicheng.getText().toString().trim(), mima.getText().toString().trim(),phone, yanzhengma.getText()
									.toString().trim());
							mRegisterTask.execute();
					}
				} else {
					// A null result, meaning the request threw, falls through with no message and
					// no registration.
					nicheng.setError(getString(R.string.register_error_name));
					isUsernameExisted = true;
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					} else{
						MyToast.show(R.string.register_error_name);
					}
				}
			}
		}
		
	}

	/**
	 * Requests an SMS verification code for the given number, showing progress until the reply
	 * arrives.
	 */
	class GetValidCodeTask extends AsyncTask<Void, Void, YLResult> {

		String customerTel;

		public GetValidCodeTask(String customerTel) {
			super();
			this.customerTel = customerTel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			YLResult mYLResult;
			try {
				mYLResult = ServiceCenter.getValidCode(customerTel);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				mYLResult = null;
			}
			return mYLResult;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// 验证码成功发送
					getValidateBtn.setEnabled(false);
					mTimer.start();
					// A non-empty vCode in the reply only triggers a fixed toast message; the code
					// itself is not shown or filled in.
					if(StringKit.isNotEmpty(result.getvCode())){
						MyToast.show(R.string.vcode);
					}
				} else {
					// 验证码发送失败
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

	}
	
	/**
	 * Logs in the newly registered account. On success it saves the returned user id in
	 * preferences before loading the user's details.
	 */
	class LoginTask extends AsyncTask<Void, Void, YLResult<LoginInfo>> {
		private String username;
		private String password;
		
		public LoginTask(String username, String password) {
			super();
			this.username = username;
			this.password = password;
		}

		@Override
		protected YLResult<LoginInfo> doInBackground(Void... params) {
			YLResult<LoginInfo> result;
			try {
				result = ServiceCenter.login(username, password);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			setProgressDialogText(R.string.dialog_logining);
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<LoginInfo> result) {
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					PreferenceKit.putString(UserRegisterActivity.this, "PREFERENCE_USER_ID", result.getObject().getUserId());
					getUserInfo(result.getObject().getUserId());
				} else{
					String message = result.getResultMessage();
					// Failure messages that contain the msg_head_queshao text are not shown; other
					// non-empty messages are.
					if (StringKit.isNotEmpty(message) && !message.contains(getString(R.string.msg_head_queshao))) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	/**
	 * Does nothing for an empty id. Otherwise it loads the user through UserDataCenter and saves
	 * the result. It then opens the user center with the new-user flag, the server's user name and
	 * the typed password. Finally it closes the login screen if an instance exists, and closes
	 * this screen.
	 */
	private void getUserInfo(String mUserId){
		if (StringKit.isNotEmpty(mUserId)) {
			UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

	            @Override
	            public void onPreExecute() {
	            	showProgressDialog();
	            }

	            @Override
	            public void onPostExecute(YLResult<User> result) {
	            	hideProgressDialog();
					if (result != null) {
						if (result.isRequestSuccess()) {
							UserDataCenter.getInstance().saveUserInfo(result);
							  Intent intent = new Intent(UserRegisterActivity.this, UserCenterAcitivity.class); 
							  intent.putExtra("EXTRA_IS_NEW_USER", true); 
							  intent.putExtra("EXTRA_NEW_USER_NAME", result.getObject().getUsername()); 
							  intent.putExtra("EXTRA_NEW_USER_PASSWORD",mima.getText().toString().trim()); 
							  startActivity(intent); 
							if (UserLoginActivity.getInstance() != null) {
								UserLoginActivity.getInstance().finish();
							}
							finish();
						} else{
							if (StringKit.isNotEmpty(result.getResultMessage())) {
								MyToast.show(result.getResultMessage());
							}
						}
					} else {
						MyToast.show("获取用户信息失败");
					}
	            }
	        }, true, this);
		}
	}
}
