package com.garsatix.longmao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.R;
import com.garsatix.longmao.net.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a room to the user's collection (addFocus) or takes it out (cancelFocus), and tells the
 * listener whether the room is collected afterwards.
 */
public class CollectionManager {

	public interface CollectionListener {
		/**
		 * @param focused whether the room is collected now
		 * @param status 1 on success, 0 when the server refused, -1 without a reply
		 */
		void onResult(boolean focused, int status);
	}

	private Context context;
	private CollectionListener listener;

	public CollectionManager(Context context) {
		this.context = context;
	}

	public void setListener(CollectionListener listener) {
		this.listener = listener;
	}

	public void addFocus(String userId, String roomId) {
		request("addFocus", userId, roomId, true);
	}

	public void removeFocus(String userId, String roomId) {
		request("cancelFocus", userId, roomId, false);
	}

	public void cancelCollect(String userId, String roomId) {
		removeFocus(userId, roomId);
	}

	private void request(String endpoint, String userId, String roomId, boolean add) {
		HttpRequestTask req = new HttpRequestTask(context, new ResultHandler(add), false);
		req.setUrl(AppConfig.serverUrl + endpoint);
		req.setKeys(new String[] { "user_id", "room_id" });
		req.setValues(new String[] { userId, roomId });
		req.start();
	}

	private void parseResult(String content, boolean add) {
		if (content == null) {
			ToastUtil.show(context, context.getString(R.string.check_net));
			listener.onResult(!add, -1);
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			if (json.getString("status").equals("1")) {
				listener.onResult(add, 1);
				return;
			}
			ToastUtil.show(context, json.getString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onResult(!add, 0);
	}

	/** The reply of one request, which knows whether it was an add. */
	private class ResultHandler extends Handler {
		private boolean add;

		ResultHandler(boolean add) {
			this.add = add;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				parseResult(msg.getData().getString("webContent"), add);
			}
		}
	}
}
