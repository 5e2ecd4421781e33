package com.garsatix.longmao.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.garsatix.longmao.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings and session flags.
 */
public class AppConfig {

	/**
	 * The API server every request goes to. The "longmao.server" setting overrides the default,
	 * which is this machine.
	 */
	public static String serverUrl = System.getProperty("longmao.server", "http://127.0.0.1:8080/api/");
	public static final String BROADCAST_PATH = "getBroadcasts";

	/** Where the app keeps its files; ends with a separator. */
	public static String appDir = Environment.getExternalStorageDirectory().getPath() + "/longmao/";
	public static String imageDir = appDir;
	public static String rootDir = appDir;

	public static String appVersion;
	public static String deviceId;
	public static Bitmap defaultAvatar;

	public static boolean isLoggedIn;
	public static boolean loginChanged;
	public static boolean showModifyPassword = true;

	public static Map<String, Object> cache = new HashMap<String, Object>();
	public static List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
}
