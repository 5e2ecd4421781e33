/*
 * Relays the quick-register reply from message 0's "webContent" to MainActivity.loadUserInfo on
 * the handler's thread; any other message code is dropped, and a null reply is passed on as is.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {

    final MainActivity host;

    RegisterHandler(MainActivity activity) {
        host = activity;
    }

    /**
     * what 0 delivers the quick register reply, which loadUserInfo reads.
     */
    public void handleMessage(Message message) {
        if (message.what == 0) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                host.loadUserInfo((String) bundle.get("webContent"));
            }
        }
    }
}
