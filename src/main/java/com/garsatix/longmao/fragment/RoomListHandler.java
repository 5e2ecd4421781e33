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
    final CollectionFragment fragment;

    RoomListHandler(CollectionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle b = msg.getData();
            if (b != null) {
                String webContent = (String) b.get("webContent");
                fragment.parseCollections(webContent);
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
