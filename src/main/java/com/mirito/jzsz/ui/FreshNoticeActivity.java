/*
 * Shows a fresh-delivery notice page in a WebView. When the continue text is tapped, it opens
 * WebBrowserActivity on a market page whose URL carries the user's phone number, then closes
 * itself.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.dc.UserDataCenter;

/**
 * 生鲜配送告知
 */
public class FreshNoticeActivity extends BackActivity {

    private WebView mWbView;
    private TextView mTvContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fresh_notice_activity);
        setTitle(R.string.title_fresh_notice);

        initViews();
    }

    private void initViews() {
        mWbView = (WebView) findViewById(R.id.web_browser);
        mTvContinue = (TextView) findViewById(R.id.text_fresh_continue);

        // Loading the URL in the same view and returning true keeps followed links inside this
        // WebView instead of handing them to another app.
        mWbView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        mWbView.loadUrl("http://portal.example:8787/jzsz/data/shsx_peisong.html");
        mTvContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreshNoticeActivity.this, WebBrowserActivity.class);
                intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.home_shengxian));

                // The phone number is passed Base64-encoded in the query string
                String phone = UserDataCenter.getInstance().getUserInfo().getObject().getPhone();
                String freshURL = "http://portal.example:8787/web_app/home/fresh_market?phone=";
                // NO_WRAP keeps a trailing newline out of the query string; for example, the bytes
                // of "123" encode to "MTIz", which is appended straight after "phone=".
                freshURL += Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
                intent.putExtra("EXTRA_WEBVIEW_URL", freshURL);
                startActivity(intent);
                // Finishing here means that pressing Back in the browser skips this notice screen.
                finish();
            }
        });
    }
}
