/*
 * Confirms a nickname input dialog. A click closes the dialog, then copies the EditText's text
 * into the fragment's editedUser.nickname and its nickname view, so both hold the same value.
 */
package com.garsatix.longmao.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class ConfirmInputListener implements View.OnClickListener {

    private final Dialog dialog;

    private final EditText input;

    /**
     * 外部类对象EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    ConfirmInputListener(final EditProfileFragment editProfileFragment,
            final Dialog dialog,
            final EditText input) {
        profileFragment = editProfileFragment;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // The text is taken exactly as entered, with no trimming and no empty check, so an empty
        // field stores an empty nickname.
        final String nickName = input.getText().toString();
        profileFragment.editedUser.nickname = nickName;
        profileFragment.nickname.setText(nickName);
    }
}
