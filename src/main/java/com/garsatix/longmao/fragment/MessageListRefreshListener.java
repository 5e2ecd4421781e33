/*
 * Pull-to-refresh listener for a MessageListFragment. It only stores the fragment, and its
 * onRefresh body is empty.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageListRefreshListener implements
        PullToRefreshBase.OnRefreshListener {
    final MessageListFragment fragment;

    MessageListRefreshListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh does nothing here.
    }
}
