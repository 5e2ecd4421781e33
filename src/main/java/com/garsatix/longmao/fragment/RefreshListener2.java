package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener2 implements
        PullToRefreshBase.OnRefreshListener {
    final MessageListFragment fragment;

    RefreshListener2(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh does nothing here.
    }
}
