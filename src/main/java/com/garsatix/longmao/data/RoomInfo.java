package com.garsatix.longmao.data;

/**
 * What a player screen plays: the room (or video) id, its title, the stream address and the chat
 * server of its comments.
 */
public class RoomInfo {
	public String roomId;
	public String title;
	public String videoUrl;
	public String chatServer;
}
