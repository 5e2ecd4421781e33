/*
 * Settings screen with buttons for an update check, the about page and a password change, plus a
 * new-message notification checkbox and saving of font settings to the server. onCreate() copies fontSize
 * and fontColor from the session user's fontConfig. saveSettings compares the copies with that
 * config: if they differ it posts a changeConfig request, whose reply SettingHandler routes to
 * handleSaveResponse; if not, it finishes at once. saveDialog is created in onCreateView() and must exist
 * before saveSettings or the handler uses it.
 */
package com.garsatix.longmao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garsatix.longmao.AboutActivity;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.ModifyPasswordActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.update.UpdateChecker;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.UserStore;

import org.json.JSONObject;

/**
 * 用户设置界面
 * 
 * 
 */
public class SettingFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Working copy of the font settings, compared with user.fontConfig to detect a change and
     * copied back into it only on a status 1 reply.
     */
    private int fontSize;
    private int fontColor;
    /**
     * Package-visible so that handleSaveResponse and FinishRunnable can dismiss it.
     */
    Dialog saveDialog;
    private UserInfo user;
    /**
     * Reply handler for the changeConfig request; it holds this fragment so the reply can reach
     * handleSaveResponse.
     */
    private final Handler configHandler = new SettingHandler(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user points to the shared session object, so writes to user.fontConfig later change the
        // session directly.
        user = AppBase.getInstance().userSession;
        // 获取字体配置
        fontSize = user.fontConfig.fontSize;
        fontColor = user.fontConfig.fontColor;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View settingView = inflater.inflate(R.layout.setting_center, null);
        ((Button) settingView.findViewById(R.id.sc_update_btn)).setOnClickListener(this);
        ((Button) settingView.findViewById(R.id.sc_about_btn)).setOnClickListener(this);
        ((Button) settingView.findViewById(R.id.sc_modify_psd)).setOnClickListener(this);
        // AppConfig.showModifyPassword decides whether the password button is shown or set to
        // GONE, which takes no layout space. The checkbox listener is attached before setChecked
        // below, so restoring the stored value also fires NotifySwitchListener, which writes the
        // same value back.
        settingView.findViewById(R.id.sc_modify_psd).setVisibility(AppConfig.showModifyPassword?View.VISIBLE:View.GONE);
        ((CheckBox) settingView.findViewById(R.id.sc_notify_switcher))
                .setOnCheckedChangeListener(new NotifySwitchListener(this));
        ((CheckBox) settingView.findViewById(R.id.sc_notify_switcher))
                .setChecked(UserStore
                        .getBoolean(getActivity(), "isNotifyEnable"));
        // Created once per view. saveSettings shows it, and handleSaveResponse on failure or
        // FinishRunnable later dismisses it.
        saveDialog = DialogUtil.getInstance().createLoadingDialog(getActivity(),
                R.string.save_configs);
        return settingView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void saveSettings() {
        // Example: if fontSize was loaded as 16 and is still 16, and fontColor is unchanged, no
        // request is sent. A difference in either value triggers the save.
        if (fontSize != user.fontConfig.fontSize
                || fontColor != user.fontConfig.fontColor) {
            // 字体被修改了,向服务器保存修改的字体配置项
            if (!saveDialog.isShowing()) {
                saveDialog.show();
            }
            // The JSON is built by hand: fontSize 18 with fontColor 3 gives
            // {"fontsize":18,"fontcolor":3}.
            final String config = "{\"fontsize\":" + fontSize + ",\"fontcolor\":"
                    + fontColor + "}";
            // 取客户端的用户配置修改服务端
            final HttpRequestTask requestTask = new HttpRequestTask(
                    getActivity(), configHandler, false);
            // keys and values pair up by index: user_id with user.userId, and config with the JSON
            // string above.
            final String[] keys = { "user_id", "config" };
            final String[] values = { user.userId, config };
            requestTask
                    .setUrl(new StringBuilder().append(AppConfig.serverUrl)
                            .append("changeConfig").toString());
            requestTask.setKeys(keys);
            requestTask.setValues(values);
            // The reply comes back to configHandler as message 0.
            requestTask.start();
        } else {
            // 字体未被修改,关闭fragment
            getActivity().finish();
            // With nothing to save, the screen finishes right away with the fade-in and right-out
            // transition, and no request is sent.
            getActivity().overridePendingTransition(android.R.anim.fade_in,
                    R.anim.right_out);
        }
    }

    /**
     * 修改字体配置接口响应
     * 
     * @param responseResult
     */
    boolean handleSaveResponse(final String responseResult) {
        // Returns true only when the server answered with status 1. SettingHandler ignores this
        // value and closes the screen either way.
        boolean result = false;
        if (responseResult != null) {
            try {
                final JSONObject responseJson = new JSONObject(responseResult);
                if (responseJson != null) {
                    // A missing status key throws, and the catch below leaves fontConfig
                    // unchanged, result false and no toast shown.
                    final String status = responseJson.getString("status");
                    if (status != null && status.equals("1")) {
                        // 更新当前用户的字体配置
                        user.fontConfig.fontColor = fontColor;
                        // Updating the session's fontConfig means a later saveSettings call sees
                        // no change.
                        user.fontConfig.fontSize = fontSize;
                        result = true;
                    } else {
                        ToastUtil.show(getActivity(),
                                "设置保存到服务器失败，请检查网络连接");
                        // On failure the dialog is dismissed here; on success it stays until
                        // FinishRunnable closes it.
                        if (saveDialog.isShowing()) {
                            saveDialog.dismiss();// 取消loading
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.sc_modify_psd:
            
            // Reads the session user again instead of the user field; both come from
            // AppBase.getInstance().userSession.
            UserInfo userInfo = AppBase.getInstance().userSession;
            if (3 == userInfo.loginType||2==userInfo.loginType) {//第三方登录不用修改密码
                ToastUtil.show(getActivity(), "第三方账户登录不能修改密码");
                return;
            }
            Intent modifyPasswordIntent = new Intent(getActivity(),
                    ModifyPasswordActivity.class);
            modifyPasswordIntent.putExtra("logout", false);// 修改密码后不需要退出登录
            getActivity().startActivity(modifyPasswordIntent);
            getActivity().overridePendingTransition(R.anim.right_in,
                    android.R.anim.fade_out);
            break;
        case R.id.sc_update_btn:
            checkUpdate();
            break;
        case R.id.sc_about_btn:
            openAbout();
            break;
        default:
            break;
        }

    }

    /**
     * Not attached to any view in this class; the notification checkbox uses NotifySwitchListener
     * instead.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {

    }

    private void openAbout() {
        final Intent intent = new Intent(getActivity(),
                AboutActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in,
                android.R.anim.fade_out);
    }

    private void checkUpdate() {
        // A new UpdateChecker is created on every click.
        new UpdateChecker(getActivity()).checkUpdate(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
   
}
