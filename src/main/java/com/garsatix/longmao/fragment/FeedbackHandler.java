/*
 * Handles the addFeedback reply: on message what 0 it closes the loading dialog opened by
 * submitFeedback, then passes the bundle's webContent string to handleSendResult; progressDialog
 * must already be set.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
	final FeedbackFragment fragment;
	
	FeedbackHandler(FeedbackFragment feedbackFragment){
		fragment = feedbackFragment;
	}
    @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				if (fragment.progressDialog.isShowing())
					fragment.progressDialog.dismiss();
				String content = (String) bundle.get("webContent");
				fragment.handleSendResult(content);
			}
			break;
		}
	}
}
