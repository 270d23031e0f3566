/*
 * Loads the common-question threads page by page in a background AsyncTask and hands them to a
 * ShequbaikeAdapter. The RESET flag is set before each startQuery and read in onPostExecute; it
 * decides whether the result replaces infoList or is appended to it. Paging passes the last thread
 * id as the lessThan cursor, and "0" asks for the first page. startQuery cancels the previous task
 * before starting a new one, so only the latest result reaches the list, and onDestroy cancels the
 * last task. The list also reports its scrolling and header pulls to the hosting ScrollTabHolder
 * and takes a spacer header, so all the tabs share one collapsing header.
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

/**
 * Tab of the common questions: getSQThreadListOfSQBK of kind "common", beside AskOnlineFragment's
 * "normal" ones. Pull-down reloads the first page, pull-up pages on from the last thread id, and a
 * tap opens the question in CommonQuestionDetailActivity.
 */
public class CommonQuestionFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView listView;
	private ShequbaikeAdapter adapter;
	private ProgressBar mProgressBar;
	/** True when the next result replaces infoList, false when it is appended. */
	private boolean RESET = true;
	private List<Info> infoList;
	private GetCommonQuestions mQueryTask = null;

	public CommonQuestionFragment() {
		// The fragment id is the tab position that goes back with every scroll event, so the
		// holder can tell which page scrolled.
		setFragmentId(CommunityShequbaikeActivity.PageAdapterTab.PAGE_TAB2.fragmentId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.page_tab_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.page_tab_list_pb);
		adapter = new ShequbaikeAdapter(getActivity());
		adapter.setCategoryId(10004);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery("0");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// The last row's thread id is sent as lessThan so that the next page carries on
				// after it. With no rows yet it is "0", the same request as a first load.
				startQuery(infoList == null || infoList.isEmpty() ? "0" : infoList.get(infoList.size() - 1).getThreadId());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll events that arrive before setScrollTabHolder has been called are dropped.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// A header pull is forwarded only while the list is at its top.
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows such as the spacer and the pull header give null here, and the check
				// skips them.
				Info question = (Info) parent.getItemAtPosition(position);
				if (question != null) {
					Intent intent = new Intent(getActivity(), CommonQuestionDetailActivity.class);
					intent.putExtra("EXTRA_COMMUNITY_COMMONQUESTION_DETAIL", question);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// infoList stays null until a load succeeds, so each resume retries until one does; later
		// resumes keep the loaded list.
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

	private void startQuery(String lessThan) {
		// Cancelling first stops an older, slower page from landing after the new one.
		stopQuery();
		mQueryTask = new GetCommonQuestions(lessThan);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a
			// cancelled task never touches the list.
			mQueryTask.cancel(true);
		}
	}

	class GetCommonQuestions extends AsyncTask<Void, Void, YLResult<List<Info>>> {

		private String lessThan;

		public GetCommonQuestions(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			try {
				return ServiceCenter.getSQThreadListOfSQBK(userId, "common", lessThan);
			} catch (XmlParseException e) {
				Logger.e("CommonQuestionFragment", e.toString(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			// Runs on every outcome, so the pull header and the first-load spinner always stop.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (result.isRequestSuccess()) {
					// A null infoList also forces a replace, which covers a pull-up made before
					// any page has loaded.
					if (RESET || infoList == null) {
						infoList = result.getObject();
					} else {
						infoList.addAll(result.getObject());
					}
					// The adapter gets a copy, so a later addAll on infoList does not change its
					// rows until the next setInfoList.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
				} else if (StringKit.isNotEmpty(result.getResultMessage())) {
					MyToast.show(result.getResultMessage());
				}
			}
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already at row 2 or further down, the position is kept.
		// Otherwise row 2 is placed scrollHeight pixels below the top, so this page lines up with
		// the shared header.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public void addHeader(int height) {
		View placeHolderView = new LinearLayout(getActivity());
		// The spacer is an empty LinearLayout as tall as the shared header.
		placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	@Override
	public void scrollToHead() {
		super.scrollToHead();
		// Row 0 is the topmost header, so the list shows from its very start.
		listView.getRefreshableView().setSelection(0);
	}

	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
}
