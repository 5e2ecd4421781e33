/*
 * Handles confirming the dialog shown when a quick account without a password tries to log out. It
 * dismisses the dialog and opens ModifyPasswordActivity with the "logout" extra set to true,
 * leaving the login state unchanged here.
 */
package com.garsatix.longmao.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garsatix.longmao.ModifyPasswordActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.DialogUtil;

class LogoutClickListener implements OnClickListener
{
	final AccountMenu menu;
	LogoutClickListener(AccountMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v)
	{
		DialogUtil.getInstance().dismiss();
		Intent intent = new Intent(menu.activity, ModifyPasswordActivity.class);
		intent.putExtra("logout", true);
		menu.activity.startActivity(intent);
		menu.activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
}
