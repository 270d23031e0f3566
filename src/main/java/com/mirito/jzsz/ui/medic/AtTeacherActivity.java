/*
 * Lets the user pick teachers from a pull-to-refresh list and hands the picks back to the calling
 * activity. Every load goes through loadData, which starts a GetTeacherList task only when a user
 * ID is stored. The task merges the page into mTeacherList and gives that same list object to
 * AtTeacherAdapter, whose checkboxes set each item's at flag. On confirm, getTeachers reads those
 * flags to build the ID and name strings for the result intent.
 */
package com.mirito.jzsz.ui.medic;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;

import java.util.List;

public class AtTeacherActivity extends Activity {
	
	private final String TAG = this.getClass().getSimpleName();
	
	private PullToRefreshListView mListView;
	private ImageButton mBtCancel;
	private ImageButton mBtConfirm;
	private AtTeacherAdapter adapter;
	/**
	 * True when the next finished load should replace the list instead of appending to it.
	 * onPostExecute reads it when the task ends, so the value left by the latest pull decides.
	 */
	private boolean RESET = false;
	private List<DoctorInfo> mTeacherList;
	
	private String userId;
	private String teachersId;
	private String teachersName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_teacher_activity);
		
		mListView = (PullToRefreshListView) findViewById(R.id.at_teacher_list);
		mBtCancel = (ImageButton) findViewById(R.id.at_teacher_cancel);
		mBtConfirm = (ImageButton) findViewById(R.id.at_teacher_confirm);
		
		adapter = new AtTeacherAdapter(this);
		
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				String min_id = "0";
				loadData(min_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					RESET = false;
					// Paging uses the user ID of the last loaded teacher as the cursor, or "0"
					// when nothing is loaded yet.
					String min_id = getSmallID(mTeacherList);
					loadData(min_id);
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}
		});
		mListView.setAdapter(adapter);

		mBtCancel.setOnClickListener(onClick);
		mBtConfirm.setOnClickListener(onClick);
		// The first load leaves RESET false, but mTeacherList is still null, so the result is
		// stored rather than appended.
		loadData("0");
	}
	
	private  void loadData(String min_id) {
		userId = UserDataCenter.getInstance().getUserId(AtTeacherActivity.this);
		if(StringKit.isNotEmpty(userId)){
			new GetTeacherList(min_id).execute();
		}
	}
	
	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.at_teacher_cancel:
				AtTeacherActivity.this.finish();
				break;
				
			case R.id.at_teacher_confirm:
				// The screen closes either way. When getTeachers returns false no result is set,
				// so the caller gets the default cancelled result.
				if(getTeachers()){
					Intent intent = new Intent();
					intent.putExtra("EXTRA_DOCTORS_ID", teachersId);
					intent.putExtra("EXTRA_DOCTORS_NAME", teachersName);
					AtTeacherActivity.this.setResult(Activity.RESULT_OK, intent);
				}
				AtTeacherActivity.this.finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	OnClickListener moreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				RESET = false;
				String min_id = getSmallID(mTeacherList);
				loadData(min_id);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};
	/**
	 * 
	 * @Description: 从网络获取老师列表
	 *
	 */
	class GetTeacherList extends AsyncTask<Void, Void, List<DoctorInfo>> {

		private String min_id;

		public GetTeacherList(String min_id) {
			this.min_id = min_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<DoctorInfo> doInBackground(Void... params) {
			List<DoctorInfo> result = null;
			try {
				result = MedicServiceCenter.getDoctorList(userId, min_id);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<DoctorInfo> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			// A null result means the request threw. The current list stays as it is and a failure
			// toast is shown.
			if (result != null) {
				if (RESET)
					mTeacherList = result;
				else {
					if(mTeacherList == null) 
						mTeacherList = result;
					else 
						mTeacherList.addAll(result);
				}
				adapter.setteacherList(mTeacherList);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.get_doctor_list_fail);
			}
		}

	}
	
	private boolean getTeachers(){
		List<DoctorInfo> newTeacherList = adapter.getTeacherList();
		// list not loaded yet: nothing to return
		if (newTeacherList == null) {
			return false;
		}
		int count = newTeacherList.size();
		teachersId = "";
		teachersName = "";
		for (int i = 0; i < count; i++) {
			if(newTeacherList.get(i).isAt()){
				// Positions from the adapter's list index into mTeacherList. Both refer to the
				// same list object after onPostExecute hands it to the adapter.
				teachersId += mTeacherList.get(i).getUserID();
				teachersName += "@" + mTeacherList.get(i).getUserName();
				// Each ID is followed by "%%" and each name is prefixed by "@". Ticking IDs 7 and
				// 9 named A and B gives "7%%9%%" and "@A@B".
				teachersId += "%%";
			}
		}
		if(StringKit.isNotEmpty(teachersId) && teachersId.length()>2){
			// Drops the trailing "%%", so "7%%9%%" becomes "7%%9". The method still returns true
			// when nothing was ticked, leaving both strings empty.
			teachersId = teachersId.substring(0, teachersId.length()-2);
		}
		return true;
	}
	
	private String getSmallID(List<DoctorInfo> list) {
		if (list == null || list.size() == 0) {
			return "0";
		} else
			return list.get(list.size() - 1).getUserID();
	}
}
