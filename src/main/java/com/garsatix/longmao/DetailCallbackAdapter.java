package com.garsatix.longmao;

class DetailCallbackAdapter implements com.garsatix.longmao.data.CommentAdapter.Listener {

    final DemandVideoDetail host;

    DetailCallbackAdapter(DemandVideoDetail activity) {
        host = activity;
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * The loaded count is ignored; every finished load calls onRefreshComplete() on the list.
     */
    @Override
    public void onLoadFinished(int count) {
        host.commentListView.onRefreshComplete();
    }
}
