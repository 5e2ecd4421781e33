package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Passes the room status reply (what 0) to parseRoomStatus as a refresh, which never plays.
 */
class RoomStatusHandler extends Handler {

	final RoomDetailActivity host;

	RoomStatusHandler(RoomDetailActivity activity) {
		host = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				host.parseRoomStatus(bundle.getString("webContent"), false);
			}
		}
	}
}
