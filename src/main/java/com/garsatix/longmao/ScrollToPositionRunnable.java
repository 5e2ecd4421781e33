package com.garsatix.longmao;

class ScrollToPositionRunnable implements Runnable {

    final FeedbackChatActivity host;
    private final int position;

    ScrollToPositionRunnable(FeedbackChatActivity feedbackchatactivity, int i) {
        host = feedbackchatactivity;
        position = i;
    }

    public void run() {
        // Passes one less than the stored position.
        host.refreshAndScrollPosition(position - 1);
    }
}
