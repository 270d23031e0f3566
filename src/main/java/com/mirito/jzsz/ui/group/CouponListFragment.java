/*
 * Fragment that lists the user's coupons for one type, taken from its arguments and sent with
 * every query. It pages with pull-to-refresh at both ends. Pulling down reloads from cursor "0";
 * pulling up sends the id of the last loaded coupon so the next page follows it. startQuery
 * cancels any running GetMySJHDCoupons before starting another, and the shared RESET flag tells
 * the finished task whether to replace couponList or append to it. Tapping a row opens
 * CouponDetailActivity with that coupon.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：优惠券列表
 */
public class CouponListFragment extends Fragment{

    private static final String TYPE = "type";
    private final String TAG = getClass().getSimpleName();

    /**
     * Read from the arguments in onCreate, so it must be set through newInstance; otherwise
     * getArguments() is null and onCreate throws.
     */
    private int type;	//活动类型

    private PullToRefreshListView mListView;
    private ProgressBar mProgressBar;

    private MyCouponAdapter adapter;
    private List<Coupon> couponList;

    private String userId;
    /**
     * Set right before each query and read when that query finishes. Because startQuery cancels
     * the previous task, the flag always belongs to the only task that can still deliver a result.
     */
    private boolean RESET = false;

    GetMySJHDCoupons mQueryTask = null;

    /**
     * Keeps the type in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static Fragment newInstance(int type){
        Fragment fragment = new CouponListFragment();
        Bundle bdl = new Bundle();
        bdl.putInt(TYPE, type);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_list_fragment, null);

        mListView = (PullToRefreshListView)view.findViewById(R.id.coupon_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.coupon_progress);

        // BOTH enables pull-down reload and pull-up paging on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = true;
                startQuery("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = false;
                String min_id = getSmallID(couponList);
                startQuery(min_id);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon item = (Coupon)parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                    intent.putExtra("EXTRA_COUPON_ITEM", item);
                    startActivity(intent);
                }
            }
        });

        adapter = new MyCouponAdapter(getActivity());
        mListView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopQuery();
    }

    /**
     * Cancelling first ensures that at most one task delivers results, so pages cannot be merged
     * out of order.
     */
    private void startQuery(String min) {
        stopQuery();
        mQueryTask = new GetMySJHDCoupons(min);
        mQueryTask.execute();
    }

    private void stopQuery() {
        // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute for the
        // cancelled task. A superseded query therefore never touches couponList or RESET.
        if (mQueryTask != null)
            mQueryTask.cancel(true);
    }

    /**
     * The cursor is the id of the last coupon loaded. With no list, or an empty one, it falls back
     * to "0", the same cursor a fresh reload uses.
     */
    private String getSmallID(List<Coupon> couponList) {
        if (couponList == null || couponList.size() == 0)
            return "0";
        else {
            return couponList.get(couponList.size() - 1).getCouponId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is loaded here, before the first query, so every later query has it.
        if (userId==null)
            userId = UserDataCenter.getInstance().getUserId(getActivity());
        // Loads only when no list has been stored yet, which means the first visit or after
        // earlier loads failed; returning to the screen does not reload a list that exists.
        if (couponList==null){
            RESET = true;
            startQuery("0");
        }
    }

    class GetMySJHDCoupons extends AsyncTask<Void, Void, YLResult<List<Coupon>>>{

        private String lessThan;

        public GetMySJHDCoupons(String lessThan){
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<Coupon>> doInBackground(Void... params) {
            YLResult<List<Coupon>> result = null;
            try {
                result = GroupServiceCenter.getMySJHDCoupons(userId, lessThan, type);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Coupon>> result) {
            super.onPostExecute(result);
            // Stops the refresh indicator and hides the progress bar on every outcome. A null
            // result, from a parse failure, otherwise changes nothing and shows no toast.
            mListView.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    if (RESET) {
                        couponList = result.getObject();
                    } else {
                        if (couponList==null){
                            couponList = result.getObject();
                        }else{
                            couponList.addAll(result.getObject());
                        }
                    }
                    // The adapter gets its own copy, so later appends to couponList do not change
                    // the adapter's data until the next setActivityList call.
                    adapter.setActivityList(new ArrayList<Coupon>(couponList));
                    adapter.notifyDataSetChanged();
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
