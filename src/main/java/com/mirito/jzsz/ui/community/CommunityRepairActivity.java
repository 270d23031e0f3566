/*
 * Shows a pull-to-refresh list of repair threads fetched page by page from ServiceCenter, with a
 * header pager of top threads above it. A pull down, or a resume while no list data exists yet,
 * sets RESET and queries from "0". That query also starts the top-thread task for forum 10005. A
 * pull up queries from the thread id of the last loaded item and appends that page. Both queries
 * are AsyncTasks whose onPostExecute writes the shared fields infoList and topInfoList on the UI
 * thread. Tapping a row or the current header page opens a detail screen with that Info, and
 * onDestroy cancels both tasks.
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
 * 故障报修
 */
public class CommunityRepairActivity extends BackActivity {

    /**
     * Log tag for Logger calls, taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    
    private PullToRefreshListView mListView;
    
    private RepairAdapter repairAdapter;
    
    private RelativeLayout mRlContainer;
    private SuperViewPager mTopNewsViewPager;
    private IndexerView mTopNewsIndexer;
    /**
     * Result of the last successful top-thread query; the header click indexes into it by the
     * pager's current item.
     */
    private List<Info> topInfoList;
    private HeadShowAdapter hAdapter;
    
    /** 下拉刷新还是上拉刷新 */
    private boolean RESET = false;
    
    /** 列表数据 */
    private List<Info> infoList; 
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_repair_activity);
        setTitle(R.string.text_guzhangbaoxiu);
        // initView must run first, because initHead adds the header to mListView and then sets
        // repairAdapter on it.
        initView();
        initHead();
    }
    
    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.repair_list);
        repairAdapter = new RepairAdapter(CommunityRepairActivity.this);
        // BOTH enables pulling down and pulling up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With RESET true the next list result replaces infoList instead of being
                // appended, and the "0" bound also reloads the top threads.
                RESET = true;
                startQuery("0");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = false;
                // With nothing loaded, getSmallID returns "0", so this sends a first-page query
                // but with RESET false, which creates infoList or appends to an empty one.
                String min_id = getSmallID(infoList);
                startQuery(min_id);
            }
        });
        mListView.setOnItemClickListener(onItemClickListener);
    }
    
    private void initHead(){
        // Inflated with no parent because the ListView takes it as a header view, not as a child.
        View header = LayoutInflater.from(CommunityRepairActivity.this).inflate(R.layout.common_show_head, null);
        
        mRlContainer = (RelativeLayout) header.findViewById(R.id.common_topinfo_container);
        mTopNewsViewPager = (SuperViewPager) header.findViewById(R.id.common_topinfo_viewpager);
        mTopNewsIndexer = (IndexerView) header.findViewById(R.id.common_topinfo_indexviewer);
        
        hAdapter = new HeadShowAdapter(CommunityRepairActivity.this);
        hAdapter.setOnViewClickListener(onViewClickListener);
        mTopNewsViewPager.setAdapter(hAdapter);
        mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mTopNewsIndexer.setCurrentPosition(arg0);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
            
        });
        
        // The header is added before setAdapter, since older Android versions throw if a header is
        // added after the adapter is set.
        mListView.getRefreshableView().addHeaderView(header);
        mListView.setAdapter(repairAdapter);
    }
    
    /**
     * topInfoList can be null before the top query succeeds, and the pager index may not match it;
     * any exception from the lookup is caught and logged, so the click does nothing.
     */
    HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = mTopNewsViewPager.getCurrentItem();
                Info info = topInfoList.get(position);
                if (null != info) {
                	Intent intent = new Intent(CommunityRepairActivity.this, BodyActivity.class);
        	        // Reply type string handed to BodyActivity together with the selected Info.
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
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // For the header row, getItemAtPosition returns the null data it was added with, so
            // the null check makes header taps do nothing here.
            final Info item = (Info) arg0.getItemAtPosition(arg2);
            if (null != item) {
                Intent intent = new Intent(CommunityRepairActivity.this, RepairDetailActivity.class);
                intent.putExtra("EXTRA_INFO", item);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // infoList stays null until a list query succeeds, so every resume retries the first-page
        // load until one does.
        if (infoList == null) {
            RESET = true;
            startQuery("0");
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no task touches the
        // views after destroy.
        stopQuery();
    }
    
    /** 分页查询任务 */
    GetSQThreadListOfGZBX mQueryTask = null;
    GetTopThreadListOfForum mGetTopThreadListOfForum = null;
    
    private void startQuery(String min) {
        // Cancelling first keeps at most one list task and one top task running, so an older page
        // is never merged into infoList after a newer request.
        stopQuery();
        mQueryTask = new GetSQThreadListOfGZBX(min);
        mQueryTask.execute();
        if("0".equals(min)){
        	// Top threads are fetched only for a first-page query, never when paging up.
        	mGetTopThreadListOfForum = new GetTopThreadListOfForum(10005);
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

    class GetSQThreadListOfGZBX extends AsyncTask<Void, Void, YLResult<List<Info>>> {

        /**
         * Id bound sent to the server, either "0" for the first page or the last loaded thread id.
         */
        private String lessThan;
        
        public GetSQThreadListOfGZBX(String lessThan) {
            this.lessThan = lessThan;
        }
        
        @Override
        protected YLResult<List<Info>> doInBackground(Void... arg0) {
            String userId = PreferenceKit.getString(CommunityRepairActivity.this, "PREFERENCE_USER_ID");
            YLResult<List<Info>> result = null;
            try {
                // On XmlParseException the result stays null, and onPostExecute then only ends the
                // refresh, with no message from this task.
                result = ServiceCenter.getSQThreadListOfGZBX(userId, lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            // Called before the result is checked, so the pull indicator resets on success,
            // failure and null alike.
            mListView.onRefreshComplete();
            hideProgress();
            if (null != result) {
                if (result.isRequestSuccess()) {
                    // RESET is read when the result arrives, not when the task started, so a later
                    // pull changes how this result is merged.
                    if (RESET) {
                        infoList = result.getObject();
                    } else {
                        if (infoList == null) {
                            infoList = result.getObject();
                        } else {
                            infoList.addAll(result.getObject());
                        }
                    }
                    // The adapter gets a copy, so later addAll calls on infoList reach it only
                    // through the next setInfoList.
                    repairAdapter.setInfoList(new ArrayList<Info>(infoList));
                    repairAdapter.notifyDataSetChanged();
                    int resultCount = 0;
                    if (result.getObject() != null) {
                        resultCount = result.getObject().size();
                    }
                } else {
                    // A failed request shows the server message only when it is non-empty;
                    // otherwise it fails silently.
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
    
    /**
     * Returns the thread id of the last item, for example "115" for items with ids "120", "118"
     * and "115", or "0" when the list is null or empty.
     */
    private String getSmallID(List<Info> infoList) {
        String result = "0";
        if (infoList != null && infoList.size() != 0) {
            result = infoList.get(infoList.size() - 1).getThreadId();
        }
        return result;
    }
    
    class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
        /**
         * Forum id passed to ServiceCenter.getTopThreadListOfForum.
         */
        int forumID;
        public GetTopThreadListOfForum(int forumID){
        	this.forumID = forumID;
        }
        @Override
        protected YLResult<List<Info>> doInBackground(Void... arg0) {
            String userId = PreferenceKit.getString(CommunityRepairActivity.this, "PREFERENCE_USER_ID");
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
        	// Both tasks call showProgress on start and hideProgress on completion.
        	showProgress();
        }
        
        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
        	super.onPostExecute(result);
        	hideProgress();
        	if(null != result ){
        		if(result.isRequestSuccess()){
        			topInfoList = result.getObject();
        			// A null or empty top list hides the whole header container instead of showing
        			// an empty pager.
        			if(topInfoList != null && topInfoList.size() > 0){
        				mRlContainer.setVisibility(View.VISIBLE);
        				hAdapter.setArticleList(topInfoList);
        				hAdapter.notifyDataSetChanged();
        				// The indexer is rebuilt to the new page count and set to position 0.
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
        		// Unlike the list task, a null result here always shows the network-failure toast.
        		MyToast.show(R.string.network_failed);
        	}
        }
    }

}
