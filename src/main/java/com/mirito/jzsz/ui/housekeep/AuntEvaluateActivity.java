/*
 * Lets the user rate an aunt with stars and a text comment, then submits both through
 * HousekeepingServiceCenter on a background task. The AuntsInfo extra supplies the order entry id
 * and staff id. submit checks that a rating is chosen and the comment is not blank before starting
 * EvaluateTask. On success the activity finishes with RESULT_OK. On failure it shows a toast and
 * leaves the form open for another try.
 */
package com.mirito.jzsz.ui.housekeep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.ResultInfo;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.ui.BackActivity;

/**
 * 保姆评价页面
 */
public class AuntEvaluateActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    private AuntsInfo aunt;

    private RatingBar mRatingBar;
    private TextView mTvStarName;
    private EditText mEtEvaluation;
    private Button mBtnEvaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_evaluation_activity);
        setTitle(R.string.title_evaluation);
        initView();

        // aunt is read after initView but used only inside the task. If the extra is missing, the
        // exception this causes is caught in doInBackground.
        aunt = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
    }

    private void initView() {
        mRatingBar = (RatingBar) findViewById(R.id.repair_rating);
        mTvStarName = (TextView) findViewById(R.id.star_name);
        mEtEvaluation = (EditText) findViewById(R.id.edit_evaluation);
        mBtnEvaluation = (Button) findViewById(R.id.btn_evaluation);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Sets a label for each whole-star rating, and ratings 2 and 3 share the same
                // text. A rating that is not a whole number from 0 to 5 leaves the label as it
                // was.
                if (rating == 0) {
                    mTvStarName.setText("\u8bf7\u6253\u5206\uff01");
                } else if (rating == 1) {
                    mTvStarName.setText("\u5f88\u5dee\uff01");
                } else if (rating == 2) {
                    mTvStarName.setText("\u4e00\u822c\uff01");
                } else if (rating == 3) {
                    mTvStarName.setText("\u4e00\u822c\uff01");
                } else if (rating == 4) {
                    mTvStarName.setText("\u5f88\u597d\uff01");
                } else if (rating == 5) {
                    mTvStarName.setText("\u975e\u5e38\u597d\uff01");
                }
            }
        });

        mBtnEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuntEvaluateActivity.this.submit();
            }
        });
    }

    private void submit() {
        float rating = mRatingBar.getRating();
        // A zero rating stops submission with a toast. The comment is trimmed, so input made only
        // of whitespace counts as empty and marks the field with an error.
        if (rating == 0) {
            MyToast.show(R.string.please_evaluation);
        } else {
            final String content = mEtEvaluation.getText().toString().trim();
            if (StringKit.isEmpty(content)) {
                mEtEvaluation.setError(getString(R.string.error_input_evaluation));
            } else {
                // Each valid tap starts its own task, carrying the rating and comment as they were
                // at that moment.
                new EvaluateTask(rating, content).execute();
            }
        }
    }

    class EvaluateTask extends AsyncTask<Void, Void, ResultInfo> {

        private float rating;
        private String content;

        public EvaluateTask(float rating, String content) {
            this.rating = rating;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected ResultInfo doInBackground(Void... params) {
            String userId = PreferenceKit.getString(AuntEvaluateActivity.this, "PREFERENCE_USER_ID", "");
            ResultInfo result = null;
            try {
                // The star rating is doubled and cast to int, which drops any fraction, so 3.5
                // stars sends 7 and 4 stars sends 8.
                result = HousekeepingServiceCenter.evaluateAunt(aunt.getOrderEntryId(),
                        aunt.getStaffId(), userId, (int)(rating * 2), content);
            } catch (Exception e) {
                // Any exception, including a missing aunt, leaves result null, which is reported
                // as a submit failure.
                Logger.e(TAG, e.getMessage(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultInfo result) {
            hideProgressDialog();
            if (result != null) {
                // Only a successful result closes the screen and hands RESULT_OK back to the
                // caller.
                if (result.isSuccessful()) {
                    MyToast.show(R.string.msg_submit_succeed);
                    AuntEvaluateActivity.this.setResult(RESULT_OK);
                    AuntEvaluateActivity.this.finish();
                } else {
                    // The server's errorInfo is shown when present. Otherwise the message of the
                    // nested result is shown.
                    if (StringKit.isNotEmpty(result.getErrorInfo())) {
                        MyToast.show(result.getErrorInfo());
                    } else {
                        MyToast.show(result.getResult().getMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_submit_fail);
            }
        }
    }

}
