/*
 * Binds a phone number to the account, or replaces the current one, after verification with a code
 * requested for the new number. loadData reads the old phone and code from the intent: a non-empty
 * old code selects the change path, otherwise the bind path. The get-code button checks the number
 * and starts GetValidCodeTask, which on success disables the button and runs a two-minute
 * countdown on it. The finish button checks number and code, then runs UserChangePhoneNumber,
 * which calls one of two services depending on isBinding. When launched from the affordable-group
 * flow, it also reloads and saves the user info before returning RESULT_OK.
 */
package com.mirito.jzsz.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

/**
 * 绑定/修改电话
 * 
 */
public class UpdateOrBindingPhoneActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    private Button mBtnGetKey;
    private Button mBtnFinish;
    private EditText mEtPhone;
    private EditText mEtKey;
    /**
     * Supplied by the caller together with oldCode when a phone is already linked. Both are passed
     * unchanged to the change-number service.
     */
    private String oldPhone;
    private String oldCode;
    
    /** 新的手机号 */
    private String newPhone;
    /**
     * Read from the code field in submit. Together with newPhone it forms the request
     * UserChangePhoneNumber sends.
     */
    private String newCode;
    
    /** 判断是否绑定 */
    private boolean isBinding = false;
    /**
     * When true, a successful save also refreshes and stores the user profile before the screen
     * closes.
     */
    private boolean isFromAffordableGroup = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_or_binding_phone_activity);
        
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick does not update the button after the activity is
        // destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
    
    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.new_phone);
        mEtKey = (EditText) findViewById(R.id.key_edittext);
        mBtnGetKey = (Button) findViewById(R.id.btn_get_validate);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        
        mBtnGetKey.setOnClickListener(onClickListener);
        mBtnFinish.setOnClickListener(onClickListener);
    }
    
    private void loadData() {
        oldPhone = getIntent().getStringExtra("old_phone");
        oldCode = getIntent().getStringExtra("old_code");
        isFromAffordableGroup = getIntent().getBooleanExtra("EXTRA_IS_FROM_AFFORDABLE_GROUP", false);
        // The old code alone decides the mode. An intent with an old phone but no code is treated
        // as binding.
        if (StringKit.isNotEmpty(oldCode)) {
            setTitle(R.string.update_phone);
            isBinding = false;
        } else {
            setTitle(R.string.binding_phone);
            isBinding = true;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_validate:
                    // Stored in the field so GetValidCodeTask and a later submit see the same
                    // trimmed value. The only check is that it has exactly 11 characters.
                    newPhone = mEtPhone.getText().toString().trim();
                    if (StringKit.isEmpty(newPhone) || newPhone.length() != 11) {
                        mEtPhone.requestFocus();
                        mEtPhone.setError(getString(R.string.F000016E));
                    } else
                        getValidCode();
                    break;
                case R.id.btn_finish:
                    submit();
                    break;
            }
        }
    };

    public void getValidCode() {
        new GetValidCodeTask(newPhone).execute();
    }

    private void submit() {
        // Re-read and re-checked here because the number may have been edited after the code was
        // requested.
        newPhone = mEtPhone.getText().toString().trim();
        if (StringKit.isEmpty(newPhone) || newPhone.length() != 11) {
            mEtPhone.requestFocus();
            mEtPhone.setError(getString(R.string.F000016E));
            return;
        } else {
            newCode = mEtKey.getText().toString().trim();
            if (StringKit.isEmpty(newCode)) {
                mEtKey.setError(getString(R.string.code_null_error));
                return;
            }
        }
        new UserChangePhoneNumber().execute();
    }

    /**
     * Counts down 120000 ms in 1000 ms steps. onFinish re-enables the button and resets its label.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 2 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 119999 ms left shows as 119.
            int total = (int) (millisUntilFinished / 1000);
            String s = String.valueOf(total);
            mBtnGetKey.setText(s);
        }
        @Override
        public void onFinish() {
            mBtnGetKey.setEnabled(true);
            mBtnGetKey.setText("获取");
        }
    };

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
            YLResult result = null;
            try {
                // Any exception, not only parse errors, is logged and leaves result null.
                // onPostExecute then shows the network-failure message.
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
                if (result.isRequestSuccess()) {
                    // The button stays disabled until the timer finishes, which blocks repeat
                    // requests for two minutes.
                    mBtnGetKey.setEnabled(false);
                    mTimer.start();
                    // When the response carries a code, a fixed message is shown; the code itself
                    // is not displayed.
                    if (StringKit.isNotEmpty(result.getvCode())) {
                        MyToast.show(R.string.vcode);
                    }
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

    class UserChangePhoneNumber extends AsyncTask<Void, Void, YLResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected YLResult doInBackground(Void... params) {
            YLResult result = null;
            try {
                if (isBinding) {
                    // The bind call uses the stored user id and falls back to "0" when none is
                    // saved.
                    String userId = PreferenceKit.getString(UpdateOrBindingPhoneActivity.this,
                            "PREFERENCE_USER_ID", "0");
                    result = ServiceCenter.userBindPhone(userId, newPhone, newCode);
                } else {
                    result = ServiceCenter.userChangePhoneNumber(oldPhone, oldCode, newPhone, newCode);
                }
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Both branches end with RESULT_OK and finish. The affordable-group path waits
                    // for the profile reload first, and it stays open if that reload fails.
                    if (isFromAffordableGroup) {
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
                                        MyToast.show(getString(R.string.edit_success));
                                        setResult(RESULT_OK);
                                        finish();
                                    } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                                        MyToast.show(result.getResultMessage());
                                    }
                                } else {
                                    MyToast.show(R.string.msg_network_fail);
                                }
                            }
                        }, true, UpdateOrBindingPhoneActivity.this);
                    } else {
                        MyToast.show(getString(R.string.edit_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }
}
