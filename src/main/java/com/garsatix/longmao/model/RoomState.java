package com.garsatix.longmao.model;

import org.json.JSONObject;

/**
 * One video on demand, as the video lists give it.
 */
public class RoomState {

	public String id;
	public String title = "";
	/** The video's own object from the reply. */
	public JSONObject info;
	public int gameId;
	/** The name of the video's game. */
	public String name = "";
	public String anchorName = "";
	public String imageUrl;
	public String playUrl;
	public String shareUrl;
	public String chatServer;
	public int playCount;
	public int upCount;
	public int downCount;
	public int commentCount;

	public void parse(JSONObject json) {
		info = json;
		id = json.optString("video_id");
		title = json.optString("video_name");
		gameId = json.optInt("game_id");
		name = json.optString("game_name");
		anchorName = json.optString("anchor_name");
		imageUrl = json.optString("video_img");
		playUrl = json.optString("video_url", null);
		shareUrl = json.optString("share_url");
		chatServer = json.optString("chatserver_addr");
		playCount = json.optInt("play_num");
		upCount = json.optInt("up_num");
		downCount = json.optInt("down_num");
		commentCount = json.optInt("comment_num");
	}
}
