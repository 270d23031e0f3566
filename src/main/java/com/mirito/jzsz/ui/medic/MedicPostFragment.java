/*
 * Shows a paged, pull-to-refresh list of medic posts loaded in the background from
 * MedicServiceCenter. Pulling down, a resume with no data yet, and a successful-post broadcast all
 * query from "0" with RESET set, so the result replaces postList. Pulling up sends the last loaded
 * post's message ID, and the returned page is appended. Starting a query cancels the running one,
 * and the adapter always gets a copy of postList.
 */
package com.mirito.jzsz.ui.medic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mirito.jzsz.adapter.MedicListAdapter;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class MedicPostFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private MedicListAdapter adapter;
	/**
	 * This is read when a query finishes, not when it starts. True makes the result replace
	 * postList; false appends it.
	 */
	private boolean RESET = false;
	private GetYLTagMessageList mQueryTask = null;
	private List<MedicPost> postList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.common_list_pb);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				RESET = true;
				startQuery("0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				RESET = false;
				// If the last loaded post has message ID "120", this requests with lessThan "120".
				// An empty or null list falls back to "0", the same value a reload uses.
				startQuery(getSmallID(postList));
			}
		});

		adapter = new MedicListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirito.jzsz60000");
		// Registered here and removed in onStop, so post-result broadcasts are handled only while
		// the fragment is started.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	@Override
	public void onResume() {
		super.onResume();
		// postList stays null until a query succeeds. After a failed or cancelled load, every
		// resume retries the first page, while a loaded list is left alone.
		if (postList == null) {
			RESET = true;
			startQuery("0");
		} 
	}

	private void startQuery(String lessThan) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older query's
		// result can neither overwrite nor be appended to the newer one.
		stopQuery();
		mQueryTask = new GetYLTagMessageList(lessThan);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null)
			mQueryTask.cancel(true);
	}

	private String getSmallID(List<MedicPost> postList) {
		return (postList == null || postList.size() == 0) ? "0" : postList.get(postList.size() - 1).getMessageID();
	}

	class GetYLTagMessageList extends AsyncTask<Void, Void, List<MedicPost>> {

		private String lessThan;

		public GetYLTagMessageList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<MedicPost> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			List<MedicPost> result = null;
			try {
				// XmlParseException is logged and swallowed, which leaves result null and ends in
				// the network-failure toast below.
				result = MedicServiceCenter.getMedicTagMessageList(userId, "", lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<MedicPost> result) {
			super.onPostExecute(result);
			// Runs on success and on failure, so the pull animation always stops and the
			// first-load spinner is always hidden.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (RESET) {
					postList = result;
				} else {
					if (postList == null) {
						postList = result;
					} else {
						postList.addAll(result);
					}
				}
				// The adapter gets a copy, so later addAll calls on postList don't change its data
				// before notifyDataSetChanged.
				adapter.setMedicPostList(new ArrayList<MedicPost>(postList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MedicPost medicInfo = (MedicPost) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), MedicPostDetailActivity.class);
			// Putting MedicPost into the intent as an extra requires it to be Serializable or
			// Parcelable.
			intent.putExtra("EXTRA_MEDIC_POST_DETAIL", medicInfo);
			startActivity(intent);
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// 发帖
			if (action.equals("com.mirito.jzsz60000")) {
				
				// A broadcast without the flag counts as a failed post.
				boolean postSuccessfully = intent.getBooleanExtra("boolean", false);
				
				if (!postSuccessfully) {
					MyToast.show("发帖失败");
				} else {
					//发帖成功后更新列表
					MyToast.show("发帖成功");
					// This uses the same path as pull-down: RESET makes the fresh first page
					// replace everything loaded so far.
					RESET = true;
					startQuery("0");
				} 
			}
		}
	};
}
