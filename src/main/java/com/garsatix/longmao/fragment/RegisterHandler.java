/*
 * Passes the registration reply (message 0, bundle key webContent) to the fragment's
 * handleRegisterResponse, then hides its loadingDialog if it is showing.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 注册页面handler
 * 
 * 
 */
class RegisterHandler extends Handler {

    /**
     * 外部类 对应RegisterFragment.this
     */
    final RegisterFragment fragment;

    RegisterHandler(final RegisterFragment registerFragment) {
        super();
        fragment = registerFragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                // webContent may be null and is passed on unchanged. The response is handled
                // before the dialog closes, and a null bundle skips both steps, so the loading
                // dialog stays shown.
                final String webContent = (String) bundle.get("webContent");
                fragment.handleRegisterResponse(webContent);
                // 取消loading对话框
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
            }
        }
    }
}
