/*
 * Tests the message center, which is opened as FragmentContainerActivity with the message_center
 * title extra. The tests cover a failed first load that a pull-down then reloads, and a row's
 * check button that marks the message read, starts the statistic service and opens the video
 * detail. They also cover the main menu's message tip, which hides once the center has been
 * opened. Each test logs in first and, because replies come from another thread, waits on the
 * reply before asserting.
 */
package com.garsatix.longmao.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.fragment.MessageListFragment;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.notification.StatisticIntentService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class MessageCenterTest extends MineTestCase {

	@Test
	public void pullDownReloadsAfterAFailedLoad() throws Exception {
		logIn();
		// The test expects this failure to leave the list with no rows, so a later row can only
		// come from the pull-down reload.
		servers.failNext("getMessages", "busy");
		FragmentContainerActivity activity = open(R.string.message_center);
		ListView list = list(activity);
		// The reply is posted once the fragment's request thread has ended; idleFor then handles it.
		Handler replies = ReflectionHelpers.getField(
				activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container), "handler");
		// Counting the request alone is not enough, because the request is seen before its thread
		// posts the reply. The wait also needs every HttpRequestTask that holds this fragment's
		// handler to have ended.
		waitUntil("the failed reply", () -> servers.requestCount("getMessages") == 1 && Thread.getAllStackTraces().keySet()
				.stream().noneMatch(t -> t instanceof HttpRequestTask && ReflectionHelpers.getField(t, "handler") == replies));
		// Runs the posted failure reply on the main looper, so the zero-row check below is made
		// after the failure has been handled.
		idleFor(100);
		assertEquals(0, rows(list));

		pullDown((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listView));
		waitUntil("messages", () -> rows(list) > 0);
		// The reload must carry user_id 1001, the id the test expects logIn to set.
		assertEquals("1001", servers.lastRequest("getMessages").get("user_id"));
	}

	@Test
	public void checkMarksReadCountsAndOpensTheVideo() throws Exception {
		logIn();
		FragmentContainerActivity activity = open(R.string.message_center);
		ListView list = list(activity);
		waitUntil("messages", () -> rows(list) > 0);

		// Position 1 is the first message, because the pull-to-refresh header takes position 0.
		View row = row(list, 1);
		row.findViewById(R.id.check_msg_btn).performClick();
		assertTrue(((MessageListFragment.MessageItem) list.getItemAtPosition(1)).read);
		RoomState video = AppBase.getInstance().roomState;
		// The video put in AppBase takes its title from the content text shown in the message row.
		assertEquals(((TextView) row.findViewById(R.id.personal_message_content_txt)).getText().toString(), video.title);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(StatisticIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra("statistic_code", 0));
		// The statistic values are the user id, "0" and the id of the opened video, sent with
		// statistic code 2.
		assertArrayEquals(new String[] {"1001", "0", video.id}, service.getStringArrayExtra("values"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DemandVideoDetail.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void openingTheCenterClearsTheMenuTip() throws Exception {
		logIn();
		// setup() runs create, start and resume, which is what starts the background fetch of new
		// messages.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The tip is only checked after the fetch has set hasNewMessages.
		waitUntil("new messages", () -> AppBase.getInstance().hasNewMessages);
		View tip = main.findViewById(R.id.menu_msg_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());

		main.findViewById(R.id.menu_message).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(R.string.message_center, started.getIntExtra("fragment_title_resid", 0));
		// The flag is cleared as soon as the menu item is clicked, before the center is shown.
		assertFalse(AppBase.getInstance().hasNewMessages);
		// The tip's visibility is only read on resume, so the test pauses and resumes before
		// expecting it to be GONE.
		controller.pause().resume();
		assertEquals(View.GONE, tip.getVisibility());
	}
}
