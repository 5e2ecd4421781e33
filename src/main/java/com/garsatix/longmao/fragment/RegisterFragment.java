/*
 * Registers a new account from a name entered once and a password entered twice, using the
 * server's register endpoint. validateInput copies the trimmed field texts into username, password
 * and confirmPassword, and submitRegister sends those fields, so validation has to run before each
 * submit. The request is given handler; handleRegisterResponse takes the response text and, on
 * status "1", fills the shared AppBase user session, stores it through UserStore, marks the login
 * as changed and closes the screen with RESULT_OK.
 */
package com.garsatix.longmao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.UserStore;

import org.json.JSONObject;

public class RegisterFragment extends Fragment {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button registerButton;
    private String username;
    /**
     * Holds the trimmed password from the last validation; on success it is written into the user
     * session.
     */
    String password;
    private String confirmPassword;
    /**
     * Built once in onCreateView and shown at the start of every submit.
     */
    Dialog loadingDialog;
    private Handler handler = new RegisterHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment, null);
        usernameInput = (EditText) view.findViewById(R.id.register_account);
        passwordInput = (EditText) view.findViewById(R.id.register_psd);
        confirmPasswordInput = (EditText) view.findViewById(R.id.register_confirm_psd);
        registerButton = (Button) view.findViewById(R.id.register_btn);
        // The click listener receives this fragment so it can reach the validation and submit
        // steps.
        registerButton.setOnClickListener(new SubmitClickListener(this));
        loadingDialog = DialogUtil.getInstance().createLoadingDialog(getActivity(),
                R.string.registing_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void submitRegister() {
        loadingDialog.show();
        String[] keyNames = {"user_name", "user_pass", "user_nickname", "register_type"};
        // The account name is sent both as user_name and as user_nickname, and register_type is
        // always "0".
        String[] keyValues = {username, password, username, String.valueOf(0)};
        HttpRequestTask httpPost = new HttpRequestTask(getActivity(), handler, false);
        httpPost.setUrl(AppConfig.serverUrl + "register");
        httpPost.setKeys(keyNames);
        httpPost.setValues(keyValues);
        httpPost.start();
    }

    /**
     * A null response does nothing, not even a toast. Any exception, JSON errors included, is
     * printed and swallowed, and the screen stays open.
     */
    void handleRegisterResponse(String resultInfo) {
        if (resultInfo != null) {
            // Logs the raw response under the tag addmoney1.
            AppLog.log("addmoney1", resultInfo);
            try {
                JSONObject jsonObject = new JSONObject(resultInfo);
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    if (status != null && status.equals("1")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        UserInfo user = AppBase
                                .getInstance().userSession;
                        // The password is set before parse, so the session saved by UserStore
                        // includes it; parse then fills the remaining fields from data.
                        user.password = password;
                        user.parse(jsonObject);
                        UserStore.save(getActivity(), user);
                        AppConfig.loginChanged = true;
                        // The result is set before onBackPressed closes the hosting activity, so
                        // its caller receives RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else if (info != null) {
                        ToastUtil.show(getActivity(), info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks in order: empty name, empty password, then mismatch. The first failure shows a hint
     * and returns false. Because of trimming, " 123 " and "123" count as a match.
     */
    final boolean validateInput() {
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (username.equals("")) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.shake_anim);
            usernameInput.startAnimation(shakeAnimation);
            // getString needs an attached fragment, so the hint is skipped when it is detached.
            if (isAdded()) {
                ToastUtil.show(getActivity(), getString(R.string.username_null));
            }
        } else if (password.equals("")) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.shake_anim);
            passwordInput.startAnimation(shakeAnimation);
            if (isAdded()) {
                ToastUtil.show(getActivity(), getString(R.string.psd_null));
            }
        } else if (!password.equals(confirmPassword)) {
            // A mismatch gets only a toast, with no shake.
            if (isAdded()) {
                ToastUtil.show(getActivity(), getString(R.string.password_not_match));
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
