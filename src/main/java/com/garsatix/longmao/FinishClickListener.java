/*
 * Finishes the guide activity when the no-network dialog's button is clicked.
 */
package com.garsatix.longmao;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

    final GuideMessageHandler host;

    FinishClickListener(GuideMessageHandler handler) {
        host = handler;
    }

    public void onClick(View view) {
        // host is the handler, and host.host is its GuideActivity.
        host.host.finish();
    }
}
