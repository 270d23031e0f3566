/*
 * Shows a paged list of Info items fetched by ServiceCenter.getJZSZThreadListOfSHP on an
 * AsyncTask, and opens a detail screen on tap. It follows the same flow as SuzhouActivityFragment.
 * onResume loads once while infoList is null, pull down reloads from "0", and pull up continues
 * from the last thread id. RESET, set by the caller of startQuery, tells onPostExecute whether to
 * replace infoList or extend it. startQuery cancels any earlier task, so at most one runs at a
 * time.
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

public class SuzhouLifeFragment extends Fragment {


	// 上拉下拉类别
	private boolean RESET = false;
	/**
	 * null until the first successful result; onResume relies on that to load only once.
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
		// Both pull directions are on, and each sets RESET before the query starts because the
		// result handler reads it.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery("0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// If nothing is loaded yet the cursor is "0", but RESET false still means the
				// result is assigned to a null infoList or appended.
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
		// Cancelling here stops onPostExecute from touching views after the fragment is gone.
		stopQuery();
	}

	/**
	 * For example, if the last loaded item has thread id 57, the next page is requested with "57".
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
		// Only the newest task reaches onPostExecute, because a cancelled AsyncTask gets
		// onCancelled instead.
		stopQuery();
		mQueryTask = new GetJZSZThreadListOfSHP(min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	GetJZSZThreadListOfSHP mQueryTask = null;

	class GetJZSZThreadListOfSHP extends AsyncTask<Void, Void, YLResult<List<Info>>> {

		private String lessThan;
		public GetJZSZThreadListOfSHP(String lessThan) {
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
				result = ServiceCenter.getJZSZThreadListOfSHP(userId, lessThan);
			} catch (XmlParseException e) {
				// A parse failure leaves result null, which onPostExecute reports as a network
				// failure.
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// Done before the result checks so the refresh indicator and progress bar stop on
			// success and failure alike.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			
			if (result != null) {
				if (result.isRequestSuccess()) {
					// RESET true replaces the list with the new page, and false appends to it,
					// e.g. 15 loaded plus 15 more gives 30.
					if(RESET) {
						infoList = result.getObject();
					} else {
						if(infoList == null) {
							infoList = result.getObject();
						} else {
							infoList.addAll(result.getObject());
						}
					}
					// Passing a copy keeps the adapter's data apart from infoList until the next
					// call here.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
				} else {
					// No toast appears when the failure message is empty.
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
			// getItemAtPosition resolves the tapped position through the AdapterView's own
			// adapter.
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
	    	// Example: position 3, child height 120, top -10 gives 120 + 683 + 10 = 813. Position
	    	// 0 returns minus top, and position 1 returns top.
	    	return (firstVisiblePosition-2) * c.getHeight() + 683 - top;
	    }
	}
}
