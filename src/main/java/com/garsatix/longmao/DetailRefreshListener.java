package com.garsatix.longmao;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final DemandVideoDetail host;

    DetailRefreshListener(DemandVideoDetail activity) {
        host = activity;
    }

    /**
     * onPullDownToRefresh() restarts the comment list with refresh(), and onPullUpToRefresh() asks the adapter for the next page
     * with loadMore().
     */
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        host.commentAdapter.refresh();
    }

    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        host.commentAdapter.loadMore();
    }
}
