/*
 * Passes the outcome of a comment request for DemandVideoDetail to its commentAdapter, one adapter
 * call for each of success, API error and network failure.
 */
package com.garsatix.longmao;

import com.garsatix.longmao.model.ApiResult;
import com.garsatix.longmao.util.VideoApi;

class DetailDataCallback implements VideoApi.Callback {

    final DemandVideoDetail host;

    DetailDataCallback(DemandVideoDetail activity) {
        host = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        host.commentAdapter.onDataLoaded(result);
    }

    @Override
    public void onError(String status, String info, ApiResult result) {
        // An error that has no result object is dropped, so the adapter is not told about it.
        if (result != null)
            host.commentAdapter.onDataError(result);
    }

    @Override
    public void onFailure() {
        host.commentAdapter.onLoadFailed();
    }
}
