/*
 * Tests the live tab's list, which holds the schedule, then the live rooms packed two to a row. A
 * pull reloads from page 1, and coming back to the tab empties the rows so that the adapter and
 * the list stay in step. It also checks that a slow schedule does not delay opening the tab.
 * Finally, it checks that a game's room grid with no live rooms shows only the fixed rows and
 * toasts when the schedule is lost.
 */
package com.garsatix.longmao.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.RoomsGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LiveTest extends TabsCase {

	@Test
	public void liveTabShowsTheScheduleAndRoomPairsAndAPullReloadsPageOne() {
		MainActivity main = openMain();
		Fragment live = tab(main, R.id.tab_live);
		// Five live rooms and the sentinel: four fixed rows and three pairs, the last one half.
		waitUntil("rooms", () -> adapter(live).getCount() == 7);
		// Row 0 is the schedule heading, rows 1 and 2 are schedule entries, and row 3 is the live
		// heading. Rows 4 to 6 are the room pairs.
		assertEquals("直播预告", text(row(live, 0), R.id.section_name));
		View first = row(live, 1);
		assertEquals("主播仙儿", text(first, R.id.roomname));
		assertEquals("20:00-22:00", text(first, R.id.start_endplaytime));
		assertEquals("主播探险家", text(row(live, 2), R.id.roomname));
		assertEquals("正在直播", text(row(live, 3), R.id.section_name));
		View last = row(live, 6);
		assertEquals("方块君", text(last.findViewById(R.id.category_area1), R.id.cell_info));
		// The last pair holds only the fifth room, so its right cell is hidden rather than
		// removed.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.category_area2).getVisibility());

		// The right cell of row 5 is the fourth live room, and its id "105" is expected in
		// appSettings.roomId.
		row(live, 5).findViewById(R.id.category_area2).performClick();
		assertEquals("RoomDetailActivity", screen(next(main)));
		assertEquals("105", AppBase.getInstance().appSettings.roomId);

		// Page 2 is next, but a pull starts again at page 1.
		pull(live);
		// This is the second livePage request, and its p must be "1" even though page 2 would
		// follow.
		waitUntil("reload", () -> servers.requestCount("livePage") == 2);
		assertEquals("1", servers.lastRequest("livePage").get("p"));

		// Coming back to the tab empties the rows before the reload, and the list hears of it.
		live.onResume();
		assertTrue(inStep(live));
	}

	@Test
	public void aSlowScheduleDoesNotHoldUpTheTab() {
		// The schedule reply is held back for 3000 ms.
		servers.stallNext("getBroadcasts", 3000);
		long start = System.currentTimeMillis();
		Fragment live = tab(openMain(), R.id.tab_live);
		// Opening the tab must take less than the stall, so the schedule request must not run on
		// the main thread.
		assertTrue(System.currentTimeMillis() - start < 3000);
		// The schedule row is filled in later, once the stalled reply arrives.
		waitUntil("schedule", () -> "主播仙儿".equals(text(row(live, 1), R.id.roomname)));
	}

	@Test
	public void aGameWithoutLiveRoomsHasOnlyTheFixedRowsAndALostScheduleToasts() {
		servers.dropNext("getBroadcasts");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomsGridActivity.class)
				.putExtra("title", "枪火前线").putExtra("game_id", 3).putExtra("is_live", 1);
		RoomsGridActivity grid = open(RoomsGridActivity.class, intent);
		Fragment live = shown(grid, R.id.main_fragment_container);
		View progress = live.getView().findViewById(R.id.progress_bar);
		// The progress bar going GONE marks the end of the room load.
		waitUntil("rooms", () -> progress.getVisibility() == View.GONE);
		assertEquals("枪火前线", text(grid.getWindow().getDecorView(), R.id.top_layout_title));
		// The game_id extra 3 is sent as room_type "3".
		assertEquals("3", servers.lastRequest("livePage").get("room_type"));
		// With no live rooms, only the four fixed rows remain.
		assertEquals(4, adapter(live).getCount());
		assertEquals(grid.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
	}
}
