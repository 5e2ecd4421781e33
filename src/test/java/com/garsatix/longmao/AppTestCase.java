package com.garsatix.longmao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.stubs.StubServers;
import com.garsatix.longmao.util.AppConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the stub servers run, in their seed state, and the app points at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServers servers;

	@Before
	public void pointAtStubs() {
		servers = StubServers.start();
		servers.reset();
		AppConfig.serverUrl = servers.apiUrl();
		AppConfig.isLoggedIn = false;
		AppConfig.loginChanged = false;
		AppConfig.cache.clear();
		AppConfig.chatMessages.clear();
	}

	/** Logs the seed user in, as a finished login leaves the session. */
	protected static void logIn() throws Exception {
		UserInfo user = new UserInfo();
		user.parse(new JSONObject("{\"user_id\":\"1001\",\"user_name\":\"longmao\",\"user_nickname\":\"龙猫\"}"));
		AppBase.getInstance().userSession = user;
		AppConfig.isLoggedIn = true;
	}

	/** Runs the main looper until the condition holds, for at most 10 s of real time. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, 10000, condition);
	}

	/** Runs the main looper until the condition holds, for at most millis of real time. */
	protected static void waitUntil(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Moves the main looper's clock on, running what falls due. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
