// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), with only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that loads more content when its content is scrolled to the end.
 */
public interface RefreshLayout {

    /** Ends the running load and hides the footer. */
    RefreshLayout finishLoadMore();

    /** Ends the running load and loads no more until setNoMoreData(false). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);
}
