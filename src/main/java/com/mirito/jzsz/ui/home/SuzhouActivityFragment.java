/*
 * Shows a paged list of Info items fetched by ServiceCenter.getJZSZThreadListOfHDY on an
 * AsyncTask, and opens a detail screen when an item is tapped. The first load runs in onResume
 * while infoList is still null. Pull down reloads from "0", and pull up asks for the page after
 * the last loaded thread id. Whoever starts a query sets RESET, and onPostExecute reads it to
 * choose between replacing infoList and extending it.
 */
package com.mirito.jzsz.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommonInfoListAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class SuzhouActivityFragment extends Fragment {
	
	// 上拉下拉类别
	private boolean RESET = false;
	/**
	 * Stays null until the first successful result, which is what onResume checks to trigger the
	 * first load.
	 */
	private List<Info> infoList;	//资讯列表数据类
	private CommonInfoListAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.common_list_pb);
		/* 设置上/下拉功能 */
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Each handler sets RESET before it starts the task, because the task's onPostExecute
		// reads the flag later.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery("0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// An empty or null list gives "0", the same cursor as a refresh, but RESET stays
				// false, so the result is appended, or assigned if infoList is null.
				String min_id = getSmallID(infoList);
				startQuery(min_id);
			}
		});
		/* 设置资讯点击功能 */
		listView.setOnItemClickListener(onItemClickListener);
		
		/* 新建资讯列表适配器 */
		adapter = new CommonInfoListAdapter(getActivity(), CommonInfoListAdapter.TYPE_OTHER);
		listView.setAdapter(adapter);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (infoList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	/**
	 * Uses the thread id of the last item as the paging cursor; for example, items whose last id
	 * is 28 give "28".
	 */
	private String getSmallID(List<Info> infoList) {
		if((infoList != null) && (infoList.size() != 0)) {
			int index = infoList.size();
			Info info = infoList.get(index-1);
			return info.getThreadId();
		} else {
			return "0";
		}
	}
	
	private void startQuery(String min) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
		// query updates the list.
		stopQuery();
		mQueryTask = new GetJZSZThreadListOfHDY(min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	GetJZSZThreadListOfHDY mQueryTask = null;

	class GetJZSZThreadListOfHDY extends AsyncTask<Void, Void, YLResult<List<Info>>> {

		private String lessThan;
		public GetJZSZThreadListOfHDY(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			YLResult<List<Info>> result = null;
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			try {
				result = ServiceCenter.getJZSZThreadListOfHDY(userId,lessThan);
			} catch (XmlParseException e) {
				// The error is only logged. result stays null, and onPostExecute shows the
				// network-failure toast.
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// Runs for every outcome, so neither the pull indicator nor the progress bar stays up
			// after a query.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Example: with 20 items loaded, a pull up returning 20 more appends them to
					// make 40, and a later pull down replaces all 40 with the new page.
					if(RESET) {
						infoList = result.getObject();
					} else {
						if(infoList == null) {
							infoList = result.getObject();
						} else {
							infoList.addAll(result.getObject());
						}
					}
					// The adapter gets a copy, so later addAll calls on infoList only show after
					// the next setInfoList.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
				} else {
					// A failed request with an empty message shows nothing.
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Info item = (Info) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(getActivity(), BodyActivityRe.class);
				intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(item
						.getThreadId()));
				intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_jzsz");
				intent.putExtra("EXTRA_INFO", item);
				startActivity(intent);
			}
		}
	};
	
	// 估算列表的滚动距离
	public int getScrollY(AbsListView view) {
	    // Returns 0 when the list has no children. Position 0 gives minus the top, e.g. top -40
	    // gives 40, and position 1 returns top unchanged. Later positions give (position - 2)
	    // times the child height, plus 683, minus top; e.g. position 4, height 100, top -30 gives
	    // 200 + 683 + 30 = 913.
	    View c = view.getChildAt(0);
	    if (c == null) {
	        return 0;
	    }

	    int firstVisiblePosition = view.getFirstVisiblePosition();
	    int top = c.getTop();

	    if (firstVisiblePosition == 0) {
	        return -top;
	    }
	    if (firstVisiblePosition == 1){
	    	return top;
	    } else {
	    	return (firstVisiblePosition-2) * c.getHeight() + 683 - top;
	    }
	}
}
