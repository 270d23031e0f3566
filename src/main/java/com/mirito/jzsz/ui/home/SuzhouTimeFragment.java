/*
 * Shows a pull-to-refresh grid of Info entries, loads them one page at a time from ServiceCenter
 * on a background task, and opens a tapped entry's detail page in BodyActivityRe. A pull-down, or
 * a resume while nothing is loaded yet, queries with "0" and replaces the list. A pull-up queries
 * with the thread id of the last loaded entry and appends the new page. The RESET flag is set just
 * before each query and tells onPostExecute whether to replace or append. startQuery cancels any
 * earlier task, so one query is tracked at a time. Each successful result gives the adapter a
 * fresh copy of infoList.
 */
package com.mirito.jzsz.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.SuzhouTimeAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 姑苏时光
 */
public class SuzhouTimeFragment extends Fragment {

    private PullToRefreshGridView gridView;
    private SuzhouTimeAdapter adapter;

    private List<Info> infoList;
    /**
     * Only onPostExecute reads this flag. It is a field, not a task argument, so it holds the
     * direction of the latest refresh. That matches the task that delivers results, because
     * startQuery cancels any older task first.
     */
    private boolean RESET = false;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the grid's adapter. A null item is skipped, so the tap does
            // nothing.
            Info info = (Info) parent.getItemAtPosition(position);
            if (info != null) {
                Intent intent = new Intent(getActivity(),BodyActivityRe.class);
                // The detail URL is built from the entry's thread id. The reply type string and
                // the whole Info object travel as extras to the detail activity.
                intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(info.getThreadId()));
                intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_jzsz");
                intent.putExtra("EXTRA_INFO", info);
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
        View root = inflater.inflate(R.layout.suzhou_time_fragment, container, false);

        gridView = (PullToRefreshGridView) root.findViewById(R.id.suzhou_time_list);
        // BOTH turns on the pull-down gesture (reload from the start) and the pull-up gesture
        // (load the next page), which the listener below handles.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                RESET = true;
                // "0" asks for the first page, and RESET makes that result replace infoList.
                startQuery("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                RESET = false;
                // The last loaded entry's thread id becomes the lessThan bound for the next page.
                // With nothing loaded it is "0", but RESET stays false, so the result is appended
                // to any list that exists.
                String smallID = getSmallID(infoList);
                startQuery(smallID);
            }
        });
        gridView.setOnItemClickListener(onItemClickListener);

        adapter = new SuzhouTimeAdapter(getActivity());
        gridView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // infoList stays null until a load succeeds. Each resume before that requests the first
        // page again, while later resumes keep the data already shown.
        if (infoList == null) {
            RESET = true;
            startQuery("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late result from touching gridView or adapter once the fragment
        // is destroyed.
        stopQuery();
    }

    GetJZSZThreadListOfSGL mQueryTask = null;
    private void startQuery(String lessThan) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // query updates the list.
        stopQuery();
        mQueryTask = new GetJZSZThreadListOfSGL(lessThan);
        mQueryTask.execute();
    }
    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    /**
     * Fetches one page for the given lessThan bound. The result is null when the request threw an
     * XmlParseException.
     */
    class GetJZSZThreadListOfSGL extends AsyncTask<Void, Void, YLResult<List<Info>>> {

        private String lessThan;

        public GetJZSZThreadListOfSGL(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... params) {
            // The user id is read from preferences through the fragment's host activity.
            String userID = PreferenceKit.getString(getActivity(),
                    "PREFERENCE_USER_ID");
            YLResult<List<Info>> result = null;
            try {
                result = ServiceCenter.getJZSZThreadListOfSGL(userID, lessThan);
            } catch (XmlParseException e) {
                // A parse failure is only logged and leaves result null, which onPostExecute
                // reports with the network-failure toast.
                Logger.e("", e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped before any branch, so it ends on success, on
            // failure and on a null result.
            gridView.onRefreshComplete();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // A reset replaces the list. Otherwise the page is appended, or becomes the
                    // list if none exists yet. For example, with 20 entries loaded, a pull-up that
                    // returns 20 more leaves 40, and the next pull-up uses the 40th entry's thread
                    // id.
                    if (RESET) {
                        infoList = result.getObject();
                    } else {
                        if (infoList == null) {
                            infoList = result.getObject();
                        } else {
                            infoList.addAll(result.getObject());
                        }
                    }

                    // The adapter gets a copy, so later addAll calls on infoList do not change its
                    // data until the next update.
                    adapter.setInfoList(new ArrayList<Info>(infoList));
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed request shows the server's message only when one is present.
                    // Otherwise nothing is shown.
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Returns the thread id of the last entry, or "0" when the list is null or empty.
     */
    private String getSmallID(List<Info> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return "0";
        }
        return infoList.get(infoList.size() - 1).getThreadId();
    }

    /**
     * Estimates a list's scroll offset from its first visible child. Position 0 gives -top and
     * position 1 gives top. Later positions add (position - 2) child heights and the constant 683
     * to -top. For example, position 4 with top -30 and height 200 gives 30 + 400 + 683 = 1113.
     * With no children the result is 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        if (firstVisiblePosition == 0) {
            return -top;
        }
        if (firstVisiblePosition == 1) {
            return top;
        }
        return -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
    }
}
