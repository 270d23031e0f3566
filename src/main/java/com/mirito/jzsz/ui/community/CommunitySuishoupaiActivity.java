/*
 * Shows a pull-to-refresh feed of community posts that can be filtered between "全部" and the user's
 * own street, and lets the user like posts and reply inline. onResume, pull gestures, the filter
 * popup and a publish broadcast all call startQuery, which runs GetSQThreadListOfSSP in the
 * background with current_kind and a lessThan id. Its onPostExecute replaces or extends infoList
 * depending on _reset, then hands the adapter a copy. UI callbacks store state in fields
 * (waitPosition, waitReplyToId, current_kind, _reset) that the AsyncTasks read later. initView
 * must run before initReply, because initReply registers a listener on the adapter that initView
 * creates.
 */
package com.mirito.jzsz.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.PopItem;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.BodyActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class CommunitySuishoupaiActivity extends BackActivity {

	private final String 		TAG = getClass().getSimpleName();

//	页面控件相关
	private SuperViewPager 		mTopNewsViewPager;					// 头部广告容器 
	private IndexerView 		mTopNewsIndexer;					// 头部广告索引控件
	private RelativeLayout 		mRlContainer;						// 广告父容器
	private PullToRefreshListView mListView;
	private RelativeLayout 		mRlReplyContainer;
	private EditText 			mEtReply;
	private ImageButton 		mIbReply;
	
	/**
	 * Header items shown in the top ViewPager; filled only by GetTopThreadListOfForum and read by
	 * the header click handler using the pager's current index.
	 */
	private List<Info> 			topInfoList;
	/**
	 * Feed backing list; null until a load returns a list, and onResume uses that to decide
	 * whether to load. Like and reply tasks index into it by adapter position.
	 */
	private List<Info> 			infoList;
	private SuishoupaiListAdapter adapter;
	private HeadShowAdapter 	hAdapter;
	/**
	 * Set when a reply button in a list row is tapped and read by SendReply when the send button
	 * is pressed; the values stay until the next tap.
	 */
	private int 				waitPosition;
	private String 				waitReplyToId;
	private String 				waitReplyToName;
	/**
	 * Set in onCreate; used for like and reply requests and to stop the user replying to their own
	 * comment.
	 */
	private String 				userId;
	/**
	 * Author name for locally added replies; filled by initPopData with the nickname, or the phone
	 * number when the nickname is empty.
	 */
	private String 				nickName;
	private LinearLayout		popLayout;
	private PopupWindow 		mPopupWindow;
	private ListView 			mLvPopupList;//弹出框的listview
	private List<PopItem> 		mPopItem;	//弹出框的listview的item
	private PopWindowAdapter 	mPopAdapter;
	/**
	 * Parallel to title_id and indexed by popup position; slot 1 is overwritten with the user's
	 * street name once the profile loads.
	 */
	private String[] 			title = new String[] { "全部", "当前街道" };
	/**
	 * Kind ids sent with feed queries; slot 1 stays "0", the same as slot 0, until the profile
	 * load fills in the street id.
	 */
	private String[] title_id = new String[] { "0", "0" };
	/**
	 * Sent as the kind parameter of every feed query; changed only by a popup selection.
	 */
	private String current_kind = "0";//当前选中的内容分类
	/**
	 * When true, the next feed result replaces infoList; when false, it is appended. It is set
	 * before each startQuery call.
	 */
	private boolean _reset=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suishoupai_activity);
		setTitle(R.string.text_suishoupai);

		initView();
		initReply();
		initPopData();
		initPopupWindow();
		
		userId = UserDataCenter.getInstance().getUserId(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mBtnImg1.setVisibility(View.VISIBLE);
		mBtnImg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunitySuishoupaiActivity.this, PublishInfoActivity.class);
				intent.putExtra("EXTRA_POST_TYPE", "ss_app_ft_sq");
				startActivity(intent);
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.suishoupai_list);
		View emptyView = findViewById(R.id.list_empty_view);
		mListView.setEmptyView(emptyView);
		// BOTH enables pull-down, which reloads from "0", and pull-up, which pages on from the
		// last loaded thread.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down uses the same "0" argument as the first load, so the list is rebuilt
				// from scratch.
				_reset=true;
				startQuery("0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				_reset=false;
				// Takes the last item's thread id and passes it as lessThan, e.g. a list ending
				// with thread "1200" asks for the page after it; an empty list falls back to "0".
				String min_id = getSmallID(infoList);
				startQuery(min_id);
			}
		});
		mListView.setOnItemClickListener(itemClick);
		adapter = new SuishoupaiListAdapter(this);
		adapter.setOnLikeClickListener(onLikeClickListener);
		mListView.setAdapter(adapter);
	}

	/**
	 * 初始化头部控件
	 */
	private void initHead() {
		View header = LayoutInflater.from(this).inflate(R.layout.common_show_head, null);
		mRlContainer = (RelativeLayout) header.findViewById(R.id.common_topinfo_container);
		mTopNewsViewPager = (SuperViewPager) header.findViewById(R.id.common_topinfo_viewpager);
		mTopNewsIndexer = (IndexerView) header.findViewById(R.id.common_topinfo_indexviewer);

		hAdapter = new HeadShowAdapter(this);
		hAdapter.setOnViewClickListener(onViewClickListener);
		mTopNewsViewPager.setAdapter(hAdapter);
		mTopNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mTopNewsIndexer.setCurrentPosition(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The header becomes the first row of the inner ListView, so row indexes include it.
		mListView.getRefreshableView().addHeaderView(header);
	}

	/**
	 * 初始化评论输入框
	 */
	private void initReply() {
		mRlReplyContainer = (RelativeLayout) findViewById(R.id.input_reply_container);
		mEtReply = (EditText) findViewById(R.id.input_reply_edit);
		mIbReply = (ImageButton) findViewById(R.id.input_reply_btn);
		
		mRlReplyContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRlReplyContainer.setVisibility(View.GONE);
				closeInput();
			}
		});
		
		// A reply id of "0" means the main post and always opens the input. Any other id opens it
		// only when the comment's author differs from the current user, so tapping one's own
		// comment does nothing. An empty id is ignored.
		adapter.setOnReplyClickListener(new SuishoupaiListAdapter.OnReplyClickListener() {

			@Override
			public void onClick(int position, String thisReplyId, String thisUserId, String thisUsername) {
				waitPosition = position;
				waitReplyToId = thisReplyId;
				waitReplyToName = thisUsername;
				if (StringKit.isNotEmpty(waitReplyToId)) {
					if (waitReplyToId.equals("0")) {
						// 回复主楼
						mEtReply.setHint(R.string.hint_input_reply);
						mRlReplyContainer.setVisibility(View.VISIBLE);
						mEtReply.requestFocus();
			    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    		// SHOW_FORCED keeps the keyboard up after the focus request instead of
			    		// leaving it to the system.
			    		imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
					} else {
						// 回复楼下某一楼.
						if (!userId.equals(thisUserId)) {
							mEtReply.setHint(getString(R.string.hint_input_reply_somebody, waitReplyToName));
							mRlReplyContainer.setVisibility(View.VISIBLE);
							mEtReply.requestFocus();
				    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    		imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
						}
					}
				}
			}
		});
		mIbReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only text acts as cancel: the input is hidden with no
				// request sent.
				String content = mEtReply.getText().toString().trim();
				if (StringKit.isEmpty(content)) {
					mRlReplyContainer.setVisibility(View.GONE);
					closeInput();
				} else {
					// Uses the target stored by the last reply tap, with a star rating of 0.
					new SendReply(waitPosition, waitReplyToId, waitReplyToName, content, 0).execute();
				}
			}
		});
	}
	
	/**
	 * 关闭软键盘
	 */
    public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);
		}
	}
    /**
	 * 获取用户当前所在街道
	 */
	private void initPopData() {
		// Loads the user's profile under a progress dialog. On success it fills slot 1 of title
		// and title_id with the user's street, then resets the bar title to title[0]. It shows the
		// server message on failure, and a network toast when there is no result.
		UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
			@Override
			public void onPreExecute() {
				showProgressDialog();
			}

			@Override
			public void onPostExecute(YLResult<User> result) {
				hideProgressDialog();
				if (result != null) {
					if (result.isRequestSuccess()) {
						String district_id = result.getObject().getSubdistrictID();
						String district_name = result.getObject().getSubdistrictName();
						nickName = result.getObject().getNickname();
						if (StringKit.isEmpty(nickName)) {
							nickName = result.getObject().getPhone();
						}
						title_id[1] = district_id;
						title[1] = district_name;
						setTitle(title[0]);
					} else {
						if (StringKit.isNotEmpty(result.getResultMessage())) {
							MyToast.show(result.getResultMessage());
						}
					}
				} else {
					MyToast.show(R.string.network_failed);
				}
			}
		}, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when no list is held yet, so coming back from another screen keeps the
		// current feed and scroll. After a failed first load it retries on every resume.
		if (infoList == null) {
			_reset=true;
			showProgressDialog();
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the running query stops its onPostExecute from touching views after the
		// activity is destroyed.
		stopQuery();
	}
	
	private void startQuery(String min) {
		// A cancelled AsyncTask never reaches onPostExecute, so only the newest query changes the
		// list. For example, a pull-down during a pull-up drops the pull-up's page.
		stopQuery();
		mQueryTask = new GetSQThreadListOfSSP(min);
		mQueryTask.execute();
	}

	private void stopQuery() {
		if (mQueryTask != null) {
			mQueryTask.cancel(true);
		}
	}
	
	/**
	 * Returns the thread id of the last element, or "0" for a null or empty list.
	 */
	private String getSmallID(List<Info> infoList) {
		String small_id = "0";
		if (infoList != null && infoList.size() != 0) {
			int len = infoList.size();
			Info info = infoList.get(len - 1);
			String thread_id = info.getThreadId();
			small_id = thread_id;
		}
		return small_id;
	}
	
	/**
	 * 初始化弹出窗口和数据
	 */
	private void initPopupWindow() {
		// Item ids are the string indexes "0" and "1", so a click position maps back to title and
		// title_id by index.
		mPopItem=new ArrayList<PopItem>();
		for (int i = 0; i < title.length; i++) {
			PopItem mPop = new PopItem();
			mPop.setName(title[i]);
			mPop.setId(String.valueOf(i));
			mPopItem.add(mPop);
		}
		mPopAdapter = new PopWindowAdapter(this, mPopItem, "1");
		mTvText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// y is 44dp plus the status bar height, which places the popup just below a 44dp
				// bar. x is a quarter of the screen width and the popup is half as wide, so it is
				// centred: on a 1080px screen it spans 270 to 810.
				int y = Utils.dip2px(CommunitySuishoupaiActivity.this, 44) + Utils.getStatusBarHeight(CommunitySuishoupaiActivity.this);
				int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
				showPopupWindow(x, y);
			}
		});
		showPopArrow(true);
	}
	private void showPopupWindow(int x,int y){
		// A new layout and PopupWindow are built on every tap; the adapter and its highlight state
		// are reused.
		popLayout=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
		mLvPopupList=(ListView)popLayout.findViewById(R.id.popup_dialog_list);
		mLvPopupList.setAdapter(mPopAdapter);
		mPopupWindow=new PopupWindow(this);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the window dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
		mPopupWindow.setHeight(Utils.dip2px(this, 110));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(popLayout);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(mTvText, Gravity.TOP|Gravity.LEFT, x, y);
		mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Highlights the chosen item, switches current_kind, closes the popup and reloads
				// from "0" under a progress dialog. The bar title changes to the chosen label.
				mPopAdapter.setHighLightId(mPopItem.get(arg2).getId());
				mPopAdapter.notifyDataSetChanged();
				current_kind = title_id[arg2];
				mPopupWindow.dismiss();
				mPopupWindow = null;
				_reset=true;
				showProgressDialog();
				startQuery("0");
				setTitle(title[arg2]);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// The receiver is registered in onStart and unregistered in onStop, so broadcasts sent
		// while the screen is stopped are missed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirito.jzsz10001");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		unregisterReceiver(receiver);
	}
	
	/**
	 * Opens the current header item in BodyActivity. An exception, such as topInfoList being null
	 * before the header loads, is caught and logged.
	 */
	HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {

		@Override
		public void onClick(View v) {
			try {
				int position = mTopNewsViewPager.getCurrentItem();
				Info item = topInfoList.get(position);
				if (item != null) {
					Intent intent = new Intent(CommunitySuishoupaiActivity.this, BodyActivity.class);
					intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_sq");
					intent.putExtra("EXTRA_INFO", item);
					startActivity(intent);
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};
	
	/**
	 * Holds the newest feed task so that startQuery and onDestroy can cancel it.
	 */
	GetSQThreadListOfSSP mQueryTask = null;
	class GetSQThreadListOfSSP extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		private String lessThan;

		public GetSQThreadListOfSSP(String lessThan) {
			this.lessThan =lessThan;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... arg0) {
			YLResult<List<Info>> yl = null;
			// This task reads the user id from preferences, while likes and replies use the userId
			// field.
			String userId = PreferenceKit.getString(CommunitySuishoupaiActivity.this, "PREFERENCE_USER_ID");
			try {
				// A parse failure becomes a null result. onPostExecute then only clears the
				// spinners and shows no message.
				yl = ServiceCenter.getSQThreadListOfSSP(userId, current_kind, lessThan);
			} catch (XmlParseException e) {
				Logger.e("", e.toString(), e);
				yl = null;
			}
			return yl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			// Spinners are cleared before the result is examined, so a failed or empty load never
			// leaves them running.
			hideProgressDialog();
			mListView.onRefreshComplete();
			if (result != null) {
				if (result.isRequestSuccess()) {
					if(_reset){
						infoList = result.getObject();
						if (infoList != null && !infoList.isEmpty()) {
							// On a reset, the newest thread id, taken from the first item, is
							// stored app-wide under "ssp_max_thread_id".
							PreferenceKit.putString(MyApplication.getMyInstance(), "ssp_max_thread_id", infoList.get(0).getThreadId());
						}
					}else{
						// On a page load, the result starts the list when none exists and is
						// appended otherwise.
						if(infoList==null)
							infoList = result.getObject();
						else
							infoList.addAll(result.getObject());
					}
					// The adapter gets a copy, so later changes to infoList reach it only on the
					// next setInfoList.
					adapter.setInfoList(new ArrayList<Info>(infoList));
					adapter.notifyDataSetChanged();
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}

	};
	
	/**
	 * Loads header items for a forum id. It shows the header container and resets the indexer to
	 * page 0 when the list is non-empty, and hides the container otherwise.
	 */
	class GetTopThreadListOfForum extends AsyncTask<Void, Void, YLResult<List<Info>>> {
		String userId;
		int forumID;

		public GetTopThreadListOfForum(String userId, int forumID) {
			this.userId = userId;
			this.forumID = forumID;
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... arg0) {
			YLResult<List<Info>> yl = null;
			try {
				yl = ServiceCenter.getTopThreadListOfForum(userId, forumID);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
				yl = null;
			}
			return yl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					topInfoList = result.getObject();
					if (topInfoList != null && topInfoList.size() > 0) {
						mRlContainer.setVisibility(View.VISIBLE);
						hAdapter.setArticleList(topInfoList);
						hAdapter.notifyDataSetChanged();
						mTopNewsIndexer.initView(topInfoList.size(), 0);
					} else {
						mRlContainer.setVisibility(View.GONE);
					}
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		}
	};
	
	/**
	 * Only items with getLiked() equal to 0 send a request, so taps on an already-liked post are
	 * ignored.
	 */
	SuishoupaiListAdapter.OnLikeClickListener onLikeClickListener = new SuishoupaiListAdapter.OnLikeClickListener() {
		
		@Override
		public void onClick(int position) {
			Info item = infoList.get(position);
			if (item != null) {
				if (item.getLiked() == 0) {
					new AddMyLikeThread(position).execute();
				}
			}
		}
	};
	
	// 点赞
	class AddMyLikeThread extends AsyncTask<Void, Void, YLResult>{
		int position;
		
		public AddMyLikeThread(int position) {
			this.position = position;
		}
		@Override
		protected YLResult doInBackground(Void... arg0) {
			// Reads the item at the position captured when the like was tapped.
			Info item = infoList.get(position);
			String threadID = item.getThreadId();
			YLResult yl = null;
			try {
				yl = ServiceCenter.addMyLikeThread(userId, threadID);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
				yl = null;
			}
			return yl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		
		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// 本地更新一下界面，不访问服务端, 将点赞状态和点赞数进行更新一下
					infoList.get(position).setLiked(1);
					infoList.get(position).setLikeCount(infoList.get(position).getLikeCount()+1);

					// Here the adapter receives infoList itself, not a copy.
					adapter.setInfoList(infoList);
					adapter.notifyDataSetChanged();
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}

		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A true "boolean" extra shows a success toast and reloads the feed from "0" with a
			// reset; otherwise a failure toast is shown.
			if (intent.getAction().equals("com.mirito.jzsz10001")) {
				boolean result = intent.getBooleanExtra("boolean", false);
				if (result) {
					MyToast.show("发帖成功");
					showProgressDialog();
					_reset=true;
					startQuery("0");
				} else {
					MyToast.show("发帖失败");
				}
			}
		}
	};

	// 发表评论
	class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {
		int position;
		String replyToId;
		String replyToName;
		String content;
		float stars;

		public SendReply(int position, String replyToId, String replyToName, String content, float stars) {
			this.position = position;
			this.replyToId = replyToId;
			this.replyToName = replyToName;
			this.content = content;
			this.stars = stars;
		}

		@Override
		protected YLResult<Void> doInBackground(Void... arg0) {
			// position is the waitPosition captured at tap time; the reply goes to that item's
			// thread.
			Info item = infoList.get(position);
			String threadID = item.getThreadId();
			YLResult<Void> yl = null;
			try {
				// Posts with reply type "ss_app_reply_sq", the activity's userId and the stored
				// reply target id.
				yl = ServiceCenter.sendReply(threadID, replyToId, content, stars, CommunitySuishoupaiActivity.this.userId, "ss_app_reply_sq");
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
				yl = null;
			}
			return yl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			hideProgressDialog();

			if (result != null) {
				if (result.isRequestSuccess()) {
					// On success the input is hidden and the keyboard closed before the list is
					// updated.
					mRlReplyContainer.setVisibility(View.GONE);
					mEtReply.clearFocus();
					closeInput();
					
					// Builds the new reply locally from the sent values and the user's id and
					// nickname. It is inserted at index 0 and the reply count goes up by one, so
					// the reply shows without a reload. An item with no reply list gets a new one.
					Reply reply = new Reply();
					reply.setReplyToId(replyToId);
					reply.setReplyStars(stars);
					reply.setReplyToName(replyToName);
					reply.setContent(content);
					reply.setUserId(userId);
					reply.setUsername(nickName);
					
					List<Reply> replies = infoList.get(position).getReplyList();
					if (replies == null) {
						replies = new ArrayList<Reply>();
					}
					replies.add(0, reply);
					infoList.get(position).setReplyList(replies);
					infoList.get(position).setReplyCount(infoList.get(position).getReplyCount()+1);
					adapter.setInfoList(infoList);
					adapter.notifyDataSetChanged();
					
					// The text is cleared only on success, so after a failure it stays in the box
					// for another try.
					mEtReply.setText("");
					MyToast.show(R.string.msg_send_success);
					
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}

		}
	}

}
