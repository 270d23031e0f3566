/*
 * Shows the aunt detail page in a WebView and, from an order button, starts an order built from
 * values the page leaves in cookies. The first URL comes from an intent extra. The WebView client
 * keeps every navigation inside the view and records the current URL in goUrl, which the order
 * click uses to look up cookies. The order click proceeds only while a preference count, stored
 * under a key that includes today's date, is below 3. setOrderButton disables the button when the
 * passed AuntsInfo reports isShifouzaigang(). Back steps through the WebView history before the
 * activity closes.
 */
package com.mirito.jzsz.ui.housekeep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保姆详情页面
 */
public class AuntDetailWebActivity extends BackActivity {

    private WebView mWebView;
    private Button mBtnOrder;
    private ProgressBar mProgressBar;
    /**
     * Holds the URL the WebView last started or finished loading. It begins as the intent extra
     * and is the cookie lookup URL when ordering.
     */
    private String goUrl;

    WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The WebView's progress, from 0 to 100, fills the bar. The page start and finish
            // callbacks below show and hide the bar.
            mProgressBar.setProgress(newProgress);
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            goUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            goUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps link navigation inside
            // this activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error swaps in the page from ServiceCenter.getError(). That page then
            // passes through onPageStarted and onPageFinished, so goUrl follows it.
            view.loadUrl(ServiceCenter.getError());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aunt_detail_web_activity);
        setTitle(R.string.title_aunt_detail);

        initView();
        // setOrderButton must run after initView, because it changes mBtnOrder and removes the
        // listener that initView installs.
        setOrderButton();

        goUrl = getIntent().getStringExtra(
                "EXTRA_WEBVIEW_URL");
        // When the extra is missing or empty, nothing loads and the view stays blank.
        if (StringKit.isNotEmpty(goUrl)) {
            mWebView.loadUrl(goUrl);
        }
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.webbrowser_proress);
        mWebView = (WebView) findViewById(R.id.webbrowser_webview);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        Utils.setUserAgent(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        // Zoom and JavaScript are enabled. Wide viewport with overview mode shows pages laid out
        // for a wide screen zoomed out to fit.
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //是PC网页宽度
        webSettings.setLoadWithOverviewMode(true);

        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(date);// 获取今天的日期
                // The key embeds the day formatted as yyyy-MM-dd, so each calendar day is read
                // under its own key, which starts at 0.
                String key = "aunt_order_count" + today;

                int times = PreferenceKit.getInt(AuntDetailWebActivity.this,key, 0);
                // With 3 or more counted under today's key, the limit toast is shown instead of
                // ordering.
                if (times < 3) {
                    // The cookie manager is set up before the cookies are read for the page
                    // currently shown. Those cookies carry the project id, staff id and staff name
                    // that the order needs.
                    CookieSyncManager.createInstance(AuntDetailWebActivity.this);
                    CookieManager mCookieManager = CookieManager.getInstance();
                    String CookieStr = mCookieManager.getCookie(goUrl);
                    if (CookieStr != null) {
                        // The cookie string is split on ';' and each pair on '='. The second piece
                        // becomes the value, so " staff_id=12" gives staffId "12". Matching uses
                        // contains, so any cookie name containing one of these words also matches.
                        String[] items = CookieStr.split(";");
                        int projectId = -1;
                        String staffId = "";
                        String staffName = "";
                        if (items != null && items.length > 0) {
                            for (int i = 0; i < items.length; i++) {
                                String item = items[i];
                                if (item.contains("project_id")) {
                                    String[] strings = item.split("=");
                                    if (strings != null && strings.length > 1) {
                                        // A project_id value that is not an integer makes
                                        // Integer.valueOf throw NumberFormatException, which this
                                        // handler does not catch.
                                        projectId = Integer
                                                .valueOf(strings[1]);
                                    }
                                }
                                if (item.contains("staff_id")) {
                                    String[] strings = item.split("=");
                                    if (strings != null && strings.length > 1) {
                                        staffId = strings[1];
                                    }
                                }
                                if (item.contains("staff_name")) {
                                    String[] strings = item.split("=");
                                    if (strings != null && strings.length > 1) {
                                        staffName = strings[1];
                                        try {
                                            // The staff name is URL-decoded as UTF-8. If decoding
                                            // throws, the raw cookie value is kept.
                                            staffName = URLDecoder.decode(staffName, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // The order needs a positive projectId and non-empty staffId and
                        // staffName. Otherwise the click does nothing and shows no message. It
                        // also does nothing when Utils.getOrderIntent returns null.
                        if (projectId > 0 && !TextUtils.isEmpty(staffId) && !TextUtils.isEmpty(staffName)) {
                            Intent i = Utils.getOrderIntent(AuntDetailWebActivity.this, projectId);
                            if (i != null) {
                                AuntsInfo info = new AuntsInfo();
                                info.setStaffId(staffId);
                                info.setName(staffName);
                                i.putExtra("EXTRA_AUNT_INFO", info);
                                startActivity(i);
                            }
                        }
                    }
                } else {
                    MyToast.show(R.string.aunt_order_limit);
                }
            }
        });
    }

    private void setOrderButton() {
        AuntsInfo info = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
        if (info != null) {
            // When isShifouzaigang() is true, the button turns gray and loses both its
            // clickability and its listener. Without the extra, the button stays active.
            boolean flag = info.isShifouzaigang();
            if (flag) {
                mBtnOrder.setBackgroundResource(R.color.gray);
                mBtnOrder.setClickable(false);
                mBtnOrder.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and reloads the page it lands on. The
        // activity closes only when there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mWebView.reload();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches the browser toolbar clicks by view id. Any other id is ignored.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.webbrowser_back:
                mWebView.goBack();
                break;
            case R.id.webbrowser_forward:
                mWebView.goForward();
                break;
            case R.id.webbrowser_refresh:
                mWebView.reload();
                break;
            case R.id.webbrowser_quit:
                finish();
                break;
        }
    }

}
