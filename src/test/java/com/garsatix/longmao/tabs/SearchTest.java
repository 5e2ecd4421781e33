/*
 * Tests search. The main screen's search button opens SearchActivity, and a hot keyword or a typed
 * word starts AllGameVideosActivity in search mode. An empty box is refused with a toast and no
 * screen. A word with no results toasts a message, and it is sent to the server trimmed but
 * otherwise as typed.
 */
package com.garsatix.longmao.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garsatix.longmao.AllGameVideosActivity;
import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends TabsCase {

	@Test
	public void hotKeywordsAndTypedWordsSearchAndAnEmptyBoxIsRefused() {
		MainActivity main = openMain();
		main.findViewById(R.id.main_search_btn).performClick();
		Intent intent = next(main);
		assertEquals("SearchActivity", screen(intent));
		// Waits until the main screen's request has stored four hot keywords in AppBase, so that
		// the search screen built afterwards can show all four.
		waitUntil("keywords", () -> AppBase.getInstance().hotKeywords != null
				&& AppBase.getInstance().hotKeywords.size() == 4);
		SearchActivity search = open(SearchActivity.class, intent);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.hot_keywords);
		assertEquals(4, hot.getAdapter().getCount());

		search.findViewById(R.id.search_button).performClick();
		assertEquals(search.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());
		// A refused search starts no screen, so next() gives null.
		assertNull(next(search));

		// Hot keyword 1 is sent as search_keywords, with search_flag set to true.
		hot.performItemClick(null, 1, 1);
		Intent found = next(search);
		assertTrue(found.getBooleanExtra("search_flag", false));
		assertEquals("星海争霸", found.getStringExtra("search_keywords"));
		AllGameVideosActivity results = open(AllGameVideosActivity.class, found);
		Fragment grid = shown(results, R.id.main_fragment_container);
		waitUntil("results", () -> adapter(grid).getCount() == 2);
		((AdapterView<?>) ptr(grid).getRefreshableView()).performItemClick(null, 0, 0);
		assertEquals("DemandVideoDetail", screen(next(results)));
		// The first search result clicked is expected to be the video with id "302".
		assertEquals("302", AppBase.getInstance().roomState.id);

		((EditText) search.findViewById(R.id.search_input)).setText(" 无此/视频 ");
		search.findViewById(R.id.search_button).performClick();
		found = next(search);
		// The leading and trailing spaces are cut, but the slash inside the word is kept.
		assertEquals("无此/视频", found.getStringExtra("search_keywords"));
		open(AllGameVideosActivity.class, found);
		waitUntil("no result", () -> "暂时没有搜到，请更换关键字搜索".equals(ShadowToast.getTextOfLatestToast()));
		// The same trimmed word, slash included, reaches the VideoSearch request as its content
		// parameter.
		assertEquals("无此/视频", servers.lastRequest("VideoSearch").get("content"));
	}
}
