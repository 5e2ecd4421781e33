package com.garsatix.longmao.launch;

import android.content.Context;
import android.content.Intent;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.FeaturesActivity;
import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.EncryptUtils;
import com.garsatix.longmao.util.UserStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the launch and main screen tests share: a stored account, a seen intro, the screens. */
abstract class LaunchCase extends AppTestCase {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void skipIntro() {
		app().getSharedPreferences("version_id", 0).edit()
				.putInt("version", FeaturesActivity.getVersionCode(app())).commit();
	}

	/** The account the login screen stores: the seed user, or another one. */
	static UserInfo storeAccount(String userId, String userName, String password) {
		UserInfo user = new UserInfo();
		user.loginType = 0;
		user.userId = userId;
		user.userName = userName;
		user.password = EncryptUtils.encrypt(password);
		UserStore.save(app(), user);
		return user;
	}

	static GuideActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
	}

	/** The main screen with the server's latest version set, logged in as user or logged out. */
	MainActivity openMain(UserInfo user, int latestVersion, int force) {
		servers.setLatestVersion(latestVersion, force);
		AppBase.getInstance().userSession = user == null ? UserStore.load(app()) : user;
		AppConfig.isLoggedIn = user != null;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
