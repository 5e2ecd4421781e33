package com.garsatix.longmao.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment relayed by the chat server (the data of a "sendmessage").
 */
public class RoomChatMessage {
	public String roomId;
	public String userId;
	public String userName;
	public String content;
	public String time;

	public void parse(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("no data");
		}
		roomId = json.optString("room_id");
		userId = json.optString("user_id");
		userName = json.optString("user_name");
		content = json.getString("content");
		time = json.optString("time");
	}
}
