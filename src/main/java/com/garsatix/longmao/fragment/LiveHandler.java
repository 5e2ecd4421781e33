/*
 * Delivers room responses to a LiveFragment. A what-0 message with a bundle has its webContent
 * string parsed by parseLiveRooms, then onRefreshComplete() is called on the list view and the progress bar is
 * hidden if it is still shown.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class LiveHandler extends Handler {
	final LiveFragment owner;
	
	LiveHandler(LiveFragment liveFragment) {
		owner = liveFragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0)
        {
             Bundle bundle = msg.getData();
         	if (bundle != null)
         	{
         		String json = (String) bundle.get("webContent");
         		owner.parseLiveRooms(json);
         		owner.listView.onRefreshComplete();
         		if (owner.progressBar.isShown())
         			owner.progressBar.setVisibility(View.GONE);
         	}
        }
	}
}
