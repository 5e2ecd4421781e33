/*
 * Passes reply messages with what 0 to CollectionFragment.parseCollections, using the "webContent"
 * string from the message bundle. It then hides the progress bar whatever the outcome. Messages
 * with other what values are ignored.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class RoomListHandler extends Handler {
    final CollectionFragment f;

    RoomListHandler(CollectionFragment f) {
        super();
        this.f = f;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle b = msg.getData();
            if (b != null) {
                String webContent = (String) b.get("webContent");
                f.parseCollections(webContent);
                f.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
