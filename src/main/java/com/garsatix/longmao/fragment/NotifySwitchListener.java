/*
 * Persists the notification checkbox: each change writes isChecked to UserStore under
 * isNotifyEnable, the same key SettingFragment reads to set the box's starting state.
 */
package com.garsatix.longmao.fragment;

import android.widget.CompoundButton;

import com.garsatix.longmao.util.UserStore;

/**
 * 新消息提醒switcher
 * 
 * 
 */
class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 外部类对应SettingFragment.this
     */
    final SettingFragment settingFragment;

    NotifySwitchListener(final SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        UserStore.putBoolean(settingFragment.getActivity(),
                "isNotifyEnable", isChecked);
    }
}
