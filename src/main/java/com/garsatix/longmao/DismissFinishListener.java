package com.garsatix.longmao;

import android.content.DialogInterface;

class DismissFinishListener implements android.content.DialogInterface.OnDismissListener {

    final CommonPlayerActivity.LeaveRoomTask host;

    DismissFinishListener(CommonPlayerActivity.LeaveRoomTask leaveroomtask) {
        host = leaveroomtask;
    }

    /**
     * Any dismissal of the dialog, including cancel, closes the player activity with a slide-out
     * animation.
     */
    public void onDismiss(DialogInterface dialoginterface) {
        host.activity.finish();
        host.activity.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }
}
