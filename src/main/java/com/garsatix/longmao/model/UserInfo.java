package com.garsatix.longmao.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account of the session, as the login, register and update replies give it.
 */
public class UserInfo {

	public int id = -1;
	public String userId = "";
	public String userName = "";
	public String account = "";
	/** Kept encrypted, as it is sent. */
	public String password = "";
	public String nickname = "";
	public String avatarUrl = "";
	public boolean male = true;
	public String birthday = "";
	public String address = "";
	public int userLevel;
	public int money;
	public int loginReward;
	/** The register_type of the account: 0 plain, 1 quick, 2 QQ, 3 Weibo; -1 logged out. */
	public int loginType = -1;
	public boolean hasPassword;
	public FontConfig fontConfig = new FontConfig();
	/** The danmaku are drawn with the user's font config. */
	public FontConfig danmakuSettings = fontConfig;

	public static class FontConfig {
		public int fontSize = 16;
		public int fontColor = 0;
	}

	public void parse(JSONObject data) throws JSONException {
		userId = data.getString("user_id");
		id = Integer.parseInt(userId);
		userName = data.getString("user_name");
		account = userName;
		nickname = data.optString("user_nickname", "");
		avatarUrl = data.optString("user_img", "");
		male = "1".equals(data.optString("user_sex", "1"));
		birthday = data.optString("user_birthday", "");
		address = data.optString("user_addr", "");
		userLevel = data.optInt("user_level", 0);
		money = data.optInt("money", 0);
		loginReward = data.optInt("addmoney", 0);
		loginType = data.optInt("register_type", 0);
		hasPassword = "1".equals(data.optString("has_password", "1"));
		JSONObject config = data.optJSONObject("config");
		if (config != null) {
			fontConfig.fontSize = config.optInt("fontsize", fontConfig.fontSize);
			fontConfig.fontColor = config.optInt("fontcolor", fontConfig.fontColor);
		}
	}
}
