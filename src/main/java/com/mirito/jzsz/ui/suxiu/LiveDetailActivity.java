/*
 * Shows a live page in a video-capable web view and lets the user comment on it or share it. The
 * web view client keeps a load flag, and that flag gates the comment and share buttons and the
 * swipe handling that slides the bottom operation bar in and out. Opening the comment bar hides
 * the operation bar. Back, a tap on the page or a finished send brings it back. A send runs on a
 * background task that reads the page's id query parameter and the stored location preferences,
 * posts through LiveServiceCenter, then reports the outcome in a toast.
 */
package com.mirito.jzsz.ui.suxiu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Result;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;

/**
 * 直播详情
 */
public class LiveDetailActivity extends BackActivity {

	private final String TAG = this.getClass().getSimpleName();

	private ProgressBar read_Process = null;
	private VideoEnabledWebView webView;// 如果该项目使用支持视频,请确保层次结构与布局文件一致,并用VideoEnabledWebView替换WebView
	private VideoEnabledWebChromeClient webChromeClient;
	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private View loadingView;

	private ProgressDialog pd;
	private EditText etComment;
	private ImageButton btnSend;
	private ImageButton button_share;
	private ImageButton button_make_comment;
	private View commentBar;
	private View operationBar;
	/**
	 * True while the comment bar is shown; the back handling and the tap listener check it to
	 * close the bar instead of leaving the screen.
	 */
	private boolean showCommentBar = false;

	private ImageButton mIbRefresh;
	private Button mBtnBack;
	private RelativeLayout mRlError; // 出错页面

	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;

	/**
	 * Back button: an open comment bar is closed first, and the activity finishes only when none
	 * is open.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (showCommentBar) {
				hideCommentBar();
			} else {
				finish();
			}
		}
	};

	private OnClickListener commentBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The comment bar opens only after the page has loaded. It is made visible before the
			// field takes focus so the keyboard has a visible target. Flag 2 is
			// InputMethodManager.SHOW_FORCED.
			if (isLoadedSuccessfully) {
				showCommentBar();
				etComment.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etComment, 2);
			}
		}
	};

	private OnClickListener refreshClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reloading fires the page callbacks again, so onPageStarted and onPageFinished reset
			// the load flag and the error view.
			webView.reload();
		}
	};

	/**
	 * 点击webview来隐藏发评论和分享框
	 */
	private View.OnTouchListener clickWebviewListener = new View.OnTouchListener() {

	    public boolean onTouch(View view, MotionEvent event) {

	    	// Acts only on finger-up, so the down and move events of a swipe don't close the bar.
	    	// Returning false leaves the event to the web view for scrolling.
	    	if(event.getAction() == MotionEvent.ACTION_UP){
	    		hideInputAndCommentBar();
	    	}
	    	return false;
	    }
	};

	private OnClickListener shareBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLoadedSuccessfully) {
				// Shares the URL the web view currently shows, which can differ from the starting
				// one after in-page navigation.
				oneKeyShare(webView.getUrl());
			}
		}
	};

	private OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is trimmed twice, first with String.trim and then with StringKit.trim. An
			// empty result shows the empty-comment toast and nothing is sent.
			String message = etComment.getText().toString().trim();
			String temp = StringKit.trim(message);
			if (temp.length() == 0) {
				MyToast.show(getString(R.string.message_comment_empty));
			} else if (temp.length() < 1) {
				String tip = String.format(getString(R.string.message_comment_too_short), 1);
				MyToast.show(tip);
			} else {
				// The current page URL goes along so the task can read the comment target's id
				// from its query string.
				new SendCommentTask().execute(message, webView.getUrl());
			}
		}
	};

	/**
	 * Y position of the last ACTION_DOWN, the reference point for measuring swipe distance.
	 */
	private float mi_StartY = 0.0f;
	/**
	 * Tracks what the swipe logic last did to the operation bar, so the slide animation isn't
	 * restarted on every move event.
	 */
	private boolean mb_isOperationBarShow = true;

	/**
	 * webview的滑动事件
	 */
	View.OnTouchListener webviewTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Runs the tap handler first, because initView replaces it with this listener on the
			// web view.
			clickWebviewListener.onTouch(v, event);
			if (isLoadedSuccessfully) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mi_StartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag of more than 50 px upward from the touch-down point hides the bar,
					// and more than 50 px downward shows it. Example: down at y=400 and a move to
					// y=340 gives 60 > 50, which hides the bar. Moves within ±50 change nothing.
					if ((mi_StartY - event.getY()) > 50) {
						if (mb_isOperationBarShow == true) {
							showOperationBarOrNot(false);
							mb_isOperationBarShow = false;
						}
					} else if ((mi_StartY - event.getY()) < -50) {
						if (mb_isOperationBarShow == false) {
							showOperationBarOrNot(true);
							mb_isOperationBarShow = true;
						}
					}
				}
			}
			// Returning false lets the web view still scroll on the same events.
			return false;
		}
	};

	/**
	 * Set to true when a page starts and to false on a load error, so it reflects the latest load
	 * attempt.
	 */
	private boolean isLoadedSuccessfully = false;// 判断该链接是否能加载成功
	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {

			try {
				Uri uri = Uri.parse(url);
				if ("jzsz".equals(uri.getScheme()) && "showImg".equals(uri.getHost())) {
					String imgUrl = uri.getQueryParameter("imgUrl");
					if (!TextUtils.isEmpty(imgUrl)) {
						String[] pictureList = new String[] { imgUrl };
						Intent intent = new Intent(LiveDetailActivity.this, MoviePicAlbum.class);
						intent.putExtra("EXTRA_PICTURE_LIST", pictureList);
						startActivity(intent);
						return true;
					}
				}

			} catch (Exception e) {
				// A parse failure is only printed, and the URL then loads normally.
				e.printStackTrace();
			}
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			read_Process.setVisibility(View.VISIBLE);
			// Marks the load as good at its start. onReceivedError clears the flag if the load
			// fails, and onPageFinished hides the error view only while the flag is still set.
			isLoadedSuccessfully = true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			read_Process.setVisibility(View.GONE);
			if (isLoadedSuccessfully) {
				mRlError.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			// On failure the error page is shown, and the operation bar is forced back into view
			// with its flag reset, so swipe tracking resumes from the shown state.
			mRlError.setVisibility(View.VISIBLE);
			isLoadedSuccessfully = false;
			showOperationBarOrNot(true);
			mb_isOperationBarShow = true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels any load whose certificate fails validation instead of going on with it.
			handler.cancel();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_activity);
		this.setTitle(R.string.title_suxiu);
		initView();
		// Without a "url" extra, no page is loaded.
		if (getIntent().hasExtra("url")) {
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	private void initView() {

		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		nonVideoLayout = findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

		// SINGLE_COLUMN layout is requested only from API 8 on.
		if (Build.VERSION.SDK_INT >= 8) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		webView.setDrawingCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Replaced further down by webviewTouchListener, which calls this listener itself.
		webView.setOnTouchListener(clickWebviewListener);
		Utils.setUserAgent(webView);
		webView.setWebViewClient(mWebViewClient);

		// The chrome client gets the normal layout, the video layout, the loading view and the web
		// view, and reports fullscreen changes through the callback set below.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
		{
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// read_Process is looked up later in initView. Progress callbacks only arrive
				// after onCreate starts loading, by which point it is assigned.
				read_Process.setProgress(newProgress);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);

			}
		};

		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Entering fullscreen locks landscape, hides the status bar, keeps the screen on
				// and dims the system bars on API 14+. Leaving clears each flag again and locks
				// portrait.
				if (fullscreen) {
					LiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					LiveDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});
		webView.setWebChromeClient(webChromeClient);
		webView.setOnTouchListener(webviewTouchListener);

		read_Process = (ProgressBar) findViewById(R.id.webbrowser_proress);

		mRlError = (RelativeLayout) findViewById(R.id.error);

		operationBar = findViewById(R.id.id_article_oper_bar);

		mIbRefresh = (ImageButton) findViewById(R.id.refresh);
		mIbRefresh.setOnClickListener(refreshClickListener);

		mBtnBack = (Button) findViewById(R.id.text_back);
		mBtnBack.setOnClickListener(backClickListener);

		button_share = (ImageButton) findViewById(R.id.share);
		button_make_comment = (ImageButton) findViewById(R.id.comment);
		button_make_comment.setOnClickListener(commentBtnListener);
		button_share.setOnClickListener(shareBtnListener);

		commentBar = findViewById(R.id.id_article_comment_bar);
		// The comment bar starts hidden; showCommentBar and hideCommentBar switch between it and
		// the operation bar.
		commentBar.setVisibility(View.GONE);
		etComment = (EditText) commentBar.findViewById(R.id.input_reply_edit);
		btnSend = (ImageButton) commentBar.findViewById(R.id.input_reply_btn);
		btnSend.setOnClickListener(sendListener);

		// One dialog is shared and reused by every SendCommentTask.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.message_comment_sending));

		// Slides the bar down from its place by its own height (toY = 1 × height).
		mFadeOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		mFadeOutAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

		// Slides the bar up from one height below into its place.
		mFadeInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mFadeInAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
	}

	/**
	 * Visibility changes at once; the animation only plays the slide on top of that.
	 */
	private void showOperationBarOrNot(Boolean type) {
		if (type) {
			operationBar.setVisibility(View.VISIBLE);
			operationBar.startAnimation(mFadeInAnim);
		} else {
			operationBar.setVisibility(View.GONE);
			operationBar.startAnimation(mFadeOutAnim);
		}
	}

	private void showCommentBar() {
		operationBar.setVisibility(View.GONE);
		commentBar.setVisibility(View.VISIBLE);
		showCommentBar = true;
	}

	private void hideCommentBar() {
		commentBar.setVisibility(View.GONE);
		operationBar.setVisibility(View.VISIBLE);
		showCommentBar = false;
	}

	@Override
	public void onBackPressed() {
		if (showCommentBar) {
			hideCommentBar();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Params are [0] the comment text and [1] the page URL. The result is null when the request
	 * throws or the server doesn't answer 200.
	 */
	private class SendCommentTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				// Success clears the field. Failure shows the server's message if there is one,
				// and the generic failure text otherwise.
				if (result.isSuceed()) {
					etComment.setText("");
					MyToast.show(getString(R.string.message_comment_succeed));
				} else {
					if (result.getMessage() != null) {
						MyToast.show(result.getMessage());
					} else {
						MyToast.show(getString(R.string.message_comment_failed));
					}
				}
			} else {
				MyToast.show(getString(R.string.message_comment_failed));
			}
			// 隐藏输入框
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Whatever the outcome, the keyboard and the comment bar both close.
			inputManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			hideCommentBar();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
			// dialog字体显示颜色
			TextView messageView = (TextView) pd.findViewById(android.R.id.message);
			messageView.setTextColor(Color.BLACK);
		}

		@Override
		protected Result<Void> doInBackground(String... params) {
			Result<Void> result = null;
			try {
				String url = params[1];
				Uri uri = Uri.parse(url);
				// If the page URL has no id parameter, this is null and is passed on as it is.
				String id = uri.getQueryParameter("id");
				String content = params[0];
				String location = PreferenceKit.getString(LiveDetailActivity.this, "PREFERENCE_LOCATION_CITY");
				String district = PreferenceKit.getString(LiveDetailActivity.this, "PREFERENCE_LOCATION_DISTRICT");
				String longitude = PreferenceKit.getString(LiveDetailActivity.this, "new_loc_longitude");
				String latitude = PreferenceKit.getString(LiveDetailActivity.this, "new_loc_latitude");
				// If any of the four stored values is empty, all four are replaced together, so a
				// partial location is never sent. The location becomes fixed text, the district
				// becomes empty and both coordinates become "0".
				if (StringKit.isEmpty(location) || StringKit.isEmpty(district) || StringKit.isEmpty(longitude) || StringKit.isEmpty(latitude)) {
					location = "火星";
					district = "";
					longitude = "0";
					latitude = "0";
				}
				// City and district are joined with no separator; for example, city "A" and
				// district "B" give "AB".
				result = LiveServiceCenter.sendComment(id, content, location + district, latitude, longitude);
			} catch (Exception e) {
				// Exceptions are logged and result stays null, so onPostExecute shows the failure
				// toast.
				Logger.e(TAG, e.getMessage(), e);
			}
			return result;
		}
	}

	/**
	 * 隐藏输入法和评论框
	 */
	private void hideInputAndCommentBar() {
		if (showCommentBar) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only if the input method is active; the comment bar is hidden
			// either way.
			if (m.isActive()) {
				m.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			}
			hideCommentBar();
		}
	}

	/**
	 * 分享
	 */
	public void oneKeyShare(String url) {
		String title = webView.getTitle();
		// The share text is the template filled with the page title, followed by a space and the
		// URL.
		String shareTitle = String.format(getString(R.string.live_share_template), title);
		shareTitle += " " + url;
		Utils.showUrlShare(title, shareTitle, false, null, url, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks for transient audio focus with STREAM_MUSIC when the screen pauses; the listener
		// ignores any later focus changes.
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {

			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

}
