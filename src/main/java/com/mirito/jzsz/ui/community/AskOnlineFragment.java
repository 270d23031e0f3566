/*
 * A tab fragment that lists community threads fetched from ServiceCenter one page at a time.
 * onResume loads the first page when nothing is loaded yet. Pull-down reloads from the start, and
 * pull-up passes the last held thread id as lessThan. RESET decides in onPostExecute whether the
 * result replaces the list or is appended to it. startQuery cancels any running task before
 * starting a new one, and onDestroy cancels the last one. Scroll and header movement are forwarded
 * to scrollTabHolder with this fragment's id, and tapping a row opens CommonQuestionDetailActivity
 * with its Info.
 */
package com.mirito.jzsz.ui.community;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.view.headrefresh.PullToRefreshBase;
import com.mirito.jzsz.view.headrefresh.PullToRefreshListView;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class AskOnlineFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView listView;
	private ShequbaikeAdapter adapter;
	private ProgressBar mProgressBar;
	/**
	 * True makes the next result replace infoList, and false appends to it; it is set just before
	 * each startQuery.
	 */
	private boolean RESET = false;
	/**
	 * Null until the first successful load; onResume uses null to decide whether to fetch.
	 */
	private List<Info> infoList;
	GetSQThreadListOfSQBK mQueryTask = null;
	private View placeHolderView;

	public AskOnlineFragment() {
		// Tags this fragment as tab 1, and the scroll callbacks send this id to the holder.
		setFragmentId(CommunityShequbaikeActivity.PageAdapterTab.PAGE_TAB1.fragmentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.page_tab_listview);
		// 进度条对象
		mProgressBar = (ProgressBar) view.findViewById(R.id.page_tab_list_pb);
		adapter = new ShequbaikeAdapter(getActivity());
		adapter.setCategoryId(10004);
		listView.setAdapter(adapter);
		initListView();
		return view;
	}
	
	private void initListView(){
		setListViewListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is held, so returning to the tab keeps the list; a failed first
		// load leaves it null, and the next resume tries again.
		if(infoList == null){
			RESET = true;
			startQuery("normal", "0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	private void startQuery(String kind, String min) {
		// Cancels the older request first, so a stale page cannot be merged after a newer one.
		stopQuery();
		mQueryTask = new GetSQThreadListOfSQBK(kind, min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			// A cancelled AsyncTask does not deliver onPostExecute, and cancel(true) also
			// interrupts the worker thread.
			mQueryTask.cancel(true);
		}
	}

	class GetSQThreadListOfSQBK extends AsyncTask<Void, Void, YLResult<List<Info>>> {

		private String lessThan;
		private String kind;

		public GetSQThreadListOfSQBK(String kind, String lessThan) {
			this.kind = kind;
			this.lessThan = lessThan;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<Info>> ins = null;
			try {
				ins = ServiceCenter.getSQThreadListOfSQBK(userId, kind, lessThan);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
				ins = null;
			}
			return ins;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// The refresh indicator and progress bar are cleared for every outcome, including a
			// null result.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (result.isRequestSuccess()) {
					if(RESET){
						infoList = result.getObject();
					}else{
						if(infoList==null){
							infoList = result.getObject();
						}else{
							infoList.addAll(result.getObject());
						}
					}
					// The adapter gets its own copy, so a later addAll on infoList does not reach
					// it until it is set again.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
					if (result.getObject() != null) {
						result.getObject().size();
					}
				} else {
					// A failed request shows the server message only when the message is not
					// empty.
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}

	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery("normal", "0");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// Uses the last held thread id; an empty list gives "0", the same value a fresh
				// load sends.
				String min_id = getSmallID(infoList);
				startQuery("normal", min_id);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The fragment id tells the holder which tab moved.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}

		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is forwarded only while the list is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Info commonQuestion = (Info) parent.getItemAtPosition(position);
				if (commonQuestion != null) {
					Intent intent = new Intent(getActivity(), CommonQuestionDetailActivity.class);
					intent.putExtra("EXTRA_COMMUNITY_COMMONQUESTION_DETAIL", commonQuestion);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Takes the last element's thread id; for threads 120, 110 and 100 held in that order it
	 * returns "100".
	 */
	private String getSmallID(List<Info> infoList) {
		if (infoList == null || infoList.size() == 0)
			return "0";
		Info info = infoList.get(infoList.size() - 1);
		return info.getThreadId();
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// If no offset is asked for and the list is already at or past row 2, it is left where it
		// is; otherwise row 2 is placed scrollHeight pixels below the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}

		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * Estimates scroll offset from the first visible child: row 0 gives -top, row 1 gives top
	 * unchanged, later rows add (row - 2) child heights plus 683. For example, row 4 with top -20
	 * and height 100 gives 20 + 200 + 683 = 903.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int top = c.getTop();
		int firstVisiblePosition = view.getFirstVisiblePosition();
		if (firstVisiblePosition == 0) {
			top = -top;
		} else if (firstVisiblePosition == 1) {
			// the first child's top is returned unchanged
		} else {
			top = -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
		}

		return top;
	}
	
	@Override
	public void addHeader(int height) {
		// An empty view of the given height is added as a list header and reserves space above the
		// rows.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
		placeHolderView.setLayoutParams(lp);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void scrollToHead() {
		super.scrollToHead();
		// Selection 0 jumps to the very first list row.
		listView.getRefreshableView().setSelection(0);
	}
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
}
