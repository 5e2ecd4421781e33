package com.garsatix.longmao.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class AppLog {

	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
