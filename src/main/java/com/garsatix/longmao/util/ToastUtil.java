/*
 * Holds small app-wide helpers: a short toast, a check of the active network through the
 * application's connectivity service, a rounded-down percentage, and the room that the live player
 * reads when it opens.
 */
package com.garsatix.longmao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.model.AppSettings;

public class ToastUtil {

	/** The room the live player opens next. */
	public static AppSettings currentRoom;

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppBase.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, this reports no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Percentage of total that current is, 0 when the total is unknown. */
	public static int calculatePercent(int current, long total) {
		if (total <= 0)
			return 0;
		// Multiplying by 100L does the math in long, so large values do not overflow; 3 of 8 gives
		// 300 / 8 = 37, rounded down.
		return (int) (current * 100L / total);
	}

	public static void setCurrentRoom(AppSettings room) {
		currentRoom = room;
	}
}
