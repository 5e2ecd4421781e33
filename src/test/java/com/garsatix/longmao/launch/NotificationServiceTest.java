/*
 * Checks the notification service with a logged-in user. With the notify switch on, a start polls
 * the message status for that user and posts one notification that opens the guide screen. With
 * the switch off, the next start stops the service. The switch in UserStore, the session and the
 * login flag are all set before the first startCommand so that run sees them.
 */
package com.garsatix.longmao.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.notification.NotificationService;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class NotificationServiceTest extends LaunchCase {

	@Test
	public void newMessagesPostANotificationWhileTheSwitchIsOn() {
		UserStore.putBoolean(app(), "isNotifyEnable", true);
		AppBase.getInstance().userSession = storeAccount("1001", "longmao", "123456");
		AppConfig.isLoggedIn = true;
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class)
				.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil("notification", () -> shadowOf(manager).size() == 1);
		// The status request carries the stored account's id, showing the service uses the session
		// set above.
		assertEquals("1001", servers.lastRequest("getMessagesStatus").get("user_id"));
		Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());

		UserStore.putBoolean(app(), "isNotifyEnable", false);
		// A second start with a new start id, after the switch is turned off, is what makes the
		// service stop itself.
		service.startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
