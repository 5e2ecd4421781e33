/*
 * Performs a confirmed logout: session reset, dialog dismissal and menu refresh, then clearing of
 * the message flag and AppConfig.cache before MainActivity.onLogout runs.
 */
package com.garsatix.longmao.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;

class LogoutConfirmListener implements OnClickListener
{
	final AccountMenu menu;
	
	LogoutConfirmListener(AccountMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v)
	{
		menu.onLogoutSuccess();
		DialogUtil.getInstance().dismiss();
		// Must follow onLogoutSuccess, since refresh reads AppConfig.isLoggedIn, which that call
		// sets to false.
		menu.refresh();
		
		AppBase.getInstance().hasNewMessages = false;
		AppConfig.cache.clear();
		menu.activity.onLogout();
	}
}
