package com.garsatix.longmao.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.util.AppConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A fresh session; screens opened as the menu opens them, driven by clicks and typing. */
abstract class AccountTestCase extends AppTestCase {

	UserInfo session;

	@Before
	public void freshSession() {
		session = new UserInfo();
		AppBase.getInstance().userSession = session;
		Platform.failNext(null);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen from started next, which must be of type. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static FragmentContainerActivity open(int titleResId) {
		return start(FragmentContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FragmentContainerActivity.class).putExtra("fragment_title_resid", titleResId));
	}

	/** The main screen once it has offered the quick account (the server's version is current). */
	ActivityController<MainActivity> startMain() {
		servers.setLatestVersion(2, 0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil("quick account offer", () -> dialogView(R.id.dialog_fast_register) != null);
		return main;
	}

	static android.view.View dialogView(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Runs the action, then the looper until a new toast shows; returns its text. */
	static String toastAfter(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the seed account in through the login screen. */
	FragmentContainerActivity logInSeed() {
		FragmentContainerActivity login = open(R.string.login);
		type(login, R.id.login_account, "longmao");
		type(login, R.id.login_psd, "123456");
		click(login, R.id.login_btn);
		waitUntil("login", () -> AppConfig.isLoggedIn);
		return login;
	}
}
