/*
 * Delivers the reply to loadAnchorVideos: on message what 0 it passes the bundle's webContent
 * string to handleAnchorResult, then ends the grid's pull-to-refresh state.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AnchorVideosHandler extends Handler {
	final VideoListFragment fragment;

	AnchorVideosHandler(VideoListFragment videoListFragment) {
		fragment = videoListFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String content = (String) bundle.get("webContent");
				fragment.handleAnchorResult(content);
				fragment.refreshView.onRefreshComplete();
			}
			break;
		}
	}
}
