package com.garsatix.longmao;

import android.content.Intent;

class LoginDelayRunnable implements Runnable {

    final GuideActivity host;

    LoginDelayRunnable(GuideActivity activity) {
        host = activity;
    }

    /**
     * Opens MainActivity and closes the launch screen. While the intro pages show, it does nothing:
     * GuideActivity.onActivityResult opens MainActivity once they close.
     */
    public void run() {
        if (!FeaturesActivity.needsFeatures(host)) {
            host.startActivity(new Intent(host, MainActivity.class));
            host.finish();
        }
    }
}
