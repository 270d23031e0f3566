/*
 * Shows the posts of one interest group in a pull-to-refresh list, for the InterestType passed in
 * the EXTRA_INTEREST_TYPE extra. Pages come from GetQZThreadListXQ. Pulling down, the first resume
 * or a successful-post broadcast set RESET and query from "0". Pulling up passes the last loaded
 * thread id and appends that page. RESET, infoList and mQueryTask are shared between these
 * triggers and the task's onPostExecute, and startQuery cancels any running task first so only the
 * newest query is live. Tapping a post opens its detail page, and the delete option asks for
 * confirmation before DeleteMyThread removes the row once the server agrees.
 */
package com.mirito.jzsz.ui.group;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommonInfoListAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.BodyActivityRe;
import com.mirito.jzsz.ui.community.PublishInfoActivity;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class InterestListActivity extends BackActivity {
	
	private final String TAG = getClass().getSimpleName();
	private PullToRefreshListView mListView;
	private CommonInfoListAdapter adapter;
	private InterestType interestType;
	private List<Info> infoList;
	/**
	 * The one query task kept at a time; startQuery replaces it and stopQuery cancels it.
	 */
	GetQZThreadListXQ mQueryTask = null;
	/**
	 * True when the next query result should replace infoList rather than be appended; each caller
	 * sets it just before startQuery.
	 */
	private boolean RESET = false;
	/**
	 * Set by the delete dialog and read later by DeleteMyThread, so they always describe the post
	 * picked most recently.
	 */
	private int deletePosition;
	private Info deleteInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_list_activity);
		
		// initView runs before loadData, but the publish button reads interestType only when
		// clicked, by which time loadData has set it.
		initView();
		loadData();
	}
	
	private void initView(){
		mListView = (PullToRefreshListView) findViewById(R.id.common_list);
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("发帖");
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterestListActivity.this, PublishInfoActivity.class);
				intent.putExtra("EXTRA_INTEREST_TYPE", interestType);
				intent.putExtra("EXTRA_POST_TYPE", "ss_app_ft_xqq");
				startActivity(intent);
			}
		});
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
				// getSmallID gives the thread id of the last post loaded, which becomes the next
				// query's lessThan argument.
				String min_id = getSmallID(infoList);
				startQuery(min_id);
			}

		});
		mListView.setOnItemClickListener(onItemClickListener);
		adapter = new CommonInfoListAdapter(this,CommonInfoListAdapter.TYPE_INTEREST);
		adapter.setOnDeleteInfoClick(onDeleteInfoClick);
		adapter.setCanDelete(true);
		mListView.setAdapter(adapter);
	}
	
	private void loadData(){
		interestType = (InterestType)getIntent().getSerializableExtra("EXTRA_INTEREST_TYPE");
		if(interestType!=null){
			setTitle(interestType.getName());
		}
	}
	
	/**
	 * Reacts only to the action "com.mirito.jzsz" plus this forum id. The "boolean" extra set
	 * to true reloads from the first page; false or absent only shows a toast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action carries this group's forum id, so broadcasts meant for other groups fall
			// through with no effect.
			if(action.equals("com.mirito.jzsz"+interestType.getForumId())){
				boolean toRefresh = intent.getBooleanExtra("boolean", false);
				if(toRefresh){
					MyToast.show("发帖成功");
					showProgressDialog();
					RESET = true;
					startQuery("0");
				}else{
					MyToast.show("发帖失败");
				}
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// The receiver is registered in onStart and removed in onStop, so broadcasts only arrive
		// between those calls; interestType must already be set by onCreate.
		filter.addAction("com.mirito.jzsz"+interestType.getForumId());
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// infoList stays null until a load succeeds, so each resume retries the first page until
		// one works; after that, resuming keeps the list already loaded.
		if (infoList == null ) {
			RESET = true;
			startQuery("0");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopQuery();
	}
	
	private void startQuery(String min){
		stopQuery();
		mQueryTask = new GetQZThreadListXQ(min);
		mQueryTask.execute();
	}
	
	private void stopQuery(){
		if (mQueryTask != null)
			mQueryTask.cancel(true);
	}

	private String getSmallID(List<Info> infoList) {
		// Example: with loaded thread ids "90", "85", "80" this returns "80"; a null or empty list
		// returns "0", the same value a fresh load uses.
		return infoList == null || infoList.size() == 0 ? "0" : infoList.get(infoList.size() - 1).getThreadId();
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Info item = (Info) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(InterestListActivity.this,BodyActivityRe.class);
				intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(item.getThreadId()));
				intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_xqq");
				intent.putExtra("EXTRA_INFO", item);
				startActivity(intent);
			}
		}
	};
	
	class GetQZThreadListXQ extends AsyncTask<Void, Void, YLResult<List<Info>>>{
		
		private String lessThan;
		
		public GetQZThreadListXQ(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			final String userId = PreferenceKit.getString(InterestListActivity.this, "PREFERENCE_USER_ID");
			YLResult<List<Info>> result = null;
			try {
				// On XmlParseException the result stays null, and onPostExecute then shows the
				// network-failure toast.
				result = ServiceCenter.getQZThreadListXQ(userId,interestType.getForumId(),lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// The refresh indicator and the progress dialog are closed for every outcome,
			// including a null result.
			mListView.onRefreshComplete();
			hideProgressDialog();
			if(result != null){
				if(result.isRequestSuccess()){
					// Example: with 20 posts shown, a pull-up returning 10 leaves 30, while a
					// pull-down returning 20 replaces the list with just those 20.
					if (RESET) {
						infoList = result.getObject();
					} else {
						if(infoList == null){
							infoList = result.getObject();
						}else{
							infoList.addAll(result.getObject());
						}
					}
					// The adapter gets a new ArrayList, so later changes to infoList reach it only
					// through the next setInfoList.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
				}else{
					if(StringKit.isNotEmpty(result.getResultMessage())){
						MyToast.show(result.getResultMessage());
					}
				}
			}else{
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	CommonInfoListAdapter.onDeleteInfoClick onDeleteInfoClick = new CommonInfoListAdapter.onDeleteInfoClick() {
		@Override
		public void onClick(Info info,int position) {
			deleteInfo = info;
			deletePosition = position;
			new AlertDialog.Builder(InterestListActivity.this)
					.setTitle("删除帖子")		
					.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// Deletion starts only when the single "删除" item is picked; the cancel
							// button just closes the dialog.
							new DeleteMyThread().execute();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	};
	
	class DeleteMyThread extends AsyncTask<Void,Void,YLResult<Void>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			final String userId = PreferenceKit.getString(InterestListActivity.this, "PREFERENCE_USER_ID");
			YLResult<Void> result = null;
			try {
				result = ServiceCenter.deleteMyThread(userId,deleteInfo.getThreadId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			hideProgress();
			if(result!=null){
				if (result.isRequestSuccess()) {
					// The stored position is removed only if it is still in range; for example,
					// position 5 with 4 posts left changes nothing. The row is dropped locally
					// instead of reloading the page.
					if(infoList!=null && infoList.size() > deletePosition) {
						infoList.remove(deletePosition);
						adapter.setInfoList(new ArrayList<Info>(infoList));
						adapter.notifyDataSetChanged();
					}
				} else if (StringKit.isNotEmpty(result.getResultMessage())) {
					MyToast.show(result.getResultMessage());
				}
			}else{
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
}
