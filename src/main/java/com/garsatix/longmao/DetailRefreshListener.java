package com.garsatix.longmao;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final DemandVideoDetail host;

    DetailRefreshListener(DemandVideoDetail demandvideodetail) {
        host = demandvideodetail;
    }

    /**
     * a() restarts the comment list with refresh(), and b() asks the adapter for the next page
     * with loadMore().
     */
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        host.commentAdapter.refresh();
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        host.commentAdapter.loadMore();
    }
}
