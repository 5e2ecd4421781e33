/*
 * Tests the collection list on the account screens. Rows load for the logged-in user, and clicking
 * one opens the room detail with that room stored in AppBase. A row's collect button cancels the
 * focus, and the row is removed only when the server accepts. A failed reply and a dropped reply
 * each end in a toast.
 */
package com.garsatix.longmao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomDetailActivity;
import com.garsatix.longmao.model.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CollectionTest extends MineTestCase {

	@Test
	public void collectedRoomsLoadOpenAndCancel() throws Exception {
		logIn();
		FragmentContainerActivity activity = open(R.string.my_collection);
		ListView list = list(activity);
		waitUntil("my collection", () -> rows(list) > 0);
		// The collection request carries the logged-in user's id.
		assertEquals("1001", servers.lastRequest("mycoll").get("user_id"));
		int count = rows(list);

		AppSettings first = (AppSettings) list.getItemAtPosition(1);
		list.performItemClick(row(list, 1), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoomDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(first, AppBase.getInstance().appSettings);

		// A failed cancel shows the server's message and leaves the row count unchanged.
		servers.failNext("cancelFocus", "取消失败");
		row(list, 1).findViewById(R.id.room_coll_btn).performClick();
		waitUntil("info toast", () -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, rows(list));

		row(list, 1).findViewById(R.id.room_coll_btn).performClick();
		// A successful cancel removes one row for that room, so a different item moves into
		// position 1.
		waitUntil("the row goes", () -> rows(list) == count - 1);
		assertEquals(first.roomId, servers.lastRequest("cancelFocus").get("room_id"));
		assertTrue(list.getItemAtPosition(1) != first);
	}

	@Test
	public void failedAndMissingRepliesToast() throws Exception {
		logIn();
		servers.failNext("mycoll", "收藏读取失败");
		open(R.string.my_collection);
		waitUntil("info toast", () -> "收藏读取失败".equals(ShadowToast.getTextOfLatestToast()));

		// A dropped reply shows the check-network toast and leaves the list with no rows.
		servers.dropNext("mycoll");
		ListView list = list(open(R.string.my_collection));
		String checkNet = text(R.string.check_net);
		waitUntil("check_net toast", () -> checkNet.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
	}
}
