/*
 * Shows a pull-to-refresh list of volunteer recruitment posts inside a tab, and reports its
 * scrolling to a shared scroll holder. onResume or a pull-down starts a load from "0" with RESET
 * true. A pull-up starts one from the last loaded thread id with RESET false. startQuery cancels
 * any running task first, so only one GetSQThreadListOfVolunteers is live at a time. That task
 * fetches on a background thread, then on the UI thread replaces or extends infoList and gives the
 * adapter a fresh copy.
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

public class VolunteerRecruitFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView			        listView;
	private VolunteerRecruitAdapter	        adapter;
	private View						    placeHolderView;
	private ProgressBar				        mProgressBar;
    /**
     * Set by whoever calls startQuery and read in onPostExecute: true replaces infoList with the
     * result, false appends to it. Because startQuery cancels the previous task, the flag matches
     * the task whose results actually arrive.
     */
    private boolean                         RESET = true;
    private GetSQThreadListOfVolunteers   mQueryTask = null;
	/**
	 * Stays null until the first successful load, so onResume keeps retrying the initial load on
	 * every resume until one succeeds.
	 */
	private List<Info>                     infoList;
    
	public VolunteerRecruitFragment() {
		setFragmentId(CommunityVolunteerActivity.PageAdapterTab.PAGE_TAB1.fragmentId);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending load keeps its onPostExecute from touching the list or progress
        // bar after the fragment is destroyed.
        stopQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(infoList == null) {
            RESET = true;
            startQuery("0");
        }
    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup cantainer, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_tab_fragment_layout, cantainer, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.page_tab_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.page_tab_list_pb);

		adapter = new VolunteerRecruitAdapter(getActivity());
		adapter.setCategoryId(10003);
		listView.setAdapter(adapter);
		initListView();

		return view;
	}

	
	private void initListView() {
		setListViewListener();		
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
				// Example: with 20 loaded items whose last has thread id "1234", the next request
				// goes out with lessThan "1234". With nothing loaded it falls back to "0", the
				// same value a full reload sends.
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
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
	
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				if (scrollTabHolder != null && istop) 
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());						
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts header rows such as the placeholder from addHeader;
                // those carry no data, so the null check stops header clicks from opening
                // anything.
                Info info = (Info) parent.getItemAtPosition(position);
                if(info != null) {
                    Intent intent = new Intent(getActivity(), BodyActivity.class);
                    intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
                    intent.putExtra("EXTRA_INFO", info);
                    startActivity(intent);
                }
            }
		});
	}

	/**
	 * Returns the thread id of the last item in infoList, which is the cursor for the next page,
	 * or "0" when nothing is loaded yet.
	 */
	private String getSmallID(List<Info> list) {
	    if(infoList != null && infoList.size() != 0) {
	    	return infoList.get(infoList.size() - 1).getThreadId();
	    }
	        return "0";
	    }


	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a reload started
	 * mid-request drops the older task's page rather than merging it.
	 */
	private void startQuery(String min_id) {
	    stopQuery();
	    mQueryTask = new GetSQThreadListOfVolunteers(min_id);
	    mQueryTask.execute();
	}

	private void stopQuery() {
	    if(mQueryTask != null) {
	        mQueryTask.cancel(true);
	    }
	}
	/**
	 * 异步请求数据
	 */
	class GetSQThreadListOfVolunteers extends AsyncTask<Void, Void , YLResult<List<Info>>> {
	    
	    /**
	     * "0" for a full reload; otherwise the thread id of the last loaded item, passed unchanged
	     * to the service call.
	     */
	    private String lessThan;
	    
		public GetSQThreadListOfVolunteers(String lessThan) {
		    this.lessThan = lessThan;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<Info>> result = null;
			try {
				// A parse failure is only logged and leaves result null. onPostExecute then just
				// stops the refresh animation and hides the spinner, with no message.
				result = ServiceCenter.getSQThreadListOfVolunteers(userId, lessThan);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);

			// Runs before the result checks, so the pull animation and first-load spinner end even
			// when the request failed.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);

			if (result != null) {
				if (result.isRequestSuccess()) {
					if(RESET) {
                        infoList = result.getObject();
                    } else {
                        if(infoList == null) {
                        	infoList = result.getObject();
                        } else {
                        	infoList.addAll(result.getObject());
                        }
                    }
                    // The adapter gets its own copy, so later appends to infoList don't change the
                    // rows it shows until the next setInfoList and notify.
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
	};

	@Override
	public void addHeader(int imageHeight) {
		// Inserts an empty view imageHeight pixels tall as a list header, so rows start below that
		// space. listView must already exist, so this has to run after onCreateView.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, imageHeight);
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void scrollToHead() {
		super.scrollToHead();
		// Position 0 counts header views, so this jumps to the very top, above the first data row.
		listView.getRefreshableView().setSelection(0);
	}
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
}
