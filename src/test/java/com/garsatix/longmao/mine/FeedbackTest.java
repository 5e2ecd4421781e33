/*
 * Tests the feedback screen and FeedbackChatActivity against the test servers. The history loads
 * with at least one admin reply. A send shows an uploading dialog, then appends the reply and a
 * gold reward message. A guest, empty, failed or dropped send each give a toast. The helpers chain
 * as follows: history waits for the list to fill, hasReply scans it for an admin item, and send
 * types text into the input and presses the send button.
 */
package com.garsatix.longmao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.FeedbackChatActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.FeedbackItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends MineTestCase {

	static ListView history(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Only waits for a first item, so a caller that needs the whole history waits again on the
		// count.
		waitUntil("earlier feedback", () -> list.getCount() > 0);
		return list;
	}

	/**
	 * Casts every item to FeedbackItem, so the list must hold only those.
	 */
	static boolean hasReply(ListView list) {
		for (int i = 0; i < list.getCount(); i++)
			if (((FeedbackItem) list.getItemAtPosition(i)).isAdmin())
				return true;
		return false;
	}

	static void send(Activity activity, String content) {
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText(content);
		activity.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void historyLoadsAndASendAppendsTheReply() throws Exception {
		logIn();
		Activity activity = open(R.string.feedback);
		ListView list = history(activity);
		assertTrue(hasReply(list));
		int count = list.getCount();

		send(activity, "画面有点卡");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(text(R.string.uploading_feedback),
				((TextView) loading.findViewById(R.id.loading_content)).getText().toString());
		// The reply adds exactly one item, at index count (the old length), and by then the
		// loading dialog has closed.
		waitUntil("the reply", () -> list.getCount() == count + 1);
		assertFalse(loading.isShowing());
		assertEquals("画面有点卡", servers.lastRequest("addFeedback").get("content"));
		FeedbackItem reply = (FeedbackItem) list.getItemAtPosition(count);
		assertTrue(reply.isAdmin());
		assertFalse(reply.getContent().isEmpty());
		String reward = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
		// The reward message ends in a gold count of one or more digits, and the same text is
		// stored as the first entry of AppConfig.chatMessages.
		assertTrue(reward, reward.matches(text(R.string.thank_feedback) + "奖励\\d+个金币"));
		assertEquals(reward, AppConfig.chatMessages.get(0).text);
		// A successful send clears the input, while a failed send keeps its text.
		assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void refusedAndFailedSends() throws Exception {
		// There is no logIn before this send, so it is refused with the login hint and no
		// addFeedback request reaches the server.
		Activity activity = open(R.string.feedback);
		send(activity, "你好");
		assertEquals(text(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());
		assertNull(servers.lastRequest("addFeedback"));

		logIn();
		// Empty text gives the feedback_null toast.
		send(activity, "");
		assertEquals(text(R.string.feedback_null), ShadowToast.getTextOfLatestToast());

		servers.failNext("addFeedback", "提交太频繁");
		send(activity, "你好");
		waitUntil("info toast", () -> "提交太频繁".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send keeps the typed text so it can be sent again.
		assertEquals("你好", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());

		servers.dropNext("addFeedback");
		send(activity, "你好");
		waitUntil("check_net toast", () -> text(R.string.check_net).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedHistoryShowsInfo() throws Exception {
		logIn();
		servers.failNext("getFeedbacks", "读取失败");
		ListView list = (ListView) open(R.string.feedback).findViewById(R.id.listview);
		waitUntil("info toast", () -> "读取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void chatActivityLoadsTheSameHistory() throws Exception {
		logIn();
		// The chat activity's list must reach this count, because both screens load the same
		// history.
		int count = history(open(R.string.feedback)).getCount();
		FeedbackChatActivity chat = Robolectric.setupActivity(FeedbackChatActivity.class);
		ListView list = history(chat);
		waitUntil("all of it", () -> list.getCount() == count);
		assertTrue(hasReply(list));
		// A volume key keeps the screen; back leaves it.
		chat.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(chat.isFinishing());
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chat.isFinishing());
	}
}
