/*
 * Opens the address from the EXTRA_MEDIC_WEBSITE extra in a WebView, with the title taken from
 * EXTRA_MEDIC_TITLE.
 */
package com.mirito.jzsz.ui.medic;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

public class MedicWebActivity extends BackActivity {

	private static final String TAG = "MedicWebActivity";

	private WebView mWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);

		String title = getIntent().getStringExtra("EXTRA_MEDIC_TITLE");
		String website = getIntent().getStringExtra("EXTRA_MEDIC_WEBSITE");
		setTitle(title);
		
		mWv = (WebView) findViewById(R.id.web_browser);
		mWv.loadUrl(website);
		mWv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same WebView and returning true keeps followed links
				// inside this screen instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
	}
}
