/*
 * Tests the game tab and the screens it leads to. When the first categories load is dropped, a
 * toast shows the network text, and a pull reloads three categories. Each category's grid of games
 * starts either the live rooms grid or the game's video list. A category's name opens
 * GameListActivity, which pages its games: an empty page keeps what is shown, and the page number
 * still moves on. A second test turns AllGameVideosActivity, checks that it still holds one list,
 * then opens a video's detail.
 */
package com.garsatix.longmao.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garsatix.longmao.AllGameVideosActivity;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.GameListActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.fragment.GameFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends TabsCase {

	@Test
	public void gameCategoriesOpenTheirGridAndGamesTheirRoomsOrVideos() {
		// The network toast at startup comes from this dropped categories request, and the pull
		// below is what loads them.
		servers.dropNext("GameClassifyPage");
		MainActivity main = openMain();
		Fragment game = tab(main, R.id.tab_game);
		waitUntil("network toast", () -> main.getString(R.string.check_net).equals(ShadowToast.getTextOfLatestToast()));
		pull(game);
		waitUntil("categories", () -> adapter(game).getCount() == 3);
		View row = row(game, 0);
		AdapterView<?> games = (AdapterView<?>) row.findViewById(R.id.category_grid);
		// The first category holds 13 games, so its grid adapter counts 13 cells.
		assertEquals(13, games.getAdapter().getCount());
		assertEquals("星海争霸", text(games.getAdapter().getView(0, null, games), R.id.game_name));

		// Game 0 leads to the live rooms grid with game_id 1 and is_live 1, while game 2 below
		// leads to AllGameVideosActivity instead.
		games.performItemClick(null, 0, 0);
		Intent rooms = next(main);
		assertEquals("RoomsGridActivity", screen(rooms));
		assertEquals(1, rooms.getIntExtra("game_id", 0));
		assertEquals(1, rooms.getIntExtra("is_live", 0));
		games.performItemClick(null, 2, 2);
		Intent videos = next(main);
		assertEquals("AllGameVideosActivity", screen(videos));
		assertEquals("枪火前线", videos.getStringExtra("game_name"));

		row.findViewById(R.id.section_name).performClick();
		Intent intent = next(main);
		// The category name passes its id as game_category_id, and GameListActivity is then opened
		// by hand with that intent.
		assertEquals(1, intent.getIntExtra("game_category_id", 0));
		GameListActivity list = open(GameListActivity.class, intent);
		assertEquals("竞技游戏", text(list.getWindow().getDecorView(), R.id.top_layout_title));
		Fragment grid = shown(list, R.id.main_fragment_container);
		waitUntil("page 1", () -> adapter(grid).getCount() == 10);
		pull(grid);
		// Page 1 gives 10 games and page 2 adds 3, for 13, with p=2 sent on the second request.
		waitUntil("page 2", () -> adapter(grid).getCount() == 13);
		assertEquals("2", servers.lastRequest("GetGamelist").get("p"));
		// An empty page 3 keeps the games and toasts the server's info; the next pull asks for page 4.
		pull(grid);
		waitUntil("page 3", () -> "没有更多游戏了".equals(ShadowToast.getTextOfLatestToast()));
		pull(grid);
		waitUntil("page 4", () -> "4".equals(servers.lastRequest("GetGamelist").get("p")));
		// The empty page 3 and the page 4 request leave the 13 games as they were.
		assertEquals(13, adapter(grid).getCount());
		((AdapterView<?>) ptr(grid).getRefreshableView()).performItemClick(null, 11, 11);
		assertEquals(12, next(list).getIntExtra("game_id", 0));

		// An empty reply empties the categories, and the list hears of it.
		((GameFragment) game).parseClassifies("{\"status\":\"1\",\"info\":\"\",\"data\":[]}");
		// parseClassifies is called directly on the main thread with an empty data array. The
		// adapter must drop to zero and the list's count must match it.
		assertEquals(0, adapter(game).getCount());
		assertTrue(inStep(game));
	}

	@Test
	public void aGamesVideosOpenTheirDetail() {
		Intent intent = new Intent().putExtra("game_id", 1).putExtra("game_name", "星海争霸");
		// A turned screen keeps the one list.
		ActivityController<AllGameVideosActivity> controller = Robolectric.buildActivity(AllGameVideosActivity.class, intent).setup();
		// recreate() rebuilds the activity as a turned screen does, and the container must still
		// hold one child rather than a second copy of the list.
		AllGameVideosActivity videos = controller.recreate().get();
		assertEquals(1, ((ViewGroup) videos.findViewById(R.id.main_fragment_container)).getChildCount());
		Fragment grid = shown(videos, R.id.main_fragment_container);
		waitUntil("videos", () -> adapter(grid).getCount() == 2);
		((AdapterView<?>) ptr(grid).getRefreshableView()).performItemClick(null, 1, 1);
		assertEquals("DemandVideoDetail", screen(next(videos)));
		// Clicking video position 1 sets AppBase's roomState to the video with id "308" before
		// DemandVideoDetail starts.
		assertEquals("308", AppBase.getInstance().roomState.id);
	}
}
