/*
 * Collects a star rating and a text comment for one Info and posts them as a reply in the
 * background. The rating bar's listener labels whole-star values, and submit checks that a rating
 * and a non-empty comment are present. EvaluateTask then sends them; on success it returns
 * RESULT_OK and closes so the calling screen can reload.
 */
package com.mirito.jzsz.ui.community;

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
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;

public class RepairEvaluationActivity extends BackActivity{
	private final String TAG= getClass().getSimpleName();
	
	private Button mBtnEvaluation;
	private EditText mEtEvaluation;
	private RatingBar mRatingBar;
	private TextView mTvStarName;
	
	private Info info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.repair_evaluation_activity);
	    setTitle(R.string.title_evaluation);
	    initView();
	    // Set before any click can be handled, so info is in place before any task runs.
	    info = (Info) getIntent().getSerializableExtra("EXTRA_INFO");
	}

	private void initView() {
		mRatingBar = (RatingBar) findViewById(R.id.repair_rating);
		mTvStarName = (TextView) findViewById(R.id.star_name);
		mEtEvaluation = (EditText) findViewById(R.id.edit_evaluation);
		mBtnEvaluation = (Button) findViewById(R.id.btn_evaluation);
		
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only exact whole values are labelled; any other rating, such as 2.5, leaves the
				// previous label text in place.
				if (rating == 0.0f) {
					mTvStarName.setText("请打分！");
				}else if (rating == 1.0f) {
					mTvStarName.setText("很差！");
				}else if(rating == 2.0f) {
					mTvStarName.setText("一般！");
				}else if(rating == 3.0f) {
					mTvStarName.setText("一般！");
				}else if(rating == 4.0f) {
					mTvStarName.setText("很好！");
				}else if(rating == 5.0f) {
					mTvStarName.setText("非常好！");
				}
			}
		});
		
		mBtnEvaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit() {
		float rating = mRatingBar.getRating();
		// A zero rating means the user has not rated yet, so nothing is sent.
		if (rating == 0.0f) {
			MyToast.show(R.string.please_evaluation);
		}else {
			// Trimmed so a comment of only spaces counts as empty and shows an error on the field.
			String content = mEtEvaluation.getText().toString().trim();
			if (StringKit.isEmpty(content)) {
				mEtEvaluation.setError(getString(R.string.error_input_evaluation));
			}else {
				new EvaluateTask(rating, content).execute();
			}
		}
	}
	
	class EvaluateTask extends AsyncTask<Void, Void, YLResult<Void>> {
		private String content;
		private float rating;
		
		public EvaluateTask(float rating, String content) {
			this.rating = rating;
			this.content = content;
		}
		
		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			YLResult<Void> result = null;
			String userId = PreferenceKit.getString(RepairEvaluationActivity.this, "PREFERENCE_USER_ID", ""); 
			try {
				// The rating is doubled to match the scale that the list screens halve for
				// display: 4 stars are sent as 8.0.
				result = ServiceCenter.sendReply(info.getThreadId(), "0", content, rating*2, userId, "ss_app_reply_sq");
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					MyToast.show(R.string.msg_submit_succeed);
					// RESULT_OK must be set before finish so RepairDetailActivity reloads its
					// header and replies.
					setResult(RESULT_OK);
					finish();
				}else {
					String msg = result.getResultMessage();
					if (StringKit.isNotEmpty(msg)) {
						MyToast.show(msg);
					}
				}
			}else{
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
	
}
