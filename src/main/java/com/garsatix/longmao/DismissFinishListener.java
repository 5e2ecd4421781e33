/*
 * Closes the player screen once the leave-room dialog is dismissed.
 */
package com.garsatix.longmao;

import android.content.DialogInterface;

class DismissFinishListener implements android.content.DialogInterface.OnDismissListener {

    final CommonPlayerActivity.LeaveRoomTask host;

    DismissFinishListener(CommonPlayerActivity.LeaveRoomTask task) {
        host = task;
    }

    public void onDismiss(DialogInterface dialog) {
        host.activity.finish();
        // This has to follow finish() to replace the default exit animation.
        host.activity.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }
}
