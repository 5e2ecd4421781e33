/*
 * Delivers the reply to loadGameVideos: on message what 0 it passes webContent to
 * handleGameResult, ends the pull-to-refresh state and hides the progress bar if it is still
 * shown.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class GameVideosHandler extends
		Handler {
	final VideoListFragment fragment;

	GameVideosHandler(VideoListFragment videoListFragment) {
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
				fragment.handleGameResult(content);
				fragment.refreshView.onRefreshComplete();
				if(fragment.progressBar.isShown()){
					fragment.progressBar.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
