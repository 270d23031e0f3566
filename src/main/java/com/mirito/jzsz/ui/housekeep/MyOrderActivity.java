/*
 * Shows the user's orders in a pull-to-refresh list that loads pages in both directions. Pulling
 * down reloads from "0" and replaces the list, while pulling up asks for orders before the last
 * loaded ID and appends them. The shared RESET flag tells GetMyOrderList.onPostExecute which of
 * the two to do. startQuery cancels any running query so that only one page request is in flight.
 * Cancelling an order goes from the adapter callback through a confirmation dialog to CancelTask,
 * which updates the row locally on success.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MyOrder;
import com.mirito.jzsz.bean.ResultInfo;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;

import java.util.List;

public class MyOrderActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView mListView;
	private MyOrderListAdapter adapter;
	private List<MyOrder> myOrderList;

	/**
	 * Page size sent with every list request.
	 */
	private final int FETCH_NUMBER = 20;
	/**
	 * Set by each refresh direction just before startQuery and read when the results arrive; true
	 * replaces the list, false appends.
	 */
	private boolean RESET = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		setTitle(R.string.title_my_order);
		initView();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.my_order_list);
		adapter = new MyOrderListAdapter(this);
		mListView.setAdapter(adapter);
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
				String min_id = getSmallID(myOrderList);
				startQuery(min_id);
			}
		});

		mListView.setOnItemClickListener(onItemClickListener);
		
		adapter.setOnCancelClickListener(new MyOrderListAdapter.onCancelClickListener() {
			@Override
			public void onClick(final int position,final  String orderEntryID) {
				
				// The order and row chosen are kept in fields so the dialog's confirm button can
				// start CancelTask with them.
				waitForOrderId = orderEntryID;
				waitForPosition = position;
				
				new AlertDialog.Builder(MyOrderActivity.this).setTitle("取消订单").setMessage("请确认是否要取消订单")
				.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new CancelTask(waitForOrderId, waitForPosition).execute();
					}
				}).setNegativeButton("保留订单", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
		});

	}

	private String waitForOrderId;
	private int waitForPosition;

	@Override
	public void onResume() {
		super.onResume();
		// Loads the first page only while nothing is loaded, so coming back from an order screen
		// keeps the pages already fetched.
		if (myOrderList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyOrder item = (MyOrder) parent.getItemAtPosition(position);
			if (item != null) {
				// projectID must parse as an integer; Integer.valueOf throws NumberFormatException
				// otherwise. Utils picks the order screen for that project.
				Intent intent = Utils.getOrderIntent(MyOrderActivity.this, Integer.valueOf(item.getProjectID()));
				intent.putExtra("EXTRA_MYORDER_ITEM", item);
				startActivity(intent);
			}
		}

	};

	class GetMyOrderList extends AsyncTask<Void, Void, List<MyOrder>> {

		String lessThan;

		public GetMyOrderList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected List<MyOrder> doInBackground(Void... params) {
			String userId = UserDataCenter.getInstance().getUserId(MyOrderActivity.this);
			try {
				// Without a user ID no request is made, and the null result shows the network
				// failure toast.
				if (StringKit.isNotEmpty(userId)) {
					return HousekeepingServiceCenter.getMyOrderList(userId, FETCH_NUMBER, lessThan, 1);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MyOrder> result) {
			super.onPostExecute(result);
			hideProgress();
			// Stops the pull indicator whether or not the request succeeded.
			mListView.onRefreshComplete();
			if (result != null) {
				if (RESET) {
					myOrderList = result;
				} else {
					if (myOrderList == null) {
						myOrderList = result;
					} else {
						myOrderList.addAll(result);
					}
				}
				adapter.setMyOrderList(myOrderList);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	};

	GetMyOrderList mQueryTask = null;

	private void startQuery(String min) {
		// The earlier task is cancelled first; a cancelled AsyncTask does not run onPostExecute,
		// so a stale page cannot overwrite the list or misread RESET.
		stopQuery();
		mQueryTask = new GetMyOrderList(min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	/**
	 * 获取最小ID号
	 */
	private String getSmallID(List<MyOrder> myOrderList) {
		if (myOrderList == null || myOrderList.size() == 0) {
			return "0";
		} else {
			// The last loaded order's ID becomes the lessThan bound: if the last entry's ID is
			// "120", the next request asks for orders before "120"; an empty or null list falls
			// back to "0", like a pull-down.
			return myOrderList.get(myOrderList.size() - 1).getOrderEntryID();
		}
	}

	private class CancelTask extends AsyncTask<Void, Void, ResultInfo> {

		String orderId;
		int position;
		public CancelTask(String orderId, int position) {
			this.orderId = orderId;
			this.position = position;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isSuccessful()) {
					MyToast.show(R.string.cancel_order_success);
					if (myOrderList != null) {//将该项标记为已取消
						// The position is the row index at the time of the dialog; the adapter
						// gets the same list back and is redrawn.
						myOrderList.get(position).setStatus(6);
						adapter.setMyOrderList(myOrderList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A refusal with an empty error text shows nothing.
					if (StringKit.isNotEmpty(result.getErrorInfo())) {
						MyToast.show(result.getErrorInfo());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected ResultInfo doInBackground(Void... params) {
			try {
				String userId = UserDataCenter.getInstance().getUserId(MyOrderActivity.this);
				if (StringKit.isNotEmpty(userId)) {
					return HousekeepingServiceCenter.cancelMyOrder(userId, orderId);
				}
			} catch (Exception ex) {
				Logger.e(TAG, "", ex);
			}
			return null;
		}

	}

}
