/*
 * Passes a list reply (message 0, bundle key webContent) to AnchorFragment.parseCategories, then
 * calls onRefreshComplete() on its listView. A null bundle skips both steps, and any other what value is ignored.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 列表加载数据的消息监听 获取到数据更新UI
 * 
 * 
 */
class ListDataHandler extends Handler {

    final AnchorFragment listFragment;

    ListDataHandler(AnchorFragment anchorFragment) {
        super();
        listFragment = anchorFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String webContent = (String) bundle.get("webContent");
                listFragment.parseCategories(webContent);
                listFragment.listView.onRefreshComplete();

            }
        }
    }
}
