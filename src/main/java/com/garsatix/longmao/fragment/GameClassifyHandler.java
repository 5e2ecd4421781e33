/*
 * Routes response messages to a GameFragment. A what-0 message with a bundle has its webContent
 * string passed to parseClassifies, then onRefreshComplete() is called on the list view; other messages are
 * ignored.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class GameClassifyHandler extends Handler {
	final GameFragment owner;
	GameClassifyHandler(GameFragment classifyFragment) {
		owner = classifyFragment;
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
         		owner.parseClassifies(json);
         		owner.listView.onRefreshComplete();
         	}
        }
	}
}
