/*
 * Fills one game from one JSON object of a game category reply. Every key is read with optInt or
 * optString, so a missing key leaves 0 or an empty string instead of throwing.
 */
package com.garsatix.longmao.model;

import org.json.JSONObject;

/**
 * One game of a game category.
 */
public class ClassifyItem {

	public int gameId;
	public String gameName;
	public String imageUrl;
	public int liveCount;
	public int videoCount;

	public void parse(JSONObject json) {
		gameId = json.optInt("game_id");
		gameName = json.optString("game_name");
		imageUrl = json.optString("game_img");
		liveCount = json.optInt("live_num");
		videoCount = json.optInt("video_num");
	}
}
