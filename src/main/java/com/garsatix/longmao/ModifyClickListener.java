package com.garsatix.longmao;

import android.view.View;

/**
 * Reads both password fields and, when validateInput passes, shows the loading dialog and submits.
 */
class ModifyClickListener implements View.OnClickListener {

	final ModifyPasswordActivity activity;

	ModifyClickListener(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.oldPassword = activity.oldPasswordInput.getText().toString().trim();
		activity.newPassword = activity.newPasswordInput.getText().toString().trim();
		if (activity.validateInput()) {
			activity.loadingDialog.show();
			activity.submitPassword();
		}
	}
}
