/*
 * Stand-in for ShareSDK's Platform (sign-in through QQ / Weibo and sharing to them), which is not
 * served here. It talks to no network and no client app: showUser completes at once as the
 * platform's local test account, and share completes at once. A test may make the next call report
 * an error instead (failNext), e.g. one whose class is named QQClientNotExistException.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFO = 1;
	public static final int ACTION_SHARE = 2;

	private static Throwable nextError;

	private final PlatformDb db = new PlatformDb();
	private final String testUserId;
	private final String testUserName;
	private PlatformActionListener listener;

	protected Platform(Context context, String testUserId, String testUserName) {
		this.testUserId = testUserId;
		this.testUserName = testUserName;
	}

	/** Test hook: the next showUser or share reports this error (null clears it). */
	public static void failNext(Throwable error) {
		nextError = error;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** True once an account has signed in. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.set(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, so this changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in as the test account and reports it (account is ignored). */
	public void showUser(String account) {
		if (failed(ACTION_USER_INFO)) {
			return;
		}
		db.set(testUserId, testUserName, "", "m");
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", testUserId);
		user.put("nickname", testUserName);
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFO, user);
		}
	}

	/** Reports the params as shared. */
	public void share(HashMap<String, Object> params) {
		if (!failed(ACTION_SHARE) && listener != null) {
			listener.onComplete(this, ACTION_SHARE, params);
		}
	}

	private boolean failed(int action) {
		Throwable error = nextError;
		nextError = null;
		if (error != null && listener != null) {
			listener.onError(this, action, error);
		}
		return error != null;
	}
}
