/*
 * Receives string replies for DemandVideoDetail but does nothing with them.
 */
package com.garsatix.longmao;

class StringCallbackAdapter implements com.garsatix.longmao.net.StringRequest.Callback {

    final DemandVideoDetail host;

    StringCallbackAdapter(DemandVideoDetail activity) {
        host = activity;
    }

    @Override
    public void onResponse(String s) {
        // The response is not used here.
    }
}
