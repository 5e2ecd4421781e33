package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.R;
import com.garsatix.longmao.util.ToastUtil;

/**
 * Receives the HTTP task's reply for LoginFragment; a message with what 0 carries the body under
 * "webContent". A successful parse schedules DismissTask after 1500 ms. A null body shows an error
 * toast and hides the progress dialog.
 */
class LoginHandler extends Handler {

	final LoginFragment fragment;
	
	LoginHandler(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 0) {
			Bundle data = msg.getData();
			if (data != null) {
				String result = (String)data.get("webContent");
				
				if (result != null) {
					if (fragment.handleLoginResult(result)) {
						postDelayed(new DismissTask(this), 1500);
					}
				} else {
					if (fragment.isAdded()) {
						ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.error_login));
					}
					if (fragment.progressDialog.isShowing()) {
						fragment.progressDialog.dismiss();
					}
				}
			}
		}
	}
}
