/*
 * Starts the feature pages from the guide activity and waits for a result.
 */
package com.garsatix.longmao;

import android.content.Intent;

class StartFeaturesRunnable implements Runnable {

    final GuideLaunchRunnable host;

    StartFeaturesRunnable(GuideLaunchRunnable launchRunnable) {
        host = launchRunnable;
    }

    public void run() {
        Intent intent = new Intent();
        intent.setClass(host.host, FeaturesActivity.class);
        // Request code 1 identifies this launch when the result comes back to the guide activity.
        host.host.startActivityForResult(intent, 1);
    }
}
