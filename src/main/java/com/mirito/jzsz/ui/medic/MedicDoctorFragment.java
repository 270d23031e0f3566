/*
 * Lists doctors in a pull-to-refresh list that loads page by page. Pulling down reloads from the
 * start with "0", and pulling up asks for entries after the last one loaded, using that item's
 * user ID. Each request runs in a GetYLDoctorList task, and startQuery cancels the previous task
 * before starting a new one. The shared RESET flag tells onPostExecute whether to replace the list
 * or append to it. The first load starts in onResume while nothing has been loaded yet. Tapping a
 * row opens MedicDoctorInfoActivity for that doctor.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.DoctorListAdapter;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class MedicDoctorFragment extends Fragment {
	
	private final String TAG = getClass().getSimpleName();
	
	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private DoctorListAdapter adapter;
	
	private List<DoctorInfo> infoList;
	/**
	 * Each caller sets this just before startQuery, and onPostExecute reads it on the UI thread:
	 * true replaces infoList, false appends to it.
	 */
	private boolean RESET = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.common_listview_fragment, container, false);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.common_list_pb);
		
		// BOTH enables both pull directions: down reloads the first page, and up loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				RESET = true;
				startQuery("0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				RESET = false;
				// After a first page ending in a doctor whose ID is "120", this sends "120" and
				// appends what comes back.
				startQuery(getSmallID(infoList));
			}
        });
		adapter = new DoctorListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		return view;
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DoctorInfo item = (DoctorInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), MedicDoctorInfoActivity.class);
			// Only the user ID is passed; MedicDoctorInfoActivity runs its own detail query for
			// it.
			intent.putExtra("EXTRA_DOCTOR_USERID", item.getUserID());
			startActivity(intent);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}
	@Override
	public void onResume() {
		super.onResume();
		// infoList stays null until a request succeeds, so each return to this fragment retries a
		// failed first load, and once it succeeds, resuming no longer reloads.
		if (infoList == null) {
			RESET = true;
			startQuery("0");
		}
	}
	private GetYLDoctorList mQueryTask = null;
	private void startQuery(String lessThan) {
		// A cancelled AsyncTask skips onPostExecute, so a request that is replaced before it
		// finishes never touches the list.
		stopQuery();
		mQueryTask = new GetYLDoctorList(lessThan);
		mQueryTask.execute();
	}
	private void stopQuery() {
		if (mQueryTask != null)
			mQueryTask.cancel(true);
	}
	/**
	 * The last item's user ID is the paging cursor, and "0" is sent when nothing is loaded, so
	 * pulling up on an empty list asks for the same data as a refresh.
	 */
	private String getSmallID(List<DoctorInfo> infoList) {
		if (infoList == null || infoList.size() == 0) 
			return "0";
		else
			return infoList.get(infoList.size()-1).getUserID();
	}
	/**
	 * 获取医生列表
	 */
	class GetYLDoctorList extends AsyncTask<Void, Void, List<DoctorInfo>> {
		private String lessThan;
		public GetYLDoctorList(String lessThan) {
			this.lessThan = lessThan;
		}
		@Override
		protected List<DoctorInfo> doInBackground(Void... params) {
			List<DoctorInfo> mList = null;
			// The user ID is read from preferences on each request and sent along with the cursor.
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			try {
				mList = MedicServiceCenter.getDoctorList(userId, lessThan);
			} catch (XmlParseException e) {
				// A parse failure is logged, and the null result makes onPostExecute show the
				// network-failure toast.
				Logger.e(TAG, e.toString(), e);
			}
			return mList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(List<DoctorInfo> result) {
			super.onPostExecute(result);
			// The refresh indicator and the progress bar are cleared on both success and failure.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (RESET) {
					infoList = result;
				} else {
					if (infoList == null) {
						infoList = result;
					} else {
						// Paging appends in place to the list returned by an earlier request.
						infoList.addAll(result);
					}
				}
				// The adapter gets a fresh copy rather than infoList itself, followed by an
				// explicit redraw.
				adapter.setDoctorInfoList(new ArrayList<DoctorInfo>(infoList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
	
}
