/*
 * Forwards each pull-to-refresh gesture to GameListFragment.requestGames, which loads the page
 * after the last successful one.
 */
package com.garsatix.longmao.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GameListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GameListFragment fragment;

    GameListRefreshListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        fragment.requestGames();
    }
}
