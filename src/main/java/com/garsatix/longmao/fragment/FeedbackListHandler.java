/*
 * Each what-0 message with a data bundle has its webContent text, which is null after a failed
 * request, passed to handleFeedbacksResult; any other message is ignored.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Routes getFeedbacks replies (what 0) to the fragment.
 */
class FeedbackListHandler extends Handler {
	final FeedbackFragment fragment;

	FeedbackListHandler(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			Bundle bundle = msg.getData();
			// A message without a data bundle is dropped, so the fragment hears nothing for it.
			if (bundle != null) {
				fragment.handleFeedbacksResult((String) bundle.get("webContent"));
			}
		}
	}
}
