/*
 * Runs on the looper of the thread that created it and hands the status reply in message 0's
 * "webContent" to the loader it was built with; other codes are ignored.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessageStatusHandler extends Handler {

    final MainActivity.MessageStatusLoader host;

    MessageStatusHandler(MainActivity.MessageStatusLoader loader) {
        host = loader;
    }

    /**
     * what 0 delivers the message status reply, which parseMessageStatus reads.
     */
    public void handleMessage(Message message) {
        if (message.what == 0) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                // A null reply is passed on unchanged.
                host.parseMessageStatus((String) bundle.get("webContent"));
            }
        }
    }
}
