package com.mirito.jzsz.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.mirito.jzsz.R;

/**
 * Base of the app's screens: a support FragmentActivity with a shared progress dialog.
 */
public class BaseActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	private ProgressDialog mProgressDialog;

	private ProgressDialog getProgressDialog() {
		if (mProgressDialog == null) {
			// A screen hosted in a tab of MainActivityGroup has no window token of its own, so its
			// dialog is shown on the group.
			Activity owner = getParent() != null ? getParent() : this;
			mProgressDialog = new ProgressDialog(owner);
			mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		return mProgressDialog;
	}

	public void showProgressDialog() {
		if (!isFinishing()) {
			getProgressDialog().show();
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void setProgressDialogText(int resId) {
		getProgressDialog().setMessage(getString(resId));
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}
}
