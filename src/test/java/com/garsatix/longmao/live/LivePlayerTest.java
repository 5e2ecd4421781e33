/*
 * Exercises the live player activity against the test servers. It covers loading a room's stream,
 * its play statistics, chat comments shown as danmaku, the on-screen controls and the ways to
 * leave a room. Rooms come from LiveTestCase, which sets the current room before the activity is
 * built. The servers helper counts requests, relays chat, toggles a room's live flag and can reset
 * connections. Most steps after an action poll with waitUntil, because playback, statistics and
 * the chat socket finish on other threads.
 */
package com.garsatix.longmao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.notification.StatisticIntentService;
import com.garsatix.longmao.pay.RechargeActivity;
import com.garsatix.longmao.player.LivePlayerController;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.videolan.libvlc.LibVLC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The live player: the stream, statistics, chat comments, controls and leaving the room. */
public class LivePlayerTest extends LiveTestCase {

	/**
	 * Runs the statistics intent the player queued through the intent service, then waits for
	 * exactly one more playStatistic request and checks its action type and that it targets room
	 * 101. Taking the count first keeps an earlier request from satisfying the wait.
	 */
	private void runStatistic(Intent intent, String action) {
		int before = servers.requestCount("playStatistic");
		Robolectric.buildIntentService(StatisticIntentService.class, intent).create().startCommand(0, 1);
		waitUntil("statistic", () -> servers.requestCount("playStatistic") == before + 1);
		assertEquals(action, servers.lastRequest("playStatistic").get("action_type"));
		assertEquals("101", servers.lastRequest("playStatistic").get("target_id"));
	}

	/**
	 * Dispatches only a down event at (10, 10) with the current uptime; no up event follows, and
	 * the controls test shows this is enough to toggle the controls.
	 */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void playsTheRoomInItsOrientationAndSendsStatistics() throws Exception {
		logIn();
		ActivityController<LivePlayerController> controller = player("101");
		LivePlayerController player = controller.get();
		assertEquals("峡谷巅峰局", ((TextView) player.findViewById(R.id.player_video_name)).getText().toString());
		// Playback and the orientation request both happen asynchronously, so each is awaited
		// rather than asserted.
		waitUntil("playing", () -> player.loadingBar.getVisibility() == View.GONE);
		waitUntil("landscape", () -> player.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The screen turns: the surface fills the new width with the 1280x720 video's ratio.
		View screen = (View) player.videoView.getParent();
		// Adding the land qualifier and calling configurationChange makes Robolectric lay the
		// activity out again as a turned screen, so the parent's width ends up larger than its
		// height.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		waitUntil("fitted to the turned screen", () -> screen.getWidth() > screen.getHeight()
				&& player.videoView.getWidth() == screen.getWidth());
		// The height is the width scaled by 720/1280 with integer division; for example, a
		// 1280-pixel-wide screen gives a 720-pixel-high surface, and 1000 gives 562.
		assertEquals(screen.getWidth() * 720 / 1280, player.videoView.getHeight());

		// Starting the player queues a statistic with action 0 carrying the logged-in user's id,
		// and pausing queues another with action 1.
		runStatistic(shadowOf(player).getNextStartedService(), "0");
		assertEquals("1001", servers.lastRequest("playStatistic").get("user_id"));
		controller.pause();
		runStatistic(shadowOf(player).getNextStartedService(), "1");

		// Playing again before the video's size is known polls for it until the screen is gone.
		LibVLC.getInstance().destroy();
		player.onPlayerStateChanged(260);
		assertTrue(polling(player));
		// Stopping and destroying the activity must end the polling thread; the wait checks that
		// the thread does not outlive the screen.
		controller.stop().destroy();
		waitUntil("polling ends", () -> !polling(player));
	}

	/**
	 * Scans every live thread for one whose class is named OrientationThread and whose host field,
	 * read by reflection, is this player.
	 */
	private static boolean polling(LivePlayerController player) {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("OrientationThread") && ReflectionHelpers.getField(t, "host") == player)
				return true;
		return false;
	}

	@Test
	public void chatCommentsShowAsDanmaku() throws Exception {
		logIn();
		LivePlayerController player = player("101").get();
		// One chat member means the socket has joined the room before any comment is sent.
		waitUntil("entered", () -> servers.chatMembers("101") == 1);
		DanmakuSurfaceView danmaku = player.findViewById(R.id.video_danmaku);
		player.findViewById(R.id.video_send_button).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.danmaku_input_layout).getVisibility());

		EditText input = player.findViewById(R.id.danmaku_input);
		// A blank comment is sent first; the later count of two own comments shows it was dropped.
		input.setText("  ");
		player.findViewById(R.id.danmaku_send_button).performClick();
		input.setText("你好");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Sending with the enter key empties the input.
		assertEquals("", input.getText().toString());
		input.setText("再见");
		player.findViewById(R.id.danmaku_send_button).performClick();
		waitUntil("own comments", () -> danmaku.getDanmakus().size() == 2);
		servers.sendChat("101", "小美", "欢迎");
		waitUntil("relayed comment", () -> danmaku.getDanmakus().size() == 3);
		assertEquals(Arrays.asList("你好", "再见", "欢迎"), danmaku.getDanmakus());
		// The server's chat log matches the screen, so own comments pass through the server and
		// the relayed one is shown once.
		assertEquals(Arrays.asList("你好", "再见", "欢迎"), servers.chatLog("101"));

		// Text that is not JSON, a message with no data, and data with only a user name are each
		// ignored, so the count stays at three.
		player.onMessageReceived("不是JSON");
		player.onMessageReceived("{\"msgtype\":\"sendmessage\"}");
		player.onMessageReceived("{\"msgtype\":\"sendmessage\",\"data\":{\"user_name\":\"x\"}}");
		assertEquals(3, danmaku.getDanmakus().size());

		View switcher = player.findViewById(R.id.danmaku_switcher);
		switcher.performClick();
		// Turning the switcher off hides the danmaku view and shows a toast; turning it on shows
		// the view again.
		assertFalse(danmaku.isShown());
		assertEquals("弹幕已关闭", ShadowToast.getTextOfLatestToast());
		switcher.performClick();
		assertTrue(danmaku.isShown());

		View noLive = player.findViewById(R.id.player_no_live_toast);
		servers.setRoomLive("101", false);
		// The player notices the room's live flag change on its own: it shows the off-air notice,
		// then reloads until the loading bar is gone again.
		waitUntil("off air", () -> noLive.getVisibility() == View.VISIBLE);
		servers.setRoomLive("101", true);
		waitUntil("on air", () -> noLive.getVisibility() == View.GONE && player.loadingBar.getVisibility() == View.GONE);
	}

	@Test
	public void loggedOutGetsHintsAsAGuest() throws Exception {
		logOut();
		LivePlayerController player = player("101").get();
		// The first started service is the statistic, and a guest's statistic carries 0 at index 7
		// of its values extra.
		assertEquals("0", shadowOf(player).getNextStartedService().getStringArrayExtra("values")[7]);
		player.findViewById(R.id.video_send_button).performClick();
		player.findViewById(R.id.player_setting_button).performClick();
		// The send and settings buttons each show the login hint, two toasts in all, and the input
		// layout stays hidden.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(player.getString(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, player.findViewById(R.id.danmaku_input_layout).getVisibility());
	}

	@Test
	public void controlsShowHideMuteLockSetAndOpenTheFloatMenu() throws Exception {
		logIn();
		AudioManager audio = AppBase.getInstance().getSystemService(AudioManager.class);
		// Setting a known volume of 5 before the player opens lets the mute check confirm that
		// unmuting restores the earlier level.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		LivePlayerController player = player("101").get();
		View top = player.findViewById(R.id.player_video_top_view);
		View danmaku = player.findViewById(R.id.video_danmaku);
		tap(danmaku);
		assertTrue(top.isShown());
		// After 7000 ms with no touch, the controls hide on their own.
		idleFor(7000);
		assertFalse(top.isShown());
		tap(danmaku);
		// Two taps in a row show and then hide the controls, so they end hidden.
		tap(danmaku);
		assertFalse(top.isShown());

		ImageView mute = player.findViewById(R.id.player_mute_button);
		mute.performClick();
		// The mute icon's drawable level is 1 while muted and 0 otherwise, and the music stream
		// goes to 0 and back to 5 with it.
		assertEquals(1, mute.getDrawable().getLevel());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mute.performClick();
		assertEquals(0, mute.getDrawable().getLevel());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		View lock = player.findViewById(R.id.player_locker_button);
		lock.performClick();
		// Locking makes the send button INVISIBLE, so it keeps its space in the layout, and
		// unlocking makes it VISIBLE again.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.video_send_button).getVisibility());
		lock.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_send_button).getVisibility());

		player.findViewById(R.id.player_setting_button).performClick();
		PopupWindow popup = shadowOf(player.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup content's second child holds the size choices, and its third choice sets the
		// session's danmaku font size to 20.
		ViewGroup sizes = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
		sizes.getChildAt(2).performClick();
		assertEquals(20, AppBase.getInstance().userSession.danmakuSettings.fontSize);

		player.findViewById(R.id.live_float_button).performClick();
		assertTrue(player.findViewById(R.id.get_more_gold_view).isShown());
		player.findViewById(R.id.live_getmore_btn).performClick();
		assertTrue(player.findViewById(R.id.get_more_second_menu).isShown());
		player.findViewById(R.id.live_recharge_btn).performClick();
		assertEquals(RechargeActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		player.findViewById(R.id.live_feedback_btn).performClick();
		Intent feedback = shadowOf(player).getNextStartedActivity();
		assertEquals(FragmentContainerActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(R.string.feedback, feedback.getIntExtra("fragment_title_resid", 0));
		// ShareHelper is set up with the player before the share button is clicked, so the share
		// completes and shows its success toast.
		ShareHelper.getInstance().init(player);
		player.findViewById(R.id.live_onekeyshare).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceOrTheBackButtonLeavesTheRoom() throws Exception {
		logIn();
		LivePlayerController player = player("101").get();
		waitUntil("entered", () -> servers.chatMembers("101") == 1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		// Counting dialogs before the second back checks that leaving shows exactly one more
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitUntil("left", () -> player.isFinishing() && servers.chatMembers("101") == 0);
		assertEquals("one cleanup", dialogs + 1, ShadowDialog.getShownDialogs().size());

		// A fresh player for the same room rejoins with a member count back at one, showing that
		// leaving released the earlier membership.
		LivePlayerController again = player("101").get();
		waitUntil("entered again", () -> servers.chatMembers("101") == 1);
		again.findViewById(R.id.player_back_button).performClick();
		waitUntil("left again", () -> again.isFinishing() && servers.chatMembers("101") == 0);
	}

	@Test
	public void reconnectsAndLeavesWhileTheChatConnectsOrIsClosed() throws Exception {
		logIn();
		// A loopback socket that accepts connections but never answers keeps the chat from
		// completing its connection, so the client is still at state 0 while the player opens.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AppSettings room = room("105");
			room.chatServer = "ws://127.0.0.1:" + silent.getLocalPort();
			ToastUtil.setCurrentRoom(room);
			// The room is set directly rather than through player(), so its chat address can be
			// replaced before the activity is built.
			LivePlayerController connecting = Robolectric.buildActivity(LivePlayerController.class).setup().get();
			assertEquals(0, connecting.chatClient.getState());
			// Enter pressed once while the chat connects: one hint, not one for the key's release too.
			EditText input = connecting.findViewById(R.id.danmaku_input);
			input.setText("你好");
			int toasts = ShadowToast.shownToastCount();
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			// Exactly one toast for the down and up pair shows that only one of the two key events
			// acts on the enter key.
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			connecting.findViewById(R.id.player_back_button).performClick();
			waitUntil("left while connecting", connecting::isFinishing);
		}

		LivePlayerController player = player("101").get();
		waitUntil("entered", () -> servers.chatMembers("101") == 1);
		// Resetting the servers closes the chat connection and the client reports -1. A send then
		// shows the reconnect hint, and the player rejoins by itself.
		servers.reset();
		waitUntil("closed by the server", () -> player.chatClient.getState() == -1);
		player.sendDanmakuAction(null);
		assertEquals("聊天服务器连接中断，正在努力重连中...", ShadowToast.getTextOfLatestToast());
		waitUntil("entered again", () -> servers.chatMembers("101") == 1);
		servers.reset();
		waitUntil("closed again", () -> player.chatClient.getState() == -1);
		// Leaving after a second close checks that the back button still finishes the activity
		// when the chat is closed.
		player.findViewById(R.id.player_back_button).performClick();
		waitUntil("left after the close", player::isFinishing);
	}
}
