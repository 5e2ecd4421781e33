/*
 * Base for the live tests. It fetches the first page of the live list from the test API and parses
 * the room with a given id, and it builds the player after making that room current. logOut
 * replaces the session with an empty UserInfo, so screens see a guest.
 */
package com.garsatix.longmao.live;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.AppTestCase;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.player.LivePlayerController;
import com.garsatix.longmao.util.ToastUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rooms as the live list gives them, the seed user in or out, and the live player of a room. */
abstract class LiveTestCase extends AppTestCase {

	static void logOut() {
		AppBase.getInstance().userSession = new UserInfo();
	}

	AppSettings room(String id) throws Exception {
		URL url = new URL(servers.apiUrl() + "livePage/p/1/pnum/20/is_live/0/anchorclassify_id/0/room_type/0");
		// The page is read as UTF-8 JSON, and its data array holds the rooms in list order.
		JSONArray rooms = new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONArray("data");
		AppSettings room = new AppSettings();
		// Each object is parsed into the same AppSettings until its roomId matches, so the result
		// is the matching room. An id missing from the page runs past the array's end, and
		// getJSONObject then throws.
		for (int i = 0; !id.equals(room.roomId); i++)
			room.parse(rooms.getJSONObject(i));
		return room;
	}

	ActivityController<LivePlayerController> player(String roomId) throws Exception {
		// The room is stored in ToastUtil before buildActivity, and setup runs the activity
		// through its start-up steps, so the player opens on that room.
		ToastUtil.setCurrentRoom(room(roomId));
		return Robolectric.buildActivity(LivePlayerController.class).setup();
	}
}
