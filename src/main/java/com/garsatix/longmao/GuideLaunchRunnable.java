/*
 * Opens the feature pages from the guide screen when they still need to be shown.
 */
package com.garsatix.longmao;

class GuideLaunchRunnable implements Runnable {

    final GuideActivity host;

    GuideLaunchRunnable(GuideActivity activity) {
        host = activity;
    }

    public void run() {
    	if (FeaturesActivity.needsFeatures(host))
        {
            // The launch goes through loginHandler, so the activity starts on that handler's
            // thread.
            host.loginHandler.post(new StartFeaturesRunnable(this));
        }
    }
}
