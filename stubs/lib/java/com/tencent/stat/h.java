/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its service h. It starts with an app
 * key and records the custom events in memory; it sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class h {

	public static String appKey;
	public static final List<String> events = new ArrayList<String>();

	/** Starts the statistics; throws a_2 without an app key. */
	public static void a(Context context, String key, String version) throws a_2 {
		if (key == null || key.length() == 0)
			throw new a_2("no app key");
		appKey = key;
	}

	/** Records a custom event with its arguments. */
	public static void a(Context context, String eventId, String[] args) {
		events.add(eventId + Arrays.toString(args));
	}
}
