/*
 * Receives the changeConfig reply as message 0. It passes the webContent string to
 * handleSaveResponse, or shows a network-failure toast when the string is null. Either way it
 * posts a FinishRunnable 300 ms later, which closes the save dialog and finishes the screen, so
 * even a failed save leaves the settings page.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.util.ToastUtil;

/**
 * 处理保存个人设置的请求结果
 * 
 * 
 */
class SettingHandler extends Handler {
    final SettingFragment settingFragment;

    SettingHandler(SettingFragment fragment) {
        super();
        settingFragment = fragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.what == 0) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                final String webContent = (String) bundle.get("webContent");
                if (webContent != null) {
                    settingFragment.handleSaveResponse(webContent);
                } else {
                    ToastUtil.show(settingFragment.getActivity(),
                            "设置保存服务器失败!,请检查网络连接");
                }
                // A null bundle skips this, so no FinishRunnable is posted and the screen stays
                // open.
                final FinishRunnable finishRunnable = new FinishRunnable(this);
                // 稍后关闭设置页面
                postDelayed(finishRunnable, 300);
            }
        }
    }
}
