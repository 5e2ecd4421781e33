/*
 * Refreshes the feedback chat and scrolls to one position before the stored one.
 */
package com.garsatix.longmao;

class ScrollToPositionRunnable implements Runnable {

    final FeedbackChatActivity host;
    private final int position;

    ScrollToPositionRunnable(FeedbackChatActivity activity, int position) {
        host = activity;
        this.position = position;
    }

    public void run() {
        // For example, a position of 5 scrolls to 4.
        host.refreshAndScrollPosition(position - 1);
    }
}
