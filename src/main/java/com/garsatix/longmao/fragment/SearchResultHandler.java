/*
 * Delivers the reply to searchVideos: on message what 0 it passes webContent to
 * handleSearchResult, ends the pull-to-refresh state and hides the progress bar if still shown.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchResultHandler extends Handler {
	final VideoListFragment fragment;

	SearchResultHandler(VideoListFragment videoListFragment) {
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
				fragment.handleSearchResult(content);
				fragment.refreshView.onRefreshComplete();
				if(fragment.progressBar.isShown()){
					fragment.progressBar.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
