/*
 * onStartCommand clears any pending check and runs checkMessages at once. checkMessages sends
 * getMessagesStatus when a user is logged in and posts itself again INTERVAL later on the same
 * handler. The reply comes back as message 0 on that handler, and parseStatus posts a notification
 * when both status values say so. Polling ends when the isNotifyEnable flag is found off at a
 * check, or when onDestroy removes the pending check.
 */
package com.garsatix.longmao.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.UserStore;

import org.json.JSONObject;

/**
 * While the user's notification switch is on, asks the server every few minutes whether the
 * logged-in user has new messages, and posts a notification that opens the app when there are.
 */
public class NotificationService extends Service {

	/**
	 * The channel is used on Android O and later; creating a channel whose id already exists makes
	 * no second channel.
	 */
	private static final String CHANNEL_ID = "messages";
	/**
	 * 5 × 60 × 1000 = 300000 ms, which is five minutes. The L suffix makes the value a long.
	 */
	private static final long INTERVAL = 5 * 60 * 1000L;

	/**
	 * Made with no looper argument, so it uses the looper of the thread that builds the service.
	 * Replies and delayed checks both run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle bundle = msg.getData();
				if (bundle != null)
					parseStatus((String) bundle.get("webContent"));
			}
		}
	};

	private Runnable checkRunnable = new Runnable() {
		public void run() {
			checkMessages();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending check first keeps repeated starts from running two chains of checks
		// at once.
		handler.removeCallbacks(checkRunnable);
		checkMessages();
		// If the process is killed, the system does not restart the service, so polling resumes
		// only at the next start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		super.onDestroy();
	}

	private void checkMessages() {
		// Checked on every round; returning here without posting again ends the loop.
		if (!UserStore.getBoolean(this, "isNotifyEnable")) {
			stopSelf();
			return;
		}
		// When logged out, no request is sent but the next check is still scheduled, so polling
		// picks up after a later login.
		if (AppConfig.isLoggedIn) {
			HttpRequestTask task = new HttpRequestTask(this, handler, false);
			task.setUrl(AppConfig.serverUrl + "getMessagesStatus");
			task.setKeys(new String[] { "user_id" });
			task.setValues(new String[] { AppBase.getInstance().userSession.userId });
			task.start();
		}
		handler.postDelayed(checkRunnable, INTERVAL);
	}

	private void parseStatus(String resp) {
		// Null is what a failed or non-200 request delivers; it is skipped until the next round.
		if (resp == null)
			return;
		try {
			JSONObject json = new JSONObject(resp);
			// The outer status must be the string "1" and data.status the number 1. A missing key
			// throws into the catch, and nothing is posted.
			if ("1".equals(json.getString("status")) && json.getJSONObject("data").getInt("status") == 1)
				notifyNewMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyNewMessages() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.message_center), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// Opens the app as its launcher icon does: the running app comes to the front.
		Intent intent = new Intent(this, GuideActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and FLAG_UPDATE_CURRENT reuse one pending intent on each alert. A
		// mutability flag is required when targeting Android 12 or later.
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.envelope_closed)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("您有新的消息，点击查看")
				.setContentIntent(pending)
				.setAutoCancel(true);
		// The fixed id 1 makes each new alert replace the previous one instead of stacking.
		manager.notify(1, builder.build());
	}
}
