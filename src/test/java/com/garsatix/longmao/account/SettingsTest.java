/*
 * Covers the settings screen for the logged-in seed user: the notify switch stored through
 * UserStore, the about page's version text, and the update check against the server's latest
 * version. It also covers backAction, which sends changeConfig only when the font config changed
 * and toasts if the server refuses. A further test drives ModifyPasswordActivity through its local
 * checks and three server outcomes: no reply, a wrong old password, and success.
 */
package com.garsatix.longmao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.garsatix.longmao.AboutActivity;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.ModifyPasswordActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.EncryptUtils;
import com.garsatix.longmao.util.UserStore;

import org.junit.Test;

public class SettingsTest extends AccountTestCase {

	@Test
	public void updateAboutNotifySwitchAndBack() {
		logInSeed();
		FragmentContainerActivity s = open(R.string.setting_center);
		CheckBox notify = (CheckBox) s.findViewById(R.id.sc_notify_switcher);
		assertFalse(notify.isChecked());
		notify.performClick();
		// The switch writes through at once under the key isNotifyEnable, with no save step.
		assertTrue(UserStore.getBoolean(s, "isNotifyEnable"));

		click(s, R.id.sc_about_btn);
		assertEquals("版本 2.0.2", text(follow(s, AboutActivity.class), R.id.about_version));

		// With latest version 2 the check toasts already_latest; with 3 it shows the update
		// dialog.
		servers.setLatestVersion(2, 0);
		assertEquals(string(R.string.already_latest), toastAfter(() -> click(s, R.id.sc_update_btn)));
		servers.setLatestVersion(3, 0);
		click(s, R.id.sc_update_btn);
		waitUntil("update dialog", () -> dialogView(R.id.update_confirm) != null);

		// Backing out with unchanged settings closes the screen and sends no changeConfig.
		s.backAction(null);
		assertTrue(s.isFinishing());
		assertEquals(0, servers.requestCount("changeConfig"));
	}

	@Test
	public void backSavesChangedFontConfig() {
		logInSeed();
		FragmentContainerActivity s = open(R.string.setting_center);
		// Setting the session's font size directly stands for a user edit, which makes backAction
		// send the config.
		session.fontConfig.fontSize = 20;
		s.backAction(null);
		waitUntil("saved", () -> session.fontConfig.fontSize == 16);
		assertEquals("{\"fontsize\":16,\"fontcolor\":0}", servers.lastRequest("changeConfig").get("config"));
		// The screen closes only after the reply, plus a short delay that 300 ms covers.
		idleFor(300);
		assertTrue(s.isFinishing());

		FragmentContainerActivity failing = open(R.string.setting_center);
		session.fontConfig.fontSize = 20;
		// failNext makes the stub refuse the next changeConfig; the app toasts and keeps the local
		// value 20.
		servers.failNext("changeConfig", "no");
		assertEquals("设置保存到服务器失败，请检查网络连接", toastAfter(() -> failing.backAction(null)));
		assertEquals(20, session.fontConfig.fontSize);
	}

	@Test
	public void changePasswordValidatesAndHandlesReplies() {
		logInSeed();
		FragmentContainerActivity s = open(R.string.setting_center);
		click(s, R.id.sc_modify_psd);
		ModifyPasswordActivity m = follow(s, ModifyPasswordActivity.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.modify_old_psd).getVisibility());
		type(m, R.id.modify_old_psd, "123456");
		// An empty new password is refused without a request.
		click(m, R.id.modify_btn);
		type(m, R.id.modify_new_psd, "123456");
		// A new password equal to the old one is refused locally, and no request is made.
		assertEquals("两次输入一致.", toastAfter(() -> click(m, R.id.modify_btn)));
		assertEquals(0, servers.requestCount("changePassword"));

		type(m, R.id.modify_new_psd, "654321");
		// dropNext leaves the next request unanswered, which gives the check_net toast.
		servers.dropNext("changePassword");
		assertEquals(string(R.string.check_net), toastAfter(() -> click(m, R.id.modify_btn)));
		type(m, R.id.modify_old_psd, "000000");
		assertEquals("原密码错误", toastAfter(() -> click(m, R.id.modify_btn)));
		assertFalse(m.isFinishing());

		type(m, R.id.modify_old_psd, "123456");
		click(m, R.id.modify_btn);
		waitUntil("changed", m::isFinishing);
		// On success, the session keeps the encrypted new password, and the request's old_pass is
		// encrypted as well.
		assertEquals(EncryptUtils.encrypt("654321"), session.password);
		assertEquals(EncryptUtils.encrypt("123456"), servers.lastRequest("changePassword").get("old_pass"));

		// loginType 2 is a third-party login, for which the menu toasts a refusal and starts no
		// screen.
		session.loginType = 2;
		assertEquals("第三方账户登录不能修改密码", toastAfter(() -> click(s, R.id.sc_modify_psd)));
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
