/*
 * Applies a sex choice picked from a dialog list: it shows the chosen option on the fragment's
 * sexButton and sets editedUser.male from it.
 */
package com.garsatix.longmao.fragment;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {

    /**
     * 选择项
     */
    private final CharSequence[] options;

    /**
     * 外部类对象EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    OptionClickListener(final EditProfileFragment fragment,
            final CharSequence[] options) {
        profileFragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        profileFragment.sexButton.setText(options[i]);
        // male is true only when the chosen option equals the literal 帅哥. The index i must lie
        // within options, or the array access throws.
        profileFragment.editedUser.male = options[i].equals("帅哥");
    }
}
