package com.mirito.jzsz.view.headrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.jzsz.R;

/**
 * A view of type T between a head shown by pulling it down at its start and a foot shown by
 * pulling it up at its end. Released far enough, the pull calls the listener's
 * onPullDownToRefresh or onPullUpToRefresh and holds the head or foot open until
 * onRefreshComplete. Every movement is passed to onPullScroll (negative while the head shows).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED;

		boolean canStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The friction of a pull: the view moves half as far as the finger. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mBeingDragged;
	private boolean mPullingStart;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pulltorefreshlistview_head, this, false);
		mFooter = inflater.inflate(R.layout.pulltorefreshlistview_head, this, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter);
		resetHead(mHeader, R.string.pull_to_refresh);
		resetHead(mFooter, R.string.pull_to_load);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first content at its top, so that a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last content at its bottom, so that a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Told each time the head or foot moves; value is the scroll, negative for the head. */
	protected void onPullScroll(boolean refreshing, boolean isTop, int value) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		resetHead(mHeader, R.string.pull_to_refresh);
		resetHead(mFooter, R.string.pull_to_load);
		scrollToValue(0);
	}

	// The head and foot lie outside the view, above and below it, until a pull shows them.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mHeader, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		measureChild(mFooter, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (getPaddingTop() != -mHeader.getMeasuredHeight() || getPaddingBottom() != -mFooter.getMeasuredHeight()) {
			setPadding(0, -mHeader.getMeasuredHeight(), 0, -mFooter.getMeasuredHeight());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	private void checkStartDrag(float dy) {
		if (dy > mTouchSlop && mMode.canStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mPullingStart = true;
		} else if (dy < -mTouchSlop && mMode.canEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mPullingStart = false;
		}
	}

	// Also reached when the view itself takes no touch, as an empty list does.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mBeingDragged = false;
			return true;
		}
		if (!mBeingDragged) {
			checkStartDrag(dy);
			return mBeingDragged;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int value = mPullingStart ? (int) (-Math.max(dy, 0) / FRICTION) : (int) (-Math.min(dy, 0) / FRICTION);
			scrollToValue(value);
			View head = mPullingStart ? mHeader : mFooter;
			boolean far = Math.abs(value) >= head.getHeight();
			setTips(head, mPullingStart ? (far ? R.string.release_to_refresh : R.string.pull_to_refresh)
					: (far ? R.string.release_to_load : R.string.pull_to_load));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			View pulled = mPullingStart ? mHeader : mFooter;
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= pulled.getHeight()) {
				startRefreshing(pulled);
			} else {
				scrollToValue(0);
			}
			return true;
		}
		return true;
	}

	private void startRefreshing(View head) {
		mRefreshing = true;
		head.findViewById(R.id.head_arrowImageView).setVisibility(View.GONE);
		head.findViewById(R.id.head_progressBar).setVisibility(View.VISIBLE);
		setTips(head, mPullingStart ? R.string.refreshing : R.string.loading);
		scrollToValue(mPullingStart ? -head.getHeight() : head.getHeight());
		if (mOnRefreshListener != null) {
			if (mPullingStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void scrollToValue(int value) {
		scrollTo(0, value);
		onPullScroll(mRefreshing, isReadyForPullStart(), value);
	}

	private void resetHead(View head, int tipsRes) {
		View arrow = head.findViewById(R.id.head_arrowImageView);
		arrow.setVisibility(View.VISIBLE);
		// The arrow points down for the head and up for the foot.
		arrow.setRotation(head == mHeader ? 0f : 180f);
		head.findViewById(R.id.head_progressBar).setVisibility(View.GONE);
		setTips(head, tipsRes);
	}

	private void setTips(View head, int resId) {
		((TextView) head.findViewById(R.id.head_tipsTextView)).setText(resId);
	}
}
