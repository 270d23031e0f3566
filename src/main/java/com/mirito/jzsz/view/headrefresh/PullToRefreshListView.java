/*
 * Supplies a plain ListView to the pull-to-refresh base and answers the base's edge tests from the
 * list's first and last visible rows. Each head or foot movement is passed on to an
 * OnHeaderScrollListener, and the setters forward to the inner list.
 */
package com.mirito.jzsz.view.headrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a pull-down head and a pull-up foot. The OnHeaderScrollListener is told each
 * movement of the head, so that a screen can move its own header along with the pull.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public interface OnHeaderScrollListener {
		void onHeaderScroll(boolean isRefreshing, boolean isTop, int value);
	}

	private OnHeaderScrollListener mOnHeaderScrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the base constructor before this class's own fields are set, so it must not use
	 * them.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// With no rows, or none laid out yet, both edge tests pass, so an empty list can be pulled
		// either way.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// The first row must reach the top padding: with padding 0, a first row at top -5 is
		// partly scrolled off, and the pull is blocked.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Likewise, the last row must end at or above the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void onPullScroll(boolean refreshing, boolean isTop, int value) {
		if (mOnHeaderScrollListener != null) {
			mOnHeaderScrollListener.onHeaderScroll(refreshing, isTop, value);
		}
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mOnHeaderScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
