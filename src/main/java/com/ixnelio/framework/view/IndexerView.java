/*
 * Draws one small oval per page in a centred horizontal row. initView rebuilds the row and
 * setCurrentPosition moves the highlight, remembering the highlighted index so only two dots
 * change per move.
 */
package com.ixnelio.framework.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page indicator: one dot a page, the current page's dot highlighted.
 */
public class IndexerView extends LinearLayout {

	private static final int COLOR_NORMAL = 0x99CCCCCC;
	private static final int COLOR_CURRENT = 0xFFFFFFFF;

	private int currentPosition = -1;

	public IndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Shows count dots with the dot at position highlighted. */
	public void initView(int count, int position) {
		removeAllViews();
		int size = dp(6), margin = dp(3);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			dot.setBackgroundDrawable(dot(COLOR_NORMAL));
			addView(dot, lp);
		}
		// The old children are gone, so the remembered index is cleared before highlighting.
		currentPosition = -1;
		setCurrentPosition(position);
	}

	/** Highlights the dot of the given page; positions past the last dot wrap around. */
	public void setCurrentPosition(int position) {
		int count = getChildCount();
		if (count == 0)
			return;
		// Wraps both ways: with 5 dots, 7 gives 2 and -1 gives 4.
		position = ((position % count) + count) % count;
		if (currentPosition >= 0 && currentPosition < count)
			getChildAt(currentPosition).setBackgroundDrawable(dot(COLOR_NORMAL));
		getChildAt(position).setBackgroundDrawable(dot(COLOR_CURRENT));
		currentPosition = position;
	}

	private static GradientDrawable dot(int color) {
		// A new drawable is made for each dot, so no two views share one.
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	private int dp(int value) {
		// Rounds to nearest: at density 1.5, 6 dp gives 9.5, truncated to 9 px, and 3 dp gives 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
