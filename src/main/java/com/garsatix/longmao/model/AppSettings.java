package com.garsatix.longmao.model;

import org.json.JSONObject;

/**
 * One live room, as the room lists and the collection list give it.
 */
public class AppSettings {

	public String roomId;
	public String roomName = "";
	public String roomDesc = "";
	public String anchorId;
	public String anchorName = "";
	public String anchorNickname = "";
	public String anchorStyle = "";
	public String gameName = "";
	public String thumbnailUrl;
	public String chatServer;
	public String rtmpAddress;
	public boolean isLive;
	public int onlineCount;
	public int focusCount;
	public int goldCount;
	/** -1 marks the end of a list. */
	public int type;
	/** Set for the rooms listed under an anchor category. */
	public boolean classified;

	public void parse(JSONObject json) {
		roomId = json.optString("room_id");
		roomName = json.optString("room_name");
		roomDesc = json.optString("room_desc");
		anchorId = json.optString("anchor_id");
		anchorName = json.optString("anchor_name");
		anchorNickname = json.optString("anchor_nickname");
		anchorStyle = json.optString("anchor_style");
		gameName = json.optString("game_name");
		thumbnailUrl = json.optString("room_img");
		chatServer = json.optString("chatserver_addr");
		rtmpAddress = json.optString("rtmpserver_addr");
		isLive = "1".equals(json.optString("is_live"));
		onlineCount = json.optInt("num");
		focusCount = json.optInt("focus_num");
		goldCount = json.optInt("anchor_money");
	}
}
