/*
 * Receives the result of a feedback send on the UI thread. It closes the progress dialog and hands
 * the "webContent" text to the activity.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FeedbackMessageHandler extends Handler {

    final FeedbackChatActivity host;

    FeedbackMessageHandler(FeedbackChatActivity activity) {
        host = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only what 0 is handled, and only when it carries a data bundle.
        if (message.what == 0) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                if (host.progressDialog.isShowing())
                    host.progressDialog.dismiss();
                // The text may be null if the bundle has no "webContent".
                host.handleSendResult((String) bundle.get("webContent"));
            }
        }
    }
}
