/*
 * Lists the current user's replies from getMyReplyListV2, with pull-down reload and pull-up
 * paging. Reloads from "0" replace replyList, and later pages keyed by the last reply's ID are
 * appended. A new query cancels the running one. replyList outlives the view, so a recreated view
 * shows the cached replies. Tapping a reply opens the detail screen of the post it belongs to.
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
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class MyMedicReplyFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private ReplyListAdapter adapter;
	private boolean RESET = false;
	private GetReplyList mQueryTask = null;
	private List<MedicPostReply> replyList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_medic_reply_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.medic_reply_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.medic_reply_list_pb);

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
				// The paging key is the reply ID of the last loaded reply, not a message ID. It is
				// "0" when nothing is loaded.
				startQuery(getSmallID(replyList));
			}
		});

		adapter = new ReplyListAdapter(getActivity());
		// If this view is rebuilt while the fragment survives, the cached replies are shown at
		// once and the spinner is hidden.
		if (replyList != null) {
			adapter.setmReplyList(new ArrayList<MedicPostReply>(replyList));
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
		// A failed load leaves replyList null, so the next resume tries the first page again.
		if (replyList == null) {
			RESET = true;
			startQuery("0");
		} 
	}

	private void startQuery(String lessThan) {
		// The previous task is cancelled first, so its onPostExecute is skipped and a stale page
		// can't be merged into the list.
		stopQuery();
		mQueryTask = new GetReplyList(lessThan);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) mQueryTask.cancel(true);
	}

	private String getSmallID(List<MedicPostReply> replyList) {
		return (replyList == null || replyList.size() == 0) ? "0" : replyList.get(replyList.size() - 1).getReplyID();
	}

	class GetReplyList extends AsyncTask<Void, Void, List<MedicPostReply>> {

		private String lessThan;

		public GetReplyList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<MedicPostReply> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			List<MedicPostReply> result = null;
			try {
				// An XmlParseException is only logged, and the null result leads to the
				// network-failure toast.
				result = MedicServiceCenter.getMyReplyListV2(userId, lessThan);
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
		protected void onPostExecute(List<MedicPostReply> result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				// RESET, set by the latest gesture, decides between replacing the list and
				// appending the page to it. A first page with no list yet is stored as is.
				if (RESET) {
					replyList = result;
				} else {
					if (replyList == null) {
						replyList = result;
					} else {
						replyList.addAll(result);
					}
				}
				// The adapter gets a copy, so the next appended page doesn't alter its data before
				// the refresh.
				adapter.setmReplyList(new ArrayList<MedicPostReply>(replyList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MedicPostReply postReply = (MedicPostReply) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), MedicPostDetailActivity.class);
			// Unlike the post lists, which pass the whole MedicPost, this passes only the parent
			// post's message ID under EXTRA_MESSAGE_ID.
			intent.putExtra("EXTRA_MESSAGE_ID", postReply.getMessageId());
			startActivity(intent);
		}
	};
}
