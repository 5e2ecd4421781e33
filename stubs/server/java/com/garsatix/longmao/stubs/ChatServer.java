/*
 * Stand-in for the app's chat server: a WebSocket server on 127.0.0.1 with rooms. "enter" puts the
 * connection in a room and answers "roominfo", "leave" and closing take it out, each "sendmessage" goes
 * to every member of the room (the sender too) with a time, and setRoomLive tells the room "roomlive".
 * Malformed messages are ignored.
 */
package com.garsatix.longmao.stubs;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

class ChatServer extends WebSocketServer {

	private final Map<String, Set<WebSocket>> rooms = new HashMap<String, Set<WebSocket>>();
	private final Map<String, List<String>> log = new HashMap<String, List<String>>();
	private final CountDownLatch started = new CountDownLatch(1);

	ChatServer() {
		super(new InetSocketAddress("127.0.0.1", 0));
		setDaemon(true);
		setReuseAddr(true);
	}

	static ChatServer open() throws InterruptedException {
		ChatServer server = new ChatServer();
		server.start();
		if (!server.started.await(10, TimeUnit.SECONDS))
			throw new IllegalStateException("chat server did not start");
		return server;
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		leave(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String message) {
		try {
			JSONObject json = new JSONObject(message);
			JSONObject data = json.getJSONObject("data");
			String room = data.optString("room_id");
			switch (json.getString("msgtype")) {
			case "enter":
				leave(conn);
				conn.setAttachment(room);
				members(room).add(conn);
				conn.send(notice("roominfo", new JSONObject().put("room_id", room).put("online_num", members(room).size())));
				break;
			case "leave":
				leave(conn);
				break;
			case "sendmessage":
				relay(room, data.optString("user_id"), data.optString("user_name"), data.optString("content"));
				break;
			}
		} catch (Exception e) {
			// not a message of the protocol
		}
	}

	synchronized void relay(String room, String userId, String userName, String content) throws JSONException {
		log(room).add(content);
		broadcast(notice("sendmessage", new JSONObject().put("room_id", room).put("user_id", userId)
				.put("user_name", userName).put("content", content).put("time", Api.now())), members(room));
	}

	synchronized void roomLive(String room, boolean live) throws JSONException {
		broadcast(notice("roomlive", new JSONObject().put("room_id", room).put("is_live", live ? "1" : "0")), members(room));
	}

	synchronized int count(String room) {
		return members(room).size();
	}

	synchronized List<String> log(String room) {
		if (!log.containsKey(room))
			log.put(room, new ArrayList<String>());
		return log.get(room);
	}

	/** Back to no rooms: every client is let go. */
	synchronized void reset() {
		log.clear();
		rooms.clear();
		for (WebSocket conn : getConnections())
			conn.close();
	}

	private Set<WebSocket> members(String room) {
		if (!rooms.containsKey(room))
			rooms.put(room, new LinkedHashSet<WebSocket>());
		return rooms.get(room);
	}

	private void leave(WebSocket conn) {
		String room = conn.getAttachment();
		if (room != null)
			members(room).remove(conn);
		conn.setAttachment(null);
	}

	private static String notice(String type, JSONObject data) throws JSONException {
		return new JSONObject().put("msgtype", type).put("data", data).toString();
	}
}
