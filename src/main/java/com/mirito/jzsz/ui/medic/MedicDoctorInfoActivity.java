/*
 * Shows one doctor, given by a user ID extra: a header filled by a detail query and a
 * pull-to-refresh list of that doctor's posts, loaded page by page. Every startQuery cancels both
 * tasks and starts both again, so the header is fetched again on each refresh and on each page.
 * Both tasks send the user ID that onCreate reads from preferences. The shared RESET flag decides
 * whether the post list is replaced or extended. Tapping the description opens
 * MedicDoctorDetailActivity with the fetched DoctorInfo, and tapping a post opens
 * MedicPostDetailActivity.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.DoctorPostListAdapter;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MedicDoctorInfoActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Set only by a successful GetDoctorDetail, and read when the description is clicked.
	 */
	private DoctorInfo doctorInfo;
	private ImageView mIvDoctorIcon;
	private ImageView mIvDoctorMark;
	private TextView mTvDoctorDesc;
	private PullToRefreshListView mListView;
	private DoctorPostListAdapter adapter;
	
	private String doctorUserId;
	private String userId;
	/**
	 * Null until the first successful post-list result, and onResume uses that to trigger the
	 * first load.
	 */
	private List<MedicPost> mPostList = null;
	private boolean RESET = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info_activity);

		userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID");
		initViews();
		// This is read in onCreate, which runs before onResume starts the first query, so the
		// tasks get the ID.
		doctorUserId = getIntent().getStringExtra("EXTRA_DOCTOR_USERID");
	}

	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled, so neither one posts a result after the screen is gone.
		stopQuery();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPostList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	private GetDoctorDetail mQueryTaskOne = null;
	private GetDoctorPostList mQueryTaskTwo = null;

	/**
	 * Only the post-list task receives lessThan; the detail task always asks for the same doctor.
	 */
	private void startQuery(String lessThan) {
		stopQuery();
		mQueryTaskOne = new GetDoctorDetail(doctorUserId);
		mQueryTaskTwo = new GetDoctorPostList(doctorUserId, lessThan);
		// Each task calls showProgress in onPreExecute and hideProgress in onPostExecute on its
		// own.
		mQueryTaskOne.execute();
		mQueryTaskTwo.execute();
	}

	private void stopQuery() {
		if (mQueryTaskOne != null)
			mQueryTaskOne.cancel(true);
		if (mQueryTaskTwo != null)
			mQueryTaskTwo.cancel(true);
	}

	/**
	 * The last post's message ID is the paging cursor, and "0" is sent when no post is loaded.
	 */
	private String getSmallID(List<MedicPost> mPostList) {
		if (mPostList == null || mPostList.size() == 0)
			return "0";
		else
			return mPostList.get(mPostList.size() - 1).getMessageID();
	}

	private void initViews() {
		mIvDoctorIcon = (ImageView) findViewById(R.id.doctor_icon);
		mIvDoctorMark = (ImageView) findViewById(R.id.doctor_info_mark);
		mTvDoctorDesc = (TextView) findViewById(R.id.doctor_desc_text);
		mListView = (PullToRefreshListView) findViewById(R.id.doctor_info_list);
		adapter = new DoctorPostListAdapter(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				RESET = true;
				startQuery("0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				RESET = false;
				startQuery(getSmallID(mPostList));
			}
        });
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MedicPost mItem = (MedicPost) parent.getItemAtPosition(position);
				Intent intent = new Intent(MedicDoctorInfoActivity.this,
						MedicPostDetailActivity.class);
				// The whole MedicPost object goes in the extra, while the doctor list passes only
				// an ID.
				intent.putExtra("EXTRA_MEDIC_POST_DETAIL", mItem);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取医生信息
	 */
	class GetDoctorDetail extends AsyncTask<Void, Void, DoctorInfo> {
		private String doctorUserId;
		public GetDoctorDetail(String doctorUserId) {
			this.doctorUserId = doctorUserId;
		}
		@Override
		protected DoctorInfo doInBackground(Void... params) {
			DoctorInfo mItem = null;
			try {
				// Any exception is logged and gives null, which onPostExecute reports with the
				// network-failure toast.
				mItem = MedicServiceCenter.getDoctorDetail(userId, doctorUserId);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return mItem;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(DoctorInfo result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				doctorInfo = result;
				if (StringKit.isNotEmpty(doctorInfo.getUserIcon())) {
					String uri = YLPrivateEncode.encode(doctorInfo
							.getUserIcon());
					ImageLoader.getInstance().displayImage(
							uri, mIvDoctorIcon);
				}
				// Comparing from the literal also handles a null kind; any value other than "5"
				// hides the mark.
				if ("5".equals(doctorInfo.getUserKind())) {
					mIvDoctorMark.setVisibility(View.VISIBLE);
				} else {
					mIvDoctorMark.setVisibility(View.GONE);
				}
				setTitle(doctorInfo.getUserName());
				mTvDoctorDesc.setText(doctorInfo.getDescription());
				// The listener is attached again on each successful result, and the click sends
				// whatever doctorInfo holds at that moment.
				mTvDoctorDesc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MedicDoctorInfoActivity.this,
								MedicDoctorDetailActivity.class);
						intent.putExtra("EXTRA_DOCTOR_INFO", doctorInfo);
						startActivity(intent);
					}
				});
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	/**
	 * 获取医生发布的信息列表
	 */
	class GetDoctorPostList extends AsyncTask<Void, Void, List<MedicPost>> {
		private String doctorUserId;
		private String lessThan;
		public GetDoctorPostList(String doctorUserId, String lessThan) {
			this.doctorUserId = doctorUserId;
			this.lessThan = lessThan;
		}
		@Override
		protected List<MedicPost> doInBackground(Void... params) {
			List<MedicPost> messageList = null;
			try {
				messageList = MedicServiceCenter.getDoctorPostedMessageList(userId, doctorUserId, lessThan);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return messageList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(List<MedicPost> result) {
			super.onPostExecute(result);
			hideProgress();
			// Only this task ends the pull indicator, even though a pull starts both tasks.
			mListView.onRefreshComplete();
			if (result != null) {
				// The rule matches the doctor list: refresh replaces the list, and paging appends
				// to it, or sets it if nothing was loaded.
				if (RESET) {
					mPostList = result;
				} else {
					if (mPostList == null) {
						mPostList = result;
					} else {
						mPostList.addAll(result);
					}
				}
				// The adapter gets a copy, so appending later does not change what it holds until
				// the next set call.
				adapter.setMedicPostList(new ArrayList<MedicPost>(mPostList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

}
