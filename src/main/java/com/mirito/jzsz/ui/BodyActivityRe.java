/*
 * Shows one thread's detail screen. The header holds web content, images and, depending on the
 * thread type, a vote or an event sign-up panel; a reply list and a reply input bar sit below it.
 * onCreate reads the Info and URL from the intent, builds the views and draws what that Info
 * already holds. onResume then reads the user id and starts background tasks that fetch fresh
 * thread, vote or event detail. Each task's onPostExecute runs on the UI thread, replaces the
 * shared info, vote or activity field and redraws its part of the header; like, reply, vote and
 * join tasks post changes and then update counts or re-run a fetch.
 */
package com.mirito.jzsz.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.BodyImagesAdapter;
import com.mirito.jzsz.adapter.BodyReplyAdapter;
import com.mirito.jzsz.bean.Activity;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.Vote;
import com.mirito.jzsz.bean.VoteItem;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.community.UserActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BodyActivityRe extends BackActivity {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Prefix of the shared link; the thread id is appended as-is, so the prefix must end with the
	 * query key.
	 */
	private static final String URL_SHARE = "http://app.example:8787/app_views/share/tie?threadID=";

	private SwipeRefreshLayout mSrlBody;
	private TextView mTvReply;
	private TextView mTvLike;
	private ListView mLvBodyList;
	private RelativeLayout mRlReplyContainer;
	private LinearLayout mLlVoteContainer;
	private LinearLayout mLlActivityContainer;
	private View voteRadioSection;
	private RadioGroup radioGroup;
	private ViewGroup voteResultSection;
	private EditText mEtReply;
	private ImageButton mIbReply;

	private BadgeView mBadgeView;
	private WebView mWebView;
	private BodyReplyAdapter brAdapter;
	/**
	 * Passed through unchanged to CommentActivity and to sendReply; this class never reads or
	 * branches on it.
	 */
	private String replyType;
	/**
	 * The thread shown. It starts as the intent's Info and is replaced by the first element of a
	 * successful GetThreadDetail result; every background task reads its thread id, so it must be
	 * non-null before any task runs.
	 */
	private Info info;
	private Vote vote;
	private Activity activity;
	/**
	 * Read from preferences on each onResume, which runs before any task starts, so every request
	 * sends the current login or an empty string.
	 */
	private String userId;
	/**
	 * Guards addRadioButtons so that repeated vote fetches add the options to the RadioGroup only
	 * once.
	 */
	private boolean isVoteAdded = false;
	/**
	 * 活动详情和报名按钮
	 */
	private TextView mTvEventTime;
	private TextView mTvApplyTime;
	private TextView mTvEventPhone;
	private TextView mTvEventAddress;
	private ImageButton mIbApply;

	private List<Reply> replyList; // all reply information

	/**
	 * Id of the reply being answered; "0" means a top-level reply to the thread. The reply button
	 * resets it to "0" and tapping another user's reply sets it.
	 */
	private String replyId = "0";

	/**
	 * 图片与视频展示
	 */
	private ImageView mIvImage;
	private NoScrollGridView mGvImages;
	private RelativeLayout mRlVideo;
	private ImageView mIvVideo;

	/* webview url */
	private String mUrl;

	private final int MAX_PROGRESS = 100;

	/**
	 * 分享信息
	 */
	private Info shareInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.body_activity_re);
		setTitle(R.string.title_body);

		// Order matters: initView creates the list and badge that initHead and refreshBody use,
		// and initHead creates the image views that refreshBody fills.
		loadData();

		initView();

		initHead();

		// Draws the header from the intent's Info right away, before any network data arrives.
		refreshBody();
		if (StringKit.isNotEmpty(mUrl)) {
			Logger.d("leo", "mUrl:" + mUrl);
			mWebView.loadUrl(mUrl);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The user id is re-read on every resume, so a login made on UserLoginActivity applies
		// once the user returns. The queries below send it.
		userId = PreferenceKit.getString(this,
				"PREFERENCE_USER_ID", "");
		// Starts the thread-detail fetch, plus the vote or event fetch, whenever an Info came with
		// the intent.
		if (replyList == null && info != null) {
			startQuery("0");
		}
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// A logged-in user gets a top-level reply box with the keyboard forced open; otherwise
			// the login screen opens.
			case R.id.body_reply:
				if (UserDataCenter.getInstance().isUserLogin(BodyActivityRe.this)) {
					replyId = "0";
					mEtReply.setHint(R.string.hint_input_reply);
					mRlReplyContainer.setVisibility(View.VISIBLE);
					mEtReply.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
				} else {
					intent = new Intent(BodyActivityRe.this, UserLoginActivity.class);
				}
				break;
			case R.id.body_like:
				if (UserDataCenter.getInstance().isUserLogin(BodyActivityRe.this)) {
					// A logged-out user goes to login instead of liking; the like itself runs off
					// the UI thread in AddMyLikeThread.
					new AddMyLikeThread().execute();
				} else {
					intent = new Intent(BodyActivityRe.this, UserLoginActivity.class);
				}
				break;
			// A tap on the dimmed container outside the input hides the box and the keyboard
			// without sending.
			case R.id.input_reply_container:
				mEtReply.clearFocus();
				mRlReplyContainer.setVisibility(View.GONE);
				closeInput();
				break;
			case R.id.input_reply_btn:
				String content = mEtReply.getText().toString().trim();
				// Whitespace-only input counts as empty and just closes the box; nothing is sent.
				if (StringKit.isEmpty(content)) {
					mRlReplyContainer.setVisibility(View.GONE);
					closeInput();
				} else {
					new SendReply(replyId, content, 0).execute();
				}
				break;
			case R.id.tv_body_share :
				if (shareInfo != null) {
					String shareUri = URL_SHARE + shareInfo.getThreadId();
					String shareContent = shareInfo.getiAbstract();
					// Keeps at most 30 characters of the abstract; a 45-character abstract becomes
					// its first 30 characters followed by a space and the share link.
					if (shareContent != null && shareContent.length() > 30) {
						shareContent = shareContent.substring(0, 30);
					}
					Utils.showUrlShare(shareInfo.getTitle(), shareContent + " " + shareUri, false, null, shareUri, BodyActivityRe.this);
				}
				break;
			case R.id.body_video:
				intent = new Intent();
				intent.setClass(BodyActivityRe.this, MediaActivity.class);
				intent.putExtra("URL",  info.getVedioLink());
			}
			// Only the login and video branches set an intent; the others act in place.
			if (intent != null) {
				startActivity(intent);
			}

		}
	};

	/**
	 * Only the value "0" does anything: it fetches the thread detail and, for type "1" the vote,
	 * or for type "2" the event. Any other type fetches only the thread.
	 */
	private void startQuery(String min) {
		if ("0".equals(min)) {
			new GetThreadDetail().execute();
			if (info.getType().equals("1")) {
				new GetThreadVoteDetail().execute();
			} else if (info.getType().equals("2")) {
				new GetActivityThreadDetails().execute();
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// mBtnImg1 is a title-bar button from BackActivity; here it opens the full comment list
		// for this thread.
		mBtnImg1.setVisibility(View.VISIBLE);
		mBtnImg1.setImageResource(R.drawable.btn_goto_commemt_list);
		mBtnImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BodyActivityRe.this, CommentActivity.class);
				intent.putExtra("EXTRA_INFO", info);
				intent.putExtra("EXTRA_REPLY_TYPE", replyType);
				startActivity(intent);
			}
		});

		// The badge sits on the comment button and shows the reply count that refreshBody sets.
		mBadgeView = new BadgeView(this);
		mBadgeView.setTargetView(mBtnImg1);
		mBadgeView.setBadgeMargin(5);

		mSrlBody = (SwipeRefreshLayout) findViewById(R.id.body_swipe);
		mLvBodyList = (ListView) findViewById(R.id.body_list);
		mTvReply = (TextView) findViewById(R.id.body_reply);
		mTvLike = (TextView) findViewById(R.id.body_like);
		mRlReplyContainer = (RelativeLayout) findViewById(R.id.input_reply_container);
		mEtReply = (EditText) findViewById(R.id.input_reply_edit);
		mIbReply = (ImageButton) findViewById(R.id.input_reply_btn);
		TextView tvShare = (TextView) findViewById(R.id.tv_body_share);
		tvShare.setOnClickListener(onClickListener);

		mTvReply.setOnClickListener(onClickListener);
		mTvLike.setOnClickListener(onClickListener);
		mRlReplyContainer.setOnClickListener(onClickListener);
		mIbReply.setOnClickListener(onClickListener);

		// Pull-to-refresh is turned off; data is reloaded only through startQuery.
		mSrlBody.setMode(SwipeRefreshLayout.Mode.DISABLED);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Reply item = (Reply) parent.getItemAtPosition(position);
			// A null item means the tap was not on a reply, for example on the header row added
			// without data.
			if (item == null) {
				return;
			}
			if (UserDataCenter.getInstance().isUserLogin(BodyActivityRe.this)) {
				// Tapping your own reply does nothing; tapping someone else's reply opens the
				// input addressed to them and stores their reply id for SendReply.
				if (!userId.equals(item.getUserId())) {
					mEtReply.setHint(getString(R.string.hint_input_reply_somebody, item.getUsername()));
					mRlReplyContainer.setVisibility(View.VISIBLE);
					mEtReply.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
					replyId = item.getReplyId();
				}
			} else {
				Intent intent = new Intent(BodyActivityRe.this, UserLoginActivity.class);
				startActivity(intent);
			}

		}
	};

	private void initHead() {
		View header = LayoutInflater.from(this).inflate(R.layout.body_head_re, null);
		mWebView = (WebView) header.findViewById(R.id.body_web_content);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(true);
		// JavaScript is needed by the loaded page; its links into the app come back through
		// shouldOverrideUrlLoading.
		webSettings.setJavaScriptEnabled(true);
		// 使图片适合webview视图
		webSettings.setUseWideViewPort(true);
		// Together with the wide viewport and single-column layout, this fits page content and
		// images to the WebView's width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Utils.setUserAgent(mWebView);

		mIvImage = (ImageView) header.findViewById(R.id.body_singular_image);
		mGvImages = (NoScrollGridView) header.findViewById(R.id.body_plural_images);
		mLlVoteContainer = (LinearLayout) header.findViewById(R.id.body_vote);
		mLlActivityContainer = (LinearLayout) header.findViewById(R.id.body_activity);
		voteRadioSection = header.findViewById(R.id.vote_radio_section);
		radioGroup = (RadioGroup) header.findViewById(R.id.vote_radio_group);
		voteResultSection = (ViewGroup) header.findViewById(R.id.vote_result_section);

		mTvApplyTime = (TextView) header.findViewById(R.id.apply_time);
		mTvEventTime = (TextView) header.findViewById(R.id.event_time);
		mTvEventPhone = (TextView) header.findViewById(R.id.event_phone);
		mTvEventAddress = (TextView) header.findViewById(R.id.event_address);
		mIbApply = (ImageButton) header.findViewById(R.id.event_apply_btn);
		
		mRlVideo = (RelativeLayout) header.findViewById(R.id.body_video_container);
		mIvVideo = (ImageView) header.findViewById(R.id.body_video);

		// The header must be added before setAdapter below, because older Android versions reject
		// addHeaderView after an adapter is set.
		mLvBodyList.addHeaderView(header);

		brAdapter = new BodyReplyAdapter(BodyActivityRe.this);
		mLvBodyList.setAdapter(brAdapter);
	}

	private void loadData() {
		replyType = getIntent().getStringExtra("EXTRA_REPLY_TYPE");
		// May be null if the caller sent no Info; refreshBody and onResume then skip their work.
		info = (Info) getIntent().getSerializableExtra("EXTRA_INFO");
		mUrl = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
		Log.e("leo", "detailUrl:" + mUrl);
	}

	WebViewClient mWebViewClient = new WebViewClient() {

		// Shared by the callbacks below: it is false from the start of a page load until the page
		// finishes, and it decides how a link is handled.
		boolean isLoadFinish = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isLoadFinish = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isLoadFinish = true;
			// Redraws the header after the page loads, so the image and like views are refreshed
			// too.
			refreshBody();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("leo", "[webViewUrl]" + url);
			Uri uri = Uri.parse(url);
			if ("jzsz".equals(uri.getScheme())) {
				if ("showUserInfo".equals(uri.getHost())) {
					String headUrl = uri.getQueryParameter("icon");
					String userName = uri.getQueryParameter("username");
					String district = uri.getQueryParameter("district");
					Intent intent = new Intent(view.getContext(), UserActivity.class);
					Info info = new Info();
					info.setDistrict(district);
					info.setUsername(userName);
					info.setUserPhoto(headUrl);
					intent.putExtra("user_info", info);
					view.getContext().startActivity(intent);
				}
			} else {
				WebBrowserActivity.show(BodyActivityRe.this, url);
				// A navigation before the first page finishes, such as a redirect, closes this
				// screen, so the browser replaces it rather than leaving an empty detail page
				// behind.
				if (!isLoadFinish) {
					finish();
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.d("leo", String.format("errorCode: %s, description: %s, when open: %s", errorCode, description, failingUrl));
			// Replaces the failed page with the page from ServiceCenter.getError().
			view.loadUrl(ServiceCenter.getError());
		}

	};

	/**
	 * Each override only calls super; none changes the default behaviour.
	 */
	WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}
	};

	private void refreshBody() {
		if (info != null) {
			String[] images = null;
			if (StringKit.isNotEmpty(info.getSmallPictures())) {
				// The picture list is one string with "%%" between entries, so "a%%b" yields two
				// images and uses the grid below.
				images = info.getSmallPictures().split("%%");
			}
			if (images != null && images.length > 0) {
				if (images.length == 1) {
					mIvImage.setVisibility(View.VISIBLE);
					mGvImages.setVisibility(View.GONE);

					String url = YLPrivateEncode.encode(images[0]);
					ViewGroup.LayoutParams para;
					para = mIvImage.getLayoutParams();
					// A single image is drawn square, as wide as the screen minus 20dp; on a
					// 1080px screen at density 3 that is 1080 - 60 = 1020px each way.
					para.width = MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(this, 20);
					para.height = para.width;
					mIvImage.setLayoutParams(para);
					ImageLoader.getInstance().displayImage(url, mIvImage);
					mIvImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The full-size list is split the same way as the small one, so index
							// 0 here and the grid position below refer to the same picture.
							String[] urls = info.getLargePictures().split("%%");
							Intent intent = new Intent(BodyActivityRe.this, ShowPictureActivity.class);
							intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
							intent.putExtra("EXTRA_PICTURE_POSITION", 0);
							startActivity(intent);
						}
					});

				} else {

					mIvImage.setVisibility(View.GONE);
					mGvImages.setVisibility(View.VISIBLE);
					mGvImages.setAdapter(new BodyImagesAdapter(BodyActivityRe.this, info));
					mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String[] urls = info.getLargePictures().split("%%");
							Intent intent = new Intent(BodyActivityRe.this, ShowPictureActivity.class);
							intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
							intent.putExtra("EXTRA_PICTURE_POSITION", position);
							startActivity(intent);
						}
					});
				}

			} else {
				mIvImage.setVisibility(View.GONE);
				mGvImages.setVisibility(View.GONE);
			}
			mTvReply.setText(R.string.btn_comment);
			// This is the count on the comment badge; the reply button itself always shows the
			// plain comment label.
			mBadgeView.setBadgeCount(info.getReplyCount());

			// A zero like count shows the word label instead of "0".
			if (info.getLikeCount() > 0) {
				mTvLike.setText(String.valueOf(info.getLikeCount()));
			} else {
				mTvLike.setText(R.string.btn_like);
			}
			if (info.getLiked() == 1) {
				mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.liked_icon), null, null, null);
			} else {
				mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.like_icon), null, null, null);
			}
		}
	}

	private void showResult() {
		if (vote != null) {
			// Results are drawn only after the user has voted; before that the radio options stay
			// visible.
			if (vote.isHasVoted()) {
				voteRadioSection.setVisibility(View.GONE);
				voteResultSection.setVisibility(View.VISIBLE);
				int count = 0;
				if (vote.getItemList() != null) {
					count = vote.getItemList().size();
				}
				int totalPercent = 0;
				// Cleared first, since each vote fetch redraws the results and would otherwise
				// stack up duplicates.
				voteResultSection.removeAllViews();
				for (int i = 0; i < count; i++) {
					View itemView = LayoutInflater.from(this).inflate(R.layout.vote_result_item, null);
					TextView mItemText = (TextView) itemView.findViewById(R.id.vote_item_text);
					TextView mItemPercent = (TextView) itemView.findViewById(R.id.vote_item_percent);
					ProgressBar mItemProgress = (ProgressBar) itemView.findViewById(R.id.vote_item_progress);
					VoteItem voteItem = vote.getItemList().get(i);
					int percent = 0;
					// With a vote count of zero every item shows 0%.
					if (vote.getVoteCount() != 0) {
						percent = Math.round((voteItem.getCount() * 100 * 1.0f / vote.getVoteCount()));
					}
					// Rounding can push the sum past 100. With counts 3, 3 and 2 out of 8, the
					// rounded values are 38, 38 and 25, so the last one is cut to 100 - 76 = 24.
					if (totalPercent + percent <= 100) {
						totalPercent += percent;
					} else {
						percent = 100 - totalPercent;
					}
					mItemText.setText(voteItem.getItemDescription());
					mItemPercent.setText(percent + "%");
					mItemProgress.setProgress(percent);
					// The bar colours cycle green, orange and red by item index.
					if (i % 3 == 0) {
						mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
					} else if (i % 3 == 1) {
						mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_orange));
					} else {
						mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
					}
					voteResultSection.addView(itemView);
				}
			}
		}
	}

	private void submitAnswer() {
		// The radio button ids are the vote item ids set in addRadioButtons, so the checked id is
		// sent as the item id; -1 means nothing is checked.
		int voteItemId = radioGroup.getCheckedRadioButtonId();
		if (voteItemId == -1) {
			Toast.makeText(BodyActivityRe.this, getString(R.string.vote_no_choice_set), Toast.LENGTH_LONG).show();
		} else if (StringKit.isEmpty(userId)) {
			Toast.makeText(BodyActivityRe.this, getString(R.string.vote_no_login), Toast.LENGTH_LONG).show();
		} else {
			new AddMyVote(vote.getId(), String.valueOf(voteItemId)).execute();

		}
	}

	private void showActivity() {
		// Keeps only the first ten characters of each start and end string.
		String time = getString(R.string.event_time_text) + activity.getStartTime().substring(0, 10) + " 至 "
				+ activity.getEndTime().substring(0, 10);
		String tel = getString(R.string.event_phone_text) + activity.getPhone();
		String addr = getString(R.string.event_addr_text) + activity.getAddress();
		String applyTime = getString(R.string.apply_time_text) + activity.getStartJoin().substring(0, 10) + " 至 "
				+ activity.getEndJoin().substring(0, 10);

		mTvEventTime.setText(time);
		mTvApplyTime.setText(applyTime);
		mTvEventPhone.setText(tel);
		mTvEventAddress.setText(addr);
		String voteStatus = activity.getJoinStatus();
		// A user who has already joined sees the finished image whatever the status. Otherwise
		// status "0" is not started, "1" is open with a working join button, and "2" is over. Any
		// other status just disables the button and leaves its image unchanged.
		if (activity.isHasJoined()) {
			mIbApply.setClickable(false);
			mIbApply.setImageResource(R.drawable.btn_registration_finished);
		} else if (voteStatus.equalsIgnoreCase("0")) {
			mIbApply.setClickable(false);
			mIbApply.setImageResource(R.drawable.btn_registration_not_strat);
		} else if (voteStatus.equalsIgnoreCase("1")) {
			mIbApply.setClickable(true);
			mIbApply.setImageResource(R.drawable.btn_registration_ing);
			mIbApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new JoinActivity().execute();
				}
			});
		} else if (voteStatus.equalsIgnoreCase("2")) {
			mIbApply.setClickable(false);
			mIbApply.setImageResource(R.drawable.btn_registration_over);
		} else {
			mIbApply.setClickable(false);
		}
	}

	private void addRadioButtons() {
		if (vote != null && vote.getItemList() != null) {
			for (int i = 0; i < vote.getItemList().size(); i++) {
				VoteItem voteItem = vote.getItemList().get(i);
				RadioButton rb = new RadioButton(this);
				rb.setText(voteItem.getItemDescription());
				// The button id doubles as the item id that submitAnswer sends, so each item id
				// must parse as an int.
				rb.setId(Integer.valueOf(voteItem.getItemId()));
				rb.setButtonDrawable(android.R.color.transparent);
				// The backgrounds cycle back02, back01 and back03 by index, in step with the
				// result bar colours.
				if (i % 3 == 0) {
					rb.setBackgroundResource(R.drawable.voteitem_back02);
				} else if (i % 3 == 1) {
					rb.setBackgroundResource(R.drawable.voteitem_back01);
				} else {
					rb.setBackgroundResource(R.drawable.voteitem_back03);
				}
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				rb.setPadding(padding, 0, padding, 0);
				rb.setGravity(Gravity.CENTER_VERTICAL);
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, 0, margin);
				rb.setLayoutParams(params);
				// Tapping an option submits it at once; there is no separate confirm button.
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitAnswer();
					}
				});
				// Once the user has voted, the options can no longer be tapped; showResult hides
				// this section then anyway.
				if (vote.isHasVoted()) {
					rb.setClickable(false);
				}
				radioGroup.addView(rb);
			}
		}
	}

	class GetThreadDetail extends AsyncTask<Void, Void, YLResult<List<Info>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult<List<Info>> doInBackground(Void... params) {
			YLResult<List<Info>> result = null;
			try {
				// An XmlParseException leaves the result null, which onPostExecute reports as a
				// network failure.
				result = ServiceCenter.getThreadDetail(userId, info.getThreadId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Info>> result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Only the first element is used; shareInfo is set here too, which enables
					// sharing.
					info = result.getObject().get(0);
					shareInfo = info;
					refreshBody();
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
		}

	}

	class GetThreadVoteDetail extends AsyncTask<Void, Void, YLResult<List<Vote>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult<List<Vote>> doInBackground(Void... params) {
			YLResult<List<Vote>> result = null;
			try {
				result = ServiceCenter.getThreadVoteDetail(userId, info.getThreadId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Vote>> result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Every reply, including the re-fetch after AddMyVote, replaces vote and shows
					// its results. The radio buttons are built only from the first successful
					// reply, so they are never added twice.
					vote = result.getObject().get(0);
					if (!isVoteAdded) {
						isVoteAdded = true;
						mLlVoteContainer.setVisibility(View.VISIBLE);
						addRadioButtons();
					}
					// Draws the results on every successful fetch, and does nothing if the user
					// has not voted yet.
					showResult();
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
					// The panel is hidden on failure; it stays hidden only if no earlier fetch had
					// shown it.
					mLlVoteContainer.setVisibility(View.GONE);
				}
			} else {
				mLlVoteContainer.setVisibility(View.GONE);
			}
		}

	}

	class GetActivityThreadDetails extends AsyncTask<Void, Void, YLResult<List<Activity>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected YLResult<List<Activity>> doInBackground(Void... params) {
			YLResult<List<Activity>> result = null;
			try {
				result = ServiceCenter.getActivityThreadDetails(userId, info.getThreadId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<List<Activity>> result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isRequestSuccess()) {
					activity = result.getObject().get(0);
					// The panel is shown even when the first element is null; showActivity then is
					// not called and the fields stay as laid out.
					mLlActivityContainer.setVisibility(View.VISIBLE);
					if (activity != null) {
						showActivity();
					}
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
					mLlActivityContainer.setVisibility(View.GONE);
				}
			} else {
				mLlActivityContainer.setVisibility(View.GONE);
			}
		}

	}

	class AddMyLikeThread extends AsyncTask<Void, Void, YLResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected YLResult doInBackground(Void... params) {
			String threadID = info.getThreadId();
			YLResult result = null;
			try {
				result = ServiceCenter.addMyLikeThread(userId, threadID);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// A successful like updates the local count and icon without fetching again; a
					// null result is ignored without any message.
					info.setLiked(1);
					info.setLikeCount(info.getLikeCount() + 1);
					mTvLike.setText(String.valueOf(info.getLikeCount()));
					mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.liked_icon), null, null, null);
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}

	}

	class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {

		String replyToId;
		String content;
		float stars;

		public SendReply(String replyToId, String content, float stars) {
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
		protected YLResult<Void> doInBackground(Void... params) {
			String threadID = info.getThreadId();
			YLResult<Void> result = null;
			try {
				// The reply is posted to replyToId, "0" for the thread itself, using the current
				// userId and replyType.
				result = ServiceCenter.sendReply(threadID, replyToId, content, stars, userId, replyType);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					mRlReplyContainer.setVisibility(View.GONE);
					mEtReply.clearFocus();
					closeInput();
					// On success the box closes and the thread is fetched again, so the reply
					// count updates; the text is cleared only after that fetch starts.
					startQuery("0");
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

	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active, using the reply field's window
		// token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);
		}
	}

	private class AddMyVote extends AsyncTask<Void, Void, YLResult<Void>> {

		String voteID;
		String itemID;

		public AddMyVote(String voteID, String itemID) {
			this.voteID = voteID;
			this.itemID = itemID;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected YLResult<Void> doInBackground(Void... v) {
			YLResult<Void> result = null;
			try {
				result = ServiceCenter.addMyVote(userId, voteID, itemID);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					Toast.makeText(BodyActivityRe.this, getString(R.string.vote_upload_success), Toast.LENGTH_SHORT).show();
					// Fetches the vote again, so the results section replaces the radio options
					// once the server reports the vote.
					new GetThreadVoteDetail().execute();
				} else {
					// The server's message is shown even when it is empty.
					Toast.makeText(BodyActivityRe.this, result.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BodyActivityRe.this, getString(R.string.vote_upload_fail), Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class JoinActivity extends AsyncTask<Void, Void, YLResult<Void>> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected YLResult<Void> doInBackground(Void... v) {
			YLResult<Void> result = null;
			try {
				// Joins by the event's own thread id, taken from the fetched activity, not from
				// info.
				result = ServiceCenter.joinActivity(userId, activity.getThreadId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Fetches the event again so the button shows the joined state from the
					// server; a failure only shows the server's message, if there is one.
					new GetActivityThreadDetails().execute();
				} else {
					if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}

	}

}
