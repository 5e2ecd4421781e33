/*
 * Posts the videoOperate action to the API server and turns the reply into exactly one call on the
 * Callback. setCallback must run before the reply arrives, since onReply calls the callback
 * directly.
 */
package com.garsatix.longmao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garsatix.longmao.model.ApiResult;
import com.garsatix.longmao.net.HttpRequestTask;

import org.json.JSONException;

/**
 * The video actions of the API. A reply with status "1" goes to onSuccess, another status to
 * onError, no reply to onFailure.
 */
public class VideoApi {

	public interface Callback {
		void onSuccess(ApiResult result);

		void onError(String status, String info, ApiResult result);

		void onFailure();
	}

	private Context context;
	private Callback callback;

	public VideoApi(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** type "0" votes the video up, "1" down. */
	public void operate(String type, String userId, String videoId, String content) {
		// The Handler binds to the calling thread's looper, so the reply is handled on that
		// thread; webContent is read whatever msg.what is.
		HttpRequestTask task = new HttpRequestTask(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onReply(msg.getData().getString("webContent"));
			}
		}, false);
		task.setUrl(AppConfig.serverUrl + "videoOperate");
		task.setKeys(new String[] { "type", "user_id", "video_id", "content" });
		task.setValues(new String[] { type, userId, videoId, content });
		task.start();
	}

	private void onReply(String json) {
		ApiResult result = null;
		// A missing body and a body that fails to parse both leave result null and end in
		// onFailure.
		if (json != null) {
			try {
				result = ApiResult.parse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (result == null) {
			callback.onFailure();
		} else if ("1".equals(result.status)) {
			callback.onSuccess(result);
		} else {
			callback.onError(result.status, result.info, result);
		}
	}
}
