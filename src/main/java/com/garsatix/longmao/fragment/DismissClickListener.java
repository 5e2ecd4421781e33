/*
 * Click listener tied at construction to one Dialog; any click on the view it is attached to
 * dismisses that dialog.
 */
package com.garsatix.longmao.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框点击事件
 * 
 * 
 */
class DismissClickListener implements View.OnClickListener {

    private final Dialog dialog;
    /**
     * 外部 类对象 对应EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    DismissClickListener(final EditProfileFragment editProfileFragment,
            final Dialog dialog) {
        profileFragment = editProfileFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
