/*
 * Hands the reply of the keyword request to KeywordLoader.parseKeywords on the handler's thread.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class KeywordMessageHandler extends Handler {
    final KeywordLoader host;

    KeywordMessageHandler(KeywordLoader loader) {
        host = loader;
    }

    public void handleMessage(Message message) {
        // Only message 0 is handled; its "webContent" text may be null, which parseKeywords
        // ignores.
        if (message.what == 0) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                host.parseKeywords((String) bundle.get("webContent"));
            }
        }
    }
}
