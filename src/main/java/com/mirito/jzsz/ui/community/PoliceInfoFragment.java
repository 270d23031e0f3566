/*
 * Shows a pull-to-refresh list of Info threads fetched through
 * ServiceCenter.getSQThreadListOfPASQPJ for the stored user id, one request at a time in an
 * AsyncTask. The first load happens in onResume while nothing is loaded yet. Pulling down reloads
 * from id "0" and replaces the list, while pulling up asks for threads below the last loaded
 * thread id and appends them; RESET tells onPostExecute which of the two to do. Scroll and
 * header-scroll events are forwarded to scrollTabHolder, tagged with this fragment's id.
 */
package com.mirito.jzsz.ui.community;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * 社区--平安社区--平安动态
 * 
 *
 */
public class PoliceInfoFragment extends ScrollTabHolderFragment {
	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private View placeHolderView;
	
	/**
	 * Everything loaded so far; it stays null until the first successful result, which is what
	 * makes onResume start the first query.
	 */
	private List<Info> infoList;
	private PianjingAdapter adapter;
	/**
	 * Set just before each query starts: true makes the next result replace infoList, false makes
	 * it append.
	 */
	private boolean RESET = false;
	
	GetSQThreadListOfPASQPJ mQueryTask = null;
	
	public PoliceInfoFragment() {
		super();
		// The id from PAGE_TAB2 is sent with every scroll event so scrollTabHolder can tell which
		// tab moved.
		setFragmentId(CommunityPinganshequActivity.PageAdapterTab.PAGE_TAB2.fragmentId);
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
		
		adapter = new PianjingAdapter(getActivity());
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
		
		if(infoList == null){
			RESET = true;
			startQuery(0+"");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	private void startQuery(String min_id){
		// Any running task is cancelled first; a cancelled AsyncTask skips onPostExecute, so only
		// the newest request's result reaches the list.
		stopQuery();
		mQueryTask = new GetSQThreadListOfPASQPJ(min_id);
		mQueryTask.execute();
	}
	
	private void stopQuery(){
		if(mQueryTask != null){
			mQueryTask.cancel(true);
		}
	}
	
	/**
	 * Returns the thread id of the last entry as the paging bound, or "0" for a null or empty
	 * list; e.g. entries with thread ids 50, 48, 45 give "45".
	 */
	private String getSmallID(List<Info> arrNewsList){
		String min_id = "0";
		if (arrNewsList != null && arrNewsList.size() != 0) {
			int index = arrNewsList.size() - 1;
			Info entity = arrNewsList.get(index);
			min_id = entity.getThreadId();
		}
		return min_id;
	}
	
	class GetSQThreadListOfPASQPJ extends AsyncTask<Void, Void, YLResult<List<Info>>>{

		private String lessThan;
		public GetSQThreadListOfPASQPJ(String lessThan){
			this.lessThan = lessThan;
		}
		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userID = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<Info>> ret = null;
			// A failed XML parse is logged and leaves ret null, which onPostExecute treats like no
			// answer: it only stops the indicators.
			try {
				ret = ServiceCenter.getSQThreadListOfPASQPJ(userID, lessThan);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
			}
			
			return ret;
		}
		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// The refresh indicator and progress bar are cleared for every outcome, including a
			// null result, so the list never stays in the refreshing state.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if(result != null){
				if(result.isRequestSuccess()){
					if(RESET){
						infoList = result.getObject();
					}else{
						if(infoList == null){
							infoList = result.getObject();
						}else{
							infoList.addAll(result.getObject());
						}
					}
					
					// The adapter gets its own copy, so later appends to infoList do not change
					// what it shows until this step runs again.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
					
					int size = 0;
					if(result.getObject() != null){
						size = result.getObject().size();
					}
				}else{
					// A failed request shows the server's message only when there is one; the rows
					// already shown stay as they were.
					if(StringKit.isNotEmpty(result.getResultMessage())){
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
	
	private void setListViewListener(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery(0+"");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				// Paging continues from the last loaded thread id; with nothing loaded this falls
				// back to "0", the same bound as a pull-down.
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
				if (scrollTabHolder != null){
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header moves are passed on only while the list reports it is at the top.
				if (scrollTabHolder != null) {
					if(istop){
						scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
					}
				}
			}
		});
	}
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// With a scrollHeight of 0 and the list already at position 2 or further, the list is left
		// where it is. Otherwise position 2 is placed scrollHeight pixels below the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		int headerHeight = 0;
		// Position 0 gives the first child's distance above the top, and position 1 gives its top
		// as is. From position 2 on, rows above are counted at the first child's height plus a
		// fixed 683; e.g. position 4, top -20 and height 100 give 20 + 200 + 683 = 903.
		if (firstVisiblePosition == 0) {
			headerHeight = -top;
		}else if (firstVisiblePosition == 1) {
			headerHeight = top;
		} else {
			headerHeight = -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
		}
		return headerHeight;
	}

	@Override
	public void addHeader(int height) {
		// An empty LinearLayout of the requested height is added as a list header, so the list's
		// own rows start below that height.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void scrollToHead() {
		super.scrollToHead();
		// Selecting position 0 brings the header back into view as well as the first rows.
		listView.getRefreshableView().setSelection(0);
	}
}
