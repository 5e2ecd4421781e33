/*
 * Passes the schedule reply (message 0, bundle key webContent) to LiveFragment.parseBroadcasts;
 * webContent may be null, which parseBroadcasts answers with the network toast.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class BroadcastHandler extends Handler {
	final LiveFragment owner;

	BroadcastHandler(LiveFragment liveFragment) {
		owner = liveFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			Bundle bundle = msg.getData();
			if (bundle != null)
				owner.parseBroadcasts((String) bundle.get("webContent"));
		}
	}
}
