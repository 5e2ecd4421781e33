/*
 * Handles the update dialog's confirm button: it dismisses the dialog, then begins the APK
 * download through UpdateChecker.startDownload.
 */
package com.garsatix.longmao.update;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final UpdateChecker checker;

    ConfirmClickListener(UpdateChecker checker, Dialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        checker.startDownload();
    }
}
