/*
 * Drives the main screen through Robolectric after the LaunchCase helpers store an account and
 * open it. It covers the sliding menu, which its button, the menu key and back toggle, and the
 * two-press exit. It also covers the new-message tip and logging out. Each test builds its own
 * activity, then polls with waitUntil for results that arrive off the main thread, such as the hot
 * keywords or the message status reply.
 */
package com.garsatix.longmao.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.notification.NotificationService;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends LaunchCase {

	@Test
	public void menuOpensBackClosesItAndTwoBacksLeave() {
		MainActivity main = openMain(storeAccount("1001", "longmao", "123456"), 2, 0);
		SlidingMenu menu = (SlidingMenu) main.findViewById(R.id.main_slidingmenu);
		// Opening the main screen starts the notification service, and getNextStartedService
		// consumes that intent, so a second call here would return the next started service
		// instead.
		assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(main.getString(R.string.video_title), ((TextView) main.findViewById(R.id.content_title)).getText());

		main.findViewById(R.id.main_menu_btn).performClick();
		assertTrue(menu.isMenuShowing());
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(menu.isMenuShowing());
		press(main, KeyEvent.KEYCODE_MENU);
		assertTrue(menu.isMenuShowing());
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(menu.isMenuShowing());
		// With the menu already closed, the first back only shows the exit hint toast and keeps
		// the activity; the second back, with no time idled in between, finishes it.
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());

		// The hot keywords arrive asynchronously, so they are polled for after the exit rather
		// than asserted at once.
		waitUntil("keywords", () -> AppBase.getInstance().hotKeywords != null
				&& AppBase.getInstance().hotKeywords.contains("峡谷"));
	}

	@Test
	public void messageStatusShowsTheTipAndLogoutRefreshes() {
		MainActivity main = openMain(storeAccount("1001", "longmao", "123456"), 2, 0);
		waitUntil("tip", () -> main.findViewById(R.id.tip_mark).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_msg_tip).getVisibility());

		main.findViewById(R.id.main_menu_btn).performClick();
		main.findViewById(R.id.menu_login_logout).performClick();
		// Confirming the logout dialog hides the tip and resets the menu's nickname to the default
		// account at once, with no wait needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.tip_mark).getVisibility());
		assertEquals(main.getString(R.string.default_account),
				((TextView) main.findViewById(R.id.account_nickname)).getText());

		// A user with no new messages: the status clears the flag, and the tip stays off.
		String id = servers.registerAccount("xiaoming", "654321");
		// The flag is set true beforehand so the wait below passes only once the new user's status
		// reply has cleared it.
		AppBase.getInstance().hasNewMessages = true;
		MainActivity other = openMain(storeAccount(id, "xiaoming", "654321"), 2, 0);
		waitUntil("status", () -> !AppBase.getInstance().hasNewMessages);
		// The redraw is forced so the assertion reads views built from the cleared flag.
		other.refreshViews();
		assertEquals(View.GONE, other.findViewById(R.id.tip_mark).getVisibility());
	}

	/**
	 * Sends a down then an up event, the pair a real key press makes, through dispatchKeyEvent so
	 * the activity's own key handling runs for both.
	 */
	private static void press(MainActivity main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
}
