package com.garsatix.longmao;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DetailRefreshListener implements PullToRefreshBase.f {

    final DemandVideoDetail host;

    DetailRefreshListener(DemandVideoDetail demandvideodetail) {
        host = demandvideodetail;
    }

    /**
     * a() restarts the comment list with refresh(), and b() asks the adapter for the next page
     * with loadMore().
     */
    public void a(PullToRefreshBase pulltorefreshbase) {
        host.commentAdapter.refresh();
    }

    public void b(PullToRefreshBase pulltorefreshbase) {
        host.commentAdapter.loadMore();
    }
}
