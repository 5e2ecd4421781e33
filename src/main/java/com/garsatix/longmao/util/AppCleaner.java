package com.garsatix.longmao.util;

import android.content.Context;

import com.garsatix.longmao.AppBase;

/**
 * Drops what the app keeps in memory while the main screen runs: the feedback chat messages and
 * the search keywords.
 */
public class AppCleaner {

	private static AppCleaner instance;

	public static synchronized AppCleaner getInstance(Context context) {
		if (instance == null) {
			instance = new AppCleaner();
		}
		return instance;
	}

	public void clean() {
		AppConfig.chatMessages.clear();
		if (AppBase.getInstance().hotKeywords != null) {
			AppBase.getInstance().hotKeywords.clear();
		}
	}
}
