/*
 * Declares three callbacks taking scroll heights, header offsets and sticky state, and list scroll
 * state tagged with a page position.
 */
package com.mirito.jzsz.ui.community;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight);
    void onHeaderScroll(boolean isSticky, int offset, int headerHeight);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
