/*
 * Tests the main screen's video and anchor tabs, and how the tabs are switched. The video tab is
 * shown at start, its groups open videos, and a group's name opens VideosByCateogryActivity, whose
 * rows open videos and games. The anchor tab recovers from a failed load with a pull, and its room
 * cells open room detail. The last test shows that each tab fragment is added once, then hidden
 * and shown rather than replaced, and that it reloads and sets the title each time it comes back.
 */
package com.garsatix.longmao.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.VideosByCateogryActivity;
import com.garsatix.longmao.fragment.AnchorFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends TabsCase {

	@Test
	public void videoGroupsOpenTheirCategoryWhoseRowsOpenVideosAndGames() {
		MainActivity main = openMain();
		// No tab is tapped here, because the video fragment is the one shown first.
		Fragment video = shown(main, R.id.fragment_container);
		waitUntil("groups", () -> adapter(video).getCount() == 3);
		View group = row(video, 0);
		assertEquals("热门视频", text(group, R.id.section_name));
		((AdapterView<?>) group.findViewById(R.id.category_grid)).performItemClick(null, 1, 1);
		assertEquals("DemandVideoDetail", screen(next(main)));
		assertEquals("302", AppBase.getInstance().roomState.id);

		group.findViewById(R.id.section_name).performClick();
		Intent intent = next(main);
		assertEquals(1, intent.getIntExtra("category_id", 0));
		VideosByCateogryActivity category = open(VideosByCateogryActivity.class, intent);
		assertEquals("热门视频", text(category.getWindow().getDecorView(), R.id.top_layout_title));
		ListView videos = (ListView) category.findViewById(R.id.category_video_list);
		// The category screen uses a plain ListView, so its adapter is read directly rather than
		// through adapter().
		waitUntil("videos", () -> videos.getAdapter().getCount() == 3);
		// The group's category_id 1 is sent as classify_id "1".
		assertEquals("1", servers.lastRequest("getVideosByConditions").get("classify_id"));
		videos.performItemClick(null, 2, 2);
		assertEquals("DemandVideoDetail", screen(next(category)));
		assertEquals("303", AppBase.getInstance().roomState.id);
		// The game button inside row 0 opens that game's videos with game_id 2 and its name,
		// instead of the video itself.
		videos.getAdapter().getView(0, null, videos).findViewById(R.id.video_game).performClick();
		intent = next(category);
		assertEquals("AllGameVideosActivity", screen(intent));
		assertEquals(2, intent.getIntExtra("game_id", 0));
		assertEquals("峡谷对决", intent.getStringExtra("game_name"));
	}

	@Test
	public void anchorCategoriesShowRoomsThatOpenTheirDetail() {
		servers.failNext("AnchorClassifyPage", "服务器忙");
		MainActivity main = openMain();
		Fragment anchor = tab(main, R.id.tab_anchor);
		waitUntil("failure", () -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		// The failed first load leaves the category list empty after toasting the server's text.
		assertEquals(0, adapter(anchor).getCount());

		pull(anchor);
		waitUntil("categories", () -> adapter(anchor).getCount() == 3);
		// Row 1 is the second category, whose grid holds three rooms.
		View row = row(anchor, 1);
		assertEquals("游戏高手", text(row, R.id.section_name));
		AdapterView<?> rooms = (AdapterView<?>) row.findViewById(R.id.category_grid);
		assertEquals(3, rooms.getAdapter().getCount());
		rooms.performItemClick(null, 1, 1);
		assertEquals("RoomDetailActivity", screen(next(main)));
		assertEquals("103", AppBase.getInstance().appSettings.roomId);
		row.findViewById(R.id.section_name).performClick();
		// An anchor category's name starts no screen.
		assertNull(next(main));

		// A category without its rooms empties the list, and the list hears of it.
		((AnchorFragment) anchor).parseCategories("{\"status\":\"1\",\"info\":\"\",\"data\":[{\"classify_id\":\"1\",\"classify_name\":\"新人\"}]}");
		assertTrue(inStep(anchor));
	}

	@Test
	public void eachTabIsMadeOnceWithItsTitleAndReloadsWhenShownAgain() {
		// The first video groups load fails, so the groups seen later must come from a reload.
		servers.failNext("videogroup", "暂无数据");
		MainActivity main = openMain();
		Fragment video = shown(main, R.id.fragment_container);
		waitUntil("failure", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		Fragment live = tab(main, R.id.tab_live);
		assertEquals(main.getString(R.string.live_title), text(main.getWindow().getDecorView(), R.id.content_title));
		Fragment game = tab(main, R.id.tab_game);
		// Only one livePage request is made, even though the live tab was passed on the way to the
		// game tab.
		waitUntil("live", () -> servers.requestCount("livePage") == 1);

		tab(main, R.id.tab_video);
		// Showing the video tab again reloads its three groups.
		waitUntil("groups again", () -> adapter(video).getCount() == 3);
		assertEquals(main.getString(R.string.video_title), text(main.getWindow().getDecorView(), R.id.content_title));
		tab(main, R.id.tab_live);
		waitUntil("live again", () -> servers.requestCount("livePage") == 2);
		// findFragmentById gives the game fragment, the last one added, even while the live
		// fragment is shown. This shows the tabs are hidden and shown rather than replaced.
		assertSame(game, shown(main, R.id.fragment_container));
		assertFalse(live.isHidden());
		assertTrue(video.isHidden() && game.isHidden());
		// There are exactly two group requests: the failed one at start and the one made when the
		// tab came back.
		assertEquals(2, servers.requestCount("videogroup"));
	}
}
