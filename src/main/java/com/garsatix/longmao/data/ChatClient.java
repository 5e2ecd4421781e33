package com.garsatix.longmao.data;

import android.os.Handler;
import android.os.Looper;

import com.garsatix.longmao.util.AppLog;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebSocket connection of one room's chat. Messages are JSON {"msgtype":...,"data":{...}};
 * the listener hears of them, of the opened socket, of a failed connect and of a close by the
 * server, on the main looper. A connect after a failed one waits RETRY_DELAY, so a server that is
 * down is not hammered. Call it on the main thread.
 */
public class ChatClient {

	public interface ChatListener {
		void onMessageReceived(String message);

		/** The socket is open: the room can be entered (or left). */
		void onEnterNotify();

		void onSocketClosed(int code, String reason);

		void onConnectFailed();
	}

	private static final long RETRY_DELAY = 2000;

	private String serverUrl;
	private RoomInfo roomInfo;
	private ChatListener listener;
	private WebSocketClient socket;
	private boolean failed;
	private String userId = "";
	private String userName = "";
	private Handler handler = new Handler(Looper.getMainLooper());

	public ChatClient(String serverUrl, RoomInfo roomInfo) {
		this.serverUrl = serverUrl;
		this.roomInfo = roomInfo;
	}

	public void setChatListener(ChatListener listener) {
		this.listener = listener;
	}

	/** Does nothing while a connection is open or being made. */
	public void connect() {
		int state = getState();
		if (state == 0 || state == 1) {
			return;
		}
		try {
			socket = new Socket(new URI(serverUrl));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (failed) {
			handler.postDelayed(connectRunnable, RETRY_DELAY);
		} else {
			socket.connect();
		}
	}

	private Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			socket.connect();
		}
	};

	/** Closes the connection; nothing more is heard from it. */
	public void close() {
		handler.removeCallbacks(connectRunnable);
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public boolean isConnected() {
		return getState() == 1;
	}

	/** -1 no connection or closed, 0 connecting, 1 open, 2 closing. */
	public int getState() {
		if (socket == null) {
			return -1;
		}
		ReadyState state = socket.getReadyState();
		if (state == ReadyState.NOT_YET_CONNECTED) {
			return 0;
		} else if (state == ReadyState.OPEN) {
			return 1;
		} else if (state == ReadyState.CLOSING) {
			return 2;
		}
		return -1;
	}

	public void enterRoom(String roomId, String userId, String userName, String img) {
		this.userId = userId;
		this.userName = userName;
		send("enter", member(roomId, userId, userName, img));
	}

	public void leaveRoom(String roomId, String userId, String userName, String img) {
		send("leave", member(roomId, userId, userName, img));
	}

	public void sendMessage(String text) {
		try {
			JSONObject data = new JSONObject();
			data.put("room_id", roomInfo.roomId);
			data.put("user_id", userId);
			data.put("user_name", userName);
			data.put("content", text);
			send("sendmessage", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject member(String roomId, String userId, String userName, String img) {
		JSONObject data = new JSONObject();
		try {
			data.put("room_id", roomId);
			data.put("user_id", userId);
			data.put("user_name", userName);
			data.put("user_img", img);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void send(String type, JSONObject data) {
		if (!isConnected()) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("msgtype", type);
			json.put("data", data);
			socket.send(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class Socket extends WebSocketClient {

		Socket(URI uri) {
			super(uri);
		}

		/** Runs event on the main looper unless this socket was closed or replaced meanwhile. */
		private void deliver(final Runnable event) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (socket == Socket.this) {
						event.run();
					}
				}
			});
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			deliver(new Runnable() {
				@Override
				public void run() {
					failed = false;
					listener.onEnterNotify();
				}
			});
		}

		@Override
		public void onMessage(final String message) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onMessageReceived(message);
				}
			});
		}

		@Override
		public void onClose(final int code, final String reason, boolean remote) {
			deliver(new Runnable() {
				@Override
				public void run() {
					if (code == CloseFrame.NEVER_CONNECTED) {
						failed = true;
						listener.onConnectFailed();
					} else {
						listener.onSocketClosed(code, reason);
					}
				}
			});
		}

		@Override
		public void onError(Exception e) {
			AppLog.log("ChatClient", "socket error: " + e);
		}
	}
}
