/*
 * Checks what the guide does at launch once the intro has been seen. With a stored account it logs
 * in behind a loading dialog, toasts the login reward, and starts the main screen. With no
 * account, or a refused login, it starts the main screen logged out. With no reply it retries
 * once; with the network then down, it shows a message dialog whose button closes the guide. Stub
 * server controls set up each case: failNext refuses, stallNext holds a reply, and requestCount
 * counts what arrived.
 */
package com.garsatix.longmao.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.AppConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends LaunchCase {

	@Test
	public void storedAccountLogsInWithRewardAndOpensMain() {
		skipIntro();
		storeAccount("1001", "longmao", "123456");
		GuideActivity guide = launch();
		// Read by reflection from the guide's private loadingDialog field, then matched against
		// the dialogs Robolectric saw shown.
		Dialog loading = ReflectionHelpers.getField(guide, "loadingDialog");
		assertTrue(ShadowDialog.getShownDialogs().contains(loading));
		assertEquals(guide.getString(R.string.logining_text),
				((TextView) loading.findViewById(R.id.loading_content)).getText().toString());
		assertEquals("YOUR_MTA_APP_KEY", com.tencent.stat.StatService.appKey);

		waitUntil("login", () -> AppConfig.isLoggedIn);
		assertEquals("longmao", servers.lastRequest("login").get("user_name"));
		assertFalse(loading.isShowing());
		assertEquals("本次登录奖励5个金币!", ShadowToast.getTextOfLatestToast());
		// The icon is copied to AppConfig.imageDir as the user name plus .png; the test waits for
		// the file rather than expecting it at login.
		waitUntil("icon copied", () -> new File(AppConfig.imageDir + "longmao.png").exists());

		// The next screen starts after a delay that 1 s of looper time covers.
		idleFor(1000);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("龙猫", ((TextView) main.findViewById(R.id.account_nickname)).getText().toString());
	}

	@Test
	public void noAccountOrFailedLoginOpensMainLoggedOut() {
		skipIntro();
		GuideActivity guide = launch();
		idleFor(1000);
		// With no stored account, no login request is made.
		assertEquals(0, servers.requestCount("login"));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		storeAccount("1001", "longmao", "123456");
		// The stub refuses the next login with this message, which the app shows as a toast.
		servers.failNext("login", "密码错误");
		guide = launch();
		waitUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppConfig.isLoggedIn);
		idleFor(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** The shown dialog whose message is text, or null. */
	private static Dialog messageDialog(String text) {
		// Checks every dialog shown so far, not just the latest, because the loading dialog and
		// the message dialog may both exist.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(R.id.dialog_message);
			// contentEquals compares against the view's CharSequence directly, with no need to
			// convert it to a String first.
			if (dialog.isShowing() && message != null && text.contentEquals(message.getText()))
				return dialog;
		}
		return null;
	}

	/** The login waits 10 s for a reply; then it retries, or with the network down says so. */
	@Test
	public void noReplyRetriesThenNetworkMessageCloses() throws Exception {
		skipIntro();
		storeAccount("1001", "longmao", "123456");
		// The first reply is held for 30 s, longer than the app waits, so the app gives up on it.
		servers.stallNext("login", 30000);
		GuideActivity guide = launch();
		Dialog loading = ReflectionHelpers.getField(guide, "loadingDialog");
		waitUntil("first login", () -> servers.requestCount("login") == 1);
		// The retry is held too, so the loading text can be read while the app is still waiting.
		servers.stallNext("login", 30000);
		// The wait limit is raised from the default 10 s to 30 s of real time.
		waitUntil("retry", 30000, () -> servers.requestCount("login") == 2);
		assertTrue(loading.isShowing());
		assertEquals("尝试重连，请检查网络连接！",
				((TextView) loading.findViewById(R.id.loading_content)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next failure ends in the message dialog instead of another
		// retry, so the count below stays at two.
		shadowOf(cm).setActiveNetworkInfo(null);
		String text = "当前网络不可用，请检查网络连接";
		waitUntil("network message", 30000, () -> messageDialog(text) != null);
		assertFalse(loading.isShowing());
		messageDialog(text).findViewById(R.id.dialog_ok_btn).performClick();
		// The message's OK button finishes the guide.
		assertTrue(guide.isFinishing());
		assertEquals(2, servers.requestCount("login"));
	}
}
