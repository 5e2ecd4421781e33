/*
 * Passes the webContent text of each what-0 message to parseMessages. A message of another kind,
 * one without a bundle, or one whose text is null (a failed request) is dropped, so the fragment
 * is never told of a failure.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessageListHandler extends Handler {

    final MessageListFragment fragment;

    MessageListHandler(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Bundle dataBundle = msg.getData();
            if (dataBundle != null) {
                String resultInfo = (String) dataBundle.get("webContent");
                if (resultInfo != null) {
                    fragment.parseMessages(resultInfo);
                }
            }
        }
    }
}
