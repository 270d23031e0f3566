/*
 * Shows a paged, pull-to-refresh list of staff for one service type; when opened with an order, it
 * shows the staff tied to that order and lets the user evaluate them. onResume starts the first
 * load, pull-down reloads from the top, and pull-up fetches the page after the last shown staff
 * id. Each load runs in an AsyncTask that replaces or extends auntsList according to the shared
 * RESET flag, then hands the adapter a copy. Evaluation results come back through onActivityResult
 * and mark the matching row as commented.
 */
package com.mirito.jzsz.ui.housekeep;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.MyOrder;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class AuntListActivity extends BackActivity {
	
	private final String TAG = getClass().getSimpleName();
	
	private PullToRefreshListView mPullToRefreshListView;
	private AuntListAdapter adapter;
	
	private List<AuntsInfo> auntsList;
	private int housekeepingType; //服务类型id
	private MyOrder myOrder;
	
	private AuntsInfo auntWaitForEvaluated;//等待被评价的阿姨
	private int auntPositionWaitForEvaluated;//等待被评价的阿姨列表中的位置
	
	/**
	 * Read in onPostExecute to choose between replacing the list (true) and appending to it. It is
	 * set just before each startQuery, and startQuery cancels the previous task, so the task that
	 * finishes sees the value set for its own query.
	 */
	private boolean RESET = false;
	/**
	 * Page size sent with every request.
	 */
	private final int FETCH_NUMBER = 20;
	/**
	 * Request code for AuntEvaluateActivity, matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_EVALUATE=201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aunt_list_activity);
		setTitle(R.string.title_aunt_list);
		initView();
		loadData();
	}
	
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.aunt_list);
		adapter = new AuntListAdapter(this);
		// Both pull directions are enabled below: pull-down reloads and pull-up pages.
		mPullToRefreshListView.setAdapter(adapter);
		// 设置模式
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from the top: "0" is sent as the cursor, and RESET
						// makes the result replace the current list.
						RESET = true;
						startQuery("0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						RESET = false;
						// The last item's staff id is the cursor for the next page. With no items
						// yet, getSmallID gives "0", so the first page is fetched and assigned
						// because auntsList is still null.
						String min_id = getSmallID(auntsList);
						startQuery(min_id);
					}

				});
		// 设置item点击监听器
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Resolving through the parent lets the list map the position itself; the null
				// check skips rows that carry no item.
				AuntsInfo item = (AuntsInfo) parent.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(AuntListActivity.this, AuntDetailWebActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_URL",ServiceCenter.getAuntDetailUrl(housekeepingType,item.getStaffId()));
					intent.putExtra("EXTRA_AUNT_INFO",item);
					startActivity(intent);
				}
			}
		});
	}
	
	private void loadData() {
		// A missing extra leaves the service type at 0.
		housekeepingType = getIntent().getIntExtra("EXTRA_HOUSEKEEPING_TYPE", 0);
		// The adapter builds its own detail URLs, so it needs the same service type.
		adapter.setProjectId(housekeepingType);
		myOrder = (MyOrder) getIntent().getSerializableExtra("EXTRA_MYORDER_ITEM");
		// With an order, the click listener set in initView is replaced: rows open a plain
		// WebBrowserActivity with the detail URL and no staff object, and the evaluate callback is
		// wired.
		if (myOrder!=null) {
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					AuntsInfo item = (AuntsInfo) parent.getItemAtPosition(position);
					if (item != null) {
						Intent intent = new Intent(AuntListActivity.this,WebBrowserActivity.class);
						intent.putExtra("EXTRA_WEBVIEW_URL",ServiceCenter.getAuntDetailUrl(housekeepingType, item.getStaffId()));
						startActivity(intent);
					}
				}
			});
			
			// Evaluate buttons appear only when the order status equals 4; otherwise the adapter
			// stays in order mode, although the listener below is still registered.
			if (myOrder.getStatus()==4) {
				adapter.setMode(AuntListAdapter.MODE_EVALUATE);
			}
			adapter.setOnEvaluateClickListener(new AuntListAdapter.onEvaluateClickListener() {

				@Override
				public void onClick(AuntsInfo aunt,int postion) {
					// Kept so onActivityResult can find which row to mark once the evaluation
					// screen returns.
					auntWaitForEvaluated=aunt;
					auntPositionWaitForEvaluated=postion;
					Intent intent=new Intent(AuntListActivity.this,AuntEvaluateActivity.class);
					intent.putExtra("EXTRA_AUNT_INFO",aunt);
					startActivityForResult(intent, REQUEST_CODE_EVALUATE);
				}
			});
		}
	}

	public void onResume() {
		super.onResume();
		// auntsList stays null until the first successful load, so returning to the screen does
		// not reload data already shown, while a failed first load is retried on each resume.
		if (auntsList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}

	AsyncTask<Void, Void, List<AuntsInfo>> mQueryTask = null;

	private void startQuery(String min_id) {
		// Cancelling first stops two loads from both merging into auntsList; a cancelled AsyncTask
		// does not reach onPostExecute.
		stopQuery();
		if (myOrder==null) {
			mQueryTask = new GetAvailableStaffList(min_id);
			mQueryTask.execute();
		}else {
			mQueryTask = new GetStaffListWithOrder(myOrder.getOrderEntryID(),min_id);
			mQueryTask.execute();
		}
		
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	/**
	 * Returns the staff id of the last loaded item, which is sent as the lessThan cursor; a null
	 * or empty list gives "0".
	 */
	private String getSmallID(List<AuntsInfo> itemList) {
		if (itemList == null || itemList.size() == 0) {
			return "0";
		} else {
			return itemList.get(itemList.size() - 1).getStaffId();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_CODE_EVALUATE&&resultCode==RESULT_OK) {
			// The list may have been reloaded while the evaluation screen was open, so the row is
			// marked only if the position is still in range and holds the same staff id. For
			// example, evaluating row 3 and then a reload that returns 2 items marks nothing.
			if (auntsList!=null&&auntsList.size()>auntPositionWaitForEvaluated&&auntWaitForEvaluated.getStaffId().equals(auntsList.get(auntPositionWaitForEvaluated).getStaffId())) {
				auntsList.get(auntPositionWaitForEvaluated).setCommented(true);
				// Rebinding redraws the row, and the adapter now hides its evaluate button because
				// the item is commented.
				adapter.setAuntsList(auntsList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Loads one page of available staff for housekeepingType, using lessThan as the staff id
	 * cursor.
	 */
	class GetAvailableStaffList extends AsyncTask<Void, Void, List<AuntsInfo>> {

		private String lessThan;

		public GetAvailableStaffList(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<AuntsInfo> doInBackground(Void... params) {
			List<AuntsInfo> result = null;
			try {
				// Parse failures are logged and leave result null, which onPostExecute reports as
				// a network failure.
				result = HousekeepingServiceCenter.getAvailableStaffList(String.valueOf(housekeepingType), 0, FETCH_NUMBER,lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		protected void onPostExecute(List<AuntsInfo> result) {
			super.onPostExecute(result);
			// The pull animation and progress are cleared before the result is checked, so both
			// end even when the load fails.
			mPullToRefreshListView.onRefreshComplete();
			hideProgress();
			if (result != null) {
				// With RESET the page replaces the list; otherwise it is appended. For example, 20
				// shown items plus a 20-item page gives 40.
				if (RESET) {
					auntsList = result;
				} else {
					if (auntsList == null) {
						auntsList = result;
					} else {
						auntsList.addAll(result);
					}
				}
				// The adapter gets a copy, so later appends to auntsList do not change its data
				// before notifyDataSetChanged.
				adapter.setAuntsList(new ArrayList<AuntsInfo>(auntsList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	};
	/**
	 * Same flow as GetAvailableStaffList, but it loads the staff attached to one order entry,
	 * without a service type.
	 */
	class GetStaffListWithOrder extends AsyncTask<Void, Void, List<AuntsInfo>> {
		private String orderEntryId;
		private String lessThan;

		public GetStaffListWithOrder(String orderEntryId,String lessThan) {
			this.orderEntryId = orderEntryId;
			this.lessThan = lessThan;
		}

		@Override
		protected List<AuntsInfo> doInBackground(Void... params) {
			List<AuntsInfo> result = null;
			try {
				// Parse failures end up as a null result, reported in onPostExecute like a network
				// failure.
				result = HousekeepingServiceCenter
						.getStaffListWithOrder(orderEntryId,FETCH_NUMBER, 
								lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		protected void onPostExecute(List<AuntsInfo> result) {
			super.onPostExecute(result);
			mPullToRefreshListView.onRefreshComplete();
			hideProgress();
			if (result != null) {
				if (RESET) {
					auntsList = result;
				} else {
					if (auntsList == null) {
						auntsList = result;
					} else {
						auntsList.addAll(result);
					}
				}
				adapter.setAuntsList(new ArrayList<AuntsInfo>(auntsList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	};
}
