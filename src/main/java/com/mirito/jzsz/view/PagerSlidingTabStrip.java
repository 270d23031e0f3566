/*
 * Builds one TextView tab per adapter page in a horizontal container and paints the underline and
 * a sliding indicator in onDraw. setViewPager must come first, because notifyDataSetChanged reads
 * the pager's adapter. onPageScrolled moves the indicator and keeps the tab centred.
 * onPageSelected settles the offset and recolours the tab texts, so text colours change only when
 * a page is selected.
 */
package com.mirito.jzsz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a page of a ViewPager titled by its adapter's getPageTitle, with an
 * indicator line under the current tab and a thin underline across the strip. Tapping a tab
 * shows its page; the screen forwards the pager's page events to the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private ViewPager mPager;
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private int mCheckedTextColor = 0xFF666666;
	private int mCurrentPosition;
	/**
	 * Fraction of the way from mCurrentPosition to the next page, from 0 up to but not including
	 * 1, as ViewPager reports it.
	 */
	private float mCurrentPositionOffset;
	private final int mIndicatorHeight;
	private final int mUnderlineHeight;
	private final int mTabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the strip's width, so weighted tabs can share that
		// width.
		setFillViewport(true);
		// Scroll views skip onDraw by default, and without this call the underline and indicator
		// would never be painted.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mTabPadding = dp(20);
	}

	/**
	 * Converts dp to whole pixels and drops any fraction: 3 dp at density 1.5 gives 4.5, which is
	 * stored as 4.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mCurrentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds every tab, so it must run again whenever the adapter's pages or titles change. Each
	 * click listener keeps its own page index.
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Expanded tabs get width 0 and weight 1, so they split the width evenly. Otherwise
			// each tab is as wide as its text plus padding, and the strip scrolls.
			LinearLayout.LayoutParams lp = mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTabsContainer.addView(tab, lp);
		}
		updateTabColors();
	}

	private void updateTabColors() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == mCurrentPosition ? mCheckedTextColor : mTextColor);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setCheckedTextColorResource(int resId) {
		mCheckedTextColor = getResources().getColor(resId);
		updateTabColors();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, getChildAt below would return null.
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setColor(mUnderlineColor);
		// Both lines use the coordinates of the scrolled content, so they move with the tabs. The
		// underline spans the whole row.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

		// The indicator slides from the current tab towards the next one as the page scrolls.
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear blend by the offset: with the current tab at 0–100, the next tab at 100–250
			// and an offset of 0.4, the indicator spans 40 to 160.
			left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Skips positions beyond the tabs, for example when the adapter gained pages before
		// notifyDataSetChanged ran.
		if (position >= mTabsContainer.getChildCount()) {
			return;
		}
		mCurrentPosition = position;
		mCurrentPositionOffset = positionOffset;
		View tab = mTabsContainer.getChildAt(position);
		// Scrolls so the point that far into the tab sits at the strip's centre: a tab at left 300
		// with width 100, offset 0.5 and strip width 400 gives 300 + 50 - 200 + 50 = 200.
		smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
		// Drops any partial offset so the indicator sits wholly under the selected tab.
		mCurrentPositionOffset = 0f;
		updateTabColors();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
