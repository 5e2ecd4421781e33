package com.garsatix.longmao.fragment;

import com.garsatix.longmao.R;

/**
 * Posted by SettingHandler after a save reply: it dismisses the settings fragment's saveDialog if
 * it is showing, then calls finish() on what getActivity() returns, with a fade-in and right-out transition.
 */
class FinishRunnable implements Runnable {

    final SettingHandler handler;

    FinishRunnable(final SettingHandler settingHandler) {
        handler = settingHandler;
    }

    @Override
    public void run() {
        // 取消loading
        if (handler.settingFragment.saveDialog.isShowing()) {
            handler.settingFragment.saveDialog.dismiss();
        }
        handler.settingFragment.getActivity().finish();
        handler.settingFragment.getActivity().overridePendingTransition(
                android.R.anim.fade_in, R.anim.right_out);
    }
}
