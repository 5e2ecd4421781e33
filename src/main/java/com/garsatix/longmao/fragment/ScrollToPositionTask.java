/*
 * UI-thread task that selects the last of count loaded feedback rows: count 10 gives
 * scrollToPosition(9).
 */
package com.garsatix.longmao.fragment;

class ScrollToPositionTask implements Runnable{
	final FeedbackFragment fragment;
	private final int position;
	ScrollToPositionTask(FeedbackFragment feedbackFragment,int count){
		fragment = feedbackFragment;
		position = count;
	}
	@Override
	public void run() {
		fragment.scrollToPosition(position-1);
	}
}
