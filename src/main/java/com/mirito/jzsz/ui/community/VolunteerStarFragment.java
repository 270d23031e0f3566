/*
 * Shows the volunteer star list in a second tab, with a footer button that lets the current user
 * sign up as a volunteer. The list loads on the first resume and again on each pull-down; pull-up
 * is switched off by PULL_FROM_START. GetSQVolunteerStars fetches the whole list on a background
 * thread and hands the adapter a copy on the UI thread. When the view is built, a UserDataCenter
 * lookup decides whether the join button starts enabled. A tap runs JoinSQVolunteers, which
 * disables the button, keeps it disabled on success and re-enables it otherwise.
 */
package com.mirito.jzsz.ui.community;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.VolunteerStar;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.view.headrefresh.PullToRefreshBase;
import com.mirito.jzsz.view.headrefresh.PullToRefreshListView;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class VolunteerStarFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView			listView;
	private VolunteerStarAdapter	        adapter;
	private View						    placeHolderView;
	private ProgressBar				        mProgressBar;
    private Button                          mBtnJoin;
    /**
     * Every startQuery call in this class is preceded by RESET = true, so each successful load
     * replaces volunteerStarList rather than appending to it.
     */
    private boolean                         RESET = true;
    /**
     * Also records whether any load has started: onResume queries only while this is null, so
     * later resumes keep the loaded list and only a pull-down reloads it.
     */
    private GetSQVolunteerStars       mQueryTask = null;
	private List<VolunteerStar>             volunteerStarList;
    
	public VolunteerStarFragment() {
		setFragmentId(CommunityVolunteerActivity.PageAdapterTab.PAGE_TAB2.fragmentId);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a running load stops it from reaching onPostExecute, which touches the list
        // and progress bar.
        stopQuery();
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mQueryTask == null) {
            RESET = true;
            startQuery();
        }
    }

    private void startQuery() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a task replaced here
        // never writes its results.
        stopQuery();
        mQueryTask = new GetSQVolunteerStars();
        mQueryTask.execute();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup cantainer, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_tab_fragment_layout, cantainer, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.page_tab_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.page_tab_list_pb);
		// Only pull-down is enabled, which is why onPullUpToRefresh below is empty; this list is
		// fetched whole, with no paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// The join button lives in a list footer, so it scrolls with the rows and sits below the
		// last star.
		View footer = inflater.inflate(R.layout.volunteer_join_view, null);
        mBtnJoin = (Button) footer.findViewById(R.id.btn_join_volunteer);
        
        // The button's enabled state waits on this asynchronous user lookup; until the callback
        // runs, the button keeps whatever state the footer layout gives it. A volunteerStatus of 0
        // enables it and any other value disables it. A failed request leaves it unchanged and
        // shows the server message, and a null result shows the network failure message.
        UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(YLResult<User> result) {
                if(result != null) {
                    if (result.isRequestSuccess()) {
                        if(result.getObject().getVolunteerStatus() == 0) {
                            mBtnJoin.setEnabled(true);
                        }else {
                            mBtnJoin.setEnabled(false);
                        }
                    } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }else {
                    MyToast.show(R.string.network_failed);
                }
            }

        }, getActivity()); 
		
		// AsyncTask.execute runs onPreExecute at once on the UI thread, so the button is disabled
		// before a second tap can start another join.
		mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new JoinSQVolunteers().execute();
            }
        });
		// The footer is added before setAdapter below; ListView on older Android versions accepts
		// footer views only before an adapter is set.
		listView.getRefreshableView().addFooterView(footer);
		
		adapter = new VolunteerStarAdapter(getActivity());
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
				startQuery();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
			public void onHeaderScroll(boolean isRefreashing, boolean isTop, int value) {
				if (scrollTabHolder != null && isTop) 
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());						
			}
		});
		
		// Star rows open nothing; the listener accepts clicks and does nothing with them.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
		});
	}

	/**
	 * 异步请求数据
	 */
	class GetSQVolunteerStars extends AsyncTask<Void, Void , YLResult<List<VolunteerStar>>> {
	    
		public GetSQVolunteerStars() {
		}

		@Override
		protected YLResult<List<VolunteerStar>> doInBackground(Void... params) {
			String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<VolunteerStar>> result = null;
			try {
				// A parse error is logged and leaves result null; onPostExecute then only stops
				// the refresh animation and hides the spinner.
				result = ServiceCenter.getSQVolunteerStars(userId);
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
		protected void onPostExecute(YLResult<List<VolunteerStar>> result) {
			super.onPostExecute(result);

			// Runs ahead of the result checks so the refresh indicator and spinner end on failure
			// too.
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);

			if (result != null) {
				if (result.isRequestSuccess()) {
					if(RESET) {
                        volunteerStarList = result.getObject();
                    } else {
                        if(volunteerStarList == null) {
                            volunteerStarList = result.getObject();
                        } else {
                            volunteerStarList.addAll(result.getObject());
                        }
                    }
                    // A copy is handed over, so the adapter's rows stay as they are until the next
                    // successful load replaces them.
                    adapter.setVolunteerStarList(new ArrayList<VolunteerStar>(volunteerStarList));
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
		// Reserves imageHeight pixels at the top with an empty header view so the first star row
		// starts below that space; it uses listView, so it must follow onCreateView.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, imageHeight);
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void scrollToHead() {
		super.scrollToHead();
		listView.getRefreshableView().setSelection(0);
	}
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
	
	/**
	 * Sends the join request for the stored user id; the button's enabled state is driven only by
	 * this task's onPreExecute and onPostExecute.
	 */
	class JoinSQVolunteers extends AsyncTask<Void, Void, YLResult> {
        
        @Override
        protected YLResult doInBackground(Void... arg0) {
            String                  userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
            YLResult                result = null;
            try {
                result = ServiceCenter.joinSQVolunteers(userId);
            } catch (XmlParseException e) {
                Logger.e("VolunteerStarFragment", e.toString(), e);
            } 
            return result;
        }
        
        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            // Re-enabled after every attempt that did not succeed, including a null result after a
            // parse failure.
            mBtnJoin.setEnabled(result == null || !result.isRequestSuccess());
            // Success shows the fixed join message. A failure shows the server's message only when
            // it is non-empty, and a null result shows nothing.
            if(result != null) {
                if (result.isRequestSuccess()) {
                    MyToast.show(R.string.msg_join_success);
                }else if(StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            }
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Block repeated taps while the join request runs
            mBtnJoin.setEnabled(false);
        }
    }
}
