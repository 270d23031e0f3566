/*
 * Shows one medical post with its author, text, pictures and replies, and lets the user like or
 * unlike it and send a reply. The message id comes from an intent extra or, failing that, from a
 * serialized post extra. onResume starts the first load with RESET set, which fetches the reply
 * list and the post detail in parallel background tasks. Pull-down repeats that full reload, while
 * pull-up appends the next page using the last reply's id as cursor. The shared flag RESET decides
 * whether an arriving reply page replaces or extends replyList. All view updates happen in the
 * tasks' onPostExecute on the UI thread.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.util.List;

/**
 * The progress helpers called by the tasks below (showProgress, showProgressDialog and their hide
 * counterparts) are not defined here and come from the superclass chain.
 */
public class MedicPostDetailActivity extends BackActivity {
    
    private static final String COMMON_USER = "2";
    private static final String ADMIN = "3";
    private static final String DOCTOR = "5";
    
    /**
     * Tag passed to Logger when a background task catches an exception.
     */
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Read once in onCreate and passed to every server call: reply list, detail, like, unlike and
     * send.
     */
    private String userId;
    
    /**
     * Set either from the intent extra or from each GetMessageDetail result; loadData renders it,
     * and picture clicks read its large-picture string.
     */
    private MedicPost post;
    /**
     * Null means no page has arrived yet; onResume relies on that to trigger a load, and pull-up
     * reads its last element as the paging cursor.
     */
    private List<MedicPostReply> replyList = null;
    private List<String> mPicturesList;
    
    private PullToRefreshScrollView mSvPostDetail;
    
    private LinearLayout mLlPostDetailPictures;
    private LinearLayout mLlPostDetailComment;
    private ProgressBar mPbPostComment;
    private ImageView mIvPostUserIcon;
    private ImageView mIvDoctorMark;
    private TextView mTvPostUserName;
    private TextView mTvPostTime;
    private TextView mTvUserContent;
    private TextView mTvlikeCount;
    private TextView mTvReplyCount;
    // comment
    private View commentBar;
    private EditText mEtComment;
    private ImageButton mIbSend;
    private String msgId;
    
    /**
     * Target pixel width for post pictures: screen width minus 30dp as converted by Utils.dip2px;
     * onLoadingComplete scales each bitmap's height to it.
     */
    private int displayWidth;
    
    /**
     * Starts false and changes only when AddLike or DeleteLike succeeds; the click listener uses
     * it to choose which of the two to run.
     */
    private boolean isFavourited = false;
    private String replyId = "0";
    private boolean showCommentBar = false;
    /**
     * True means the next reply result replaces replyList and startQuery also refetches the post
     * detail; false means the result is appended as an older page.
     */
    private boolean RESET = false;
    /**
     * When true and the post has an "at" user name, loadData shows that user instead of the
     * author.
     */
    private boolean isFromDoctor = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medic_post_activity);
        setTitle(R.string.title_yiliao_post);
        
        userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID");
        displayWidth = getResources().getDisplayMetrics().widthPixels - Utils.dip2px(this, 30);
        Intent intent = getIntent();
        
        initViews();
        
        // Precondition: either this extra is non-empty or EXTRA_MEDIC_POST_DETAIL holds a post,
        // since post.getMessageID() is called without a null check. A post taken from the intent
        // is not rendered here; loadData only runs after GetMessageDetail returns.
        msgId = getIntent().getStringExtra("EXTRA_MESSAGE_ID");
        isFromDoctor = getIntent().getBooleanExtra("EXTRA_IS_FROM_DOCTOR", false);
        if (StringKit.isEmpty(msgId)) {
            post = (MedicPost) intent.getSerializableExtra("EXTRA_MEDIC_POST_DETAIL");
            msgId = post.getMessageID();
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Back first closes an open comment bar and its keyboard; only a second press leaves the
    	// activity.
    	if (showCommentBar) {
    		hideCommentBar();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    private void initViews() {
        
        mSvPostDetail = (PullToRefreshScrollView) findViewById(R.id.post_detail_scroll);
        mIvPostUserIcon = (ImageView) findViewById(R.id.post_user_icon);
        mTvPostUserName = (TextView) findViewById(R.id.post_user_name);
        mTvPostTime = (TextView) findViewById(R.id.post_time);
        mLlPostDetailPictures = (LinearLayout) findViewById(R.id.post_detail_picture);
        mTvUserContent = (TextView) findViewById(R.id.user_content);
        mIvDoctorMark = (ImageView) findViewById(R.id.post_detail_doctor_mark);
        mLlPostDetailComment = (LinearLayout) findViewById(R.id.post_detail_comment);
        mPbPostComment = (ProgressBar) findViewById(R.id.post_comment_pb);
        mTvlikeCount = (TextView) findViewById(R.id.like_count);
        mTvReplyCount = (TextView) findViewById(R.id.reply_count);
        // comment
        commentBar = findViewById(R.id.id_article_comment_bar);
        // The input field and send button are looked up inside the comment bar view, not the whole
        // layout.
        mEtComment = (EditText) commentBar.findViewById(R.id.input_reply_edit);
        mIbSend = (ImageButton) commentBar.findViewById(R.id.input_reply_btn);
        mIbSend.setOnClickListener(sendListener);
        // The bar stays hidden until the reply count is tapped.
        commentBar.setVisibility(View.GONE);
        
        // The initial like icon follows isFavourited; AddLike and DeleteLike swap it after a
        // successful request.
        if (isFavourited) {
            mTvlikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_like_active, 0, 0, 0);
        } else {
            mTvlikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_like, 0, 0, 0);
        }
        
        mTvlikeCount.setOnClickListener(listener);
        mTvReplyCount.setOnClickListener(listener);
        
        mSvPostDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reloads from the first page, and with RESET true startQuery also
                // refreshes the post detail.
                RESET = true;
                startQuery("0");
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up keeps the loaded replies and asks for the page after the last one;
                // with an empty or null list the cursor is "0", the same as a fresh load.
                RESET = false;
                String min_id = getSmallID(replyList);
                startQuery(min_id);
            }
        });
        // BOTH enables pull-down and pull-up on the same scroll view.
        mSvPostDetail.setMode(PullToRefreshBase.Mode.BOTH);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    	// Loads on the first resume, and again on any later resume while no reply result has
    	// arrived yet, for example after a failed request that returned null.
    	if (replyList == null) {
    		RESET = true;
            startQuery("0");
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Cancels a pending reply-list task so its onPostExecute does not touch views after
        // destruction.
        stopQuery();
    }
    
    // ////////////////////////////////////////////////// Query Task
    
    GetMessageReplyList mQueryTask = null;
    
    /**
     * Cancelling the previous task first keeps two pages from both landing in replyList, since a
     * cancelled AsyncTask never reaches onPostExecute. Callers must set RESET before calling,
     * because it is read here and again when the result arrives.
     */
    private void startQuery(String min) {
    	stopQuery();
        mQueryTask = new GetMessageReplyList(msgId, min);
        mQueryTask.execute();
        
        if (RESET) {
        	new GetMessageDetail(msgId).execute();
        }
    }
    
    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }
    
    // id of the last loaded reply, used as the cursor for the next page
    private String getSmallID(List<MedicPostReply> replyList) {
        // Example: with replies whose ids are "57" then "42", this returns "42"; an empty list
        // gives "0".
        return replyList == null || replyList.size() == 0 ? "0" : replyList.get(replyList.size() - 1).getReplyID();
    }
    
    /**
     * Called from GetMessageDetail.onPostExecute; does nothing while post is null.
     */
    public void loadData() {
        if (post != null) {
            
            String url;
            int kind;
            // The name, icon and kind all come from the same user, so the doctor mark always
            // matches the name shown.
            if (isFromDoctor && post.getAtUserName() != null) {
                mTvPostUserName.setText(post.getAtUserName());
                url = post.getAtUserIcon();
                kind = post.getAtUserKind();
            } else {
                mTvPostUserName.setText(post.getUserName());
                url = post.getUserIcon();
                kind = post.getUserKind();
            }
            
            // Kind 5 is the same value as DOCTOR, compared here as an int rather than as text.
            if (kind == 5) {
                mIvDoctorMark.setVisibility(View.VISIBLE);
            } else {
                mIvDoctorMark.setVisibility(View.GONE);
            }
            if (StringKit.isNotEmpty(url)) {
                // Both the raw URL and its encoded form go to ImageCache; the callback sets the
                // icon only when a drawable actually arrives.
                String eurl = YLPrivateEncode.encode(url);
                
                ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            mIvPostUserIcon.setImageDrawable(imageDrawable);
                        }
                    }
                });
            }
            mTvPostTime.setText(post.getShortTime());
            if (StringKit.isNotEmpty(post.getBody())) {
                mTvUserContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Newlines become <br> because Html.fromHtml collapses plain line breaks.
                // LinkMovementMethod, set above, makes the resulting links clickable.
                String content = post.getBody().replaceAll("\n", "<br>");
                mTvUserContent.setText(Html.fromHtml(Utils.covertLink(content)));
            }
            mPicturesList = post.getSmallPictureList();
            // A post with no thumbnail list, or an empty one, hides the picture container.
            if (mPicturesList != null && mPicturesList.size() != 0) {
                addPictures();
            } else {
                mLlPostDetailPictures.setVisibility(View.GONE);
            }
            
            mTvReplyCount.setText(Utils.getFormatNumber(post.getReplyCount()));
        }
    }
    
    private void addPictures() {
        // Clearing first keeps a detail refresh from duplicating the pictures.
        mLlPostDetailPictures.removeAllViews();
        if (mPicturesList != null) {
            for (int i = 0; i < mPicturesList.size(); i++) {
                String picture = mPicturesList.get(i);
                mLlPostDetailPictures.addView(getPictureView(i, picture));
            }
        }
    }
    
    /**
     * Returns null when picture is null; otherwise the returned row loads its image asynchronously
     * and opens the large-picture viewer on click.
     */
    private View getPictureView(final int position, String picture) {
        View view = null;
        if (picture != null) {
            
            view = View.inflate(this, R.layout.pictures_list_adapter, null);
            final ImageView pic = (ImageView) view.findViewById(R.id.pictures_list_item);
            // 5dp of padding on the left, right and bottom separates stacked pictures.
            view.setPadding(getDp(5), 0, getDp(5), getDp(5));
            
            String url = picture;
            String eurl = YLPrivateEncode.encode(url);
            ImageLoader.getInstance().displayImage(eurl, pic, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        // Keeps the aspect ratio at displayWidth. Example: a 400x300 bitmap with
                        // displayWidth 990 gives 990 * 300 / 400 = 742 px of height.
                        int show_height = displayWidth * height / width;
                        
                        // The width fills the parent while the height is the computed show_height.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                show_height);
                        pic.setLayoutParams(param);
                        pic.setImageBitmap(loadedImage);
                    }
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    
                    // The large pictures arrive as one string joined by "%%". The thumbnail's
                    // position is used as the index into the split array, so both lists must be in
                    // the same order.
                    if (StringKit.isNotEmpty(post.getLargePictures())) {
                        String[] largePictures = post.getLargePictures().split("%%");
                        Intent intent = new Intent(MedicPostDetailActivity.this, ShowPictureActivity.class);
                        intent.putExtra("EXTRA_PAPER_IMG_LIST", (Serializable) largePictures);
                        intent.putExtra("EXTRA_PICTURE_POSITION", position);
                        startActivity(intent);
                    }
                }
            });
        }
        return view;
    }
    
    public void addComments() {
        // Every call rebuilds all reply rows from replyList, so an appended page re-inflates the
        // earlier replies as well.
        mLlPostDetailComment.removeAllViews();
        if (replyList != null) {
            for (int i = 0; i < replyList.size(); i++) {
                MedicPostReply comment = replyList.get(i);
                mLlPostDetailComment.addView(getCommentView(i, comment));
            }
        }
    }
    
    private View getCommentView(final int i, final MedicPostReply comment) {
        View view = null;
        if (comment != null) {
            
            view = View.inflate(this, R.layout.comment_item_forr_detail, null);
            ImageView icon = (ImageView) view.findViewById(R.id.comment_icon);
            TextView name = (TextView) view.findViewById(R.id.comment_name);
            TextView time = (TextView) view.findViewById(R.id.comment_time);
            TextView content = (TextView) view.findViewById(R.id.comment_content);
            ImageView mark = (ImageView) view.findViewById(R.id.comment_item_teacher_mark);
            
            // setBackgroundResource can apply the drawable's own padding, so padding is reset to
            // zero right after it.
            view.setBackgroundResource(android.R.drawable.list_selector_background);
            view.setPadding(0, 0, 0, 0);
            
            // A reply author's kind is an int, compared as text with DOCTOR.
            if (DOCTOR.equals(String.valueOf(comment.getUserKind()))) {
                mark.setVisibility(View.VISIBLE);
            } else {
                mark.setVisibility(View.GONE);
            }
            
            if (StringKit.isNotEmpty(comment.getUserIcon())) {
                String uri = YLPrivateEncode.encode(comment.getUserIcon());
                ImageLoader.getInstance().displayImage(uri, icon);
            }
            
            name.setText(comment.getUserName());
            // getShortTime returns null when parsing fails, and the TextView then shows nothing.
            time.setText(getShortTime(comment.getTime()));
            content.setText(comment.getBody());
        }
        return view;
    }
    
    /**
     * Any exception from Utils.getShortTime is logged and turned into a null result instead of
     * being thrown.
     */
    public String getShortTime(String time) {
        String shortTime = null;
        try {
            shortTime = Utils.getShortTime(time);
        } catch (Exception e) {
            Logger.e("", "", e);
        }
        return shortTime;
    }
    
    /**
     * Converts dp to pixels with the display density and truncates. Example: 5dp at density 3.0
     * gives 15.
     */
    private int getDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    
    // /////////////////////////////////////////////// onClick
    
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The like tap chooses between unlike and like from the local isFavourited flag, not
            // from server state.
            switch (v.getId()) {
                case R.id.like_count:
                    if (isFavourited) {
                        new DeleteLike(msgId, userId).execute();
                    } else {
                        new AddLike(msgId, userId).execute();
                    }
                    break;
                case R.id.reply_count:
                    // Shows the bar, focuses the field and forces the soft keyboard open in one
                    // step.
                    showCommentBar();
                    mEtComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtComment, InputMethodManager.SHOW_FORCED);
                    break;
                default:
                    break;
            }
        }
    };
    
    View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty text after trimming only shows a toast. Otherwise the String.trim result is
            // sent, and a reply from this bar always carries reply id "0".
            String comment = mEtComment.getText().toString().trim();
            String trimmedComment = StringKit.trim(comment);
            if (trimmedComment.length() == 0) {
                MyToast.show(getString(R.string.message_comment_empty));
            } else if (trimmedComment.length() < 1) {
                MyToast.show(String.format(getString(R.string.message_comment_too_short), 1));
            } else {
                new SendReply(comment, "0").execute();
            }
        }
    };
    
    /**
     * The showCommentBar flag tracks the bar's visibility so onBackPressed can tell whether to
     * close it.
     */
    private void showCommentBar() {
        commentBar.setVisibility(View.VISIBLE);
        showCommentBar = true;
    }
    
    /**
     * Hiding the bar also dismisses the keyboard that the reply-count tap forced open.
     */
    private void hideCommentBar() {
        commentBar.setVisibility(View.GONE);
        showCommentBar = false;
        closeInput();
    }
    
    /**
     * The keyboard is hidden through the input field's window token, and only when the input
     * method reports itself active.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
        }
    }
    
    // /////////////////////////////////////////////// AsyncTask
    
    class GetMessageReplyList extends AsyncTask<Void, Void, List<MedicPostReply>> {
        
        private String messageId;
        /**
         * Paging cursor passed to the server: "0" for the first page, otherwise the id from
         * getSmallID.
         */
        private String lessThan;
        
        public GetMessageReplyList(String messageId, String lessThan) {
            this.messageId = messageId;
            this.lessThan = lessThan;
        }
        
        @Override
        protected List<MedicPostReply> doInBackground(Void... params) {
            List<MedicPostReply> result = null;
            try {
                // Only XmlParseException is caught here; in that case the result stays null.
                result = MedicServiceCenter.getMedicPostReplyList(userId, messageId, lessThan);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbPostComment.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected void onPostExecute(List<MedicPostReply> result) {
            super.onPostExecute(result);
            // Ends the pull indicator for either direction, even when the request failed.
            mSvPostDetail.onRefreshComplete();
            mPbPostComment.setVisibility(View.GONE);
            
            // A null result leaves replyList and the rows unchanged. Otherwise, for example, 20
            // loaded replies plus a pull-up page of 10 become 30 rows, while with RESET the 10
            // replace the 20.
            if (result != null) {
                
                if (RESET) {
                    replyList = result;
                } else if (replyList == null) {
                    replyList = result;
                } else {
                    replyList.addAll(result);
                }
                
                addComments();
            }
        }
    }
    
    /**
     * Marks the post as liked on the server; on success it turns the icon active and sets
     * isFavourited, so the next tap runs DeleteLike.
     */
    class AddLike extends AsyncTask<Void, Void, YLResult> {
        
        private String messageId;
        private String userId;
        
        public AddLike(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }
        
        @Override
        protected YLResult doInBackground(Void... params) {
            YLResult resultMessage = null;
            try {
                // Any exception is logged at debug level and leaves the result null, which
                // onPostExecute reports as a network failure.
                resultMessage = MedicServiceCenter.addMyLikedMessage(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, e.toString(), e);
            }
            return resultMessage;
        }
        
        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    mTvlikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_like_active, 0, 0, 0);
                    isFavourited = true;
                    MyToast.show(R.string.do_like_completed);
                } else {
                    MyToast.show(R.string.do_like_failed);
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
        }
    }
    
    /**
     * Mirror of AddLike: on success it restores the inactive icon and clears isFavourited.
     */
    class DeleteLike extends AsyncTask<Void, Void, YLResult> {
        
        private String messageId;
        private String userId;
        
        public DeleteLike(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }
        
        @Override
        protected YLResult doInBackground(Void... params) {
            YLResult resultMessage = null;
            try {
                resultMessage = MedicServiceCenter.deleteMyLikedMessage(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, e.toString(), e);
            }
            return resultMessage;
        }
        
        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    mTvlikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_like, 0, 0, 0);
                    isFavourited = false;
                    MyToast.show(R.string.delete_like_completed);
                } else {
                    MyToast.show(R.string.delete_like_failed);
                }
            } else {
                MyToast.show(R.string.network_failed);
            }
        }
    }
    

	/**
	 * Posts a reply to the current msgId. Its replyId field shadows the activity's field of the
	 * same name.
	 */
	class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {

		private String content;
		private String replyId;

		public SendReply(String content, String replyId) {
			this.content = content;
			this.replyId = replyId;
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			YLResult<Void> result = null;
			try {
				result = MedicServiceCenter.sendReply(msgId, replyId, userId, content);
			} catch (Exception e) {
				Logger.d(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown while the reply is sent and hidden again when the result
			// arrives.
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					MyToast.show(R.string.msg_send_success);
					
					// On success the view reloads from the first page with the detail refetched,
					// so the new reply and the updated count appear. The bar is then closed and
					// the input cleared.
					RESET = true;
		            startQuery("0");
		            hideCommentBar();
		            mEtComment.setText("");
				} else {
					// The server's own message is preferred over the generic failure text when it
					// is present.
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					} else {
						MyToast.show(R.string.msg_send_failed);
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}
    
    /**
     * Fetches the full post; startQuery starts a new one on every load with RESET set, and the
     * result replaces the post field.
     */
    class GetMessageDetail extends AsyncTask<Void, Void, MedicPost> {
        
        private String messageId;
        
        public GetMessageDetail(String messageId) {
            this.messageId = messageId;
        }
        
        @Override
        protected MedicPost doInBackground(Void... params) {
            // This local variable shadows the activity's post field until onPostExecute assigns
            // it.
            MedicPost post = null;
            try {
                post = MedicServiceCenter.getMedicMessageDetail(userId, messageId);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return post;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
        
        @Override
        protected void onPostExecute(MedicPost result) {
            super.onPostExecute(result);
            hideProgress();
            
            if (result != null) {
                // Replacing the field before loadData means later picture clicks read the
                // refreshed large-picture list.
                post = result;
                loadData();
            } else {
                MyToast.show(R.string.get_message_failed);
            }
        }
    }
    
}
