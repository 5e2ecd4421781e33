package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.util.ToastUtil;

/**
 * Passes the changePassword reply (message 0, "webContent") to parseModifyResult, after closing
 * the loading dialog; a failed request shows the network toast.
 */
class ModifyPasswordHandler extends Handler {

	final ModifyPasswordActivity activity;

	ModifyPasswordHandler(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Bundle data = msg.getData();
			if (data != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				String result = (String) data.get("webContent");
				if (result == null) {
					ToastUtil.show(activity, activity.getString(R.string.check_net));
				}
				activity.parseModifyResult(result);
			}
		}
	}
}
