/*
 * Loads the user's profile from a JSON reply sent as message 0 into the fragment's originalUser
 * and shows the server's info text as a toast. It then schedules message 1 for 1.5 s later.
 * Message 1 closes the progress dialog and goes back if saveRequested is set. All shared state
 * lives in EditProfileFragment fields: originalUser, saveRequested, avatar and progressDialog.
 */
package com.garsatix.longmao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.R;
import com.garsatix.longmao.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理完善个人资料op
 * 
 * 
 */
class UserInfoHandler extends Handler {

    /**
     * 外部类对象 EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    UserInfoHandler(final EditProfileFragment fragment) {
        super();
        profileFragment = fragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // resolve profile info
        if (msg.what == 0) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                final String webContent = (String) bundle.get("webContent");
                if (webContent != null) {
                    try {
                        final JSONObject responseJson = new JSONObject(
                                webContent);
                        if (responseJson != null) {

                            // getString throws JSONException when status or info is missing, and
                            // the catch below then skips the toast but still sends message 1.
                            final String status = responseJson
                                    .getString("status");
                            final String info = responseJson.getString("info");
                            if (status != null && status.equals("1")) {
                                final JSONObject userObject = responseJson
                                        .getJSONObject("data");
                                profileFragment.originalUser.nickname = userObject
                                        .getString("user_nickname");
                                // male is true only when user_sex is exactly "1". Any other value,
                                // such as "0" or "2", gives false.
                                profileFragment.originalUser.male = userObject
                                        .getString("user_sex")
                                        .equals("1");
                                profileFragment.originalUser.address = userObject
                                        .getString("user_addr");
                                profileFragment.originalUser.birthday = userObject
                                        .getString("user_birthday");
                                profileFragment.originalUser.avatarUrl = userObject
                                        .getString("user_img");
                                // Setting this flag makes message 1 call onBackPressed on what getActivity()
                                // returns. When status is not "1" the flag keeps whatever value it
                                // had before.
                                profileFragment.saveRequested = true;
                                profileFragment.avatar
                                        .loadImage(
                                                profileFragment.originalUser.avatarUrl,
                                                true);
                            }
                            if (info != null) {
                                ToastUtil.show(profileFragment.getActivity(),
                                        info);
                            }
                            // This runs whether or not status was "1", so the toast stays visible
                            // for 1.5 s before the dialog closes.
                            this.sendEmptyMessageDelayed(1, 1500);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        this.sendEmptyMessageDelayed(1, 1500);
                    }
                } else {
                    // No reply: the network toast shows, then the dialog closes as above.
                    ToastUtil.show(profileFragment.getActivity(),
                            profileFragment.getString(R.string.check_net));
                    this.sendEmptyMessageDelayed(1, 1500);
                }
            }
        } else if (msg.what == 1) {
            // Any exception from dismiss is caught and logged, so the back navigation below still
            // runs.
            if (profileFragment.progressDialog.isShowing()) {
                try {
                    profileFragment.progressDialog.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if (profileFragment.saveRequested) {
                profileFragment.getActivity().onBackPressed();
            }
        }

    }
}
