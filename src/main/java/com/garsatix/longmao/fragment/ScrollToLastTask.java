/*
 * UI-thread task that refreshes the feedback list and selects its last row, at index size - 1.
 */
package com.garsatix.longmao.fragment;

class ScrollToLastTask implements Runnable{
	final FeedbackFragment fragment;
	ScrollToLastTask(FeedbackFragment feedbackFragment){
		fragment = feedbackFragment;
	}
	@Override
	public void run() {
		fragment.scrollToLast(fragment.messages.size()-1);
	}
}
