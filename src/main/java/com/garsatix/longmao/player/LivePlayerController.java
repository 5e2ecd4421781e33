package com.garsatix.longmao.player;

import android.os.Bundle;
import android.view.View;

import com.garsatix.longmao.CommonPlayerActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.data.RoomInfo;
import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.ui.LiveControlsListener;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import org.json.JSONObject;

/**
 * Plays the live room of ToastUtil.currentRoom with its chat, and shows the float menu (get more
 * gold, recharge, feedback). When the chat says the room went off air, the stream stops and the
 * no-live hint shows; when it is back on air, the stream plays again.
 */
public class LivePlayerController extends CommonPlayerActivity {

	private LiveControlsListener controlsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppSettings room = ToastUtil.currentRoom;
		RoomInfo info = new RoomInfo();
		info.roomId = room.roomId;
		info.title = room.roomName;
		info.videoUrl = room.rtmpAddress;
		info.chatServer = room.chatServer;
		setRoomInfo(info, !AppConfig.isLoggedIn);
		super.onCreate(savedInstanceState);
		controlsListener = new LiveControlsListener(this);
	}

	/** The float button opens or closes the get-more-gold menu. */
	public void floatMenuAction(View view) {
		controlsListener.toggleGetMore();
	}

	@Override
	protected void onRoomLive(JSONObject jobj) {
		View noLive = findViewById(R.id.player_no_live_toast);
		if ("1".equals(jobj.optString("is_live"))) {
			noLive.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			videoView.play(roomInfo.videoUrl);
		} else {
			videoView.stop();
			loadingBar.setVisibility(View.GONE);
			noLive.setVisibility(View.VISIBLE);
		}
	}
}
