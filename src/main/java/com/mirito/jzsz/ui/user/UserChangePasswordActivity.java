/*
 * Lets the user change their password. The finish button checks three fields and, when all pass,
 * runs a background task that sends the user id read from preferences along with the old and new
 * passwords. The task shows a progress dialog, then closes the screen on success, or toasts the
 * server's message or a network-failure text.
 */
package com.mirito.jzsz.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;

public class UserChangePasswordActivity extends BackActivity {

	private static final String TAG = "UserChangePasswordActivity";

	private EditText mEtOldPassword, mEtNewPassword, mEtConfirmNewPassword;
	private Button mBtnFinish;

	/**
	 * Reset to true at each click and cleared by any failed check, so it reflects only the latest
	 * attempt.
	 */
	private boolean verified = false;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_change_password_activity);
		this.setTitle(R.string.title_change_password);
		// Read once at creation; an absent preference yields an empty id, which is still sent.
		userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
		initView();
		setListener();
	}

	private void initView() {
		mEtOldPassword = (EditText) findViewById(R.id.user_old_password);
		mEtNewPassword = (EditText) findViewById(R.id.user_new_password);
		mEtConfirmNewPassword = (EditText) findViewById(R.id.user_new_password_confirm);
		mBtnFinish = (Button) findViewById(R.id.user_changepassword_btn);
	}

	private void setListener() {
		mBtnFinish.setOnClickListener(myOnClickListener);
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.user_changepassword_btn:
				clickFinish();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The checks do not stop at the first failure, so every bad field gets its error and focus
	 * ends on the last one that failed. Old and new passwords must be 6 to 20 characters after
	 * trimming; for example, "abc12" has 5 and fails.
	 */
	private void clickFinish() {

		verified = true;

		String oldPassword = mEtOldPassword.getText().toString().trim();
		if (StringKit.isEmpty(oldPassword) || oldPassword.length() < 6
				|| oldPassword.length() > 20) {
			mEtOldPassword.requestFocus();
			mEtOldPassword.setError(getString(R.string.F000012E,
					getString(R.string.register_des2)));
			verified = false;
		}

		String newPassword = mEtNewPassword.getText().toString().trim();
		if (StringKit.isEmpty(newPassword) || newPassword.length() < 6
				|| newPassword.length() > 20) {
			mEtNewPassword.requestFocus();
			mEtNewPassword.setError(getString(R.string.F000012E,
					getString(R.string.register_des2)));
			verified = false;
		}
		// The confirm check compares untrimmed text, so a trailing space in only one field fails
		// it even when the trimmed new password passes.
		if (!mEtConfirmNewPassword.getText().toString()
				.equals(mEtNewPassword.getText().toString())) {
			mEtConfirmNewPassword.requestFocus();
			mEtConfirmNewPassword.setError(getString(R.string.F000013E,
					getString(R.string.register_des3)));
			verified = false;
		}

		if (verified) {
				new UserChangePasswordTask(userId, oldPassword,newPassword)
						.execute();
		}
	}

	class UserChangePasswordTask extends AsyncTask<Void, Void, YLResult> {

		String userID;
		String oldPassword;
		String newPassword;

		public UserChangePasswordTask(String userID, String oldPassword,
				String newPassword) {
			this.userID = userID;
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			// Any exception is logged and null is returned, which onPostExecute reports as a
			// network failure.
			YLResult result = null;
			try {
				Logger.i(TAG, "Submitting password change");
				result = ServiceCenter.submitChangePassword(userID, oldPassword,
						newPassword);
			} catch (Exception e) {
				Logger.i(TAG, e.getMessage(), e);
			}
			return result;
		}

		protected void onPreExecute() {
			UserChangePasswordActivity.this.showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult result) {
			UserChangePasswordActivity.this.hideProgressDialog();
			MyToast.show("onPostExecuted");
			if (result != null) {
				if (result.isRequestSuccess()) {
					MyToast.show(R.string.edit_success);
					UserChangePasswordActivity.this.finish();
				} else {
					MyToast.show(result.getResultMessage());
				}

			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

}
