/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its settings class StatConfig. The settings
 * are only kept in memory; nothing is sent anywhere.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

	public static boolean debug;
	public static boolean catchExceptions;
	public static StatReportStrategy strategy;
	public static String channel;

	public static void setDebugEnable(boolean enable) {
		debug = enable;
	}

	public static void setAutoExceptionCaught(boolean enable) {
		catchExceptions = enable;
	}

	public static void setStatSendStrategy(StatReportStrategy sendStrategy) {
		strategy = sendStrategy;
	}

	public static void setInstallChannel(Context context, String installChannel) {
		channel = installChannel;
	}
}
