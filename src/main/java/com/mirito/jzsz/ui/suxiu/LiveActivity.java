/*
 * Shows a live page in a WebView, opens any other link in LiveDetailActivity, and slides an
 * operation bar away or back as the user swipes. The WebViewClient drives a shared
 * isLoadedSuccessfully flag, which is set on each page start and cleared on a load error, and the
 * touch listener only reacts to swipes while it is set. An error also shows the error panel and
 * forces the bar back into view. The refresh button reloads, and a finish without an error hides
 * the panel again. isOperationBarShow mirrors the bar's state so each swipe direction animates
 * only once.
 */
package com.mirito.jzsz.ui.suxiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;

public class LiveActivity extends BackActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout mRlError;
    private ImageButton mIbRefresh;
    private View operationBar;

    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;

    /**
     * Y of the last ACTION_DOWN; each move is measured against this point, not against the
     * previous move.
     */
    private float startY = 0; 
    private boolean isOperationBarShow = true; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity);
        setTitle(R.string.title_suxiu);
        initView();
        
        // initView must run before this load, since the WebView callbacks use the progress bar,
        // error panel and operation bar it looks up.
        mWebView.loadUrl(LiveServiceCenter.getLivePageUrl());
    }

    private void initView() {

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.webbrowser_proress);
        mIbRefresh = (ImageButton) findViewById(R.id.refresh);
        mRlError = (RelativeLayout) findViewById(R.id.error);
        operationBar = findViewById(R.id.id_article_oper_bar);
        
        // Slides the bar down by its own height (Y from 0 to 1.0 of itself) to hide it;
        // mFadeInAnim below runs the reverse path to bring it back.
        mFadeOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mFadeOutAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        
        mFadeInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mFadeInAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        mIbRefresh.setOnClickListener(refreshClickListener);

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);

        Utils.setUserAgent(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setOnTouchListener(webviewTouchListener);
    }

    // Hides the operation bar on upward swipes and shows it again on downward swipes
    View.OnTouchListener webviewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Swipes are ignored after a failed load, so the bar that onReceivedError forced
            // visible stays shown over the error panel.
            if (isLoadedSuccessfully) {
                switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: 
                    startY = event.getY(); 
                    break; 
                case MotionEvent.ACTION_MOVE:
                    // The threshold is 50 pixels either way. For example, down at y=400 then a
                    // move to 340 gives 60, so the bar hides; a move to 460 gives -60, so it
                    // shows; any y from 350 to 450 changes nothing.
                    if( startY - event.getY() > 50f ){
                        if( isOperationBarShow == true ){
                            showOperationBarOrNot(false);
                            isOperationBarShow = false; 
                        }
                    } else if (startY - event.getY() < -50f) {
                        if (isOperationBarShow == false) {
                            showOperationBarOrNot(true);
                            isOperationBarShow = true;
                        }
                    }
                    break; 
                }
            }
            // Returning false leaves the event to the WebView, so the page still scrolls while the
            // bar reacts.
            return false;
        }
    }; 
    
    private void showOperationBarOrNot(Boolean show) {
        if (show) {
            operationBar.setVisibility(View.VISIBLE);
            operationBar.startAnimation(mFadeInAnim);
        } else {
            operationBar.setVisibility(View.GONE);
            operationBar.startAnimation(mFadeOutAnim);
        }
    }
    
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mWebView.reload();
        }
    };

    private boolean isLoadedSuccessfully = false;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            // Only the live page URL, compared ignoring case, stays in this WebView; any other
            // string, even one differing only by a trailing slash or query, opens
            // LiveDetailActivity. Returning true stops the WebView from loading it here.
            if (!url.equalsIgnoreCase(LiveServiceCenter.getLivePageUrl())) {
                Intent i = new Intent(LiveActivity.this, LiveDetailActivity.class);
                i.putExtra("url", url);
                startActivity(i);
                handled = true;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Set on every page start; if onReceivedError fires afterwards the flag stays false
            // through onPageFinished, so the error panel is not hidden.
            isLoadedSuccessfully = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            if (isLoadedSuccessfully) {
                mRlError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mRlError.setVisibility(View.VISIBLE);
            isLoadedSuccessfully = false;
            // The bar is brought back and its flag reset, so after a good reload the first upward
            // swipe hides it in one step.
            showOperationBarOrNot(true);
            isOperationBarShow = true; 
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    };

    WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar receives the 0 to 100 progress that WebChromeClient reports.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }
    };
}
