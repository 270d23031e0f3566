/*
 * Shows the reply list for one article and lets a logged-in user post a reply to the article or to
 * another reply. The article Info and the reply type arrive as intent extras. GetReplyList reloads
 * the whole list into CommentAdapter, and SendReply posts the text with the current replyId, then
 * starts a reload on success. Tapping a list item makes it the reply target by storing its reply
 * id in replyId, which the send button uses later.
 */
package com.mirito.jzsz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

/**
 * 发布评论页面
 *
 */
public class CommentActivity extends BackActivity {
	
	private SwipeRefreshLayout  mSwipeLayout;
	private CommentAdapter mCommentAdapter;
	private RelativeLayout mRlInput;
	private EditText mEtInputComment;
	private ImageButton mBtnSendComment;
	
	/** 当前回复所属的文章信息 */
	private Info mThreadInfo;
	/** 回复文章评论的类型 */
	private String mReplyType;
	/**
	 * Sent with each reply as the author id, and compared with the author of a tapped reply.
	 */
	private String userId;
	private String replyId = "0"; // 默认的ReplyId（对文章的评论）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitle("");
		
		// initData runs first so that mThreadInfo and mReplyType are set before the initial load
		// below.
		initData();
		initView();
		
		// The initial load runs only when an article Info was passed in.
		if (mThreadInfo != null) {
			this.mSwipeLayout.setRefreshing(true);
			new GetReplyList(mThreadInfo).execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.userId = PreferenceKit.getString(this,"PREFERENCE_USER_ID","");
	}
	
	private void initData() {
		this.userId = PreferenceKit.getString(this,"PREFERENCE_USER_ID","");
		Intent intent = getIntent();
		if (intent != null) {
			mThreadInfo = (Info) intent.getSerializableExtra("EXTRA_INFO");
			mReplyType = intent.getStringExtra("EXTRA_REPLY_TYPE");
		}
	}
	
	private void initView(){
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_comment);
		mSwipeLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, 
                R.color.holo_orange_light, R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mSwipeLayout.setRefreshing(true);
				new GetReplyList(mThreadInfo).execute();
            }
		});
		
		mRlInput = (RelativeLayout) findViewById(R.id.rl_input_reply_container);
		mEtInputComment = (EditText) findViewById(R.id.et_input_reply_edit);
		
		mBtnSendComment = (ImageButton) findViewById(R.id.btn_send_reply);
		mBtnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that StringKit treats as empty after trimming acts as a cancel: the input
				// bar and the keyboard are hidden instead of a reply being sent.
				String content = mEtInputComment.getText().toString().trim();
				if(StringKit.isEmpty(content)){
					mRlInput.setVisibility(View.GONE);
					closeInput();
				}else {
					// Stars are 0 for a plain comment; replyId is either the article default or
					// the reply last tapped in the list.
					new SendReply(replyId,content,0).execute();
				}
			}
		});
		
		ListView lvComment = (ListView) findViewById(R.id.lv_comment);
		mCommentAdapter = new CommentAdapter(CommentActivity.this);
		// The header counts as a list row, so click positions include it; getItemAtPosition
		// returns null for a header added without data, and the null check below skips it.
		lvComment.addHeaderView(LayoutInflater.from(this).inflate(R.layout.ll_head_lv_comment, lvComment, false));
		lvComment.setAdapter(mCommentAdapter);
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Reply item = (Reply) parent.getItemAtPosition(position);
				if(item!=null){
					if(UserDataCenter.getInstance().isUserLogin(CommentActivity.this)){
						// Tapping your own reply does nothing. userId is read from
						// preferences in initData and again in onResume.
						if(!userId.equals(item.getUserId())){
							mRlInput.setVisibility(View.VISIBLE);
							mEtInputComment.setHint(getString(R.string.hint_input_reply_somebody,item.getUsername()));
							mEtInputComment.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.showSoftInput(mEtInputComment,InputMethodManager.SHOW_FORCED); 
							// The chosen reply id replaces the default, so the next send replies
							// to this item.
							replyId = item.getReplyId();
						}
					}else{
						// A user who is not logged in is sent to the log-in page instead of
						// getting the input bar.
						Intent intent = new Intent(CommentActivity.this, UserLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * The keyboard is hidden only when the input method manager reports itself active, using the
	 * edit field's window token.
	 */
	public void closeInput() {
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         if (imm.isActive()) {
             imm.hideSoftInputFromWindow(mEtInputComment.getWindowToken(), 0);
         }
	}
	
	class CommentAdapter extends ArrayAdapter<Reply> {

		public CommentAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row without a ViewHolder tag is inflated again instead of being cast.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(parent.getContext(),
						R.layout.body_reply_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.reply_content);
				convertView.setTag(holder);
			}

			Reply item = getItem(position);
			if (item != null) {
				if(item.getReplyToId().equals("0")){  //直接回复文章
					String format = "<font color='#FC8262'>%s</font>：%s";
					// Names and content are HTML-escaped before they go into the markup, so angle
					// brackets or ampersands show literally instead of being parsed by
					// Html.fromHtml; String.valueOf turns a null field into the text null.
					String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
						TextUtils.htmlEncode(String.valueOf(item.getContent())));
					holder.content.setText(Html.fromHtml(text));
				}else{  //引用回复
					String format = "<font color='#FC8262'>%s</font>&nbsp;回复&nbsp;<font color='#FC8262'>%s</font>：%s";
					String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
						TextUtils.htmlEncode(String.valueOf(item.getReplyToName())),
						TextUtils.htmlEncode(String.valueOf(item.getContent())));
					holder.content.setText(Html.fromHtml(text));
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView content;
		}
	}
	
	/**
   	 * 获取评论列表(全部)
   	 */
   	class GetReplyList extends AsyncTask<Void, Void, YLResult<List<Reply>>> {
   		
   		/**
   		 * Holds the Info reference passed at construction, so each run reloads the article it was
   		 * started for.
   		 */
   		private Info mThreadInfo;
   		
   		public GetReplyList(Info threadInfo){
   			this.mThreadInfo = threadInfo;
   		}
   		
   		@Override
   		protected void onPreExecute() {
   			super.onPreExecute();
   			showProgress();
   			// The list is cleared before the request, so it stays empty if the load fails.
   			mCommentAdapter.clear();
   		}
   		
           @Override
           protected YLResult<List<Reply>> doInBackground(Void... arg0) {
               YLResult<List<Reply>> result = null;
               try {
               	// Only XmlParseException is caught; it leaves the result null, which onPostExecute
               	// treats as nothing to show, with no toast.
               	result = ServiceCenter.getReplyListAll(UserDataCenter.getInstance().getUserId(CommentActivity.this),mThreadInfo.getThreadId());
               } catch (XmlParseException e) {
                   Logger.e("", e.toString(), e);
               }
               return result;
           }

           @Override
           protected void onPostExecute(YLResult<List<Reply>> result) {
               super.onPostExecute(result);
               hideProgress();
               // Both the refresh and the loading indicators are reset whatever the outcome, so
               // the pull gesture works again after a failure.
               mSwipeLayout.setRefreshing(false);
               mSwipeLayout.setLoading(false);
               if(result!=null){
	               	if(result.isRequestSuccess()){
	               		List<Reply> replyList = result.getObject();
	               		if(replyList!=null){
	               			mCommentAdapter.addAll(replyList);
	               			mCommentAdapter.notifyDataSetChanged();
	               		}
	               	}else{
	               		// A failure message is shown only when the server supplied one.
	               		if(StringKit.isNotEmpty(result.getResultMessage()))
	               			MyToast.show(result.getResultMessage());
	               	}
               }
           }
   	}
   	
	 class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {
	    	
	        String content;
	        String replyToId;
	        /**
	         * Passed through to ServiceCenter.sendReply; the send button passes 0.
	         */
	        float stars;
	 	
	 	public SendReply(String replyToId,String content,float stars){
	 		this.replyToId = replyToId;
	 		this.content = content;
	 		this.stars = stars;
	 	}
	 	
	 	@Override
	 	protected void onPreExecute() {
	 		super.onPreExecute();
	 		showProgressDialog();
	 	}

	        @Override
	        protected YLResult<Void> doInBackground(Void... arg0) {
	            YLResult<Void> result = null;
	            // Reads the activity's mThreadInfo at run time, rather than a value captured at
	            // construction as GetReplyList does.
	            String threadID = mThreadInfo.getThreadId();
	            try {
	                result = ServiceCenter.sendReply(threadID,replyToId,content, stars, userId, mReplyType);
	            } catch (XmlParseException e) {
	                Logger.e(TAG, e.toString(), e);
	            }
	            return result;
	        }

	        @Override
	        protected void onPostExecute (YLResult<Void> result) {
	        	super.onPostExecute(result);
	        	hideProgressDialog();
	        	if(result!=null){
	        		if(result.isRequestSuccess()){
	        			// On success the input bar is hidden and cleared before the list reloads,
	        			// so the new reply shows up in the fresh list.
	        			mRlInput.setVisibility(View.GONE);
	        			mEtInputComment.clearFocus();
	        			mEtInputComment.setText("");
	        			closeInput();
	        			//刷新评论列表
	        			new GetReplyList(mThreadInfo).execute();
	        			MyToast.show(R.string.msg_send_success);
	        		}else{
	        			if(StringKit.isNotEmpty(result.getResultMessage()))
	        				MyToast.show(result.getResultMessage());
	        		}
	        	}else{
	        		// A null result, which a parse failure in doInBackground produces, is reported
	        		// as a network failure.
	        		MyToast.show(R.string.msg_network_fail);
	        	}
	        }
	    }
}
