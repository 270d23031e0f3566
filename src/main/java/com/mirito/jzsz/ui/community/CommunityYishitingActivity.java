/*
 * Shows a pull-to-refresh list of threads with a swipeable strip of pinned threads above it, and
 * opens BodyActivity for whichever item is tapped. All loading goes through startQuery: a cursor
 * of "0" fetches the first page and also the pinned list, while any other cursor fetches the page
 * after the last loaded thread. Both requests run as AsyncTasks and write their results to
 * infoList and topInfoList in onPostExecute on the UI thread. The RESET flag is set by the caller
 * just before startQuery and tells the list task whether to replace infoList or append to it.
 */
package com.mirito.jzsz.ui.community;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommonInfoListAdapter;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.BodyActivity;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 意事厅Activity
 */
public class CommunityYishitingActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView mListView;
	private CommonInfoListAdapter adapter;
	
	private RelativeLayout mRlContainer;
	private SuperViewPager mTopNewsViewPager;
	private IndexerView mTopNewsIndexer;
	private HeadShowAdapter hAdapter;
	
	private List<Info> infoList;
	private List<Info> topInfoList;
	
	/**
	 * True when the next list result should replace infoList (first load, pull-down), false when
	 * it should be appended (pull-up); startQuery cancels older tasks, so the flag matches the
	 * task that delivers.
	 */
	private boolean RESET = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_yishiting_activity);
		setTitle(R.string.text_yishiting);
		initView();
		// Must follow initView, because initHead adds its header to mListView and then sets the
		// list adapter.
		initHead();
	}
	
	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.yishiting_list);
		adapter = new CommonInfoListAdapter(this, CommonInfoListAdapter.TYPE_YISHITING);
		adapter.setShowDistrict(true);

		View emptyView = findViewById(R.id.list_empty_view);
		mListView.setEmptyView(emptyView);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from the first page; the "0" cursor also makes startQuery
				// reload the pinned strip.
				RESET = true;
				startQuery("0");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// Pull-up pages on from the last loaded thread; with nothing loaded getSmallID
				// yields "0", so this becomes a first-page request that is appended rather than
				// reset.
				String min_id = getSmallID(infoList);
				startQuery(min_id);
			}
		});
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	private void initHead() {
		View header = LayoutInflater.from(this).inflate(R.layout.common_show_head, null);
		mRlContainer = (RelativeLayout) header.findViewById(R.id.common_topinfo_container);
		mTopNewsViewPager = (SuperViewPager) header.findViewById(R.id.common_topinfo_viewpager);
		mTopNewsIndexer = (IndexerView) header.findViewById(R.id.common_topinfo_indexviewer);
		hAdapter = new HeadShowAdapter(this);
		hAdapter.setOnViewClickListener(onViewClickListener);
		mTopNewsViewPager.setAdapter(hAdapter);
		// Keeps the dot indexer under the pager in step with the selected page.
		mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTopNewsIndexer.setCurrentPosition(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// The header is added before setAdapter, as older ListView versions reject addHeaderView
		// once an adapter is set.
		mListView.getRefreshableView().addHeaderView(header);
		mListView.setAdapter(adapter);
	}

	HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The pager's current page is used as an index into topInfoList; any exception,
				// such as a null list or an index beyond its end, is caught and only logged.
				int position = mTopNewsViewPager.getCurrentItem();
				Info info = topInfoList.get(position);
				if (info != null) {
					Intent intent = new Intent(CommunityYishitingActivity.this, BodyActivity.class);
					intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
					intent.putExtra("EXTRA_INFO", info);
					startActivity(intent);
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the header rows, so getItemAtPosition is used instead of the
			// adapter's own getItem; a header row yields null and the tap is ignored.
			Info item = (Info) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(CommunityYishitingActivity.this, BodyActivity.class);
				intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
				intent.putExtra("EXTRA_INFO", item);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads; infoList stays null until a successful result arrives, so a
		// failed first load is retried on the next resume.
		if (infoList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// AsyncTask skips onPostExecute for a cancelled task, so no result touches the views after
		// destruction.
		stopQuery();
	}
	GetSQThreadListOfYST mQueryTask = null;
	GetTopThreadListOfForum mGetTopThreadListOfForum = null;

	private void startQuery(String min) {
		// Cancels both running tasks first, including the pinned-list task even when only a
		// further page is requested, so at most one list result is delivered.
		stopQuery();
		mQueryTask = new GetSQThreadListOfYST(min);
		mQueryTask.execute();
		
		// The pinned strip is fetched only together with the first page.
		if ("0".equals(min)) {
			mGetTopThreadListOfForum = new GetTopThreadListOfForum(10002);
			mGetTopThreadListOfForum.execute();
		}
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
		if (mGetTopThreadListOfForum != null) {
			mGetTopThreadListOfForum.cancel(true);
		}
	}

	class GetSQThreadListOfYST extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		/**
		 * Cursor passed to the service: "0" for the first page, otherwise the thread id of the
		 * last loaded item.
		 */
		private String lessThan;

		public GetSQThreadListOfYST(String lessThan) {
			this.lessThan = lessThan;
		}
		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(CommunityYishitingActivity.this,
					"PREFERENCE_USER_ID");
			YLResult<List<Info>> result = null;
			try {
				// A parse failure is logged and leaves result null, which onPostExecute ignores
				// without showing a message.
				result = ServiceCenter.getSQThreadListOfYST(userId, lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// The refresh indicator and progress are cleared on every outcome, including a null
			// result.
			mListView.onRefreshComplete();
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// With RESET, 20 loaded items and a pull-down returning 20 leave exactly those
					// 20; without it, a pull-up returning 20 grows the list to 40.
					if (RESET) {
						infoList = result.getObject();
					} else {
						if (infoList == null) {
							infoList = result.getObject();
						} else {
							infoList.addAll(result.getObject());
						}
					}
					// The adapter gets its own copy, so later appends to infoList don't reach it
					// until the next setInfoList.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
					if (result.getObject() != null) {
						result.getObject().size();
					}
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}
	
	class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		int forumID;

		public GetTopThreadListOfForum(int forumID) {
			this.forumID = forumID;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(CommunityYishitingActivity.this,
					"PREFERENCE_USER_ID");
			YLResult<List<Info>> result = null;
			try {
				result = ServiceCenter.getTopThreadListOfForum(userId, forumID);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			hideProgress();
			// A null result means the request or parsing failed; unlike the page task, this one
			// shows the network-failed toast.
			if (result != null) {
				if (result.isRequestSuccess()) {
					topInfoList = result.getObject();
					// An empty or missing pinned list hides the whole header container.
					if (topInfoList != null && topInfoList.size() > 0) {
						mRlContainer.setVisibility(View.VISIBLE);
						hAdapter.setArticleList(topInfoList);
						hAdapter.notifyDataSetChanged();
						// The indexer is rebuilt with one dot per pinned thread, marking the
						// first.
						mTopNewsIndexer.initView(topInfoList.size(), 0);
					} else {
						mRlContainer.setVisibility(View.GONE);
					}
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
		}
	}
	
	/**
	 * Returns the thread id of the last loaded item as the next page's cursor, or "0" when nothing
	 * is loaded.
	 */
	private String getSmallID(List<Info> infoList) {
		if (infoList == null || infoList.size() == 0) {
			return "0";
		}
		return infoList.get(infoList.size() - 1).getThreadId();
	}
}
