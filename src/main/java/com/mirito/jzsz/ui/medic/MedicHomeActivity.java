/*
 * Menu screen of six image buttons, all handled by the single onClick. onClick turns the button's
 * ID into an Intent. Two buttons open WebBrowserActivity with title and URL extras. Two open
 * MedicWebActivity with website and title extras. The last two start HealthInfoListActivity and
 * MedicInquiryActivity with no extras.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mirito.jzsz.R;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.WebBrowserActivity;

public class MedicHomeActivity extends BackActivity implements View.OnClickListener {

	private static final String TAG = "MedicHomeActivity";
	private ImageButton mBtnYuyue;
	private ImageButton mBtnChaxun;
	private ImageButton mBtnHealthInfo;
	private ImageButton mBtnJibingpu;
	private ImageButton mBtnZizhen;
	private ImageButton mBtnWenzhen;
	
	/**
	 * Rebuilt on each click, and used only inside onClick.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medic_activity);
		setTitle(R.string.title_yiliao);
		initViews();
	}
	
	/** 初始化 Views */
	private void initViews() {
		mBtnYuyue = (ImageButton) findViewById(R.id.btn_yuyue);
		mBtnChaxun = (ImageButton) findViewById(R.id.btn_chaxun);
		mBtnHealthInfo = (ImageButton) findViewById(R.id.btn_health_info);
		mBtnJibingpu= (ImageButton) findViewById(R.id.btn_jibingpu);
		mBtnZizhen = (ImageButton) findViewById(R.id.btn_zizhen);
		mBtnWenzhen = (ImageButton) findViewById(R.id.btn_wenzhen);
		
		mBtnYuyue.setOnClickListener(this);
		mBtnChaxun.setOnClickListener(this);
		mBtnHealthInfo.setOnClickListener(this);
		mBtnJibingpu.setOnClickListener(this);
		mBtnZizhen.setOnClickListener(this);
		mBtnWenzhen.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// It is cleared first so that an ID matching no case starts nothing.
		intent = null;
		switch (v.getId()) {
		case R.id.btn_yuyue:
			intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_TITLE", "预约挂号");
			// The current user ID from UserDataCenter is added to the end of the address as a
			// query value.
			intent.putExtra("EXTRA_WEBVIEW_URL", "http://wx.jssz12320.cn/gh/jzszLogin.ha?app=jzsz&&jzszid=" + UserDataCenter.getInstance().getUserId(this));
			break;
		case R.id.btn_chaxun:
			intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_TITLE", "报告查询");
			intent.putExtra("EXTRA_WEBVIEW_URL", "http://www.jssz12320.cn:8080/ehr/index4Wap.ha");
			break;
		case R.id.btn_health_info:
			intent = new Intent(this, HealthInfoListActivity.class);
			break;
		case R.id.btn_jibingpu:
			// MedicWebActivity reads different extra keys from WebBrowserActivity:
			// EXTRA_MEDIC_WEBSITE and EXTRA_MEDIC_TITLE.
			intent = new Intent(this, MedicWebActivity.class);
			intent.putExtra("EXTRA_MEDIC_WEBSITE", "http://www.baidu.com");
			intent.putExtra("EXTRA_MEDIC_TITLE", "疾病谱");
			break;
		case R.id.btn_zizhen:
			intent = new Intent(this, MedicWebActivity.class);
			intent.putExtra("EXTRA_MEDIC_WEBSITE", "http://www.baidu.com");
			intent.putExtra("EXTRA_MEDIC_TITLE", "症状自诊");
			break;
		case R.id.btn_wenzhen:
			intent = new Intent(this, MedicInquiryActivity.class);
			break;
		}
		
		// An activity starts only when one of the six cases matched.
		if (intent != null) startActivity(intent);
		
	}

}
