package com.garsatix.longmao;

import android.content.pm.ActivityInfo;

import com.garsatix.longmao.util.AppLog;

class OrientationThread extends Thread {

    final CommonPlayerActivity host;

    OrientationThread(CommonPlayerActivity activity) {
        host = activity;
    }

    /**
     * A resolution flag of 1 or 2 ends the loop. These map to landscape (0) and portrait (1).
     * The loop also ends once the player screen is destroyed, or on an interrupt.
     */
    public void run() {
        // Polls the video resolution until it is known and sets the orientation to match.
        do {            
            int flag = host.videoView.getVideoResolution();
            if(flag == 1) {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            else if(flag == 2) {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            AppLog.log("getVideoResolution", "flag = " + flag);

            try {
                sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        } while (!host.isDestroyed());
    }
}
