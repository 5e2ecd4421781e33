/*
 * Drives the account side menu of MainActivity. bindViews finds the header and menu buttons and
 * gives all seven buttons one shared touch listener. refresh redraws the header, the login button
 * and the message tip from the global login flag and the user session. menuSelected routes a
 * button id to its action, most of which open FragmentContainerActivity with a title string
 * resource under "fragment_title_resid". Logging out goes through a confirmation dialog whose
 * listeners call back into onLogoutSuccess and refresh. bindViews must run before refresh, because
 * refresh writes to the views that bindViews looks up.
 */
package com.garsatix.longmao.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.drawable.CircleBitmapDrawable;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.util.UserStore;
import com.garsatix.longmao.views.RemoteImageView;

public class AccountMenu
{
	private TextView nicknameView;
	private RemoteImageView avatarView;
	private Button loginLogoutButton;
	private Button editProfileButton;
	private Button myCollectionButton;
	private Button feedbackButton;
	private Button shareButton;
	private Button settingButton;
	private Button messageButton;
	private ImageView messageTip;
	/**
	 * A single listener instance is shared so it can track one pressed button across all menu
	 * buttons through pressedButton.
	 */
	private OnTouchListener touchListener;
	
	/**
	 * Package-visible so the logout dialog listeners can start activities from it and call its
	 * onLogout.
	 */
	MainActivity activity;

	public AccountMenu(MainActivity activity)
	{
		this.activity = activity;
		touchListener = new AccountMenuTouchListener(this);
	}
	
	public void bindViews(View rootView)
	{
		avatarView = (RemoteImageView)rootView.findViewById(R.id.account_header);
		nicknameView = (TextView) rootView.findViewById(R.id.account_nickname);
		
		loginLogoutButton = (Button)rootView.findViewById(R.id.menu_login_logout);
		editProfileButton = (Button)rootView.findViewById(R.id.menu_edit_profile);
		myCollectionButton = (Button)rootView.findViewById(R.id.menu_my_collection);
		feedbackButton = (Button)rootView.findViewById(R.id.menu_feedback);
		shareButton = (Button)rootView.findViewById(R.id.menu_share);
		settingButton = (Button)rootView.findViewById(R.id.menu_setting);
		messageButton = (Button)rootView.findViewById(R.id.menu_message);
		messageTip = (ImageView)rootView.findViewById(R.id.menu_msg_tip);
		
		loginLogoutButton.setOnTouchListener(touchListener);
		editProfileButton.setOnTouchListener(touchListener);
		myCollectionButton.setOnTouchListener(touchListener);
		feedbackButton.setOnTouchListener(touchListener);
		shareButton.setOnTouchListener(touchListener);
		settingButton.setOnTouchListener(touchListener);
		messageButton.setOnTouchListener(touchListener);
		
	}
	
	public void refresh()
	{
		if (AppConfig.isLoggedIn)		//已经登录的场合
		{
			UserInfo userSession = AppBase.getInstance().userSession;
			// A nickname of length 0 falls back to the account name, so a user with no nickname
			// still sees an identifier.
			nicknameView.setText(userSession.nickname.length() == 0 ? userSession.account : userSession.nickname);
			loginLogoutButton.setText(R.string.logout);
			loginLogoutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.slide_logoff, 0, 0, 0);
			// The default icon is set first, so the header holds it whenever loadImage does not
			// replace it.
			avatarView.setImageResource(R.drawable.icon_avatar);
			avatarView.loadImage(AppBase.getInstance().userSession.avatarUrl, false);
			
			// The message tip shows only while hasNewMessages holds. Opening the message center clears that
			// flag, so the next refresh hides the tip.
			messageTip.setVisibility(AppBase.getInstance().hasNewMessages ? View.VISIBLE : View.GONE);
		}
		else										//没有登录的场合
		{
			nicknameView.setText(R.string.default_account);
			// The logged-out avatar comes from AppConfig.defaultAvatar, drawn as a circle, or the
			// default icon when it is null.
			if (AppConfig.defaultAvatar != null)
				avatarView.setImageDrawable(new CircleBitmapDrawable(AppConfig.defaultAvatar));
			else
				avatarView.setImageResource(R.drawable.icon_avatar);
			loginLogoutButton.setText(R.string.login_register);
			loginLogoutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.slide_login, 0, 0, 0);
			
			// The tip is hidden whenever the user is logged out, whatever hasNewMessages holds.
			messageTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set and cleared by AccountMenuTouchListener: the button currently held down, or null. While
	 * it is set, touches on other buttons are swallowed.
	 */
	Button pressedButton;
	
	/**
	 * Ids not listed here fall through with no action.
	 */
	public void menuSelected(int resid)
	{
		switch (resid)
		{
		case R.id.menu_login_logout:
			this.toggleLogin();
			break;
		case R.id.menu_edit_profile:
			this.openEditProfile();
			break;
		case R.id.menu_my_collection:
			this.openMyCollection();
			break;
		case R.id.menu_feedback:
			this.openFeedback();
			break;
		case R.id.menu_share:
			this.share();
			break;
		case R.id.menu_message:
			this.openMessageCenter();
			break;
		case R.id.menu_setting:
			this.openSettings();
			break;
		}
	}
	
	private void openMessageCenter()
	{
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.message_center);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		
		AppBase.getInstance().hasNewMessages = false;
	}
	
	private void openSettings()
	{
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.setting_center);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void share()
	{
		// Shares the app name and description with a fixed link and an image file under
		// AppConfig.imageDir.
		ShareHelper.getInstance().shareAction(
				activity.getString(R.string.app_name), 
				"http://www.share.example/index.php/index/code", 
				activity.getString(R.string.app_desc),
				"http://www.share.example/index.php/index/code",
				AppConfig.imageDir + "longmao.png",
				true,
				2, 0);
	}
	
	private void openFeedback()
	{
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.feedback);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void openMyCollection()
	{
		// Collection needs a login; without one only the not-logged-in toast shows and nothing
		// opens.
		if (AppConfig.isLoggedIn)
		{
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.my_collection);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
		else
			ToastUtil.show(activity, activity.getString(R.string.unlogin_hint));
	}
	
	private void openEditProfile()
	{
		// Same login gate as openMyCollection.
		if (AppConfig.isLoggedIn)
		{
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.edit_profile);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
		else
			ToastUtil.show(activity, activity.getString(R.string.unlogin_hint));
	}
	
	private void toggleLogin()
	{
		if (AppConfig.isLoggedIn)	//已经登陆, 恢复成默认账号
		{
			UserInfo userSession = AppBase.getInstance().userSession;
			// 快速账号未设置密码时, 先提示修改密码
			if (AppBase.getInstance().userSession.loginType == 1 && !AppBase.getInstance().userSession.hasPassword)
			{
				// A quick account (loginType 1) with no password gets a dialog whose confirm leads
				// to ModifyPasswordActivity instead of logging out. Every other logged-in account
				// gets the plain logout confirmation handled by LogoutConfirmListener.
				DialogUtil.getInstance().showConfirm(activity, R.string.fast_account_logout, new LogoutClickListener(this));
			}
			else
				DialogUtil.getInstance().showConfirm(activity, R.string.logout_confirm, new LogoutConfirmListener(this));
		}
		else
		{
			// Opens the login screen for a result, so its outcome returns to MainActivity under
			// request code 10.
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.login);
			activity.startActivityForResult(intent, 10);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}
	
	/**
	 * Only resets local state. loginType becomes -1 and avatarUrl becomes empty, the session is
	 * saved through UserStore, and then the global flag drops. Nickname and account stay in the
	 * session. LogoutConfirmListener calls this before refresh, so the header then shows the
	 * logged-out state.
	 */
	final void onLogoutSuccess()
	{
		UserInfo userSession = AppBase.getInstance().userSession;
		userSession.loginType = -1;
		userSession.avatarUrl = "";
		UserStore.save(activity, userSession);
		AppConfig.isLoggedIn = false;
		ToastUtil.show(activity, "退出成功");
	}
}
