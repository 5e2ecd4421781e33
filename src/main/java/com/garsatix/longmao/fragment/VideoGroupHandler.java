/*
 * Passes the videogroup reply (message 0, bundle key webContent) to VideoFragment.parseGroups,
 * then calls onRefreshComplete() on its listView. webContent may be null; parseGroups answers that case with a
 * toast.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 视频类型更新成功 更新UI
 * 
 * 
 */
class VideoGroupHandler extends Handler {

    /**
     * 外部类对象VideoFragment.this
     */
    final VideoFragment groupFragment;

    VideoGroupHandler(VideoFragment videoFragment) {
        super();
        groupFragment = videoFragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String webContent = (String) bundle.get("webContent");
                groupFragment.parseGroups(webContent);
                groupFragment.listView.onRefreshComplete();
            }
        }
    }

}
