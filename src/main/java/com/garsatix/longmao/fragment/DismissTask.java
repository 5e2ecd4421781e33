/*
 * Runs after a successful login: hides the progress dialog, marks the activity result OK, and
 * backs out unless instance state was saved.
 */
package com.garsatix.longmao.fragment;

import android.app.Activity;

class DismissTask implements Runnable {
	final LoginHandler handler;

	DismissTask(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.progressDialog.dismiss();
		handler.fragment.getActivity().setResult(Activity.RESULT_OK);
		if (!handler.fragment.stateSaved) {
			handler.fragment.getActivity().onBackPressed();
		}
	}
}
