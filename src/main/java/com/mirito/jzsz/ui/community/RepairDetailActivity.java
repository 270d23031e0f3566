/*
 * Shows one Info received as a serializable extra in a list header, with its replies below it
 * fetched in the background. onCreate runs initView, initHead and loadData in that order: the
 * adapter must exist before initHead attaches it, and the header views must be found before
 * loadData fills them. The evaluation button opens RepairEvaluationActivity with the same Info. A
 * RESULT_OK return runs loadData again, which refreshes the header and refetches the replies.
 */
package com.mirito.jzsz.ui.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailActivity extends BackActivity{
	private final String TAG= getClass().getSimpleName();
	
	private ListView mListView;
	private RepairReplyAdapter rrAdapter;
	
	//head
	private TextView mTvName;
	private RatingBar mRatingBar;
	private TextView mTvStars;
	private TextView mTvAddress;
	private TextView mTvAbstract;
	private ImageButton mIbCall;
	
	//foot
	private Button mBtnEvaluation;
	
	/**
	 * Read from the intent in loadData; while it is null the evaluation button does nothing and no
	 * replies are fetched.
	 */
	private Info info;
	/**
	 * Holds the last successfully fetched replies, which are also handed to rrAdapter.
	 */
	private List<Reply> replyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.repair_detail_activity);
	    setTitle(R.string.title_detail);
	    
	    initView();
	    initHead();
	    loadData();
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.repair_detail_list);
		mBtnEvaluation = (Button) findViewById(R.id.btn_evaluation);
		rrAdapter = new RepairReplyAdapter(this);
		mBtnEvaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					Intent intent = new Intent(RepairDetailActivity.this, RepairEvaluationActivity.class);
					intent.putExtra("EXTRA_INFO", info);
					startActivityForResult(intent, REQUEST_CODE_EVALUATE);
				}
			}
		});
	}
	
	private void initHead() {
		View headView = LayoutInflater.from(this).inflate(R.layout.repair_detail_head,null); 
		mTvName = (TextView) headView.findViewById(R.id.repair_name); 
		mRatingBar = (RatingBar) headView.findViewById(R.id.repair_rating); 
		mTvStars = (TextView) headView.findViewById(R.id.repair_stars); 
		mTvAddress = (TextView) headView.findViewById(R.id.repair_address); 
		mTvAbstract = (TextView) headView.findViewById(R.id.repair_abstract); 
		mIbCall = (ImageButton) headView.findViewById(R.id.repair_call); 
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headView);
		mListView.setAdapter(rrAdapter);
	}
	
	private void loadData() {
		info = (Info) getIntent().getSerializableExtra("EXTRA_INFO");
		if (info!=null) {
			mTvName.setText(info.getTitle());
			mRatingBar.setRating(info.getReplyStars()/2.0f);
			mTvStars.setText(String.valueOf(info.getReplyStars()));
			mTvAbstract.setText(info.getiAbstract());
			
			String attr =  info.getAttribute01();
			if (StringKit.isNotEmpty(attr)) {
				try {
					JSONObject json = new JSONObject(attr);
					// optString returns an empty string when the key is missing, so the call
					// button simply gets no listener instead of the parse failing.
					final String phones = json.optString("phone");
					if (StringKit.isNotEmpty(phones)) {
						final String[] phone = phones.split("%%");
						mIbCall.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(RepairDetailActivity.this)
								.setTitle("拨打电话")
								.setItems(phone, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String number = phone[which];
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
										startActivity(intent);
									}
								}).setNegativeButton(android.R.string.cancel, null).show();
							}
						});
					}
					
					// Read inside the same try as the phone handling, so a malformed JSON string
					// leaves the address view unchanged along with the call button.
					String address = json.optString("address");
					mTvAddress.setText(address);
				} catch (JSONException e) {
					Logger.e(TAG, e.toString(), e);
				}
			}
			// Fetched on every loadData call, including after a successful evaluation, so a newly
			// posted reply appears once the task finishes.
			new GetReplyListAll(info.getThreadId()).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_EVALUATE && resultCode == RESULT_OK) {
			loadData();
		}
	}
	
	/**
	 * Request code matched in onActivityResult to recognise the return from the evaluation screen.
	 */
	private final int REQUEST_CODE_EVALUATE = 201;
	
	class GetReplyListAll  extends AsyncTask<Void, Void, YLResult<List<Reply>>>{

		String threadId;
		
		public GetReplyListAll(String threadId) {
			this.threadId = threadId;
		}

		@Override
		protected YLResult<List<Reply>> doInBackground(Void... params) {
			// The stored user id, or an empty string when none is saved, is sent with the request.
			String userId = PreferenceKit.getString(RepairDetailActivity.this, "PREFERENCE_USER_ID", "");
			YLResult<List<Reply>> ylresult = null;
			try {
				ylresult = ServiceCenter.getReplyListAll(userId, threadId);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return ylresult;
		}

		@Override
		protected void onPostExecute(YLResult<List<Reply>> result) {
			super.onPostExecute(result);
			// The progress shown in onPreExecute is hidden on every outcome before the result is
			// handled.
			hideProgress();
			if (result!=null) {
				if (result.isRequestSuccess()) {
					replyList = result.getObject();
					rrAdapter.setReplyList(replyList);
					rrAdapter.notifyDataSetChanged();
				}else {
					String msg = result.getResultMessage();
					if (StringKit.isNotEmpty(msg)) {
						MyToast.show(msg);
					}
				}
			}else {
				MyToast.show(R.string.network_failed);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}
	
}
