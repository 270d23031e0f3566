/*
 * Lists the user's read notices in one of two modes chosen by the type argument. Type 1 shows
 * replies through ReplyExpandableAdapter and GetReplyListRead, and any other value shows @-mention
 * posts through PostExpandableAdapter and GetPostListRead. Only the adapter for the chosen mode is
 * created, so every later step branches on type the same way. Each load goes through loadData,
 * whose task merges results into that mode's list according to RESET, refreshes the adapter and
 * expands all groups. Tapping a child opens MedicPostDetailActivity.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.data.MedicServiceCenter;

import java.util.List;

public class InteractionFragment extends Fragment {

	private final String TAG = InteractionFragment.class.getSimpleName();

	private PullToRefreshExpandableListView mListView;
	private ProgressBar mProgressBar;
	private PostExpandableAdapter atAdapter;
	private ReplyExpandableAdapter replyAdapter;
	/**
	 * Tells the finishing task to replace rather than append. It is read when the task completes,
	 * so the latest pull's value wins.
	 */
	private boolean RESET = false;
	private int type = 0;
	private List<MedicPost> mPostList;
	private List<MedicPostReply> mReplyList;
	/**
	 * Filled from preferences by loadData and kept once it is non-empty.
	 */
	private String userId;

	/**
	 * The type travels in the fragment arguments so it can be read again in onCreate and
	 * onCreateView.
	 */
	public static Fragment newInstance(int type) {
		InteractionFragment f = new InteractionFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("EXTRA_POST_TYPE", type);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments is used here without a null check, so the fragment must be built with
		// arguments, as newInstance does.
		type = getArguments().getInt("EXTRA_POST_TYPE");
		View view = inflater.inflate(R.layout.interaction_fragment, null);
		mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.interaction_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.interaction_list_pb);
		if (type == 1) {
			replyAdapter = new ReplyExpandableAdapter(getActivity());
			replyAdapter.setReplyMode(true);
		} else {
			atAdapter = new PostExpandableAdapter(getActivity());
			atAdapter.setAtMode();
		}
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				RESET = true;
				loadData("0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				try {
					RESET = false;
					String id;
					if (type == 1) {
						id = getReplySmallID(mReplyList);
					} else {
						// The cursor is the notice ID of the last loaded item, or "0" when none is
						// loaded.
						id = getPostSmallID(mPostList);
					}
					Logger.d(TAG, "Min ID: " + id);
					loadData(id);
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}
		});
		if (type == 1) {
			mListView.getRefreshableView().setAdapter(replyAdapter);
		} else {
			mListView.getRefreshableView().setAdapter(atAdapter);
		}

		mListView.getRefreshableView().setOnChildClickListener(itemClick);
		// The first load replaces whatever list the mode had, the same as a pull-down.
		RESET = true;
		loadData("0");
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bdl = this.getArguments();
		if (bdl != null) {
			type = bdl.getInt("EXTRA_POST_TYPE");
		}
	}

	OnChildClickListener itemClick = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			Intent intent = new Intent(getActivity(), MedicPostDetailActivity.class);
			if (type == 1) {
				// The cast matches the adapter set up for this type, so reply children are
				// MedicPostReply and all others are MedicPost.
				MedicPostReply replyPost = (MedicPostReply) parent.getExpandableListAdapter().getChild(groupPosition,
						childPosition);
				// Reply mode passes only the message ID to the detail screen. Post mode passes the
				// whole post as a Serializable plus a flag.
				intent.putExtra("EXTRA_MESSAGE_ID", replyPost.getMessageId());
			} else {
				MedicPost post = (MedicPost) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				Bundle bdl = new Bundle();
				bdl.putSerializable("EXTRA_MEDIC_POST_DETAIL", post);
				intent.putExtras(bdl);
				intent.putExtra("EXTRA_IS_FROM_DOCTOR", true);
			}
			InteractionFragment.this.startActivity(intent);

			// Returning true marks the click as handled.
			return true;
		}

	};

	private void loadData(String min_id) {
		// An empty userId is looked up again on each call, so loads begin once the preference is
		// set. With no stored ID nothing is requested.
		if (StringKit.isEmpty(userId))
			userId = PreferenceKit.getString(getActivity(), "PREFERENCE_USER_ID");
		if (StringKit.isNotEmpty(userId)) {
			if (type == 1) {
				new GetReplyListRead(min_id).execute();
			} else
				new GetPostListRead(min_id).execute();

		}
	}

	/**
	 * Every group is expanded after each load so all children show without tapping group headers.
	 */
	private void expandGroups() {
		for (int i = 0; i < mListView.getRefreshableView().getExpandableListAdapter().getGroupCount(); i++) {
			mListView.getRefreshableView().expandGroup(i);
		}
	}

	private String getPostSmallID(List<MedicPost> postList) {
		if (postList == null || postList.size() == 0) {
			return "0";
		} else
			return postList.get(postList.size() - 1).getNoticeId();
	}

	private String getReplySmallID(List<MedicPostReply> postList) {
		if (postList == null || postList.size() == 0) {
			return "0";
		} else
			return postList.get(postList.size() - 1).getNoticeId();
	}

	/**
	 * 
	 * @Description: 获取已阅读@消息列表
	 * 
	 */
	class GetPostListRead extends AsyncTask<Void, Void, List<MedicPost>> {

		private String min_id;

		public GetPostListRead(String min_id) {
			this.min_id = min_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MedicPost> doInBackground(Void... params) {
			List<MedicPost> result = null;
			try {
				// A min_id of "0" asks for the first page. An exception leaves the result null,
				// which onPostExecute reports with a toast.
				result = MedicServiceCenter.getMyNoticeCenterReadedAtMessageList(userId, min_id);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<MedicPost> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			// The progress bar is hidden on success and failure alike, since the load has finished
			// either way.
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (RESET)
					mPostList = result;
				else {
					if (mPostList == null)
						mPostList = result;
					else
						mPostList.addAll(result);
				}
				atAdapter.setPostList(mPostList);
				atAdapter.notifyDataSetChanged();
				// Groups are expanded only after notifyDataSetChanged, so the new group count is
				// used.
				expandGroups();
			} else {
				MyToast.show(R.string.get_post_list_fail);
			}
		}
	}

	/**
	 * 
	 * @Description: 获取我的回复又回复列表
	 * 
	 */
	class GetReplyListRead extends AsyncTask<Void, Void, List<MedicPostReply>> {
		private String min_id;

		public GetReplyListRead(String min_id) {
			this.min_id = min_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MedicPostReply> doInBackground(Void... params) {
			List<MedicPostReply> result = null;
			try {
				result = MedicServiceCenter.getMessageReplyListRead(userId, min_id);
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<MedicPostReply> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				if (RESET)
					mReplyList = result;
				else {
					if (mReplyList == null)
						mReplyList = result;
					else
						mReplyList.addAll(result);
				}
				replyAdapter.setmReplyList(mReplyList);
				replyAdapter.notifyDataSetChanged();
				expandGroups();
			} else {
				MyToast.show(R.string.get_my_reply_fail);
			}
		}
	}
}
