/*
 * Shows one page of merchants of a given type, filtered by a category, a business area and an
 * ordering the user picks, with pull-down to reload and pull-up to load more. newInstance stores
 * the type and a map of filter choice lists in the arguments; onCreate reads them back,
 * onCreateView wires the views, and onResume takes the first choice of each list as the default
 * and starts the first query. Every query runs in a GetSJList task, and startQuery cancels the
 * previous task so only the newest one delivers results. The RESET flag, set before each query,
 * tells onPostExecute whether to replace the merchant list or append to it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.MerchantCategory;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MerchantListFragment extends Fragment {

    /**
     * Tag for Logger output.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * True when the next result must replace merchantList, false when it must be appended; it is
     * read in onPostExecute, so it reflects whichever query set it last.
     */
    private boolean RESET = false;
    private final static String SCREEN_MAP = "screen_map";

    /**
     * Values passed as the type argument of the service query.
     */
    public final static String TYPE_RECOMMEND = "tuijian";
    public final static String TYPE_RANK = "paihang";
    public final static String TYPE_HUODONG = "huodong";
    public final static String TYPE_ALL = "quanbu";

    private final static String TYPE = "type";

    private String type;

    private String userId;

    private PullToRefreshListView mPlvMerchant;
    private LinearLayout mLlScreen;
    private ListView mLvScreen;
    private ProgressBar mProgressBar;
    private RelativeLayout mRlCategory;
    private RelativeLayout mRlBusiness;
    private RelativeLayout mRlOrder;
    private TextView mTvCategory;
    private TextView mTvBusiness;
    private TextView mTvOrder;

    private MerchantListAdapter adapter;
    private MerchantScreenAdapter screenAdapter;

    private List<Merchant> merchantList;
    private List<MerchantCategory> categoryList;
    private List<MerchantCategory> businessList;
    private List<MerchantCategory> orderList;

    private MerchantCategory currentCategory;
    private MerchantCategory currentBusiness;
    private MerchantCategory currentOrder;

    /**
     * Choice lists under the keys "category", "business" and "order"; onResume needs each key to
     * hold a non-empty list, since it takes element 0.
     */
    private HashMap<String, List<MerchantCategory>> screenMap;

    /**
     * Which filter list the overlay now shows: 0 for category, 1 for business area, 2 for order;
     * set when a header is tapped and read when a choice is picked.
     */
    private int currentScreenType = 0;

    public static Fragment newInstance(String type, HashMap<String, List<MerchantCategory>> screenMap) {
        MerchantListFragment fragment = new MerchantListFragment();
        Bundle bdl = new Bundle();
        bdl.putString(TYPE, type);
        bdl.putSerializable(SCREEN_MAP, screenMap);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getString(TYPE);
        screenMap = (HashMap<String, List<MerchantCategory>>) getArguments().getSerializable(SCREEN_MAP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_list_fragment, null);

        mRlCategory = (RelativeLayout) view.findViewById(R.id.screen_category);
        mTvCategory = (TextView) view.findViewById(R.id.screen_category_name);

        mRlBusiness = (RelativeLayout) view.findViewById(R.id.screen_business_circle);
        mTvBusiness = (TextView) view.findViewById(R.id.screen_business_circle_name);

        mRlOrder = (RelativeLayout) view.findViewById(R.id.screen_order);
        mTvOrder = (TextView) view.findViewById(R.id.screen_order_name);

        mPlvMerchant = (PullToRefreshListView) view.findViewById(R.id.merchant_list);
        mLlScreen = (LinearLayout) view.findViewById(R.id.screen_list_container);
        mLvScreen = (ListView) view.findViewById(R.id.screen_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.merchant_list_pb);

        // BOTH enables both gestures: pulling down reloads from "0", pulling up asks for merchants
        // past the last one shown.
        mPlvMerchant.setMode(PullToRefreshBase.Mode.BOTH);
        mPlvMerchant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = true;
                startQuery("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = false;
                // With no merchants loaded getSmallID returns "0", so pulling up then fetches the
                // first page, but with RESET false it is appended or becomes the list.
                String min = getSmallID(merchantList);
                startQuery(min);
            }
        });
        mPlvMerchant.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Merchant item = (Merchant) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
                    intent.putExtra("EXTRA_MERCHANT_ITEM", item);
                    startActivity(intent);
                }
            }
        });

        adapter = new MerchantListAdapter(getActivity());
        mPlvMerchant.setAdapter(adapter);

        mRlCategory.setOnClickListener(onClickListener);
        mRlBusiness.setOnClickListener(onClickListener);
        mRlOrder.setOnClickListener(onClickListener);

        // Tapping the overlay outside the list closes it without changing any filter.
        mLlScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlScreen.setVisibility(View.GONE);
            }
        });

        mLvScreen.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a query still running from delivering results after the fragment
        // is gone.
        stopQuery();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLlScreen.setVisibility(View.GONE);
            // A new MerchantScreenAdapter is built on every tap, holding the list and type of the
            // header that was tapped.
            screenAdapter = new MerchantScreenAdapter(getActivity());
            switch (v.getId()) {
                case R.id.screen_category:
                    screenAdapter.setScreenList(categoryList);
                    screenAdapter.setType(0);
                    currentScreenType = 0;
                    break;

                case R.id.screen_business_circle:
                    screenAdapter.setScreenList(businessList);
                    screenAdapter.setType(1);
                    currentScreenType = 1;
                    break;

                case R.id.screen_order:
                    screenAdapter.setScreenList(orderList);
                    screenAdapter.setType(2);
                    currentScreenType = 2;
                    break;
            }
            mLvScreen.setAdapter(screenAdapter);
            screenAdapter.notifyDataSetChanged();
            mLlScreen.setVisibility(View.VISIBLE);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MerchantCategory screen = (MerchantCategory) parent.getItemAtPosition(position);
            // Picking a choice updates the selection for whichever list is open, updates its
            // header label, closes the overlay and reloads from the first page with the new
            // filters.
            if (screen != null) {
                if (currentScreenType == 0) {
                    currentCategory = screen;
                    mTvCategory.setText(currentCategory.getName());
                } else if (currentScreenType == 1) {
                    currentBusiness = screen;
                    mTvBusiness.setText(currentBusiness.getName());
                } else {
                    currentOrder = screen;
                    mTvOrder.setText(currentOrder.getName());
                }

                mLlScreen.setVisibility(View.GONE);
                RESET = true;
                startQuery("0");
            }
        }
    };

    GetSJList mQueryTask = null;

    private void startQuery(String min) {
        // Cancelling first means that with rapid taps only the last query applies, since AsyncTask
        // does not call onPostExecute for a cancelled task.
        stopQuery();
        mQueryTask = new GetSJList(min);
        mQueryTask.execute();
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    /**
     * Fetches one page from GroupServiceCenter.getSJList off the main thread, using the user id,
     * the paging bound given to the constructor, the page type and the ids of the three current
     * filters.
     */
    class GetSJList extends AsyncTask<Void, Void, YLResult<List<Merchant>>> {

        private String lessThan;

        public GetSJList(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected YLResult<List<Merchant>> doInBackground(Void... params) {
            YLResult<List<Merchant>> result = null;
            try {
                // Needs currentCategory, currentBusiness and currentOrder to be set, which
                // onResume does before it starts the first query.
                result = GroupServiceCenter.getSJList(userId, lessThan, type, currentCategory.getId(), currentBusiness.getId(), currentOrder.getId());
            } catch (XmlParseException e) {
                // A parse error is logged and leaves a null result, which onPostExecute treats as
                // no data.
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(YLResult<List<Merchant>> result) {
            super.onPostExecute(result);

            // The refresh indicator and the progress bar are hidden for every outcome, including a
            // null or failed result.
            mPlvMerchant.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);

            if (result != null) {
                if (result.isRequestSuccess()) {
                    // RESET replaces the list; otherwise the page is appended, or becomes the list
                    // when nothing was loaded yet.
                    if (RESET) {
                        merchantList = result.getObject();
                    } else if (merchantList == null) {
                        merchantList = result.getObject();
                    } else {
                        merchantList.addAll(result.getObject());
                    }

                    // The adapter gets a copy, so later appends to merchantList do not alter its
                    // data before the next notifyDataSetChanged.
                    adapter.setMerchantList(new ArrayList<Merchant>(merchantList));
                    adapter.notifyDataSetChanged();

                } else if (StringKit.isNotEmpty(result.getResultMessage())) {

                    MyToast.show(result.getResultMessage());
                }
            }

        }
    }

    /**
     * Paging bound for the next page: "0" for a null or empty list, otherwise the sjId of the last
     * merchant; a list ending with sjId "87" gives "87".
     */
    private String getSmallID(List<Merchant> mList) {
        String smallId = "0";
        if (mList != null && mList.size() != 0) {
            smallId = mList.get(mList.size() - 1).getSjId();
        }
        return smallId;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each list is taken from screenMap only once; later resumes keep the user's current
        // choice instead of resetting it to element 0.
        if (categoryList == null) {
            categoryList = screenMap.get("category");
            currentCategory = categoryList.get(0);
            mTvCategory.setText(currentCategory.getName());
        }

        if (businessList == null) {
            businessList = screenMap.get("business");
            currentBusiness = businessList.get(0);
            mTvBusiness.setText(currentBusiness.getName());
        }

        if (orderList == null) {
            orderList = screenMap.get("order");
            currentOrder = orderList.get(0);
            mTvOrder.setText(currentOrder.getName());
        }

        // The user id is looked up once and kept for every later query.
        if (userId == null) {
            userId = UserDataCenter.getInstance().getUserId(getActivity());
        }
        // Loads the first page on the first resume only; later resumes keep the list already
        // shown.
        if (merchantList == null) {
            RESET = true;
            startQuery("0");
        }
    }

}
