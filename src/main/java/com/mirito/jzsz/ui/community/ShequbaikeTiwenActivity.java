/*
 * Screen where the user types a question and submits it. Clicking the save button checks the text
 * field and, when it holds text, starts a TiwenTask with that text. The task shows a progress
 * dialog and sends the text with the stored user id through ServiceCenter.sendInfo on a background
 * thread. Back on the main thread it shows one of three things: a confirmation dialog that closes
 * the screen with RESULT_OK, the server's message as a toast, or a network-failure toast when no
 * result came back.
 */
package com.mirito.jzsz.ui.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ShequbaikeTiwenActivity extends BackActivity
{
    public static final String TAG = "ShequbaikeTiwenActivity";
    private Button mBtnSave;
    private EditText mEtWenti;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shequbaike_tiwen_activity);
        setTitle(R.string.text_shequbaike_tiwen);
        // initViews must run after setContentView, because it looks the views up in that layout.
        initViews();        
    }
    
    private void initViews() 
    {
        mEtWenti = (EditText) findViewById(R.id.tiwen_edittext);
        mBtnSave = (Button) findViewById(R.id.save_tiwen_btn);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String content = mEtWenti.getText().toString();
                // Only an empty string is rejected; text made only of spaces still passes and is
                // sent.
                if (content.length() == 0) 
                {
                    mEtWenti.requestFocus();
                    // Focus moves to the field and it shows an inline error built from the
                    // F000001E format string; no request is started.
                    mEtWenti.setError(getString(R.string.F000001E, "问题"));
                }
                else 
                {
                    // The text is captured at click time, so edits made while the request runs are
                    // not sent.
                    new TiwenTask(content).execute();
                }
           }
        });
    }
    
    /**
     * Inner class rather than static, so it can reach the activity's progress dialog helpers,
     * setResult and finish.
     */
    class TiwenTask extends AsyncTask<Void, Void, YLResult<Void>> 
    {
        private String wenti;
        
        public TiwenTask(String wenti) 
        {
            this.wenti = wenti;
        }
        
        @Override
        protected YLResult<Void> doInBackground(Void... params)
        {
            // The user id comes from saved preferences and falls back to an empty string when none
            // is stored.
            String userId = PreferenceKit.getString(ShequbaikeTiwenActivity.this, "PREFERENCE_USER_ID", "");
            YLResult<Void> result = null;
            try
            {
                // Only the user id and the question text vary; every other argument is fixed for
                // this kind of submission.
                result = ServiceCenter.sendInfo(userId, 10004, "", 0, 0, "", "", wenti, "ss_app_ft_sq");
            }
            catch (Exception e)
            {
                // Any exception is logged and swallowed, which leaves result null so that
                // onPostExecute reports a network failure.
                Logger.e(TAG, e.getMessage(), e);
            }
            return result;
        }
        
        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before doInBackground; every branch of onPostExecute hides
            // the dialog again.
            showProgressDialog();
        }
        
        @Override
        protected void onPostExecute(YLResult<Void> result)
        {
            hideProgressDialog();
            // A null result means the call threw. A result that is not a request success shows the
            // server message if there is one, and otherwise nothing.
            if (result != null) 
            {
                if (result.isRequestSuccess()) 
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShequbaikeTiwenActivity.this);
                    builder.setTitle("提示").setMessage("提问内容提交成功，请耐心等候街道处理。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen returns RESULT_OK to its caller and closes only after the
                            // user confirms the dialog.
                            dialog.cancel();
                            ShequbaikeTiwenActivity.this.setResult(RESULT_OK);
                            ShequbaikeTiwenActivity.this.finish();
                        }
                    }).show();
                }
                else 
                {
                    if (StringKit.isNotEmpty(result.getResultMessage()))
                        MyToast.show(result.getResultMessage());
                }
            }
            else 
            {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }
}
