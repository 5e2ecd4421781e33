/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its settings class c. The settings
 * are only kept in memory; nothing is sent anywhere.
 */
package com.tencent.stat;

import android.content.Context;

public class c {

	public static boolean debug;
	public static boolean catchExceptions;
	public static g strategy;
	public static String channel;

	public static void a(boolean enable) {
		debug = enable;
	}

	public static void c(boolean enable) {
		catchExceptions = enable;
	}

	public static void a(g sendStrategy) {
		strategy = sendStrategy;
	}

	public static void c(Context context, String installChannel) {
		channel = installChannel;
	}
}
