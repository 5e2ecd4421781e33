package com.garsatix.longmao.data;

import android.util.TypedValue;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.model.UserInfo;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * Hands the room's comments to the danmaku view of the player in front, drawn with the user's
 * danmaku settings: fontSize in sp, fontColor an index into COLORS.
 */
public class DanmakuManager {

	/** The comment colours the settings choose from. */
	public static final int[] COLORS = { 0xFFFFFFFF, 0xFFFF4040, 0xFFFFD800, 0xFF40E040, 0xFF40A0FF };

	private static DanmakuManager instance;

	private volatile DanmakuSurfaceView view;

	public static synchronized DanmakuManager getInstance() {
		if (instance == null) {
			instance = new DanmakuManager();
		}
		return instance;
	}

	public void start(DanmakuSurfaceView view) {
		this.view = view;
	}

	/** A message without content (a malformed one) shows nothing. */
	public void addDanmaku(RoomChatMessage message) {
		DanmakuSurfaceView target = view;
		if (target == null || message.content == null) {
			return;
		}
		UserInfo.FontConfig settings = AppBase.getInstance().userSession.danmakuSettings;
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.fontSize,
				target.getResources().getDisplayMetrics());
		target.addDanmaku(message.content, size, COLORS[settings.fontColor % COLORS.length]);
	}

	/** Clears the comments shown and lets the view go. Any thread. */
	public void release() {
		DanmakuSurfaceView target = view;
		view = null;
		if (target != null) {
			target.clear();
		}
	}
}
