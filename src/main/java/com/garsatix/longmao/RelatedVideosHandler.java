/*
 * Turns a related-videos reply into RoomState entries in RoomDetailActivity's videoList, which
 * VideoItemClickListener reads by position, so the list and the grid's adapter must stay in step.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.model.RoomState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the room's videoList from the getVideosByConditions reply (what 0), whose data is an
 * array of videos, and refreshes the grid.
 */
class RelatedVideosHandler extends Handler {

	final RoomDetailActivity host;

	RelatedVideosHandler(RoomDetailActivity activity) {
		host = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || msg.getData() == null) {
			return;
		}
		String content = msg.getData().getString("webContent");
		if (content == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// A status other than "1" leaves the list untouched and shows nothing.
			if (json.getString("status").equals("1")) {
				JSONArray videos = json.getJSONArray("data");
				for (int i = 0; i < videos.length(); i++) {
					RoomState video = new RoomState();
					video.parse(videos.getJSONObject(i));
					// Entries are appended rather than replacing earlier ones, so a second reply
					// adds to the list.
					host.videoList.add(video);
				}
				host.videoAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop: videos added before it stay in the list, but the
			// grid is not refreshed.
			e.printStackTrace();
		}
	}
}
