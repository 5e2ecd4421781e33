/*
 * Runs player-screen actions that were posted as messages.
 */
package com.garsatix.longmao;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler extends Handler {

    final CommonPlayerActivity host;

    PlayerMessageHandler(CommonPlayerActivity activity) {
        host = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        // 0 hides the controls, 2 closes the player, and any other value is ignored.
        case 0:
            host.hideControls();
            break;

        case 2:
            host.finish();
            break;
        }
    }
}
