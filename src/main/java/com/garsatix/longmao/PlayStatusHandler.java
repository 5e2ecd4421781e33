package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Takes the status reply of a play request (what 0) and the two messages startToPlay posts:
 * 1000 shows the loading dialog while the reply is still awaited, 100 gives the attempt up and
 * re-enables the button when no player was launched.
 */
class PlayStatusHandler extends Handler {

	final RoomDetailActivity host;

	PlayStatusHandler(RoomDetailActivity activity) {
		host = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				host.parseRoomStatus(bundle.getString("webContent"), true);
				host.loadingDialog.dismiss();
			}
			break;
		case 1000:
			if (!host.liveButton.isEnabled() && !host.isPlayRequested) {
				host.loadingDialog.show();
			}
			break;
		case 100:
			host.loadingDialog.dismiss();
			if (!host.isPlayRequested) {
				host.liveButton.setEnabled(true);
			}
			break;
		}
	}
}
