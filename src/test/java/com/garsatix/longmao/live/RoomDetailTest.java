/*
 * Drives the room detail screen for rooms from the live list. It covers the status reply that
 * fills the gold and online counts, focusing and unfocusing, sharing, the related video grid, and
 * the play button, which opens the player only for a live room. open() puts the room in AppBase
 * before building the activity, and text() reads a TextView's string. Replies come from the test
 * servers, so most checks wait for them, while dropNext and the request counters steer and observe
 * them.
 */
package com.garsatix.longmao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomDetailActivity;
import com.garsatix.longmao.player.LivePlayerController;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room detail screen: stats, focus, share, related videos and play. */
public class RoomDetailTest extends LiveTestCase {

	private RoomDetailActivity open(String roomId) throws Exception {
		AppBase.getInstance().appSettings = room(roomId);
		// A gold count that no status reply gives, so the stats change only once the reply is handled.
		AppBase.getInstance().appSettings.goldCount = -1;
		return Robolectric.buildActivity(RoomDetailActivity.class).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStatsFocusesSharesAndOpensRelatedVideos() throws Exception {
		logIn();
		RoomDetailActivity detail = open("102");
		View root = detail.getWindow().getDecorView();
		assertEquals("大神-星海争霸教学", text(root, R.id.top_layout_title));
		// Opening the screen makes exactly one status request, and it carries the logged-in user's
		// id.
		waitUntil("status", () -> servers.requestCount("getRoomCurStatus") == 1);
		assertEquals("1001", servers.lastRequest("getRoomCurStatus").get("user_id"));
		waitUntil("stats", () -> text(root, R.id.room_detail_gold).equals("金币 560"));
		assertEquals("在线 980", text(root, R.id.room_detail_online));

		ImageView focus = detail.findViewById(R.id.room_detail_focus);
		focus.performClick();
		// Focusing raises the count from 20 to 21 and swaps in the checked drawable; a second
		// click cancels the focus for room 102 and goes back to 20 with the unchecked drawable.
		waitUntil("focused", () -> text(root, R.id.room_detail_focus_num).equals("关注 21"));
		assertEquals(R.drawable.favor_checked, shadowOf(focus.getDrawable()).getCreatedFromResId());
		focus.performClick();
		waitUntil("unfocused", () -> text(root, R.id.room_detail_focus_num).equals("关注 20"));
		assertEquals("102", servers.lastRequest("cancelFocus").get("room_id"));
		assertEquals(R.drawable.favor_uncheck, shadowOf(focus.getDrawable()).getCreatedFromResId());

		ShareHelper.getInstance().init(detail);
		detail.findViewById(R.id.room_detail_share).performClick();
		waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		GridView grid = detail.findViewById(R.id.inner_gridview);
		waitUntil("related videos", () -> grid.getCount() == 2);
		assertEquals("202", servers.lastRequest("getVideosByConditions").get("anchor_id"));
		// Position 1 is the second of the two videos; clicking it stores that item in AppBase and
		// starts the video detail screen.
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(DemandVideoDetail.class.getName(), started.getComponent().getClassName());
		assertEquals(grid.getItemAtPosition(1), AppBase.getInstance().roomState);
	}

	@Test
	public void loggedOutGetsTheHintAndPlayGivesUp() throws Exception {
		logOut();
		RoomDetailActivity detail = open("101");
		detail.findViewById(R.id.room_detail_focus).performClick();
		assertEquals(detail.getString(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());

		View play = detail.findViewById(R.id.live_to_play_button);
		// As a guest, the play button disables itself at once. After 1500 ms a loading dialog is
		// showing, and by 10000 ms in all it has closed and the button is enabled again, with no
		// status request made.
		play.performClick();
		assertFalse(play.isEnabled());
		idleFor(1500);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		idleFor(8500);
		assertFalse(loading.isShowing());
		assertTrue(play.isEnabled());
		assertEquals(0, servers.requestCount("getRoomCurStatus"));
	}

	@Test
	public void playOpensThePlayerOnlyForALiveRoom() throws Exception {
		logIn();
		RoomDetailActivity detail = open("104");
		// Waiting for the gold text to leave -1 makes sure the first status reply is handled
		// before play is pressed.
		waitUntil("status", () -> !text(detail.getWindow().getDecorView(), R.id.room_detail_gold).equals("金币 -1"));
		View play = detail.findViewById(R.id.live_to_play_button);
		play.performClick();
		String offline = detail.getString(R.string.anchor_not_online);
		// Room 104 is not live, so play shows the not-online dialog and leaves the button enabled.
		waitUntil("not online", () -> ShadowDialog.getLatestDialog() != null
				&& offline.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message)));
		assertTrue(play.isEnabled());

		// With the next status reply dropped, the third request gets no answer; the button is
		// still enabled again afterwards and no activity is started.
		servers.dropNext("getRoomCurStatus");
		play.performClick();
		waitUntil("null reply", () -> servers.requestCount("getRoomCurStatus") == 3 && play.isEnabled());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		RoomDetailActivity live = open("101");
		live.findViewById(R.id.live_to_play_button).performClick();
		Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent it consumed, because getNextStartedActivity
		// returns each intent only once.
		waitUntil("player", () -> (started[0] = shadowOf(live).getNextStartedActivity()) != null);
		assertEquals(LivePlayerController.class.getName(), started[0].getComponent().getClassName());
		// Room 101 is live, and it becomes the current room in ToastUtil by the time the player is
		// started.
		assertEquals("101", ToastUtil.currentRoom.roomId);
	}
}
