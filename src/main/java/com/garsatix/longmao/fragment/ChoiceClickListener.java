/*
 * Routes a choice from a two-item dialog by its index: item 0 calls takePhoto on the fragment and
 * item 1 calls pickPhoto.
 */
package com.garsatix.longmao.fragment;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * 外部类对象EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    ChoiceClickListener(final EditProfileFragment editProfileFragment) {

        profileFragment = editProfileFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any other index, such as a dialog button constant, matches no case and does nothing.
        switch (which) {
        case 0:
            profileFragment.takePhoto();
            break;
        case 1:
            profileFragment.pickPhoto();
            break;
        }

    }

}
