/*
 * Lets the user change an account password, or set one for the first time. onResume reads
 * loginType and hasPassword from the shared session to decide whether the old-password field shows
 * and whether the title and button read "set password". ModifyClickListener receives this
 * activity; oldPassword and newPassword must be filled in before validateInput or submitPassword
 * runs. The server reply goes to parseModifyResult, which updates the session and closes the
 * screen on success.
 */
package com.garsatix.longmao;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.EncryptUtils;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.UserStore;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity{

	Dialog loadingDialog;

	EditText oldPasswordInput;

	EditText newPasswordInput;

	/**
	 * True when the session's loginType is 1; recomputed on every onResume.
	 */
	private boolean isQuickRegistered;
	String oldPassword;
	String newPassword;
	/**
	 * Set from the "logout" extra; on success it also logs the user out.
	 */
	private boolean fromLogout;
	private Handler handler = new ModifyPasswordHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.fromLogout = getIntent().getBooleanExtra("logout", false);

		initViews();
	}

	private void initViews()
	{
		setContentView(R.layout.modify_activity_layout);

		((TextView)findViewById(R.id.top_layout_title)).setText(R.string.modify_password);

		this.oldPasswordInput = ((EditText)findViewById(R.id.modify_old_psd));
		this.newPasswordInput = ((EditText)findViewById(R.id.modify_new_psd));

		Button btn = (Button)findViewById(R.id.modify_btn);
		btn.setOnClickListener(new ModifyClickListener(this));

		// Created once here and kept in a field; this class itself never shows it.
		this.loadingDialog = DialogUtil.getInstance().createLoadingDialog(this, R.string.modify_profile);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		this.isQuickRegistered = (AppBase.getInstance().userSession.loginType == 1);
		// Uses one visibility value when loginType is 1 and the session has no password, and the
		// other value otherwise. validateInput tests the same condition to skip the old password.
		this.oldPasswordInput.setVisibility(this.isQuickRegistered && !AppBase.getInstance().userSession.hasPassword ? View.GONE : View.VISIBLE);

		if (!AppBase.getInstance().userSession.hasPassword)
		{
			((TextView)findViewById(R.id.top_layout_title)).setText(R.string.set_password);
			Button btn = (Button)findViewById(R.id.modify_btn);
			btn.setText(R.string.set_password);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * With loginType 1 and no password, only the new password must be non-empty. Otherwise both
	 * must be non-empty and different; for example, "abc" and "abc" shows a toast and returns
	 * false.
	 */
	final boolean validateInput()
	{
		boolean ok = false;

		if ((!this.isQuickRegistered) || (AppBase.getInstance().userSession.hasPassword))
		{
			ok = (this.oldPassword.length() > 0) && (this.newPassword.length() > 0);
			if (ok) {
				if (this.oldPassword.equals(this.newPassword)) {
					ToastUtil.show(this, "两次输入一致.");
					ok = false;
				}
			}
		}
		else
		{
			ok = this.newPassword.length() > 0;
		}
		return ok;
	}

	/**
	 * Keys and values pair by index. Both passwords go through EncryptUtils.encrypt before
	 * sending, and the reply goes to this.handler.
	 */
	final void submitPassword()
	{
		String[] keys = { "user_id", "old_pass", "new_pass" };
		String[] values = {
			AppBase.getInstance().userSession.userId,
			EncryptUtils.encrypt(this.oldPassword),
			EncryptUtils.encrypt(this.newPassword) };

		HttpRequestTask req = new HttpRequestTask(this, this.handler, false);

		req.setUrl(AppConfig.serverUrl + "changePassword");
		req.setKeys(keys);
		req.setValues(values);
		req.start();
	}

	/**
	 * If the status or info key is missing, the exception is caught and nothing is shown. On
	 * status "1" it stores the encrypted new password in the session and sets hasPassword; when
	 * the screen came from logout, it also sets loginType to -1, saves through UserStore and
	 * clears isLoggedIn, then leaves. The info text is shown as a toast on both success and failure.
	 */
	final void parseModifyResult(String resp)
	{
		if (resp == null) {
			return;
		}
		try
		{
			JSONObject json = new JSONObject(resp);
			if (json != null)
			{
				String status = json.getString("status");
				String info = json.getString("info");

				boolean bSuccess = (status != null) && (status.equals("1"));
				if (bSuccess)
				{
					AppBase.getInstance().userSession.password = EncryptUtils.encrypt(this.newPassword);
					AppBase.getInstance().userSession.hasPassword = true;
					if (this.fromLogout)
					{
						UserInfo session = AppBase.getInstance().userSession;
						session.loginType = -1;
						UserStore.save(this, session);
						if (AppConfig.isLoggedIn) {
							AppConfig.isLoggedIn = false;
						}
					}
					onBackPressed();
				}
				if (info != null) {
					ToastUtil.show(this, info);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void backAction(View view)
	{
		onBackPressed();
	}

	/**
	 * overridePendingTransition takes effect only when called right after the activity finishes,
	 * which is why it follows super.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
