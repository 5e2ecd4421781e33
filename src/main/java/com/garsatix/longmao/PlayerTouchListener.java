/*
 * Toggles the player controls on each touch-down.
 */
package com.garsatix.longmao;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements android.view.View.OnTouchListener {

    final CommonPlayerActivity host;

    PlayerTouchListener(CommonPlayerActivity activity) {
        host = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!host.topView.isShown()) {
                // Controls are shown when the top bar is hidden.
                host.showControls();
            } else {
                if (host.danmakuInputLayout.isShown()) {
                    // An open danmaku input is cancelled before the controls are hidden.
                    host.cancelDanmakuAction(null);
                }
                host.hideControls();
            }
        }
        // Returning true consumes every touch event, including moves and ups.
        return true;
    }
}
