package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FeedbackLoadHandler extends Handler {

    final FeedbackChatActivity host;

    FeedbackLoadHandler(FeedbackChatActivity activity) {
        host = activity;
    }

    /**
     * what 0 carries the getFeedbacks reply under "webContent"; a null result is still passed on.
     */
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                host.handleFeedbackList((String) bundle.get("webContent"));
            }
        }
    }
}
