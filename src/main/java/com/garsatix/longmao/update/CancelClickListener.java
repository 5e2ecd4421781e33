/*
 * Handles the update dialog's cancel button. It dismisses the dialog, then acts only when the
 * checker's context is exactly MainActivity: a forced update finishes that activity, and an
 * optional one continues to requestRegister.
 */
package com.garsatix.longmao.update;

import android.app.Dialog;
import android.view.View;

import com.garsatix.longmao.MainActivity;

class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final UpdateChecker checker;
    private final boolean forceUpdate;

    CancelClickListener(UpdateChecker checker, Dialog dialog, boolean forceUpdate) {
        this.checker = checker;
        this.dialog = dialog;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Exact class names are compared, so a subclass of MainActivity does not match.
        if (checker.context.getClass().getName()
                .equals(MainActivity.class.getName())) {
            if (forceUpdate) {
                ((MainActivity) checker.context).finish();
            } else {
                ((MainActivity) checker.context).requestRegister();
            }
        }
    }
}
