/*
 * Turns reply messages with what 0 into list updates for GameListFragment. It reads the
 * "webContent" string from the message bundle and hands it to parseGames, calls onRefreshComplete on the refresh
 * view, and hides the progress bar if it is showing. Messages with any other what value are
 * ignored.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class GameListHandler extends Handler {
    final GameListFragment fragment;

    GameListHandler(GameListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle b = msg.getData();
            if (b != null) {
                String webContent = (String) b.get("webContent");
                fragment.parseGames(webContent);
                fragment.refreshView.onRefreshComplete();
                if (fragment.progressBar.isShown()) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
