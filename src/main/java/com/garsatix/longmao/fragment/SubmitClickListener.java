/*
 * Registration submit listener: when validateInput passes, it replaces the fragment's password
 * with EncryptUtils.encrypt of it, then calls submitRegister.
 */
package com.garsatix.longmao.fragment;

import android.view.View;

import com.garsatix.longmao.util.EncryptUtils;

/**
 * 注册提交点击事件
 * 
 * 
 */
class SubmitClickListener implements View.OnClickListener {

    /**
     * 外部类对象
     */
    final RegisterFragment fragment;

    SubmitClickListener(final RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void onClick(final View v) {
        // 用户输入验证通过后提交请求
        if (fragment.validateInput()) {
            // The password is encrypted before submitRegister runs, so the request carries the
            // encrypted value.
            fragment.password = EncryptUtils.encrypt(fragment.password);
            fragment.submitRegister();
        }

    }

}
