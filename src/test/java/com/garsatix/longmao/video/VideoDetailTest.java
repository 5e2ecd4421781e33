/*
 * Tests the video detail screen, which takes its video from AppBase's roomState. The screen shows
 * the video's info and the first page of comments. Pulling up pages further comments, and pulling
 * down reloads page 1. Votes need a login and show the server's counts. The comment dialog posts
 * its text. Download saves the play URL to the app directory, and share and play start the player
 * with the video. open() must run before each test's checks, because it sets both fields and waits
 * for the first comments load. The call helper adds server data before or during a test without
 * going through the screen.
 */
package com.garsatix.longmao.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.player.DemandPlayerController;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.views.VideoCommentDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video detail screen: info, comments, votes, comment dialog, download, share and play. */
public class VideoDetailTest extends AppTestCase {

	/**
	 * The video given to the screen through AppBase, set by open().
	 */
	private RoomState video;
	private DemandVideoDetail detail;

	@Test
	public void showsInfoAndPagesComments() throws Exception {
		// With no extra comments the list holds three, so adding nine gives twelve. That makes a
		// first page of ten, newest first, followed by two more.
		for (int i = 1; i <= 9; i++)
			call("addComment", "user_id=1001&video_id=301&content=c" + i);
		open();
		assertEquals("峡谷五杀集锦", text(R.id.top_layout_title));
		assertEquals("峡谷五杀集锦", text(R.id.video_detail_title));
		assertEquals("游戏：峡谷对决", text(R.id.video_detail_game));
		assertEquals("主播：xiaomei", text(R.id.video_detail_anchor));
		assertEquals("播放 5200", text(R.id.video_detail_play_count));
		assertEquals("顶 320", text(R.id.video_detail_up));
		assertEquals("踩 12", text(R.id.video_detail_down));
		assertEquals("评论 12", text(R.id.video_detail_comment_count));
		assertEquals(10, comments().size());
		assertEquals("c9", comments().get(0));

		// A negative dy drags up from the bottom, which asks for the next page.
		pull(-600);
		waitUntil("page 2", () -> comments().size() == 12 && !detail.commentListView.isRefreshing());
		assertEquals("2", servers.lastRequest("getComments").get("p"));
		assertEquals("太精彩了", comments().get(11));

		int asked = servers.requestCount("getComments");
		pull(-600);
		// With all twelve comments shown, the toast appears at once and no request is made, so no
		// wait is needed.
		assertEquals("没有更多评论了", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.commentListView.isRefreshing());
		assertEquals(asked, servers.requestCount("getComments"));

		// A newer comment is added, so the page 1 reload must show c10 on top and the list must
		// drop back to ten comments.
		call("addComment", "user_id=1001&video_id=301&content=c10");
		pull(600);
		waitUntil("page 1 again", () -> comments().size() == 10 && comments().get(0).equals("c10")
				&& !detail.commentListView.isRefreshing());
		assertEquals("1", servers.lastRequest("getComments").get("p"));
	}

	@Test
	public void failedLoadsTellTheUserAndEndThePull() throws Exception {
		open();
		// The drop is set after open(), so that the first load succeeds and only the pull fails.
		servers.dropNext("getComments");
		pull(600);
		waitUntil("network toast", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.commentListView.isRefreshing());
		servers.failNext("getComments", "服务器忙");
		detail.findViewById(R.id.video_detail_refresh).performClick();
		waitUntil("refusal toast", () -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		// A refused reload keeps the three comments already shown.
		assertEquals(3, comments().size());
	}

	@Test
	public void votesShowTheServersCounts() throws Exception {
		open();
		detail.findViewById(R.id.video_detail_up).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without a login the vote sends no request.
		assertEquals(0, servers.requestCount("videoOperate"));

		login("1001");
		detail.findViewById(R.id.video_detail_up).performClick();
		// The count shown comes from the server's reply, 320 becoming 321. The request type for up
		// is "0".
		waitUntil("up count", () -> text(R.id.video_detail_up).equals("顶 321"));
		assertEquals("0", servers.lastRequest("videoOperate").get("type"));
		// A second vote is refused; the reply has no data, only its info.
		detail.findViewById(R.id.video_detail_down).performClick();
		waitUntil("refusal", () -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("踩 12", text(R.id.video_detail_down));

		// A newly registered user can vote once more, moving the down count from 12 to 13 while up
		// stays at 321.
		login(servers.registerAccount("voter", "123456"));
		detail.findViewById(R.id.video_detail_down).performClick();
		waitUntil("down count", () -> text(R.id.video_detail_down).equals("踩 13"));
		assertEquals("顶 321", text(R.id.video_detail_up));

		servers.dropNext("videoOperate");
		detail.findViewById(R.id.video_detail_up).performClick();
		waitUntil("network toast", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentDialogPostsTheText() throws Exception {
		open();
		detail.findViewById(R.id.video_detail_comment).performClick();
		assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());
		// Without a login no dialog is built, so there is no latest dialog.
		assertNull(ShadowDialog.getLatestDialog());

		login("1001");
		detail.findViewById(R.id.video_detail_comment).performClick();
		VideoCommentDialog dialog = (VideoCommentDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.comment_send_button).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// An empty comment is refused before any request is made.
		assertEquals(0, servers.requestCount("addComment"));

		((EditText) dialog.findViewById(R.id.comment_input)).setText("好看");
		dialog.findViewById(R.id.comment_send_button).performClick();
		// A sent comment closes the dialog and shows the new comment at the top of the list.
		waitUntil("comment shown", () -> !dialog.isShowing() && comments().get(0).equals("好看"));
		assertEquals("1001", servers.lastRequest("addComment").get("user_id"));
		assertEquals("301", servers.lastRequest("addComment").get("video_id"));
	}

	@Test
	public void downloadSavesThePlayUrlFile() throws Exception {
		open();
		File file = new File(AppConfig.appDir, "301.mp4");
		// The old file is deleted first, so a file left by an earlier run cannot pass the check.
		file.delete();
		detail.findViewById(R.id.video_detail_download).performClick();
		waitUntil("saved", () -> ("峡谷五杀集锦 已下载到 " + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		// The saved bytes must equal what the play URL returns when fetched directly.
		assertArrayEquals(new URL(video.playUrl).openStream().readAllBytes(), Files.readAllBytes(file.toPath()));

		video.playUrl = servers.fileUrl("missing.mp4");
		detail.findViewById(R.id.video_detail_download).performClick();
		waitUntil("failure", () -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharesAndPlaysTheVideo() throws Exception {
		AppBase.getInstance().userSession = new UserInfo();
		open();
		// ShareHelper is bound to this activity before the share button is used.
		ShareHelper.getInstance().init(detail);
		detail.findViewById(R.id.video_detail_share).performClick();
		waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.video_detail_play).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(DemandPlayerController.class.getName(), intent.getComponent().getClassName());
		DemandPlayerController player = Robolectric.buildActivity(DemandPlayerController.class, intent).setup().get();
		// The player gets the video's play URL and its id as roomId from the intent the detail
		// screen started.
		assertEquals(video.playUrl, player.roomInfo.videoUrl);
		assertEquals("301", player.roomInfo.roomId);
		assertEquals("峡谷五杀集锦", ((TextView) player.findViewById(R.id.player_video_name)).getText().toString());
		waitUntil("playing", () -> player.loadingBar.getVisibility() == View.GONE);
		assertEquals(1, player.videoView.getVideoResolution());
	}

	/**
	 * Reads the first video of page 1 from the server and parses it into a RoomState. That is
	 * stored in AppBase before the activity is built, because the activity is started without
	 * extras.
	 */
	private void open() throws Exception {
		video = new RoomState();
		video.parse(new JSONObject(call("getVideosByConditions/p/1/pnum/1", null)).getJSONArray("data").getJSONObject(0));
		AppBase.getInstance().roomState = video;
		detail = Robolectric.buildActivity(DemandVideoDetail.class).setup().get();
		// Waits for exactly one comments request and a filled list, then idles so that the layout
		// used by pull() is done.
		waitUntil("comments", () -> servers.requestCount("getComments") == 1 && !comments().isEmpty());
		idleFor(100);
	}

	/**
	 * userId must be a decimal integer string, or parseInt throws NumberFormatException.
	 * AppConfig.isLoggedIn is set as well as the session.
	 */
	private static void login(String userId) {
		UserInfo user = new UserInfo();
		user.userId = userId;
		user.id = Integer.parseInt(userId);
		AppBase.getInstance().userSession = user;
		AppConfig.isLoggedIn = true;
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** The contents of the comments the list holds, top first. */
	private List<String> comments() {
		// Only JSONObject items are counted, so the pull-to-refresh header and footer rows are
		// skipped.
		ListView list = detail.commentListView.getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof JSONObject)
				out.add(((JSONObject) list.getItemAtPosition(i)).optString("content"));
		return out;
	}

	/** Drags a finger over the list, down (dy > 0) from its top or up from its bottom. */
	private void pull(int dy) {
		ListView list = detail.commentListView.getRefreshableView();
		// Selects the first comment after the header for a pull down, or the last one before the
		// footer for a pull up, so the list sits at the edge being pulled.
		list.setSelection(dy > 0 ? 1 : list.getCount() - 2);
		idleFor(100);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = detail.commentListView.getHeight() / 2f;
		detail.commentListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The drag is made of ten moves of dy/10 each. For dy=600 the finger goes 60, 120 and so
		// on up to 600 px from the list's centre.
		for (int i = 1; i <= 10; i++)
			detail.commentListView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		detail.commentListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Asks the stub API directly (a form POST when form is given). */
	private String call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(servers.apiUrl() + path).openConnection();
		// Writing a body turns the request into a POST. With form null, the request stays a plain
		// GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reads the whole reply body as UTF-8, and throws if the server answers with an error
		// status.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
