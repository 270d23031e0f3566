/*
 * Shows a paged list of interest categories in a pull-to-refresh list and lets the user join one.
 * Loading runs through GetQZSubforumListXQ: a pull down or the fragment becoming visible starts
 * from 0 with RESET set, so the result replaces interestTypeList, while a pull up passes the last
 * item's forum id and the result is appended. startQuery cancels any running load first, so only
 * one query task is live at a time. The join button in each row goes through
 * onOperationClickListener, which either starts JoinQZSubforumXQ or opens login, and on success
 * marks the matching entries as joined.
 */
package com.mirito.jzsz.ui.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.UserLoginActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class InterestClassificationFragment extends Fragment {

    private PullToRefreshListView listView;

    private ProgressBar     mProgressBar;

    private InterestGroupTypeAdapter adapter;

    /**
     * Set just before each query starts; onPostExecute reads it to choose between replacing and
     * appending, so it must match the most recent startQuery call.
     */
    private boolean RESET = false;

    /**
     * Rows gathered across pages, null until the first successful load; getSmallID reads it for
     * the next page's bound and the join task flips the joined flag on its entries.
     */
    private List<InterestType> interestTypeList;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            // A null item is skipped; otherwise the whole InterestType goes to
            // InterestListActivity as the EXTRA_INTEREST_TYPE extra, so it has to be Serializable
            // or Parcelable for putExtra to take it.
            InterestType item = (InterestType) parent.getItemAtPosition(position);
            if(item != null){
                Intent intent = new Intent(getActivity(), InterestListActivity.class);
                intent.putExtra("EXTRA_INTEREST_TYPE", item);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.common_listview_fragment, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.common_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.common_list_pb);

        // BOTH enables pull down for a fresh first page and pull up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                RESET = true;
                startQuery(0);
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                RESET = false;
                // Continues after the last loaded forum id; an absent or empty list gives 0, which
                // fetches the first page but without RESET, so the rows are appended rather than
                // replacing anything.
                int min_id = getSmallID(interestTypeList);
                startQuery(min_id);
            }
        });
        listView.setOnItemClickListener(onItemClickListener);

        adapter = new InterestGroupTypeAdapter(getActivity(), InterestGroupTypeAdapter.TYPE_ALL);
        // Join buttons inside rows report here, separately from item clicks, which open the
        // category.
        adapter.setOnOperationClickListener(onOperationClickListener);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every time this page becomes the visible one in the pager it reloads from the first
        // page, replacing whatever was loaded before.
        if(isVisibleToUser) {
            RESET = true;
            startQuery(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask runs onCancelled instead of onPostExecute, so a late result
        // cannot touch the list views after the fragment is gone.
        stopQuery();
    }

    private void startQuery(int min) {
        // The earlier task is cancelled before mQueryTask is replaced, so an older page request
        // cannot land after a newer one and mix its rows into the list.
        stopQuery();
        mQueryTask = new GetQZSubforumListXQ(min);
        // An AsyncTask can be executed only once, which is why every query builds a new task.
        mQueryTask.execute();
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    GetQZSubforumListXQ mQueryTask = null;

    private int getSmallID(List<InterestType> interestTypeList){
        // Example: forum ids 40, 25, 12 loaded in that order give 12 as the bound for the next
        // page; a null or empty list gives 0.
        return interestTypeList == null || interestTypeList.size() == 0 ? 0: interestTypeList.get(interestTypeList.size() -1).getForumId();
    }

    class GetQZSubforumListXQ extends AsyncTask<Void, Void, YLResult<List<InterestType>>> {
        /**
         * Forum id bound passed to ServiceCenter; 0 asks for the first page.
         */
        private int lessThan;

        public GetQZSubforumListXQ(int lessThan){
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<InterestType>> doInBackground(Void... params) {
            YLResult<List<InterestType>> result = null;
            // Runs on a worker thread; an XmlParseException is logged and leaves result null,
            // which onPostExecute reports as a network failure.
            try {
                String userId = UserDataCenter.getInstance().getUserId(getActivity());
                result = ServiceCenter.getQZSubforumListXQ(userId, lessThan);
            } catch (XmlParseException e) {
                Logger.e("", e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<InterestType>> result) {
            super.onPostExecute(result);
            // The refresh indicator and progress bar are cleared first so they stop whatever the
            // outcome.
            listView.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        interestTypeList = result.getObject();
                    } else {
                        if (interestTypeList == null) {
                            interestTypeList = result.getObject();
                        } else {
                            interestTypeList.addAll(result.getObject());
                        }
                    }
                    // The adapter gets a copy, so a later addAll on interestTypeList does not
                    // change the adapter's data until the next set and notify.
                    adapter.setInterestTypeList(new ArrayList<InterestType>(interestTypeList));
                    adapter.notifyDataSetChanged();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    // A failed request with an empty message shows nothing.
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    InterestGroupTypeAdapter.OnOperationClickListener onOperationClickListener = new InterestGroupTypeAdapter.OnOperationClickListener() {
        public void onClick(InterestType interestType, int position) {
            // Categories already joined ignore the click; a logged-out user is sent to the login
            // screen instead and no join request is made.
            if(!interestType.isHasJoined()){
                if(UserDataCenter.getInstance().isUserLogin(getActivity())){
                    String userId = UserDataCenter.getInstance().getUserId(getActivity());
                    new JoinQZSubforumXQ(userId, interestType.getForumId(), position).execute();
                }else{
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };


    /**
     * Sends one join request for a forum and, on success, flags every loaded entry with that forum
     * id as joined.
     */
    class JoinQZSubforumXQ extends AsyncTask<Void, Void, YLResult<Void>> {
        String userId;
        int forumID;
        int position;

        public JoinQZSubforumXQ(String userId, int forumID, int position){
            this.userId = userId;
            this.forumID = forumID;
            this.position = position;
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            YLResult<Void> result = null;
            try {
                result = ServiceCenter.joinQZSubforumXQ(userId, forumID);
            } catch (XmlParseException e) {
                Logger.e("", e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Matched by forum id, since a refresh may have replaced the list while the
                    // join was running.
                    if(interestTypeList != null){
                        for (InterestType type : interestTypeList) {
                            if (type.getForumId() == forumID) {
                                type.setHasJoined(true);
                            }
                        }
                        // Here the live list itself is handed to the adapter, and the notify
                        // redraws each row's join state.
                        adapter.setInterestTypeList(interestTypeList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                // A null result, including one left by a logged XmlParseException, shows the
                // generic network failure text.
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
