// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh container as the project drives it and as its listeners receive it. */
public interface RefreshLayout {

    /**
     * This stub takes any View; SmartRefreshLayout 1.x's setRefreshHeader takes a RefreshHeader.
     */
    RefreshLayout setRefreshHeader(View header);

    /**
     * This stub takes any View; the library's setRefreshFooter takes a RefreshFooter.
     */
    RefreshLayout setRefreshFooter(View footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableNestedScroll(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Ends loading after delayed ms; noMoreData true stops further load-more pulls until a later call clears it. */
    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);
}
