/*
 * Hosts a three-page ViewPager under three tab headers and keeps the header styling matched to the
 * current page. Tapping a header and swiping end in the same state: clearCheck returns every
 * header to 14sp black text with its default icon, then the chosen header gets 18sp orange text
 * and its selected icon. Header taps move the pager through setCurrentItem, and any page change
 * restyles the headers through onPageSelected. The starting page is read once from an intent extra
 * in initView.
 */
package com.mirito.jzsz.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

public class HomeInSuzhouActivity extends BackActivity{

	private final String TAG = getClass().getSimpleName();
	private PagerAdapter adapter;
	private ViewPager viewPager;
	private RelativeLayout mRlLife,mRlTime,mRlActivity;
	/**
	 * mTvLife, mTvTime and mTvActivity match pages 0, 1 and 2 in every switch below.
	 */
	private TextView mTvLife,mTvTime,mTvActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_in_suzhou_activity);
		// Only the presence of EXTRA_IS_FROM_MAIN matters, not its value; INVISIBLE hides mBtnBack
		// but keeps its layout space.
		if (getIntent().hasExtra("EXTRA_IS_FROM_MAIN")) {
			mBtnBack.setVisibility(View.INVISIBLE);
		}
		initView();
	}

	private void initView() {
		//初始化控件
		mRlLife = (RelativeLayout) findViewById(R.id.rl_life);
		// findViewById finds these views only after setContentView, so initView has to run after
		// it in onCreate.
		mTvLife = (TextView)findViewById(R.id.title_life);
		mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
		mTvTime = (TextView)findViewById(R.id.title_time);
		mRlActivity = (RelativeLayout) findViewById(R.id.rl_activity);
		mTvActivity = (TextView)findViewById(R.id.title_activity);
		viewPager = (ViewPager) findViewById(R.id.home_in_suzhou_pager);
		//绑定事件
		mRlLife.setOnClickListener(onClickListener);
		mRlTime.setOnClickListener(onClickListener);
		mRlActivity.setOnClickListener(onClickListener);	
		viewPager.setOnPageChangeListener(onPageChangeListener);
		//数据初始化
		adapter = new PagerAdapter(getSupportFragmentManager());
		// With three pages, a limit of 2 keeps the fragments on both sides of the current page
		// alive, so switching tabs does not destroy a fragment and make it load its list again.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		//根据传入的页码选中初始页面
		int page = getIntent().getIntExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 0);
		// For page 1 or 2 the headers are restyled here and the pager is moved. For 0 or any other
		// value nothing runs, so the pager stays on page 0 and the headers keep the styling the
		// layout gives them.
		if (page == 1) {
			clearCheck();
			mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			mTvTime.setTextColor(getResources().getColor(R.color.text_orange));
			mTvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shiguangli_selected), null, null, null);
			viewPager.setCurrentItem(1);
		} else if (page == 2) {
			clearCheck();
			mTvActivity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			mTvActivity.setTextColor(getResources().getColor(R.color.text_orange));
			mTvActivity.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.huodongying_selected), null, null, null);
			viewPager.setCurrentItem(2);
		}
	
	}

	/**
	 * Resets all headers, then highlights the tapped one and moves the pager. If the page actually
	 * changes, onPageSelected applies the same styling again, so both paths agree.
	 */
	View.OnClickListener onClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 clearCheck();
			switch (v.getId()) {
			case R.id.rl_life:
				mTvLife.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvLife.setTextColor(getResources().getColor(R.color.text_orange));
				mTvLife.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shenghuopai_selected), null, null, null);
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_time:
				mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvTime.setTextColor(getResources().getColor(R.color.text_orange));
				mTvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shiguangli_selected), null, null, null);
				viewPager.setCurrentItem(1);
				break;
			case R.id.rl_activity:
				mTvActivity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvActivity.setTextColor(getResources().getColor(R.color.text_orange));
				mTvActivity.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.huodongying_selected), null, null, null);
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};
	
	 /**
	  * Keeps the headers in step with swipes. A position outside 0 to 2 leaves every header in the
	  * reset style.
	  */
	 ViewPager.OnPageChangeListener onPageChangeListener= new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			clearCheck();
			switch (position) {
			case 0:
				mTvLife.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvLife.setTextColor(getResources().getColor(R.color.text_orange));
				mTvLife.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shenghuopai_selected), null, null, null);
				break;
			case 1:
				mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvTime.setTextColor(getResources().getColor(R.color.text_orange));
				mTvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shiguangli_selected), null, null, null);
				break;
			case 2:
				mTvActivity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				mTvActivity.setTextColor(getResources().getColor(R.color.text_orange));
				mTvActivity.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.huodongying_selected), null, null, null);
				break;
			default:
				break;
			}
		}

		// Scroll offsets and scroll state are ignored; only the final selection changes the
		// headers.
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * The highlight code styles only one header, so this has to run first or the previously chosen
	 * header would stay highlighted.
	 */
	private void clearCheck() {
		mTvLife.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		mTvLife.setTextColor(getResources().getColor(R.color.black));
		mTvLife.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shenghuopai_default), null, null, null);
		mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		mTvTime.setTextColor(getResources().getColor(R.color.black));
		mTvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shiguangli_default), null, null, null);
		mTvActivity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		mTvActivity.setTextColor(getResources().getColor(R.color.black));
		mTvActivity.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.huodongying_default), null, null, null);
	}
	
	/**
	 * FragmentStatePagerAdapter calls getItem whenever a page needs a fragment. It can save and
	 * drop fragments that fall outside the offscreen limit.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new SuzhouLifeFragment();
			} else if (position == 1) {
				return new SuzhouTimeFragment();
			} else if (position == 2) {
				return new SuzhouActivityFragment();
			}
			// Never reached for the positions the pager asks for, because getCount limits them to
			// 0, 1 and 2.
			return null;
		}

		@Override
		public int getCount() {
			// Has to match the three headers and the three cases in getItem and the listeners.
			return 3;
		}

	}

}
