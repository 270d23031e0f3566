/*
 * Transit menu screen whose two buttons share the activity's click handler. The bus button opens
 * WebBrowserActivity with the screen's title string and a fixed web address. The subway button
 * only shows a toast saying there is no content yet.
 */
package com.mirito.jzsz.ui.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;

public class TripActivity extends BackActivity implements View.OnClickListener {
	
	private ImageButton mBtnBus;	// 公交
	private ImageButton mBtnSubway;	// 地铁
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		// The layout is set here, before the findViewById calls below that depend on it.
		setContentView(R.layout.activity_trip);
		setTitle(R.string.home_chuxing);
		
		mBtnBus = (ImageButton) findViewById(R.id.btn_bus);
		mBtnBus.setOnClickListener(this);
		
		mBtnSubway = (ImageButton) findViewById(R.id.btn_subway);
		mBtnSubway.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bus:
			Intent intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.home_chuxing));
			intent.putExtra("EXTRA_WEBVIEW_URL", "http://bus-service.example/nearby_station");
			startActivity(intent);
			break;
		case R.id.btn_subway:
			MyToast.show("暂无内容");
			break;
		}
		
	}
}
