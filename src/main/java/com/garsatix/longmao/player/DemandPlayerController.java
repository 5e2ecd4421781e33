package com.garsatix.longmao.player;

import android.os.Bundle;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.CommonPlayerActivity;
import com.garsatix.longmao.data.RoomInfo;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.util.AppConfig;

/**
 * Plays the video held in AppBase's roomState; its chat is the room of the video's id.
 */
public class DemandPlayerController extends CommonPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RoomState video = AppBase.getInstance().roomState;
		RoomInfo info = new RoomInfo();
		info.roomId = video.id;
		info.title = video.title;
		info.videoUrl = video.playUrl;
		info.chatServer = video.chatServer;
		setRoomInfo(info, !AppConfig.isLoggedIn);
		super.onCreate(savedInstanceState);
	}
}
