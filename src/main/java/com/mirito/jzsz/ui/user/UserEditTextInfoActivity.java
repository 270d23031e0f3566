package com.mirito.jzsz.ui.user;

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
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;

/**
 * Edits one text field of the user's info: the nickname (EXTRA_USER_EDIT_TYPE 0) or the address
 * (1), starting from EXTRA_USER_EDIT_CONTENT. The change is saved to the server and to the kept
 * user, whom the callers read again on RESULT_OK; the new text also comes back under
 * EXTRA_USER_EDIT_CONTENT.
 */
public class UserEditTextInfoActivity extends BackActivity {

	private int type;
	private EditText mEtText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit_text_info_activity);
		type = getIntent().getIntExtra("EXTRA_USER_EDIT_TYPE", 0);
		mEtText = (EditText) findViewById(R.id.user_edit_text);
		if (type == 1) {
			// From a housekeeping order the address is where the service takes place.
			setTitle(getIntent().getBooleanExtra("EXTRA_IS_FROM_JIAZHENG", false) ? R.string.service_address
					: R.string.edit_address);
			mEtText.setHint(R.string.edit_address_hint);
		} else {
			setTitle(R.string.edit_nickname);
			mEtText.setHint(R.string.edit_nickname_hint);
		}
		mEtText.setText(getIntent().getStringExtra("EXTRA_USER_EDIT_CONTENT"));
		((Button) findViewById(R.id.user_edit_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String text = mEtText.getText().toString().trim();
		if (StringKit.isEmpty(text)) {
			mEtText.setError(getString(type == 1 ? R.string.edit_address_error : R.string.edit_nickname_error));
		} else {
			new UpdateTask(text).execute();
		}
	}

	class UpdateTask extends AsyncTask<Void, Void, YLResult<Void>> {

		private String text;

		public UpdateTask(String text) {
			this.text = text;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			User user = new User();
			if (type == 1) {
				user.setAddress(text);
			} else {
				user.setNickname(text);
			}
			try {
				return ServiceCenter.updateUserInfo(user, UserDataCenter.getInstance().getUserId(UserEditTextInfoActivity.this));
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			hideProgressDialog();
			if (result == null) {
				MyToast.show(R.string.msg_network_fail);
			} else if (!result.isRequestSuccess()) {
				MyToast.show(result.getResultMessage());
			} else {
				// The order screens read the kept user back without a reload.
				YLResult<User> kept = UserDataCenter.getInstance().getData();
				if (kept != null && kept.getObject() != null) {
					if (type == 1) {
						kept.getObject().setAddress(text);
					} else {
						kept.getObject().setNickname(text);
					}
					UserDataCenter.getInstance().saveUserInfo(kept);
				}
				MyToast.show(R.string.edit_success);
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER_EDIT_CONTENT", text));
				finish();
			}
		}
	}
}
