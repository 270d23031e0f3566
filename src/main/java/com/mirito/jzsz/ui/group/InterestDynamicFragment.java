/*
 * Shows a paged list of Info threads in a pull-to-refresh list and opens a thread's detail screen
 * on tap. The first resume with no data, and every pull down, query from "0" with RESET set and
 * replace infoList; a pull up passes the last thread id and appends. startQuery cancels the
 * running GetQZLatestThreadListXQ before starting another, so at most one query is in flight. A
 * fresh first page also stores the first thread's id in preferences under xqq_max_thread_id.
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
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommonInfoListAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class InterestDynamicFragment extends Fragment {

    private PullToRefreshListView listView;

    private ProgressBar     mProgressBar;

    private CommonInfoListAdapter adapter;

    /**
     * Set before each query; onPostExecute uses it to choose between replacing and appending.
     */
    private boolean RESET = false;

    private List<Info> infoList;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            Info item = (Info) parent.getItemAtPosition(position);
            if(item != null){
                Intent intent = new Intent(getActivity(), BodyActivityRe.class);
                // The detail screen receives a fixed reply type, the detail URL built from the
                // thread id, and the Info itself.
                intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_xqq");
                intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(item.getThreadId()));
                intent.putExtra("EXTRA_INFO", item);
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

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                RESET = true;
                startQuery("0");
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                RESET = false;
                // Thread ids are strings here; the last loaded id bounds the next page, and "0"
                // stands for nothing loaded.
                String min_id = getSmallID(infoList);
                startQuery(min_id);
            }
        });
        listView.setOnItemClickListener(onItemClickListener);

        adapter = new CommonInfoListAdapter(getActivity(), CommonInfoListAdapter.TYPE_INTEREST);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume, or a resume after every load so far has failed, triggers a load;
        // coming back to the page keeps the current list.
        if (infoList == null) {
            RESET = true;
            startQuery("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask skip onPostExecute, so no result reaches the views after the
        // fragment is destroyed.
        stopQuery();
    }

    private void startQuery(String min) {
        stopQuery();
        mQueryTask = new GetQZLatestThreadListXQ(min);
        mQueryTask.execute();
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    GetQZLatestThreadListXQ mQueryTask = null;

    /**
     * Example: ids "905", "880", "871" in list order give "871"; a null or empty list gives "0".
     */
    private String getSmallID(List<Info> infoList){
        return infoList == null || infoList.size() == 0 ? "0": infoList.get(infoList.size() -1).getThreadId();
    }

    class GetQZLatestThreadListXQ extends AsyncTask<Void, Void, YLResult<List<Info>>> {
        private String lessThan;

        public GetQZLatestThreadListXQ(String lessThan){
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            // Reads the stored user id on the worker thread; an XmlParseException is logged and
            // leaves the result null, shown later as a network failure.
            String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
            YLResult<List<Info>> result = null;
            try {
                result = ServiceCenter.getQZLatestThreadListXQ(userId, lessThan);
            } catch (XmlParseException e) {
                Logger.e("", e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        infoList = result.getObject();
                        // Only a fresh first page updates the stored id, and an empty page leaves
                        // the previous value in place; index 0 is the first item the server
                        // returned.
                        if (infoList != null && !infoList.isEmpty()) {
                            PreferenceKit.putString(MyApplication.getMyInstance(), "xqq_max_thread_id", infoList.get(0).getThreadId());
                        }
                    } else {
                        if (infoList == null) {
                            infoList = result.getObject();
                        } else {
                            infoList.addAll(result.getObject());
                        }
                    }
                    // A copy goes to the adapter, so appending to infoList on the next page does
                    // not alter the adapter's data until it is set again.
                    adapter.setInfoList(new ArrayList<Info>(infoList));
                    adapter.notifyDataSetChanged();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                // A null result shows the generic network failure text.
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

}
