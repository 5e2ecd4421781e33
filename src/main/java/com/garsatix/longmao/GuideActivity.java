/*
 * Runs the launch screen. It configures and starts Tencent MTA statistics, prepares a loading
 * dialog, and starts an asset copy thread and a launch runnable. Every resume then tries an
 * automatic login. login loads the saved session through UserStore; unless loginType is -1, it
 * posts user id, name, password and register type to the login endpoint, passing 10 to
 * HttpRequestTask. Both outcomes reach onLoginFinished, which sets AppConfig.isLoggedIn and runs a
 * LoginDelayRunnable one second later. When an activity started for result returns, MainActivity
 * opens only if needsFeatures reports no newer version.
 */
package com.garsatix.longmao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import org.json.JSONObject;

public class GuideActivity extends FragmentActivity {

	Dialog loadingDialog;
	/**
	 * onBackPressed sets this to true, and create and resume reset it. login shows the dialog only
	 * while it is false.
	 */
	Boolean backPressed;
	Handler loginHandler = new GuideMessageHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		backPressed = false;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide);
		StatConfig.setDebugEnable(false);
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
		try {
			StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.0.2");
		} catch (MtaSDkException e1) {
			com.garsatix.longmao.util.AppLog.log("GuideActivity", "MTA start failed.");
		}
		StatService.trackCustomEvent(this,"onCreate",new String[]{""});
		StatConfig.setInstallChannel(this, null);
		showLoadingDialog();
		startSplashThread();
		new Thread(new GuideLaunchRunnable(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getSharedPreferences("version_id",MODE_PRIVATE).getInt("version", 0);
		// MainActivity opens once the stored version has caught up with the installed versionCode.
		if(!FeaturesActivity.needsFeatures(this)){
			startActivity(new Intent(this,com.garsatix.longmao.MainActivity.class));
			finish();
		}
	}
	private void showLoadingDialog(){
		loadingDialog = DialogUtil.getInstance().createLoadingDialog(this, R.string.logining_text);
	}
	
	@Override
	public void onResume() {
		backPressed = false;
		super.onResume();
		// Because login runs on every resume, returning to this screen reloads the session and
		// sends the request again.
		login();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		backPressed = true;
	}
	
	private void startSplashThread(){
		new AssetCopyThread(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	final void login(){
		AppBase.getInstance().userSession = com.garsatix.longmao.util.UserStore.load(this);
		// With loginType -1 no request is sent, and the login counts as failed.
		if(AppBase.getInstance().userSession.loginType != -1){
			String userName = AppBase.getInstance().userSession.userName;
			String userPwd = AppBase.getInstance().userSession.password;
			String userId = AppBase.getInstance().userSession.userId;
			int registerType = AppBase.getInstance().userSession.loginType;
			if(!backPressed){
				// The dialog is shown only if it exists, is hidden, and back has not been pressed.
				if(loadingDialog != null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}
			HttpRequestTask task = new HttpRequestTask(this, loginHandler, false, 10);
			String params[] = {"user_id", "user_name","user_pass","register_type"};
			String values[] = {userId, userName, userPwd, String.valueOf(registerType)};
			task.setUrl(AppConfig.serverUrl+"login");
			task.setKeys(params);
			task.setValues(values);
			task.start();
		}else{
			onLoginFinished(false);
		}
	}
	
	private void onLoginFinished(boolean success){
		// isLoggedIn is set before the delayed runnable is posted, so that runnable sees this
		// result one second later.
		AppConfig.isLoggedIn = success;
		new Handler().postDelayed(new LoginDelayRunnable(this), 1000L);
	}
	
	/**
	 * Only status "1" counts as a login, and the session is parsed before isLoggedIn is set. A
	 * null reply never reaches onLoginFinished; a reply that cannot be read counts as a failed
	 * login.
	 */
	void handleLoginResponse(String jsonLogin){
		if(jsonLogin != null){
			try {
				com.garsatix.longmao.util.AppLog.log("addmoney2", jsonLogin);
				JSONObject obj = new JSONObject(jsonLogin);
				String status = obj.getString("status");
				String info = obj.getString("info");
				if(status != null && status.equals("1")){
					JSONObject data = obj.getJSONObject("data");
					AppBase.getInstance().userSession.parse(data);
					onLoginFinished(true);
					if (AppBase.getInstance().userSession.loginReward != 0) {
						// loginReward is read after parse, so it holds the value from this reply's
						// data.
						ToastUtil.show(this, "本次登录奖励"+AppBase.getInstance().userSession.loginReward+"个金币!");
					}
				}else{
					onLoginFinished(false);
					ToastUtil.show(this, info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onLoginFinished(false);
			}
		}else{
			ToastUtil.show(this, getResources().getString(R.string.check_net));
		}
	}
}
