package com.mirito.jzsz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirito.jzsz.R;

/**
 * A screen with the app's title bar: a back button that closes it, the title, two image buttons
 * and a text button on the right (hidden until a screen uses them) and a small progress
 * indicator. The screen's own layout goes below the bar.
 */
public class BackActivity extends BaseActivity {

	protected Button mBtnBack;
	protected TextView mTvText;
	protected ImageButton mBtnImg1;
	protected ImageButton mBtnImg2;
	protected Button mBtnRightText;
	private ProgressBar mPbProgress;
	private View mPopArrow;
	private FrameLayout mFlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_back);
		mFlContent = (FrameLayout) findViewById(R.id.back_content);
		mBtnBack = (Button) findViewById(R.id.header_back_ibtn);
		mTvText = (TextView) findViewById(R.id.header_title);
		mPopArrow = findViewById(R.id.header_pop_arrow);
		mBtnImg1 = (ImageButton) findViewById(R.id.header_img_btn1);
		mBtnImg2 = (ImageButton) findViewById(R.id.header_img_btn2);
		mBtnRightText = (Button) findViewById(R.id.header_right_text);
		mPbProgress = (ProgressBar) findViewById(R.id.header_progress);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		mFlContent.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mFlContent, true);
	}

	@Override
	public void setContentView(View view) {
		mFlContent.removeAllViews();
		mFlContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mTvText.setText(title);
	}

	/**
	 * Shows the arrow beside the title that tells the title opens a menu.
	 */
	protected void showPopArrow(boolean pop) {
		mPopArrow.setVisibility(pop ? View.VISIBLE : View.GONE);
	}

	public void showProgress() {
		mPbProgress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mPbProgress.setVisibility(View.GONE);
	}
}
