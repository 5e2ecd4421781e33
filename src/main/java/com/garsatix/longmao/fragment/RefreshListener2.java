package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener2 implements
        PullToRefreshBase.e {
    final MessageListFragment fragment;

    RefreshListener2(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        // Pull-to-refresh does nothing here.
    }
}
