/*
 * Shows one tab of announcement threads in a pull-to-refresh list, paged by cursor: "0" loads the
 * first page and the last loaded thread id loads the next, with RESET choosing between replacing
 * and appending. It also works inside a shared-header tab layout. Scroll and header-pull events
 * are forwarded with this fragment's id to the inherited scrollTabHolder. addHeader inserts a
 * blank placeholder row, and adjustScroll moves the list to a given offset.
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
import com.mirito.jzsz.ui.BodyActivity;
import com.mirito.jzsz.view.headrefresh.PullToRefreshBase;
import com.mirito.jzsz.view.headrefresh.PullToRefreshListView;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class PoliceAnnouncementFragment extends ScrollTabHolderFragment {
	private PoliceGonggaoAdapter adapter;
	
	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;

	private View placeHolderView;
	
	private List<Info> infoList;

	private boolean RESET = false;

	public PoliceAnnouncementFragment() {
		// The id comes from the first tab entry and goes along with every forwarded scroll event.
		setFragmentId(CommunityPinganshequActivity.PageAdapterTab.PAGE_TAB1.fragmentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.page_tab_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.page_tab_list_pb);
		
		adapter = new PoliceGonggaoAdapter(getActivity());
		// Data arrives only after onResume starts the first query; until then the adapter shows an
		// empty list.
		listView.setAdapter(adapter);
		initListView();
		return view;
	}

	private void initListView() {
		setListViewListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// First resume loads page one; infoList stays null after a failed load, so the next resume
		// tries again.
		if (infoList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask skips onPostExecute, so no result reaches the destroyed views.
		stopQuery();
	}
	GetSQThreadListOfPASQGG mQueryTask = null;
	
	private void startQuery(String min) {
		// Only one query runs at a time; a new pull cancels the old one and its result is dropped.
		stopQuery();
		mQueryTask = new GetSQThreadListOfPASQGG(min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	class GetSQThreadListOfPASQGG extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		private String lessThan;

		public GetSQThreadListOfPASQGG(String lessThan) {
			this.lessThan = lessThan;
		}
		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<Info>> result = null;
			try {
				result = ServiceCenter.getSQThreadListOfPASQGG(userId, lessThan);
			} catch (XmlParseException e) {
				// A parse failure leaves result null, which onPostExecute ignores without any
				// message.
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			// The bar is hidden on every outcome and is not shown again by this task, since
			// onPreExecute adds nothing.
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Pull-down and first load replace the list, pull-up appends the returned page
					// to it.
					if (RESET) {
						infoList = result.getObject();
					} else {
						if (infoList == null) {
							infoList = result.getObject();
						} else {
							infoList.addAll(result.getObject());
						}
					}
					// The adapter gets its own copy, so appends to infoList reach it only through
					// the next setInfoList.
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
		}
	}

	/**
	 * Cursor for the next page: the last loaded thread id, or "0" when nothing is loaded.
	 */
	private String getSmallID(List<Info> infoList) {
		if (infoList == null || infoList.size() == 0) {
			return "0";
		}
		return infoList.get(infoList.size() - 1).getThreadId();
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery("0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				String min_id = getSmallID(infoList);
				startQuery(min_id);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Each scroll is reported with this fragment's id so the holder can tell which tab
				// moved.
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header-pull offsets are forwarded only while the list sits at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Info item = (Info) parent.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(getActivity(), BodyActivity.class);
					intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
					intent.putExtra("EXTRA_INFO", item);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already at position 5, nothing moves; with scrollHeight
		// 120, position 2 is placed 120 pixels from the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * Estimates the list's scroll offset from its first visible child.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		// Returns 0 when no child is laid out yet.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		// Position 0 gives the first child's hidden height (top −30 gives 30) and position 1
		// returns its top unchanged; from position 2 on, the hidden part is added to (position −
		// 2) child heights plus 683, so position 4, top −10 and height 100 give 10 + 200 + 683 =
		// 893.
		if (firstVisiblePosition == 0) {
			top = -top;
		} else if (firstVisiblePosition != 1) {
			top = -top;
			top = top + (firstVisiblePosition - 2) * c.getHeight() + 683;
		}
		return top;
	}

	@Override
	public void addHeader(int height) {
		// A blank row of the given height sits at the top of the list, so the first real items
		// start that many pixels down.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void scrollToHead() {
		super.scrollToHead();
		// After the base class has done its part, selecting position 0 scrolls the list back to
		// its first row.
		listView.getRefreshableView().setSelection(0);
	}
	
	@Override
	public AbsListView getListView() {
		// Returns the inner ListView rather than the pull-to-refresh wrapper, since positions and
		// scroll state are read from it.
		return listView.getRefreshableView();
	}
}
