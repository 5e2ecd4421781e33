/*
 * Pull-to-refresh callback for VideoFragment that ignores the event: it keeps the fragment
 * reference, but onRefresh() does nothing.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新不管
 * 
 * 
 */
class NoOpRefreshListener implements PullToRefreshBase.OnRefreshListener {

    /**
     * 外部类对象VideoFragment.this
     */
    final VideoFragment groupFragment;

    NoOpRefreshListener(VideoFragment videoFragment) {
        groupFragment = videoFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // do nothing
    }
}
