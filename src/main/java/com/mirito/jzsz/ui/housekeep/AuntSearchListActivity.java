/*
 * Reads staff-search filters from the launching intent, queries the housekeeping service for
 * matching staff one page at a time, and shows the rows in a pull-to-refresh list. The first page
 * loads on the first resume that finds no data yet. Pulling down reloads page 1 and pulling up
 * asks for the next page. Only one query task runs at a time, because each new query cancels the
 * previous one. Tapping a row opens a web detail page for that staff member, passing the row's
 * data along.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntSearchInfo;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.bean.YLRoRResult;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;

import java.util.ArrayList;
import java.util.List;

public class AuntSearchListActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

	private PullToRefreshListView mPullToRefreshListView;
	private AuntListAdapter adapter;
	/**
	 * Stays null until a page with rows arrives; onResume uses that null to decide whether the
	 * first page still has to be loaded.
	 */
	private List<AuntsInfo> mAuntsList;// 数据

	/**
	 * Last page that actually returned rows. It is set in onPostExecute, so a failed or empty page
	 * leaves it where it was and can be asked for again.
	 */
	private int mPage = 1;
	private int housekeepingType;// 家政类型
	private String mNativePlace;// 籍贯
	private String mCell;
	private String mWorkTime;// 工作年限
	private String mStartDate;// 开始日期
	private String mEndDate;// 结束日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aunt_list_activity);
		setTitle("家政搜索列表");
		// Only reads the filter fields; no query starts until onResume.
		loadData();
		initView();
	}

	private void initView() {
		mBtnImg2.setVisibility(View.VISIBLE);
		mBtnImg2.setImageResource(R.drawable.icon_kefu);
		mBtnImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setItems reports only the tapped index, so the number is looked up again in this
				// same array.
				final String phone[] = { "13000000000" };
				new AlertDialog.Builder(AuntSearchListActivity.this)
						.setTitle("拨打电话")
						.setItems(phone,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String number = phone[which];
										// ACTION_CALL places the call directly instead of opening
										// the dialer, and Android requires the CALL_PHONE
										// permission for it.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel://"
																+ number));
										startActivity(intent);
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.aunt_list);
		adapter = new AuntListAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);
		// BOTH turns on both gestures: pulling down reloads from page 1 and pulling up appends the
		// next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPage = 1;
						// A page-1 result clears the list in onPostExecute, so a refresh replaces
						// the rows instead of appending to them.
						startQuery(mPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// mPage is not advanced here. For example, with mPage 2, page 3 is
						// requested, and mPage becomes 3 only if page 3 comes back with rows.
						startQuery(mPage + 1);
					}
				});

		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AuntsInfo item = (AuntsInfo) parent
								.getItemAtPosition(position);
						// Positions that map to no AuntsInfo yield null and are ignored.
						if (item != null) {
							Intent intent = new Intent(
									AuntSearchListActivity.this,
									AuntDetailWebActivity.class);
							// The detail URL is built from the housekeeping type passed in by the
							// caller and the tapped row's staff id.
							intent.putExtra(
									"EXTRA_WEBVIEW_URL",
									ServiceCenter.getAuntDetailUrl(
											housekeepingType,
											item.getStaffId()));
							intent.putExtra("EXTRA_AUNT_INFO", item);
							AuntSearchListActivity.this.startActivity(intent);
						}
					}
				});
	}

	// 加载数据
	private void loadData() {
		Intent intent = getIntent();
		// Falls back to 0 when the caller sent no type.
		housekeepingType = intent.getIntExtra(
				"EXTRA_HOUSEKEEPING_TYPE", 0);
		mNativePlace = intent.getStringExtra("native_place");
		mCell = intent.getStringExtra("cell");
		mWorkTime = intent.getStringExtra("work_time");
		mStartDate = intent.getStringExtra("start_date");
		if (!TextUtils.isEmpty(mStartDate)) {
			// Removes the dashes from the date, so a value shaped yyyy-MM-dd is sent as yyyyMMdd;
			// a null or empty date is left as it is.
			mStartDate = mStartDate.replace("-", "");
		}
		mEndDate = intent.getStringExtra("end_date");
		if (!TextUtils.isEmpty(mEndDate)) {
			mEndDate = mEndDate.replace("-", "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAuntsList == null) {
			startQuery(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending query so its result never reaches the views of a destroyed screen.
		stopQuery();
	}

	private void startQuery(int page) {
		// A cancelled AsyncTask skips onPostExecute, so a slower, older query cannot overwrite the
		// rows of a newer one.
		stopQuery();
		mQueryTask = new GetAvailableStaffList(page);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}

	AsyncTask<Void, Void, YLRoRResult<List<AuntSearchInfo>>> mQueryTask = null;

	class GetAvailableStaffList extends
			AsyncTask<Void, Void, YLRoRResult<List<AuntSearchInfo>>> {
		private int page;

		public GetAvailableStaffList(int page) {
			this.page = page;
		}

		@Override
		protected YLRoRResult<List<AuntSearchInfo>> doInBackground(
				Void... params) {
			YLRoRResult<List<AuntSearchInfo>> result = null;
			try {
				// Type and page are sent as strings. Filters whose extras were missing are passed
				// as null.
				result = HousekeepingServiceCenter.getSearchAunts(String.valueOf(housekeepingType), String.valueOf(page),
						mNativePlace, mWorkTime, mCell, mStartDate, mEndDate);
			} catch (Exception e) {
				// Any failure leaves result null, which onPostExecute reports as no data.
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				YLRoRResult<List<AuntSearchInfo>> result) {
			super.onPostExecute(result);
			// The refresh indicator and the progress view are stopped first, whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			hideProgress();
			if (result != null) {
				List<AuntSearchInfo> auntList = result.getData();
				if (auntList == null) {
					// A response with no data list shows the server's message instead of the
					// generic empty notice.
					MyToast.show(result.getMessage());
				} else {
					if (auntList.size() != 0) {
						if (mAuntsList == null) {
							mAuntsList = new ArrayList<AuntsInfo>();
						}
						// This is the only place mPage moves, and only for a page that has rows.
						mPage = page;
						if (page == 1) {
							mAuntsList.clear();
						}
						for (AuntSearchInfo aunt : auntList) {
							// Each search row is converted to AuntsInfo, the type that the adapter
							// and the detail intent use.
							mAuntsList.add(aunt.parseAuntsInfo());
						}
						adapter.setAuntsList(mAuntsList);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page leaves both the list and mPage unchanged.
						MyToast.show("暂无数据");
					}
				}
			} else {
				MyToast.show("暂无数据");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}
}
