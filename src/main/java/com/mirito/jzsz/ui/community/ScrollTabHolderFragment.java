package com.mirito.jzsz.ui.community;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * Base of the tab pages under a shared scrolling header (volunteers, safe community, Q&A): each
 * page knows its tab position, reports its list's scrolling to the activity's ScrollTabHolder,
 * takes a spacer as tall as the header and can scroll its list back to the top.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder scrollTabHolder;
	private int fragmentId;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	/** Adds an empty list header of that height, so the rows start below the shared header. */
	public abstract void addHeader(int height);

	public abstract AbsListView getListView();

	/** Called when the page is shown again; the pages add moving their list to its first row. */
	public void scrollToHead() {
	}

	@Override
	public void onHeaderScroll(boolean isSticky, int offset, int headerHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}
}
