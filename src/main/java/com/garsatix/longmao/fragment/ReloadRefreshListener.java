/*
 * Pull-to-refresh callback for AnchorFragment: every pull calls requestCategories to fetch the
 * list again.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 重新刷新
 * 
 * 
 */
class ReloadRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final AnchorFragment listFragment;

    ReloadRefreshListener(AnchorFragment anchorFragment) {
        listFragment = anchorFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase view) {
        listFragment.requestCategories();

    }
}
