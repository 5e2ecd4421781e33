/*
 * Handles login results and relogin requests for the guide screen on the UI thread. Message 0
 * carries the server reply, and message 1 asks for another login attempt.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;

class GuideMessageHandler extends Handler {

    final GuideActivity host;

    GuideMessageHandler(GuideActivity activity) {
        host = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String webContent = (String) bundle.get("webContent");
                // A null reply skips parsing, but the loading dialog is still closed below.
                if (webContent != null) 
                	host.handleLoginResponse(webContent);
                if (host.loadingDialog.isShowing()) 
                {
					// Exceptions from dismiss() are only logged, so a failed dismiss does not stop
					// the handler.
					try
					{
						host.loadingDialog.dismiss();
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
                }
            }
        } 
        else if (!host.backPressed && msg.what == 1)
        {
            AppLog.log("relogin", "relogin");
            if (ToastUtil.isNetworkAvailable())
            {
                TextView textView = (TextView)host.loadingDialog.findViewById(R.id.loading_content);
                // The loading dialog's text view may be absent, so the text is only changed when
                // it is found.
                if (textView != null)
                    textView.setText("尝试重连，请检查网络连接！");
                // Each retry starts login() again, which may post another message 1.
                host.login();
            } 
            else
            {
                host.loadingDialog.dismiss();
                // Without network the retry is abandoned, and the dialog button finishes the
                // activity through FinishClickListener.
                DialogUtil.getInstance().showMessageDialog(host, "当前网络不可用，请检查网络连接", new FinishClickListener(this));
            }
        }
    }
}
