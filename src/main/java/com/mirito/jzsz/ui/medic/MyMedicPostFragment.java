/*
 * Shows one of two paged, pull-to-refresh post lists for the current user, chosen by the type
 * passed to newInstance. Type 0 queries getMyLikedMessageListV2, and any other value queries
 * getSomeonePostListV2. Pulling down, or a resume with no data yet, loads from "0" and replaces
 * postList. Pulling up sends the last post's message ID and appends the page. postList outlives
 * the view, so a recreated view shows the cached posts at once.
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
import com.mirito.jzsz.adapter.MedicListAdapter;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class MyMedicPostFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private MedicListAdapter adapter;
	private boolean RESET = false;
	private GetMessageList mQueryTask = null;
	private List<MedicPost> postList;
	// 0: liked posts, otherwise the user's own posts
	private int type = 0;

	/**
	 * type goes into the arguments bundle, not a field, so it survives when the system recreates
	 * the fragment. onCreateView reads it back.
	 */
	public static Fragment newInstance(int type) {
		MyMedicPostFragment fragment = new MyMedicPostFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("EXTRA_POST_TYPE", type);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments().getInt("EXTRA_POST_TYPE");

		View view = inflater.inflate(R.layout.my_medic_post_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.medic_post_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.medic_post_list_pb);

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
				// If the last loaded post has ID "85", the next request uses lessThan "85". With
				// nothing loaded, it uses "0".
				startQuery(getSmallID(postList));
			}
		});

		adapter = new MedicListAdapter(getActivity());
		// A ViewPager can destroy and rebuild this view while the fragment lives on. Reusing the
		// cached postList avoids a blank list and a spinner, and onResume skips the reload because
		// postList is non-null.
		if (postList != null) {
			adapter.setMedicPostList(new ArrayList<MedicPost>(postList));
			mProgressBar.setVisibility(View.GONE);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (postList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	private void startQuery(String lessThan) {
		// A cancelled AsyncTask never reaches onPostExecute, so only the newest query's result can
		// change postList.
		stopQuery();
		mQueryTask = new GetMessageList(lessThan);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null)
			mQueryTask.cancel(true);
	}

	private String getSmallID(List<MedicPost> postList) {
		return (postList == null || postList.size() == 0) ? "0" : postList.get(postList.size() - 1).getMessageID();
	}

	class GetMessageList extends AsyncTask<Void, Void, List<MedicPost>> {

		private String lessThan;

		public GetMessageList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<MedicPost> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			List<MedicPost> result = null;
			try {
				// type is read on the background thread. It is set in onCreateView, which runs
				// before onResume or any refresh gesture can start a query.
				if (type == 0)
					result = MedicServiceCenter.getMyLikedMessageListV2(userId, lessThan);
				else
					result = MedicServiceCenter.getSomeonePostListV2(userId, lessThan);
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
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				// RESET is read on completion, so whichever gesture last set it decides between
				// replacing and appending.
				if (RESET) {
					postList = result;
				} else {
					if (postList == null) {
						postList = result;
					} else {
						postList.addAll(result);
					}
				}
				// The adapter gets a copy, so later addAll calls on postList don't touch its data
				// behind its back.
				adapter.setMedicPostList(new ArrayList<MedicPost>(postList));
				adapter.notifyDataSetChanged();
			} else {
				// Also reached when XML parsing failed, because that leaves result null.
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MedicPost medicInfo = (MedicPost) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), MedicPostDetailActivity.class);
			intent.putExtra("EXTRA_MEDIC_POST_DETAIL", medicInfo);
			startActivity(intent);
		}
	};
}
