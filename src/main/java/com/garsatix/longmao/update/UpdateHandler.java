/*
 * Receives the appversion reply on the looper of the thread that created the checker. For messages
 * with what 0 and a data bundle, it closes any check dialog that is showing, then passes the
 * webContent string, possibly null, to parseVersionInfo.
 */
package com.garsatix.longmao.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final UpdateChecker checker;

    UpdateHandler(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Bundle data = msg.getData();
            if (data != null) {
                // Dismissed before parsing, so the dialog closes even when the reply is null or
                // fails to parse.
                if (checker.checkDialog != null && checker.checkDialog.isShowing()) {
                    checker.checkDialog.dismiss();
                }
                String resultInfo = (String) data.get("webContent");
                checker.parseVersionInfo(resultInfo);
            }
        }
    }
}
