/*
 * Login screen offering account/password sign-in plus QQ and Sina Weibo sign-in through ShareSDK.
 * Password login validates both fields, encrypts the password and posts it via sendAuthRequest.
 * Third-party login first runs the SDK authorization. Its onCancel, onComplete and onError
 * callbacks are relayed as message codes 1 to 3 through UIHandler to handleMessage, which copies
 * the platform profile into the session and then calls sendAuthRequest. The server reply reaches
 * LoginHandler, which calls handleLoginResult and, on success, schedules DismissTask;
 * progressDialog must exist before any request, since every path shows or dismisses it.
 */
package com.garsatix.longmao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RegisterActivity;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.EncryptUtils;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.UserStore;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements Handler.Callback, View.OnClickListener, PlatformActionListener {

	// Set once the instance state was saved; the activity is then not closed after login
	boolean stateSaved;

	private Button loginButton;
	private Button weiboLoginButton;
	private Button qqLoginButton;
	private EditText accountInput;
	private EditText passwordInput;
	
	private UserInfo user;

	private String account;
    private String password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a reference to the session object itself, so every field written in this fragment
		// also changes AppBase's session.
		user = AppBase.getInstance().userSession;
		stateSaved = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_layout, null);
		
		accountInput = (EditText)view.findViewById(R.id.login_account);
		passwordInput = (EditText)view.findViewById(R.id.login_psd);
		
		loginButton = (Button)view.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		
		weiboLoginButton = (Button)view.findViewById(R.id.weibo_login_btn);
		weiboLoginButton.setOnClickListener(this);
		
		qqLoginButton = (Button)view.findViewById(R.id.qq_login_btn);
		qqLoginButton.setOnClickListener(this);
		
		((Button)view.findViewById(R.id.login_register)).setOnClickListener(this);
		
		// sendAuthRequest shows this dialog, and handleLoginResult, LoginHandler and DismissTask
		// dismiss it, so it has to be created before any button can send a request.
		progressDialog = DialogUtil.getInstance().createLoadingDialog(getActivity(), R.string.logining_text);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Prefills only an account shorter than 15 characters: a stored 8-character name is shown,
		// while a 15-character one leaves the field untouched.
		if (user != null && user.account != null && user.account.length() < 15) {
			accountInput.setText(user.account);
		}
		
	}
	
	/**
	 * Clears a still-valid stored account before asking the platform for the user's profile; the
	 * outcome comes back through onComplete, onError or onCancel on this fragment.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_btn: {
				login();
				break;
			}
			case R.id.qq_login_btn: {
				QQ qq = new QQ(getActivity());
				authorize(qq);
				break;
			}
			case R.id.weibo_login_btn: {
				SinaWeibo sina = new SinaWeibo(getActivity());
				authorize(sina);
				break;
			}
			case R.id.login_register: {
				Intent intent = new Intent(getActivity(), RegisterActivity.class);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * Stores both trimmed fields into account and password. An empty account is reported before
	 * the password is checked, so only one field shakes and one toast shows per attempt; returns
	 * true only when both are non-empty.
	 */
	private boolean validateInput() {
		account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        
        if (account.equals("")) {
        	Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
			accountInput.startAnimation(shake);
			// isAdded guards getString, which needs the fragment attached to an activity.
			if (isAdded()) {
				ToastUtil.show(getActivity(), getString(R.string.username_null));
			}
        } else if (password.equals("")) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
			passwordInput.startAnimation(shake);
			if (isAdded()) {
				ToastUtil.show(getActivity(), getString(R.string.psd_null));
			}
        } else {
        	return true;
        }
        return false;
	}
	
    public void login() {
        if (validateInput()) {
        	// Overwrites the field with the encrypted form, which handleLoginResult later copies
        	// into user.password.
        	password = EncryptUtils.encrypt(password);
        	// Password login sends type 0 with an empty id and the account doubling as nickname;
        	// since 0 is at most 1, the login URL is used.
        	sendAuthRequest("", account, password, account, 0);
        }
    }

    
	private void sendAuthRequest(String id, String account, String encryptedPsd, String nickName, int registerType) {
		progressDialog.show();
		// The keyboard is hidden only when some view has focus, because the window token comes
		// from that view.
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = getActivity().getCurrentFocus();
		if (focus != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The task is given the LoginHandler, which reads the reply body under the webContent key.
		HttpRequestTask requestTask = new HttpRequestTask(getActivity(), handler, false);
		String [] keys = {"user_id", "user_name", "user_pass", "user_nickname", "register_type"};
		String [] values = {id, account, encryptedPsd, nickName, String.valueOf(registerType)};
		// Types 0 and 1 post to login and anything higher posts to register, so QQ (2) and Weibo
		// (3) sign-ins go to register with an empty password.
		if (registerType <= 1) {
			requestTask.setUrl(AppConfig.serverUrl + "login");
		} else {
			requestTask.setUrl(AppConfig.serverUrl + "register");
		}
		requestTask.setKeys(keys);
		requestTask.setValues(values);
		requestTask.start();
	}
	
	

	/**
	 * A field initializer, so the handler exists from construction, before onCreateView makes any
	 * request possible.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new LoginHandler(this);
	
	
    /*
     * if login result return true,
     * then return true,
     * else return false;
     * */
     boolean handleLoginResult(String result) {
    	// Returns true only when status is "1". In that case it stores the encrypted password and
    	// the parsed data in the session, persists it, sets the logged-in flag and may toast the
    	// reward. For any other status it toasts the server's info text and hides the dialog. A
    	// parse error or a missing key is caught, printed and yields false.
    	try {
    		AppLog.log("addmoney", result);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				String status = jsonObject.getString("status");
				String info = jsonObject.getString("info");
				if (status != null && status.equals("1")) {
					JSONObject data = jsonObject.getJSONObject("data");
			        user.password = password;
					if (data != null) {
				        user.parse(data);
					}

					UserStore.save(getActivity(), user);
		    		AppConfig.isLoggedIn = true;
		        	// Toasts the coin reward amount only when the server granted a non-zero
		        	// loginReward.
		        	if (user.loginReward != 0) {
		        		ToastUtil.show(getActivity(), "本次获取" + user.loginReward + "个金币的奖励");
		        	}
		    		// The dialog stays visible on success; DismissTask closes it after
		    		// LoginHandler's delay.
		    		return true;
				} else {
					if (info != null) {
						ToastUtil.show(getActivity(), info);
					}
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
     }
	 
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Dialog progressDialog;

	@Override
	public boolean handleMessage(Message msg) {
		// Codes come from the SDK listeners below: 1 is cancel and does nothing, 2 is success, 3
		// is error.
		switch(msg.what) {
		case 1: 
			break;
		case 2: {
			Platform plat = (Platform)msg.obj;
			// Copies the platform's stored profile into the session; male is true only when the
			// gender string is exactly "m", and false for any other value.
			user.account = plat.getDb().getUserId();
			user.nickname = plat.getDb().getUserName();
			user.avatarUrl = plat.getDb().getUserIcon();
			user.male = plat.getDb().getUserGender().equals("m");
			// -1 remains only for a platform other than Weibo or QQ; then no request is sent, but
			// the toast below still shows.
			user.loginType = -1;
			if (plat.getName().equals(SinaWeibo.NAME)) {
				user.loginType = 3;
				sendAuthRequest("", user.account, "", user.nickname, 3);
			} else if (plat.getName().equals(QQ.NAME)) {
				user.loginType = 2;
				sendAuthRequest("", user.account, "", user.nickname, 2);
			}
			if (isAdded()) {
				ToastUtil.show(getActivity(), getString(R.string.third_login));
			}
		}
			break;
		case 3: {
			// Branches on the exception's simple class name: the two WeChat errors are silently
			// ignored, a missing QQ client gets its own message, and anything else gets a generic
			// toast.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)) {
			} else if ("QQClientNotExistException".equals(expName)) {
				ToastUtil.show(getActivity(), getString(R.string.qq_client_inavailable));
			} else {
				ToastUtil.show(getActivity(), "Auth unsuccessfully");
			}
		}
			break;
		}
		return false;
	}


	@Override
	public void onCancel(Platform platform, int action) {
		// Each SDK callback only packs the action code and the platform or error into a Message
		// and hands it to UIHandler, which delivers it to handleMessage where the UI work is done.
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@Override
	public void onError(Platform platform, int action, Throwable error) {
		error.printStackTrace();
		String s = error.getMessage();
		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = error;
		UIHandler.sendMessage(msg, this);
	}
}
