package com.garsatix.longmao;

class DetailCallbackAdapter implements com.garsatix.longmao.data.CommentAdapter.Listener {

    final DemandVideoDetail host;

    DetailCallbackAdapter(DemandVideoDetail demandvideodetail) {
        host = demandvideodetail;
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * The loaded count i is ignored; every finished load calls k() on the list.
     */
    @Override
    public void onLoadFinished(int i) {
        host.commentListView.onRefreshComplete();
    }
}
