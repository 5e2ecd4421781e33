/*
 * Reads and writes the last login's account and boolean switches in one private preferences file.
 * load and save use the same keys, so a saved UserInfo loads back with the same fields, except
 * account, which load copies from the user name.
 */
package com.garsatix.longmao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsatix.longmao.model.UserInfo;

/**
 * Keeps the account of the last login, and the user's switches, in the app's preferences.
 */
public class UserStore {

	private static final String PREFS = "user_store";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The stored account, or a UserInfo whose loginType is -1 when none is stored.
	 */
	public static UserInfo load(Context context) {
		SharedPreferences sp = prefs(context);
		UserInfo user = new UserInfo();
		// The -1 default marks that nothing was saved; the string fields default to empty text,
		// not null.
		user.loginType = sp.getInt("login_type", -1);
		user.userId = sp.getString("user_id", "");
		user.userName = sp.getString("user_name", "");
		// account has no key of its own; it is always the stored user name.
		user.account = user.userName;
		user.password = sp.getString("user_pass", "");
		user.nickname = sp.getString("user_nickname", "");
		user.avatarUrl = sp.getString("user_img", "");
		user.hasPassword = sp.getBoolean("has_password", false);
		return user;
	}

	public static void save(Context context, UserInfo user) {
		// All fields go in one edit, and commit writes them before returning.
		prefs(context).edit()
				.putInt("login_type", user.loginType)
				.putString("user_id", user.userId)
				.putString("user_name", user.userName)
				.putString("user_pass", user.password)
				.putString("user_nickname", user.nickname)
				.putString("user_img", user.avatarUrl)
				.putBoolean("has_password", user.hasPassword)
				.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A switch that was never set reads as false.
		return prefs(context).getBoolean(key, false);
	}
}
