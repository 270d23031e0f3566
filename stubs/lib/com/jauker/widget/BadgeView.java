// Stand-in for the BadgeView widget library (no registry serves it): a small working replacement
// written for this project. A red round count that sits on the top right corner of its target
// view; a count of 0 hides it.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), dip(1), dip(5), dip(1));
		float r = dip(9);
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.parseColor("#d3321b"));
		setBackgroundDrawable(bg);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}

	/** Shown only when there is text other than "0". */
	@Override
	public void setText(CharSequence text, BufferType type) {
		setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
		super.setText(text, type);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	public void setBadgeMargin(int dipMargin) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			int m = dip(dipMargin);
			((ViewGroup.MarginLayoutParams) lp).setMargins(m, m, m, m);
			setLayoutParams(lp);
		}
	}

	/**
	 * Puts the badge over the target: in the target's FrameLayout parent, or else in a new
	 * FrameLayout that takes the target's place and layout parameters.
	 */
	public void setTargetView(View target) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent p = target.getParent();
		if (p instanceof FrameLayout) {
			((FrameLayout) p).addView(this);
		} else if (p instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) p;
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(target);
			container.addView(this);
			parent.addView(container, index, lp);
		}
	}

	private int dip(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
