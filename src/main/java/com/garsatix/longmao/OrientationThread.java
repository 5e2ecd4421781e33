package com.garsatix.longmao;

import com.garsatix.longmao.util.AppLog;

class OrientationThread extends Thread {

    final CommonPlayerActivity host;

    OrientationThread(CommonPlayerActivity commonplayeractivity) {
        host = commonplayeractivity;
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
                host.setRequestedOrientation(0);
                break;
            }
            else if(flag == 2) {
                host.setRequestedOrientation(1);
                break;
            }
            AppLog.log("getVideoResolution", "flag = " + flag);

            try {
                sleep(500);
            } catch (InterruptedException interruptedexception) {
                return;
            }
        } while (!host.isDestroyed());
    }
}
