package com.mirito.jzsz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Pulling it down at its top refreshes (OnRefreshListener), pulling
 * it up at its end loads more (OnLoadListener), as the Mode allows. A coloured bar at the top
 * or bottom edge shows the pull and, while refreshing or loading, the work in progress.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED;

		boolean canStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private boolean mRefreshing;
	private boolean mLoading;
	private int[] mColors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };
	private final Paint mPaint = new Paint();
	private final int mTouchSlop;
	private final int mTrigger;
	private final int mBarHeight;
	private float mDownY;
	/** Positive while pulling down at the start, negative while pulling up at the end. */
	private float mPull;
	private boolean mBeingDragged;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The colours of the progress bar, as colour resources. */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		mColors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || target == null || mMode == Mode.DISABLED || mRefreshing || mLoading) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if ((dy > mTouchSlop && mMode.canStart() && !target.canScrollVertically(-1))
					|| (dy < -mTouchSlop && mMode.canEnd() && !target.canScrollVertically(1))) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mBeingDragged) {
				mPull = ev.getY() - mDownY;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				if (mPull > mTrigger && mMode.canStart()) {
					setRefreshing(true);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (mPull < -mTrigger && mMode.canEnd()) {
					setLoading(true);
					if (mLoadListener != null) {
						mLoadListener.onLoad();
					}
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			mPull = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (mRefreshing || mLoading) {
			// Four bands in the four colours across the edge.
			int top = mRefreshing ? 0 : height - mBarHeight;
			int band = width / mColors.length;
			for (int i = 0; i < mColors.length; i++) {
				mPaint.setColor(mColors[i]);
				canvas.drawRect(i * band, top, (i + 1) * band, top + mBarHeight, mPaint);
			}
		} else if (mBeingDragged && mPull != 0) {
			// A bar from the centre that grows with the pull and is full width at the trigger.
			float part = Math.min(Math.abs(mPull) / mTrigger, 1f);
			int half = (int) (width * part / 2);
			int top = mPull > 0 ? 0 : height - mBarHeight;
			mPaint.setColor(mColors[0]);
			canvas.drawRect(width / 2 - half, top, width / 2 + half, top + mBarHeight, mPaint);
		}
	}
}
