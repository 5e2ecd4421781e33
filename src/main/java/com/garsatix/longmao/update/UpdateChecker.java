/*
 * Checks the server's appversion endpoint for a newer build and takes the user through updating.
 * checkUpdate records the installed version code and sends the request with UpdateHandler, which
 * passes the response text to parseVersionInfo. That method opens an update dialog, hands control
 * to MainActivity.requestRegister, or reports that the app is current. The dialog's buttons lead
 * to ConfirmClickListener, which runs DownloadTask and ends in installApk, or to
 * CancelClickListener. Version details and downloadUrl are static, so every instance shares them
 * and they hold the last parsed reply.
 */
package com.garsatix.longmao.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.FeaturesActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检测类
 *
 */
public class UpdateChecker {
    /**
     * version_force_update values above this count as forced: 2 forces the update, while 1 or 0 do
     * not.
     */
    private static int forceUpdateLevel = 1;

    private static int currentVersionCode;
    private static String versionName;
    private static String versionUpdateTime;
    private static String versionChangelog;
    static String downloadUrl;

    private Handler handler = new UpdateHandler(this);
    /**
     * Has to be an Activity when a check dialog is requested, because checkUpdate casts it.
     */
    Context context;
    /**
     * Created once per checker on first use and reused by later checks; UpdateHandler dismisses it
     * when the reply arrives.
     */
    Dialog checkDialog;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate(boolean showCheckDialog) {
        // Stored before each request so the reply is compared with the build that is running now.
        currentVersionCode = FeaturesActivity.getVersionCode(context);
        if (showCheckDialog) {
            if (checkDialog == null) {
                checkDialog = DialogUtil.getInstance().createLoadingDialog((Activity) context, R.string.check_update);
            }
            checkDialog.show();
        }

        HttpRequestTask httpGet = new HttpRequestTask(context, this.handler, false);
        httpGet.setUrl(AppConfig.serverUrl + "appversion");
        httpGet.start();
    }

    /**
     * Null text or any status other than "1" ends quietly, with no toast. A missing key throws
     * JSONException, which is printed below.
     */
    void parseVersionInfo(String resultInfo) {
        if (resultInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo);
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    if (status != null && status.equals("1")) {
                        // data is read as text and then parsed again as an object of its own.
                        String versionInfo = jsonObject.getString("data");
                        if (versionInfo != null) {
                            jsonObject = new JSONObject(versionInfo);
                            if (jsonObject != null) {
                                versionInfo = jsonObject.getString("version_code_int");
                                int versionForce = jsonObject.getInt("version_force_update");
                                boolean isForce = versionForce > forceUpdateLevel;
                                int latestVersionCode = 0;
                                try {
                                    // If version_code_int is not a number, the latest code stays
                                    // 0, so only a forced flag can open the dialog.
                                    latestVersionCode = Integer.valueOf(versionInfo);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Example: installed 5 and latest 6 opens the dialog. Latest 5
                                // with force 1 goes to MainActivity.requestRegister, or to the
                                // already-latest toast when the context is any other class.
                                if (isForce || currentVersionCode < latestVersionCode) {
                                    versionName = jsonObject.getString("version_num_str");
                                    versionChangelog = jsonObject.getString("version_changelog");
                                    versionUpdateTime = jsonObject.getString("version_updatetime");
                                    downloadUrl = jsonObject.getString("version_downloadurl");
                                    // The static fields are filled first because buildChangelog
                                    // reads them while the dialog is built.
                                    showUpdateDialog(isForce);
                                } else if (context.getClass().getName()
                                        .equals(MainActivity.class.getName())) {
                                    ((MainActivity) context).requestRegister();
                                } else {
                                    ToastUtil.show(context, context.getString(R.string.already_latest));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showUpdateDialog(boolean isForce) {
        final Dialog dialog = new Dialog(context, R.style.dialog_new);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_update_content);
        content.setText(buildChangelog(isForce));
        Button confirm = (Button) view.findViewById(R.id.update_confirm);
        confirm.setOnClickListener(new ConfirmClickListener(this, dialog));
        Button cancel = (Button) view.findViewById(R.id.update_cancel);
        // A forced update relabels cancel, and CancelClickListener then finishes MainActivity
        // instead of moving on.
        if (isForce) {
            cancel.setText("退出程序");
        }
        cancel.setOnClickListener(new CancelClickListener(this, dialog, isForce));
        // A forced dialog ignores the back key; no dialog here closes when touched outside.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Builds, one line each, the version number, the changelog and the update time, then a
     * forced-upgrade note when isForce is true.
     */
    private String buildChangelog(boolean isForce) {
        StringBuffer changelogBuffer = new StringBuffer();
        changelogBuffer.append("版本号: ").append(versionName).append("\n");
        changelogBuffer.append(versionChangelog).append("\n");
        changelogBuffer.append("更新时间:").append(versionUpdateTime).append("\n");
        if (isForce) {
            changelogBuffer.append("本次升级为强制升级.").append("\n");
        }
        return changelogBuffer.toString();
    }

    final void startDownload() {
        // A new task each time, since a single AsyncTask can only be executed once.
        new DownloadTask(this).execute();
    }

    final void installApk() {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Points at the same cache file name that DownloadTask writes.
        installIntent.setDataAndType(Uri.fromFile(new File(context.getCacheDir(), "longmao.apk")),
                "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a context that is not an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }
}
