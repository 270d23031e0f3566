/*
 * Opens one URL in a WebView inside this screen and keeps the back and forward buttons in step
 * with the view's history. onCreate wires the buttons, the settings and both clients, and loads
 * the URL last. Page starts and finishes show and hide the progress bar, and the chrome client
 * feeds it the load percentage. Every finished page and every button tap re-reads canGoBack and
 * canGoForward through updateButtons.
 */
package com.mirito.jzsz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;

/**
 * Shows the web page EXTRA_WEBVIEW_URL under the title EXTRA_WEBVIEW_TITLE, with back, forward,
 * refresh and close buttons below it and a progress bar above it.
 */
public class WebBrowserActivity extends BackActivity {

	public static final String EXTRA_WEBVIEW_URL = "EXTRA_WEBVIEW_URL";
	public static final String EXTRA_WEBVIEW_TITLE = "EXTRA_WEBVIEW_TITLE";

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private View mBtnGoBack;
	private View mBtnGoForward;

	/**
	 * Passes only the URL, so the title extra is absent and onCreate falls back to an empty title.
	 */
	public static void show(Context context, String url) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.putExtra(EXTRA_WEBVIEW_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbrowser_activity);
		String title = getIntent().getStringExtra(EXTRA_WEBVIEW_TITLE);
		// getStringExtra gives null when the extra is missing, so the title becomes "".
		setTitle(title == null ? "" : title);

		mProgressBar = (ProgressBar) findViewById(R.id.webbrowser_proress);
		mWebView = (WebView) findViewById(R.id.webbrowser_webview);
		mBtnGoBack = findViewById(R.id.webbrowser_back);
		mBtnGoForward = findViewById(R.id.webbrowser_forward);
		// All four buttons share one listener, which switches on the view id.
		mBtnGoBack.setOnClickListener(onClick);
		mBtnGoForward.setOnClickListener(onClick);
		findViewById(R.id.webbrowser_refresh).setOnClickListener(onClick);
		findViewById(R.id.webbrowser_close).setOnClickListener(onClick);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {

			// Links open inside this screen.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that this call handles the load, so the page is
				// fetched only through view.loadUrl.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once a page has finished, the history may have changed, so the button states are
				// re-read here.
				mProgressBar.setVisibility(View.GONE);
				updateButtons();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100, which matches the bar's default maximum.
				mProgressBar.setProgress(newProgress);
			}
		});
		// Before any load the history is empty, so both navigation buttons start disabled.
		updateButtons();

		String url = getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
		// A null or empty URL leaves the page blank.
		if (StringKit.isNotEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	private void updateButtons() {
		mBtnGoBack.setEnabled(mWebView.canGoBack());
		mBtnGoForward.setEnabled(mWebView.canGoForward());
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webbrowser_back:
				// The check means a tap does nothing when there is no page to go back to.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;
			case R.id.webbrowser_forward:
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
				break;
			case R.id.webbrowser_refresh:
				mWebView.reload();
				break;
			case R.id.webbrowser_close:
				finish();
				break;
			}
			// Refreshes the buttons after every tap; onPageFinished refreshes them again once the
			// new page has loaded.
			updateButtons();
		}
	};
}
