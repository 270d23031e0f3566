/*
 * Shows the current user's egg award history in a pull-to-refresh list. Pulling down reloads from
 * the start, and pulling up loads more entries, keyed by the id of the last entry held. Each query
 * runs in a GetUserHistory background task that calls GroupServiceCenter. Its onPostExecute either
 * replaces or extends eggDetailList, depending on the RESET flag set by whichever gesture or
 * resume started it, and then hands the adapter a copy. Starting a query cancels any query still
 * running, and tapping a row's introduction toggles that entry's remark through the adapter
 * callback.
 */
package com.mirito.jzsz.ui.group;

import android.os.AsyncTask;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.EggDetail;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获奖历史
 * 
 */
public class EggHistoryActivity extends BackActivity {
    private final String TAG = this.getClass().getSimpleName();
    private PullToRefreshListView mListView;
    private List<EggDetail> eggDetailList;
    private EggHistoryAdapter adapter;
    /**
     * Read in onPostExecute rather than when the task is created, so it reflects the latest query
     * started: true replaces the list, and false appends to it.
     */
    private boolean RESET = false;// 是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egg_history_activity);
        setTitle(R.string.title_egg_history);
        initView();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.egg_history_list);
        adapter = new EggHistoryAdapter(this);
        mListView.setAdapter(adapter);
        // 同时支持下拉刷新和上拉加载
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                RESET = true;
                // "0" asks for the first page; getSmallID also yields "0" for an empty list.
                startQuery("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                RESET = false;
                String min_id = getSmallID(eggDetailList);
                startQuery(min_id);
            }

        });

        adapter.setOnClickShowRemark(new EggHistoryAdapter.onClickShowRemark() {
            @Override
            public void showRemark(int position, EggDetail item) {
                // Checks that the position is in range and still holds the same id, so a click on
                // a row bound before a reload cannot toggle a different entry. This branch passes
                // the list itself rather than a copy.
                if (eggDetailList != null && eggDetailList.size() > position
                        && item != null && eggDetailList.get(position).getId().equals(item.getId())) {
                    eggDetailList.get(position).setShowRemark(!item.isShowRemark());
                    adapter.setEggDetailList(eggDetailList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing has been received, so returning to the screen keeps the current
        // list; a failed first load leaves it null and is retried on the next resume.
        if (eggDetailList == null) {
            RESET = true;
            startQuery("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopQuery();
    }

    private void startQuery(String min) {
        // Cancelling the running AsyncTask means its onPostExecute is not run, so a slower earlier
        // result cannot overwrite or duplicate the newer one.
        stopQuery();
        mQueryTask = new GetUserHistory(min);
        mQueryTask.execute();
    }

    private void stopQuery() {
        if (mQueryTask != null)
            mQueryTask.cancel(true);
    }

    /**
     * The last element's id is the paging cursor: with entries whose ids end in "57", the next
     * query passes "57".
     */
    private String getSmallID(List<EggDetail> eggs) {
        if (eggs == null || eggs.size() == 0)
            return "0";
        else
            return eggs.get(eggs.size() - 1).getId();
    }

    GetUserHistory mQueryTask = null;

    class GetUserHistory extends AsyncTask<Void, Void, YLResult<List<EggDetail>>> {
        private String lessThan;

        public GetUserHistory(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<EggDetail>> doInBackground(Void... params) {
            String userId = UserDataCenter.getInstance().getUserId(EggHistoryActivity.this);
            YLResult<List<EggDetail>> result = null;
            try {
                // A parse failure is logged and leaves result null, which onPostExecute reports as
                // a network failure.
                result = GroupServiceCenter.getUserHistory(userId, lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<EggDetail>> result) {
            super.onPostExecute(result);
            // Stops the refresh indicator whatever the outcome, so the list can be pulled again.
            mListView.onRefreshComplete();
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // For example, with 20 entries held, a pull-up that returns 10 makes 30, while
                    // a pull-down that returns 10 leaves exactly those 10.
                    if (RESET) {
                        eggDetailList = result.getObject();
                    } else {
                        if (eggDetailList == null) {
                            eggDetailList = result.getObject();
                        } else {
                            eggDetailList.addAll(result.getObject());
                        }
                    }
                    // Gives the adapter a copy, so a later addAll on eggDetailList does not change
                    // the adapter's data before notifyDataSetChanged.
                    adapter.setEggDetailList(new ArrayList<EggDetail>(eggDetailList));
                    adapter.notifyDataSetChanged();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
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
}
