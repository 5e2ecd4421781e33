/*
 * Forwards each send-button tap to submitFeedback, which checks login and empty input before
 * sending.
 */
package com.garsatix.longmao.fragment;

import android.view.View;

class SendClickListener implements View.OnClickListener{
    final FeedbackFragment fragment;
    SendClickListener(FeedbackFragment feedbackFragment){
    	fragment = feedbackFragment;
    }
	@Override
	public void onClick(View v) {
		fragment.submitFeedback();
	}
}
