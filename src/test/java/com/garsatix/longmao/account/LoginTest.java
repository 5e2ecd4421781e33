/*
 * Exercises the login screen's account paths against the stub servers. These are field checks made
 * before any request, a wrong and a right password, logout, a quick account that must set a
 * password before logging out, the two third-party logins, and registration. Screens are opened
 * the way AccountTestCase does it: catch the intent a click starts, then build that activity.
 * Replies arrive only while the looper runs, so each step waits on AppConfig.isLoggedIn,
 * isFinishing or a new toast. Assertions check what the screen shows, what the stub server
 * received (such as encrypted password fields), and what UserStore.load returns afterwards.
 */
package com.garsatix.longmao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.ModifyPasswordActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RegisterActivity;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.EncryptUtils;
import com.garsatix.longmao.util.UserStore;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestCase {

	/**
	 * Only its type matters here: failing the next platform call with it must give the
	 * qq_client_inavailable toast, while an IllegalStateException gives a different one.
	 */
	static class QQClientNotExistException extends Exception {
	}

	@Test
	public void loginFromMenuThenLogout() {
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		// Takes the offer dialog's login choice instead of the quick account, so the menu is then
		// used as a logged-out user would use it.
		dialogView(R.id.dialog_login).performClick();
		click(main, R.id.menu_login_logout);
		Intent intent = shadowOf(main).getNextStartedActivity();
		FragmentContainerActivity login = start(FragmentContainerActivity.class, intent);
		// The empty account is tested first; the checks run account first, then password.
		type(login, R.id.login_account, "");

		click(login, R.id.login_btn);
		// An empty field is flagged by an animation on that view and a toast, both read at once
		// with no waiting, so the check happens within the click itself.
		assertNotNull(login.findViewById(R.id.login_account).getAnimation());
		assertEquals(string(R.string.username_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_account, "longmao");
		click(login, R.id.login_btn);
		assertNotNull(login.findViewById(R.id.login_psd).getAnimation());
		assertEquals(string(R.string.psd_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_psd, "654321");
		// A wrong password does reach the server, which refuses it; toastAfter waits for a new
		// toast, so the reply's toast is not confused with the earlier psd_null one.
		assertEquals("密码错误", toastAfter(() -> click(login, R.id.login_btn)));
		assertFalse(AppConfig.isLoggedIn);

		type(login, R.id.login_psd, "123456");
		click(login, R.id.login_btn);
		waitUntil("login", () -> AppConfig.isLoggedIn);
		// The server receives EncryptUtils.encrypt of the password rather than the plain text, and
		// UserStore keeps that same encrypted value.
		assertEquals(EncryptUtils.encrypt("123456"), servers.lastRequest("login").get("user_pass"));
		assertEquals("longmao", UserStore.load(login).userName);
		assertEquals(EncryptUtils.encrypt("123456"), UserStore.load(login).password);
		// The login screen closes on its own after a delay, which 1.5 s of looper time covers.
		idleFor(1500);
		assertTrue(login.isFinishing());

		// The header is read only after the main screen has been paused and resumed with the new
		// session.
		controller.pause().resume();
		assertEquals("龙猫", text(main, R.id.account_nickname));

		click(main, R.id.menu_login_logout);
		dialogView(R.id.dialog_ok_btn).performClick();
		assertFalse(AppConfig.isLoggedIn);
		assertEquals(string(R.string.default_account), text(main, R.id.account_nickname));
		// After logout, UserStore gives back loginType -1.
		assertEquals(-1, UserStore.load(main).loginType);
	}

	@Test
	public void quickAccountSetsPasswordBeforeLogout() {
		MainActivity main = startMain().get();
		// The quick account logs in synchronously, with no wait, and gets loginType 1.
		dialogView(R.id.dialog_fast_register).performClick();
		assertTrue(AppConfig.isLoggedIn);
		assertEquals(1, session.loginType);

		// For a quick account, confirming logout opens ModifyPasswordActivity in set-password
		// mode, with the old-password field gone, instead of logging out.
		click(main, R.id.menu_login_logout);
		dialogView(R.id.dialog_ok_btn).performClick();
		ModifyPasswordActivity set = follow(main, ModifyPasswordActivity.class);
		assertEquals(View.GONE, set.findViewById(R.id.modify_old_psd).getVisibility());
		assertEquals(string(R.string.set_password), text(set, R.id.top_layout_title));
		// A click with an empty new password sends nothing; only the second click's request is
		// counted below.
		click(set, R.id.modify_btn);
		type(set, R.id.modify_new_psd, "cat123");
		click(set, R.id.modify_btn);
		waitUntil("password set", set::isFinishing);
		assertEquals(1, servers.requestCount("changePassword"));
		assertEquals(EncryptUtils.encrypt("cat123"), servers.lastRequest("changePassword").get("new_pass"));
		assertTrue(session.hasPassword);
		// Once the password is set, the logout goes through: the login flag clears and the stored
		// loginType is -1.
		assertFalse(AppConfig.isLoggedIn);
		assertEquals(-1, UserStore.load(main).loginType);
	}

	@Test
	public void qqAndWeiboLogin() {
		FragmentContainerActivity login = open(R.string.login);
		// The test platform answers with qq_test_user, which the app sends to the server as a
		// register request of type 2, keeping loginType 2.
		click(login, R.id.qq_login_btn);
		waitUntil("QQ login", () -> AppConfig.isLoggedIn);
		Map<String, String> sent = servers.lastRequest("register");
		assertEquals("2", sent.get("register_type"));
		assertEquals("qq_test_user", sent.get("user_name"));
		assertEquals(2, session.loginType);

		// Reset by hand, so the next waitUntil waits for the second login and is not satisfied by
		// the first.
		AppConfig.isLoggedIn = false;
		click(login, R.id.weibo_login_btn);
		waitUntil("Weibo login", () -> AppConfig.isLoggedIn);
		assertEquals("3", servers.lastRequest("register").get("register_type"));
		assertEquals("weibo_test_user", session.account);
		assertEquals(3, session.loginType);
		FragmentContainerActivity profile = open(R.string.edit_profile);
		assertEquals("新浪微博用户", text(profile, R.id.detail_username));
		assertEquals("第三方账户登录不能修改头像", toastAfter(() -> click(profile, R.id.detail_img)));

		// failNext makes the next platform call fail with the given exception; neither failed auth
		// sends a register request, so the count stays at the two successful logins.
		Platform.failNext(new QQClientNotExistException());
		assertEquals(string(R.string.qq_client_inavailable), toastAfter(() -> click(login, R.id.qq_login_btn)));
		Platform.failNext(new IllegalStateException("denied"));
		assertEquals("Auth unsuccessfully", toastAfter(() -> click(login, R.id.weibo_login_btn)));
		assertEquals(2, servers.requestCount("register"));
	}

	@Test
	public void registerRefusesThenStoresAccount() {
		FragmentContainerActivity login = open(R.string.login);
		click(login, R.id.login_register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		// Registration is checked in order: empty account, empty password, then mismatched
		// confirmation. All three are refused before any request, as the count of 0 confirms.
		assertEquals(string(R.string.username_null), toastAfter(() -> click(reg, R.id.register_btn)));
		type(reg, R.id.register_account, "longmao");
		assertEquals(string(R.string.psd_null), toastAfter(() -> click(reg, R.id.register_btn)));
		type(reg, R.id.register_psd, "abc123");
		type(reg, R.id.register_confirm_psd, "abc124");
		assertEquals(string(R.string.password_not_match), toastAfter(() -> click(reg, R.id.register_btn)));
		assertEquals(0, servers.requestCount("register"));
		type(reg, R.id.register_confirm_psd, "abc123");
		// The seed name longmao is already taken, so the server refuses it with its own message.
		assertEquals("用户名已存在", toastAfter(() -> click(reg, R.id.register_btn)));

		type(reg, R.id.register_account, "newcat");
		click(reg, R.id.register_btn);
		waitUntil("registered", reg::isFinishing);
		assertEquals(EncryptUtils.encrypt("abc123"), servers.lastRequest("register").get("user_pass"));
		// register_type 0 marks a plain account, against 2 and 3 for the third-party logins above.
		assertEquals("0", servers.lastRequest("register").get("register_type"));
		assertEquals("newcat", UserStore.load(reg).userName);
		// Registration sets AppConfig.loginChanged, a flag AppTestCase clears before each test.
		assertTrue(AppConfig.loginChanged);
	}
}
