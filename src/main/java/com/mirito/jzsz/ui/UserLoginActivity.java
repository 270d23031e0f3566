/*
 * Runs the login screen, signing users in by phone and password or through a third-party account
 * picked from one of five buttons. A password login runs LoginTask against the service. A
 * third-party login first gets the user's id, name and avatar from a ShareSDK platform listener,
 * which posts to the handler; message 1 then starts LoginTaskThird, which sends those values to
 * the service and copies the avatar across. Both tasks end in getUserInfo, which saves the profile
 * and closes the screen. mThirdOauthBy is shared state: it must be set before a platform login
 * starts and is read when the profile load finishes.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.LoginInfo;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.service.PushManager;
import com.mirito.jzsz.service.SyncManager;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.HttpResponse;

public class UserLoginActivity extends BackActivity {
    
    private static final int REQUEST_REGISTER = 0;
    private static final int REQUEST_FORGET_PWD = 1;
    
    public static final String USER_PHONE = "userphone";
    public static final String PWD = "pwd";

    public static final String TAG = "UserLoginActivity";
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is null whenever no live instance
     * exists.
     */
    private static UserLoginActivity instance;
    public static UserLoginActivity getInstance() {
        return instance;
    }
    private ProgressDialog mProgressDialog;

    private EditText mEtUsername, mEtPassword;
    
    private LinearLayout mIbWeixin;
    private LinearLayout mIbSina;
    private LinearLayout mIbQQ;
    private LinearLayout mIbRenren;
    private LinearLayout mIbTxWeibo;
    private Handler handler;

    /**
     * Filled by a platform listener's onComplete and read later by LoginTaskThird on a background
     * thread, so they must be set before message 1 is posted.
     */
    private String mThirdId;
    private String mThirdName;
    private String mThirdHeadImg;
    private int mThirdGender = -1;
    /**
     * Source of the login: 0 for phone and password, 1 to 5 for WeChat, Sina, QQ, the Tencent
     * Weibo button and Renren, as set in onClick; getUserInfo branches on it.
     */
    private int mThirdOauthBy;
    private String mThirdDes = "";
    private File tempHeadFile = null;

    private LoginInfo mLogin;

    private View.OnFocusChangeListener mOnFocusChangeListener;
    private ImageView loginImg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        setTitle(R.string.title_login);
        // Paired with ShareSDK.stopSDK in onDestroy; must run before any ShareSDK.getPlatform call
        // made from the buttons.
        ShareSDK.initSDK(this);
        // The handler is built here on the main thread, so its handleMessage runs there even when
        // a platform callback posts from another thread.
        createHandler();
        // Any focus change on either field, gained or lost, clears that field's error mark.
        mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView) v).setError(null);
            }
        };
        initViews();
        instance = this;
    }
    
    private void initViews() {
        loginImg = (ImageView) findViewById(R.id.login_image);
        mEtUsername = (EditText) findViewById(R.id.login_username_edittext);
        mEtPassword = (EditText) findViewById(R.id.login_password_edittext);
        mEtUsername.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtPassword.setOnFocusChangeListener(mOnFocusChangeListener);
        
        mIbQQ = (LinearLayout) findViewById(R.id.btn_login_qq);
        mIbSina = (LinearLayout) findViewById(R.id.btn_login_sina);
        mIbRenren = (LinearLayout) findViewById(R.id.btn_login_renren);
        mIbTxWeibo = (LinearLayout) findViewById(R.id.btn_login_tx_weibo);
        mIbWeixin = (LinearLayout) findViewById(R.id.btn_login_wechat);
        mIbQQ.setOnClickListener(onClick);
        mIbSina.setOnClickListener(onClick);
        mIbRenren.setOnClickListener(onClick);
        mIbTxWeibo.setOnClickListener(onClick);
        mIbWeixin.setOnClickListener(onClick);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful registration closes this screen and passes RESULT_OK back; the
        // forgotten-password result and a cancelled registration leave the user here.
        if (requestCode == REQUEST_REGISTER) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    
    /**
     * Checks run in order and stop at the first failure, which focuses that field and marks it
     * with an error, e.g. a five-character password "abc12" passes the empty check and fails the
     * length check.
     */
    public void onLoginClick(View v) {
        String mUsername = mEtUsername.getText().toString();
        if (mUsername.length() == 0) {
            mEtUsername.requestFocus();
            mEtUsername.setError(getString(R.string.F000001E, getString(R.string.login_username_hint)));
        } else {
            String mPwd = mEtPassword.getText().toString();
            if (mPwd.length() == 0) {
                mEtPassword.requestFocus();
                mEtPassword.setError(getString(R.string.F000001E, getString(R.string.login_password)));
            } else if (mPwd.length() < 6) {
                mEtPassword.requestFocus();
                mEtPassword.setError(getString(R.string.F000003E, getString(R.string.login_password)));
            } else {
                // Hides the keyboard before the task shows its progress dialog; LoginTask must be
                // created and executed here on the main thread, as AsyncTask requires.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                new LoginTask(mUsername, mPwd).execute();
            }
        }
    }

    /**
     * 如果没有注册，跳到注册界面，注册完成，直接登录
     */
    public void onRegisterClick(View v) {
        Intent intent = new Intent(this, UserRegisterPhoneActivity.class);
        startActivityForResult(intent, REQUEST_REGISTER);
    }
    
    public void onForgotClick(View v) {
        Intent intent = new Intent(this, UserForgotPasswordActivity.class);
        startActivityForResult(intent, REQUEST_FORGET_PWD);
    }
    
    /**
     * 新浪微博登录
     */
    public void loginSina() {
        // Shows progress first; it is hidden by whichever of messages 0, 1 or -1 the listener
        // later posts.
        showProgress();
        Platform sina = ShareSDK.getPlatform(UserLoginActivity.this, SinaWeibo.NAME);
        sina.SSOSetting(true);
        // Clears any stored authorization so the user must authorize again instead of reusing the
        // last account.
        sina.getDb().removeAccount();
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Reads id, name and avatar from the platform's stored account data, which is
                // filled once authorization completes.
                mThirdHeadImg = platform.getDb().getUserIcon();
                mThirdId = platform.getDb().getUserId();
                mThirdName = platform.getDb().getUserName();
                String gender = platform.getDb().getUserGender();
                // Gender text "男" maps to 0 and "女" to 1; any other value leaves mThirdGender
                // unchanged.
                if (gender.equalsIgnoreCase("男")) {
                    mThirdGender = 0;
                } else if (gender.equalsIgnoreCase("女")) {
                    mThirdGender = 1;
                }
                // Hands control back to the main thread, where message 1 starts LoginTaskThird.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // A cancel only hides progress; nothing is sent to the service.
                handler.sendEmptyMessage(0);
                platform.removeAccount();
            }
        });
        // The listener must be set before this call, since the call starts authorization and the
        // results arrive only through the listener.
        sina.showUser(null);
    }

    /**
     * 腾讯QQ登录
     */
    public void loginQQ() {
        showProgress();
        Platform qz = ShareSDK.getPlatform(this, QZone.NAME);
        qz.removeAccount();
        qz.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                mThirdHeadImg = platform.getDb().getUserIcon();
                mThirdId = platform.getDb().getUserId();
                mThirdName = platform.getDb().getUserName();
                // Unlike the Sina path, gender comes from the raw response map under the "gender"
                // key, not from the stored account data.
                String gender = (String) res.get("gender");
                if (gender.equalsIgnoreCase("男")) {
                    mThirdGender = 0;
                } else if (gender.equalsIgnoreCase("女")) {
                    mThirdGender = 1;
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
                platform.removeAccount();
            }
        });
        qz.showUser(null);
    }

    /**
     * 腾讯微博登录
     */
    public void loginTencentWeibo() {
        showProgress();
        Platform tencentWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        tencentWeibo.removeAccount();
        tencentWeibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                mThirdHeadImg = platform.getDb().getUserIcon();
                // The suffix is appended only when an icon address exists, e.g. "icon" becomes
                // "icon/100"; an empty value is left alone.
                if (StringKit.isNotEmpty(mThirdHeadImg)) {
                    mThirdHeadImg += "/100";
                }
                mThirdId = platform.getDb().getUserId();
                mThirdName = platform.getDb().getUserName();
                // Here the response holds a numeric "sex" value: 1 maps to 0 and 0 maps to 1, so
                // both paths store the same gender codes.
                int gender = (Integer) res.get("sex");
                if (gender == 1) {
                    mThirdGender = 0;
                } else if (gender == 0) {
                    mThirdGender = 1;
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
                platform.removeAccount();
            }
        });
        tencentWeibo.showUser(null);
    }

    /**
     * 微信登录
     */
    public void loginWeixin() {
        showProgress();
        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        // This path keeps any stored account and sets no gender; SSO is turned on after the
        // listener and before showUser.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                mThirdHeadImg = platform.getDb().getUserIcon();
                mThirdId = platform.getDb().getUserId();
                mThirdName = platform.getDb().getUserName();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
                platform.removeAccount();
            }
        });
        wechat.SSOSetting(true);
        wechat.showUser(null);
    }

    /**
     * 人人网登录
     */
    public void loginRenRen() {
        showProgress();
        Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
        // Like QQ, this clears the stored account through the platform itself; id, name and avatar
        // are read but not gender.
        renren.removeAccount();
        renren.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                mThirdHeadImg = platform.getDb().getUserIcon();
                mThirdId = platform.getDb().getUserId();
                mThirdName = platform.getDb().getUserName();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
                platform.removeAccount();
            }
        });
        renren.showUser(null);
    }

    /**
     * Each button records its source code in mThirdOauthBy before starting that platform's login,
     * because getUserInfo later reads the code to decide where to go.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login_wechat:
                    mThirdOauthBy = 1;
                    loginWeixin();
                    break;
                case R.id.btn_login_sina:
                    mThirdOauthBy = 2;
                    loginSina();
                    break;
                case R.id.btn_login_qq:
                    mThirdOauthBy = 3;
                    loginQQ();
                    break;
                case R.id.btn_login_tx_weibo:
                    mThirdOauthBy = 4;
                    loginTencentWeibo();
                    break;
                case R.id.btn_login_renren:
                    mThirdOauthBy = 5;
                    loginRenRen();
                    break;

                default:
                    break;
            }
        }
    };

    private void createHandler() {
        // Message codes: 0 for cancel, 1 for success, which starts the service login, and -1 for a
        // platform error, shown as a network failure.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        hideProgress();
                        break;
                    case 1: {
                        hideProgress();
                        // LoginTaskThird is started here on the main thread, not inside the
                        // platform callback, because AsyncTask must be executed from the main
                        // thread.
                        new LoginTaskThird().execute();
                    }
                        break;
                    case -1:
                        hideProgress();
                        MyToast.show(R.string.msg_network_fail);
                        break;
                }
            }

        };
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        // The check keeps an older instance that is destroyed late from clearing the reference
        // held by a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    
    /**
     * An empty id does nothing: no dialog, no result and the screen stays open.
     */
    private void getUserInfo(String userId) {
        if (StringKit.isNotEmpty(userId)) {
            BaseDataCenter.OnDataLoadListener<YLResult<User>> listener = new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
                @Override
                public void onPreExecute() {
                    showProgressDialog();
                }
                @Override
                public void onPostExecute(YLResult<User> result) {
                    hideProgressDialog();
                    // A null result is treated as a failed profile load, which differs from a
                    // failed request; in both cases the screen stays open so the user can retry.
                    if (result != null) {
                        if (result.isRequestSuccess() == true) {
                            UserDataCenter.getInstance().saveUserInfo(result);
                            setResult(RESULT_OK);
                            // Password logins show a toast and close; third-party logins open the
                            // user center with the source code as an extra, so it can tell which
                            // platform was used.
                            if (mThirdOauthBy == 0) {
                                MyToast.show(R.string.msg_login_succeed);
                            } else {
                                Intent intent = new Intent(UserLoginActivity.this, UserCenterAcitivity.class);
                                intent.putExtra("EXTRA_OAUTH_SOURCE", mThirdOauthBy);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            // A failed request with an empty message shows nothing.
                            if (StringKit.isNotEmpty(result.getResultMessage())) {
                                MyToast.show(result.getResultMessage());
                            }
                        }
                    } else {
                        MyToast.show("获取用户信息失败");
                    }
                }
            };
            // The profile is saved through UserDataCenter before RESULT_OK is set, so the caller's
            // onActivityResult sees the new user.
            UserDataCenter.getInstance().get(listener, true, this);
        }
    }
    
    /**
     * Carries the typed credentials and runs the password login off the main thread.
     */
    class LoginTask extends AsyncTask<Void, Void, YLResult<LoginInfo>> {
        private String username;
        private String password;

        public LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected YLResult<LoginInfo> doInBackground(Void... params) {
            YLResult<LoginInfo> result = null;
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
                if (result.isRequestSuccess() == true) {
                    // Reset to 0 before getUserInfo runs, so an earlier third-party attempt cannot
                    // send a password login to the user center.
                    mThirdOauthBy = 0;
                    // The user id is saved to preferences before the profile load, sync service
                    // and polling start.
                    PreferenceKit.putString(UserLoginActivity.this, "PREFERENCE_USER_ID", result.getObject().getUserId());
                    getUserInfo(result.getObject().getUserId());
                    SyncManager.startService();
                    PushManager.startPolling();
                } else {
                	String message = result.getResultMessage();
                	// Server messages are shown unless they are empty or contain the
                	// msg_head_queshao text; those cases are left without a toast.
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
     * Signs in on the service with the third-party id, source code and name collected by a
     * platform listener, then tries to copy the platform avatar to the new account.
     */
    class LoginTaskThird extends AsyncTask<Void, Void, YLResult<LoginInfo>> {
        @Override
        protected YLResult<LoginInfo> doInBackground(Void... params) {
            YLResult<LoginInfo> result = null;
            try {
                // 第三方登录
                result = ServiceCenter.thirdLogin(mThirdId, mThirdOauthBy, mThirdName);
                // The avatar is copied only after a successful login that returned an object with
                // a user id.
                if (result != null && result.getObject() != null && result.isRequestSuccess()) {
                    Logger.d(TAG, "User Icon: " + mThirdHeadImg);
                    // 上传第三方头像成为用户头像
                    String uid = result.getObject().getUserId();
                    // The inner catch keeps an avatar download or upload failure from discarding a
                    // login that has already succeeded.
                    try {
                        HttpResponse response = HttpKit.get(mThirdHeadImg);
                        byte[] data = ResponseHelper.parseBytes(response);
                        if (data != null) {
                            // A random UUID makes each uploaded filename unique, and the same name
                            // is then stored as the user's photo.
                            String filename = UUID.randomUUID().toString() + ".jpg";
                            boolean ret = ServiceCenter.uploadPicture(uid, filename, data);
                            // The profile photo is updated only when the upload reports success;
                            // otherwise the account keeps no new photo.
                            if (ret) {
                                User userinfo = new User();
                                userinfo.setPhoto(filename);
                                ServiceCenter.updateUserInfo(userinfo, result.getObject().getUserId());
                            } 
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage(), e);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                // Only a failure of the login call itself reaches here and is turned into a null
                // result, shown as a network failure.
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
                if (result.isRequestSuccess() == true) {
                    // Same steps as the password path, but mThirdOauthBy keeps the platform code
                    // set in onClick, so getUserInfo opens the user center.
                    PreferenceKit.putString(UserLoginActivity.this, "PREFERENCE_USER_ID", result.getObject().getUserId());
                    getUserInfo(result.getObject().getUserId());
                    SyncManager.startService();
                    PushManager.startPolling();
                } else {
                    String message = result.getResultMessage();
                    if (StringKit.isNotEmpty(message) && !message.contains(getString(R.string.msg_head_queshao))) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }
    
}
