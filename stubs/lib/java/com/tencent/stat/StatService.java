/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its service StatService. It starts with an app
 * key and records the custom events in memory; it sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {

	public static String appKey;
	public static final List<String> events = new ArrayList<String>();

	/** Starts the statistics; throws MtaSDkException without an app key. */
	public static void startStatService(Context context, String key, String version) throws MtaSDkException {
		if (key == null || key.length() == 0)
			throw new MtaSDkException("no app key");
		appKey = key;
	}

	/** Records a custom event with its arguments. */
	public static void trackCustomEvent(Context context, String eventId, String[] args) {
		events.add(eventId + Arrays.toString(args));
	}
}
