package com.garsatix.longmao;

import com.garsatix.longmao.model.ApiResult;
import com.garsatix.longmao.util.VideoApi;

class DetailDataCallback implements VideoApi.Callback {

    final DemandVideoDetail host;

    DetailDataCallback(DemandVideoDetail demandvideodetail) {
        host = demandvideodetail;
    }

    @Override
    public void onSuccess(ApiResult l1) {
        host.commentAdapter.onDataLoaded(l1);
    }

    /**
     * An error without a result object is dropped, so the adapter gets no notice of it. onFailure,
     * by contrast, always reaches it.
     */
    @Override
    public void onError(String s, String s1, ApiResult l1) {
        if (l1 != null)
            host.commentAdapter.onDataError(l1);
    }

    @Override
    public void onFailure() {
        host.commentAdapter.onLoadFailed();
    }
}
