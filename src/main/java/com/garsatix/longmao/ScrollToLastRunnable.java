/*
 * Refreshes the feedback chat and scrolls to the last message.
 */
package com.garsatix.longmao;

class ScrollToLastRunnable implements Runnable {

    final FeedbackChatActivity host;

    ScrollToLastRunnable(FeedbackChatActivity activity) {
        host = activity;
    }

    public void run() {
        // With an empty list this passes -1.
        host.refreshAndScroll(host.messages.size() - 1);
    }
}
