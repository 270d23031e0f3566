/*
 * Shows the signed-in user's profile and menu, and handles log-out. onCreate builds the avatar
 * image options, binds every menu view to one shared click listener, then shows one-time dialogs
 * driven by intent extras. Each onResume fills the header. On the first pass it paints the cached
 * user at once and then calls refreshUser(true); later passes call refreshUser(false). Both paths
 * set the avatar, the orange or black label, the account line and the points. The listener either
 * opens another screen through a single Intent started at its end, or shows a confirm dialog that
 * starts a background task or the log-out sequence.
 */
package com.mirito.jzsz.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.util.SQLiteUtils;
import com.ixnelio.framework.kit.FileOperation;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.service.CacheCenter;
import com.mirito.jzsz.service.PushManager;
import com.mirito.jzsz.service.SyncManager;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.mirito.jzsz.ui.WelcomeActivity;
import com.mirito.jzsz.ui.group.MyAffordableGroupActivity;
import com.mirito.jzsz.ui.housekeep.MyOrderActivity;
import com.mirito.jzsz.ui.im.ChatActivity;
import com.mirito.jzsz.ui.medic.MyMedicActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class UserCenterAcitivity extends BackActivity {

	/**
	 * The app's package name is appended to this prefix when the rating item is tapped.
	 */
	public static final String URL_FEEDBACK_MARKET = "market://details?id=";
	public static final String TAG = "UserCenterAcitivity";

	private TextView username, phone;

	private LinearLayout mLlDetail, mLlJfDetail;
	private TextView mTvHousekeeping, mTvAffordable, mTvMessage, mTvScore,
			mTvAbout, mTvCleanCache, mTvReport, mTvJf;
	private Button mBtnExit;

	private ImageView icon;

	/**
	 * Built once in onCreate and reused for every avatar load, so the head icon shows while
	 * loading, for an empty URI and on failure. RGB_565 drops the alpha channel and uses two bytes
	 * per pixel instead of four.
	 */
	DisplayImageOptions options;

	/**
	 * True until the first onResume finishes; it decides whether the cached profile is painted and
	 * which flag refreshUser receives.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center_activity);
		// Only the presence of this extra counts, not its value; screens opened with it hide the
		// inherited back button.
		if (getIntent().hasExtra("EXTRA_IS_FROM_MAIN")) {
			mBtnBack.setVisibility(View.INVISIBLE);
		}
		this.setTitle(R.string.user_title);
		isFirst = true;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_head_icon) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_head_icon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_head_icon) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// initView must run before onResume, which writes into the views it looks up.
		initView();
		loadData();
	}

	/**
	 * Looks up every header and menu view and gives all the clickable ones the same
	 * myClickListener, which branches on the view id.
	 */
	private void initView() {
		icon = (ImageView) findViewById(R.id.user_icon);
		phone = (TextView) findViewById(R.id.user_phone);
		username = (TextView) findViewById(R.id.username);
		mLlDetail = (LinearLayout) findViewById(R.id.user_center_setting);
		mTvHousekeeping = (TextView) findViewById(R.id.user_center_housekeeping);
		mTvAffordable = (TextView) findViewById(R.id.user_center_affordable);
		mTvMessage = (TextView) findViewById(R.id.user_center_message);
		mTvScore = (TextView) findViewById(R.id.user_center_score);
		mTvWelcome = (TextView) findViewById(R.id.user_center_welcome);
		mTvAbout = (TextView) findViewById(R.id.user_center_about);
		mTvCleanCache = (TextView) findViewById(R.id.user_center_clean_cache);
		mTvReport = (TextView) findViewById(R.id.user_center_report);
		mBtnExit = (Button) findViewById(R.id.user_exit_btn);
		mLlJfDetail = (LinearLayout) findViewById(R.id.user_center_jf);
		mTvJf = (TextView) findViewById(R.id.user_jf);
		mTvMedic = (TextView) findViewById(R.id.user_center_medic);

		mLlDetail.setOnClickListener(myClickListener);
		mTvHousekeeping.setOnClickListener(myClickListener);
		mTvAffordable.setOnClickListener(myClickListener);
		mTvMessage.setOnClickListener(myClickListener);
		mTvScore.setOnClickListener(myClickListener);
		mTvAbout.setOnClickListener(myClickListener);
		mTvCleanCache.setOnClickListener(myClickListener);
		mTvReport.setOnClickListener(myClickListener);
		mBtnExit.setOnClickListener(myClickListener);
		mLlJfDetail.setOnClickListener(myClickListener);
		mTvMedic.setOnClickListener(myClickListener);
		mTvWelcome.setOnClickListener(myClickListener);
	}

	/**
	 * Shows up to two one-time dialogs from launch extras: a login notice naming a third-party
	 * source, and a sign-up notice that repeats the new name and password.
	 */
	private void loadData() {
		int mThirdOauthBy = getIntent().getIntExtra(
				"EXTRA_OAUTH_SOURCE", -1);
		if (mThirdOauthBy != -1) {
			String message = null;
			// Sources 1 to 3 each pick a label; any other value leaves message null, so the
			// isNotEmpty check below shows no dialog. For example, 2 formats login_by with the
			// second label.
			switch (mThirdOauthBy) {
			case 1:
				message = getString(R.string.login_by,
						getString(R.string.login_wechat));
				break;
			case 2:
				message = getString(R.string.login_by,
						getString(R.string.login_sina));
				break;
			case 3:
				message = getString(R.string.login_by,
						getString(R.string.login_qq));
				break;
			}

			if (StringKit.isNotEmpty(message)) {
				new AlertDialog.Builder(this)
						.setTitle("登录成功")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		}
		boolean isNewUser = getIntent().getBooleanExtra(
				"EXTRA_IS_NEW_USER", false);
		if (isNewUser) {
			String username = getIntent().getStringExtra(
					"EXTRA_NEW_USER_NAME");
			String password = getIntent().getStringExtra(
					"EXTRA_NEW_USER_PASSWORD");

			// Both extras go into the format string as they are, so a missing one reaches it as
			// null.
			String message = getString(R.string.new_user_login_notification,
					username, password);
			new AlertDialog.Builder(this)
					.setTitle("注册成功")
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();

		}
	}

	/**
	 * Fetches the user through UserDataCenter, with a progress dialog around the call, and
	 * repaints the header from the reply. flag is passed through to get and also decides whether
	 * the reply is stored with saveUserInfo.
	 */
	private void refreshUser(boolean flag) {
		// The anonymous listener can only read a final local, hence the copy.
		final boolean finalFlag = flag;
		UserDataCenter.getInstance().get(
				new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

					@Override
					public void onPreExecute() {
						UserCenterAcitivity.this.showProgressDialog();
					}

					@Override
					public void onPostExecute(YLResult<User> result) {
						// The dialog is hidden before any branch, so it closes on every outcome.
						UserCenterAcitivity.this.hideProgressDialog();
						// A null result is reported as a network failure. A non-success result
						// shows its message only if it has one, and leaves the header as it was.
						if (result != null) {
							if (result.isRequestSuccess()) {
								if (finalFlag) {
									UserDataCenter.getInstance().saveUserInfo(
											result);
								}
								if (StringKit.isNotEmpty(result.getObject()
										.getPhoto())) {
									// The encoded photo URL is handed to the loader. Nothing is
									// loaded when there is no photo, so the placeholder stays.
									String url = YLPrivateEncode
											.encode(result.getObject()
													.getPhoto());
									ImageLoader.getInstance().displayImage(
											url, icon, options);
								}
								// The label follows a fixed priority. A missing subdistrict gives
								// the orange improve-info prompt even when a nickname exists; next
								// comes the nickname, then the phone, both in black; last comes
								// the orange set-nickname prompt. For example, subdistrict set,
								// nickname empty and phone present shows the phone in black.
								if (StringKit.isEmpty(result.getObject()
										.getSubdistrictName())) {
									phone.setText(getString(R.string.user_center_improve_info));
									phone.setTextColor(getResources().getColor(
											R.color.text_orange));
								} else if (StringKit.isNotEmpty(result
										.getObject().getNickname())) {
									phone.setText(result.getObject()
											.getNickname());
									phone.setTextColor(getResources().getColor(
											android.R.color.black));
								} else if (StringKit.isNotEmpty(result
										.getObject().getPhone())) {
									phone.setText(result.getObject().getPhone());
									phone.setTextColor(getResources().getColor(
											android.R.color.black));
								} else {
									phone.setText(getString(R.string.user_center_set_nickname));
									phone.setTextColor(getResources().getColor(
											R.color.text_orange));
								}

								User user = result.getObject();
								// Source "0" shows the account name, and "1" to "3" show the
								// account_third text with a fixed source label. Any other value
								// leaves the previous text in place.
								if (user.getLoginSource().equals("0")) {
									username.setText(String.format(
											getString(R.string.user_center_account),
											result.getObject().getUsername()));
								} else if (user.getLoginSource().equals("1")) {
									username.setText(String.format(
											getString(R.string.user_center_account_third),
											"微信"));
								} else if (user.getLoginSource().equals("2")) {
									username.setText(String.format(
											getString(R.string.user_center_account_third),
											"新浪微博"));
								} else if (user.getLoginSource().equals("3")) {
									username.setText(String.format(
											getString(R.string.user_center_account_third),
											"腾讯"));
								}
								mTvJf.setText(String.valueOf(result.getObject().getJf()));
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
				}, flag, UserCenterAcitivity.this);
	}

	/**
	 * Runs on every return to the screen, so the header is re-fetched from the server each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			// Paints the cached profile at once, using the same rules as refreshUser, so the
			// header is filled before the network reply arrives and later overwrites it.
			YLResult<User> result = UserDataCenter.getInstance().getUserInfo();
			if (result != null && result.isRequestSuccess()) {
				if (StringKit.isNotEmpty(result.getObject().getPhoto())) {
					String url = YLPrivateEncode.encode(result.getObject()
							.getPhoto());
					ImageLoader.getInstance().displayImage(
							url, icon, options);
				}
				if (StringKit.isEmpty(result.getObject().getSubdistrictName())) {
					phone.setText(getString(R.string.user_center_improve_info));
					phone.setTextColor(getResources().getColor(
							R.color.text_orange));
				} else if (StringKit.isNotEmpty(result.getObject()
						.getNickname())) {
					phone.setText(result.getObject().getNickname());
					phone.setTextColor(getResources().getColor(
							android.R.color.black));
				} else if (StringKit.isNotEmpty(result.getObject().getPhone())) {
					phone.setText(result.getObject().getPhone());
					phone.setTextColor(getResources().getColor(
							android.R.color.black));
				} else {
					phone.setText(getString(R.string.user_center_set_nickname));
					phone.setTextColor(getResources().getColor(
							R.color.text_orange));
				}

				User user = result.getObject();
				if (user.getLoginSource().equals("0")) {
					username.setText(String.format(
							getString(R.string.user_center_account), result
									.getObject().getUsername()));
				} else if (user.getLoginSource().equals("1")) {
					username.setText(String.format(
							getString(R.string.user_center_account_third),
							"微信"));
				} else if (user.getLoginSource().equals("2")) {
					username.setText(String.format(
							getString(R.string.user_center_account_third),
							"新浪微博"));
				} else if (user.getLoginSource().equals("3")) {
					username.setText(String.format(
							getString(R.string.user_center_account_third),
							"腾讯"));
				}
				mTvJf.setText(String.valueOf(result.getObject().getJf()));
			}
			// Only the first refresh passes true and so stores the reply; later ones pass false.
			refreshUser(true);
		} else {
			refreshUser(false);
		}
		// Cleared after the first pass so later resumes skip the cached paint.
		isFirst = false;
	}

	private TextView mTvMedic;

	private TextView mTvWelcome;
	/**
	 * One handler for all menu views. Cases that open a screen only set i, and the shared
	 * startActivity at the end runs it. Dialog cases and the message case leave i null, so nothing
	 * starts.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent i = null;
			switch (id) {
			case R.id.user_center_setting:
				i = new Intent(UserCenterAcitivity.this, UserSettingActivity.class);
				break;
			case R.id.user_center_welcome:
				i = new Intent(UserCenterAcitivity.this, WelcomeActivity.class);
				// Marks this entry point for the welcome screen.
				i.putExtra("is_from_about_app", true);
				break;
			case R.id.user_center_jf:
				i = new Intent(UserCenterAcitivity.this, WebBrowserActivity.class);
				i.putExtra(
						"EXTRA_WEBVIEW_URL",
						"http://portal.example:8787/jzsz/data/iCityJZSZAbout/aboutJF.html");
				i.putExtra("EXTRA_WEBVIEW_TITLE", "家在苏州积分介绍");
				break;
			case R.id.user_center_about:
				i = new Intent(UserCenterAcitivity.this, WebBrowserActivity.class);
				i.putExtra(
						"EXTRA_WEBVIEW_URL",
						"http://portal.example:8787/jzsz/data/iCityJZSZAbout/about.html");
				i.putExtra("EXTRA_WEBVIEW_TITLE", "关于家在苏州");
				break;
			// Cache cleanup runs only after the user confirms; the null negative listener just
			// lets the dialog close.
			case R.id.user_center_clean_cache:
				new AlertDialog.Builder(UserCenterAcitivity.this)
						.setMessage("确定清除缓存")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new CleanTask().execute();
									}
								}).setNegativeButton("取消", null).show();

				break;
			case R.id.user_center_affordable:
				i = new Intent(UserCenterAcitivity.this, MyAffordableGroupActivity.class);
				break;
			case R.id.user_center_medic:
				i = new Intent(UserCenterAcitivity.this, MyMedicActivity.class);
				break;
			case R.id.user_center_housekeeping:
				i = new Intent(UserCenterAcitivity.this, MyOrderActivity.class);
				break;
			case R.id.user_center_report:
				i = new Intent(UserCenterAcitivity.this, ChatActivity.class);
				break;
			// Builds a store link from the app's package name. If building it throws, the error is
			// logged and i stays null, so no screen opens.
			case R.id.user_center_score:
				try {
					String url = URL_FEEDBACK_MARKET
							+ MyApplication.getInstance().getPackageName();
					Logger.d(TAG, "Feedback URL: " + url);
					Uri uri = Uri.parse(url);
					i = new Intent(Intent.ACTION_VIEW, uri);
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
				break;
			case R.id.user_exit_btn:
				// The log-out steps run only on confirm, in this order: start the unbind request
				// in the background, stop message sync, empty the Messages table, stop polling,
				// drop the bind status, clear web cookies and the stored user, then close this
				// screen.
				new AlertDialog.Builder(UserCenterAcitivity.this)
						.setTitle("提示")
						.setMessage("是否确定退出登录?")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Runs without waiting, so the rest of the teardown
										// proceeds while the request is in flight.
										new UnbindDeviceTask().execute();
										
										// Stop service sync messages
										SyncManager.stopRepeatingMessageService();
										// A failed delete is only logged, so the remaining log-out
										// steps still run.
										try {
											SQLiteUtils
													.execSql("DELETE FROM Messages");
										} catch (Exception e) {
											Logger.d("leo", "delete exception");
										}
										PushManager.stopPolling();
										// the next user's log-in binds the device again
										CacheCenter.removeDeviceBindStatus();
										// Created before CookieManager is used, as older platform
										// versions require.
										CookieSyncManager
												.createInstance(UserCenterAcitivity.this);
										CookieManager cookieManager = CookieManager
												.getInstance();
										cookieManager.removeSessionCookie();
										cookieManager.removeAllCookie();
										// Both the cached profile and the stored user id are
										// cleared.
										UserDataCenter.getInstance()
												.clearUserInfo();
										UserDataCenter.getInstance().clearUserId(
												UserCenterAcitivity.this);
										
										// Finish user activity 
										UserCenterAcitivity.this.finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
				break;
			case R.id.user_center_message:
				break;
			default:
				break;
			}
			if (i != null) {
				UserCenterAcitivity.this.startActivity(i);
			}
		}
	};

	/**
	 * Deletes the app cache directory off the main thread while a progress dialog shows. The
	 * dialog is built when the task is constructed, inside the confirm handler on the main thread,
	 * and touches outside it do not cancel it.
	 */
	class CleanTask extends AsyncTask<String, Integer, Boolean> {

		private ProgressDialog mProgressBar = new ProgressDialog(
				UserCenterAcitivity.this);

		public CleanTask() {
			mProgressBar.setMessage("正在清理缓存...");
			mProgressBar.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressBar.dismiss();
			// A false result, from a failed delete or a caught exception, dismisses the dialog
			// without a toast.
			if (result) {
				MyToast.show("清除完成！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			// Any exception is logged and the task reports false.
			try {
				result = FileOperation
						.deleteDirectory(UserCenterAcitivity.this.getCacheDir()
								.getPath());
			} catch (Exception e) {
				Logger.e("", "", e);
			}
			return result;
		}
	}
	
	/**
	 * Asks the server to unbind this device; on an IOException the trace is printed and the task
	 * returns null.
	 */
	class UnbindDeviceTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				result = ServiceCenter.unBindDevice();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
