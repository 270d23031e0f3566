/*
 * Lists the interest groups the logged-in user has joined, in a pull-to-refresh list with a quit
 * button on each row. Becoming visible, pulling down or logging in successfully reloads from the
 * start, and pulling up fetches the page after the last group's forum id and appends it.
 * startQuery checks login first. A logged-in user gets a GetQZMyJoinedSubforumListXQ task;
 * otherwise the list is cleared and the login screen opened for a result. RESET, interestTypeList
 * and mQueryTask are shared between these triggers and the task callbacks. Tapping a row opens
 * InterestListActivity for that group, and the quit button runs QuitQZSubforumXQ and drops the row
 * on success.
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
import com.ixnelio.framework.kit.PreferenceKit;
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

public class InterestMineFragment extends Fragment {

	private PullToRefreshListView listView;
	private ProgressBar mProgressBar;
	private InterestGroupTypeAdapter adapter;
	private List<InterestType> interestTypeList;
	/**
	 * True when the next query result should replace interestTypeList rather than be appended to
	 * it.
	 */
	private boolean RESET = false;
	/**
	 * Stored by startQuery on each logged-in query; QuitQZSubforumXQ sends this value rather than
	 * reading preferences.
	 */
	private String userId;
	/**
	 * Matched in onActivityResult to tell that the result came from the login screen.
	 */
	private final int REQUEST_CODE_LOGIN = 100;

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
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = true;
				startQuery(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				RESET = false;
				int min_id = getSmallID(interestTypeList);
				startQuery(min_id);
			}

		});
		listView.setOnItemClickListener(onItemClickListener);
		
		// TYPE_MINE makes every row show the quit icon instead of join or joined.
		adapter = new InterestGroupTypeAdapter(getActivity(),InterestGroupTypeAdapter.TYPE_MINE);
		adapter.setOnOperationClickListener(onOperationClickListener);
		listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, the first page is reloaded and replaces the
		// current list.
		if (isVisibleToUser) {
			RESET = true;
			startQuery(0);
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
			InterestType item = (InterestType) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(getActivity(),InterestListActivity.class);
				intent.putExtra("EXTRA_INTEREST_TYPE", item);
				startActivity(intent);
			}
		}
	};
	
	private void startQuery(int min) {
		stopQuery();
		// Without a login no task runs; the adapter is emptied so earlier rows are not left on
		// screen while the login screen opens.
		if(UserDataCenter.getInstance().isUserLogin(getActivity())){
			userId = UserDataCenter.getInstance().getUserId(getActivity());
			mQueryTask = new GetQZMyJoinedSubforumListXQ(min);
			mQueryTask.execute();
		}else{
			adapter.setInterestTypeList(null);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(getActivity(),UserLoginActivity.class);
			startActivityForResult(intent,REQUEST_CODE_LOGIN);
		}
		
		
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}
	
	GetQZMyJoinedSubforumListXQ mQueryTask = null;
	class GetQZMyJoinedSubforumListXQ extends AsyncTask<Void, Void, YLResult<List<InterestType>>>{

		private int lessThan;
		
		public GetQZMyJoinedSubforumListXQ(int lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected YLResult<List<InterestType>> doInBackground(Void... params) {
			// This task reads the user id from preferences, while the quit task uses the userId
			// field set by startQuery.
			final String userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
			YLResult<List<InterestType>> result = null;
			try {
				// On XmlParseException the result stays null and onPostExecute shows the
				// network-failure toast.
				result = ServiceCenter.getQZMyJoinedSubforumListXQ(userId,lessThan);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<InterestType>> result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if(result != null){
				if(result.isRequestSuccess()){
					// Example: with 10 groups shown, a pull-up returning 5 leaves 15, while any
					// reset load replaces the list outright.
					if (RESET) {
						interestTypeList = result.getObject();
					} else {
						if(interestTypeList==null){
							interestTypeList=result.getObject();
						}else{
							interestTypeList.addAll(result.getObject());
						}
					}
					adapter.setInterestTypeList(new ArrayList<InterestType>(interestTypeList));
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
	
	private int getSmallID(List<InterestType> interestTypeList) {
		// Example: if the last group's forum id is 37 this returns 37; a null or empty list
		// returns 0, the same value a fresh load uses.
		return interestTypeList == null || interestTypeList.size()==0 ? 0 : interestTypeList.get(interestTypeList.size() - 1).getForumId();
	}
	
	InterestGroupTypeAdapter.OnOperationClickListener onOperationClickListener = new InterestGroupTypeAdapter.OnOperationClickListener() {
		@Override
		public void onClick(InterestType item, int position) {
			if (item != null) {
				// The quit request is sent only for a logged-in user; otherwise the tap does
				// nothing.
				if (UserDataCenter.getInstance().isUserLogin(getActivity())) {
					new QuitQZSubforumXQ(item.getForumId(),position).execute();
				}
			}
		}
	};
	
	class QuitQZSubforumXQ extends AsyncTask<Void, Void, YLResult<Void>>{

		int forumID,position;
		
		public QuitQZSubforumXQ(int forumID,int position) {
			this.forumID = forumID;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			YLResult<Void> result = null;
			try {
				result = ServiceCenter.quitQZSubforumXQ(userId, forumID);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			if(result!=null){
				if (result.isRequestSuccess()) {
					// The position captured at tap time is removed only if still in range; after
					// this the adapter holds interestTypeList itself, whereas a load gives it a
					// new ArrayList.
					if(interestTypeList!=null && interestTypeList.size() > position){
						interestTypeList.remove(position);
						adapter.setInterestTypeList(interestTypeList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if(StringKit.isNotEmpty(result.getResultMessage())){
						MyToast.show(result.getResultMessage());
					}
				}
			}else{
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN) {
			// Only RESULT_OK from the login screen reloads; any other result leaves the list empty
			// from startQuery.
			if (resultCode == getActivity().RESULT_OK) {
				RESET=true;
				startQuery(0);
			} 
		}
	}
}
