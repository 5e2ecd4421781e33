/*
 * Shows a comment box for one video and posts its text with the session's user id to addComment.
 * show(videoId) must be used so the post names a video. A reply with status "1" closes the dialog
 * and asks the detail screen to reload its comments; any other outcome leaves the dialog open with
 * the text kept.
 */
package com.garsatix.longmao.views;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.ApiResult;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;

import org.json.JSONException;

/**
 * Writes a comment on a video. Once it is posted the dialog closes and the detail screen loads
 * its comments again.
 */
public class VideoCommentDialog extends Dialog {

	private DemandVideoDetail detail;
	private EditText input;
	private String videoId;

	public VideoCommentDialog(DemandVideoDetail detail) {
		super(detail, R.style.dialog);
		this.detail = detail;
		setContentView(R.layout.video_comment_dialog);
		input = (EditText) findViewById(R.id.comment_input);
		findViewById(R.id.comment_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * The id is stored before showing, so a later send posts for this video.
	 */
	public void show(String videoId) {
		this.videoId = videoId;
		show();
	}

	private void send() {
		// The text is trimmed, so blank or all-space input shows the comment_null toast and sends
		// no request.
		String content = input.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.show(detail, detail.getString(R.string.comment_null));
			return;
		}
		HttpRequestTask task = new HttpRequestTask(detail, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onReply(msg.getData().getString("webContent"));
			}
		}, false);
		task.setUrl(AppConfig.serverUrl + "addComment");
		task.setKeys(new String[] { "user_id", "video_id", "content" });
		// The user id is read when sending, so it is the session at that moment.
		task.setValues(new String[] { AppBase.getInstance().userSession.userId, videoId, content });
		task.start();
	}

	private void onReply(String json) {
		// With no reply, only the network toast shows; the dialog and its text stay for another
		// try.
		if (json == null) {
			ToastUtil.show(detail, detail.getString(R.string.check_net));
			return;
		}
		try {
			ApiResult result = ApiResult.parse(json);
			if ("1".equals(result.status)) {
				// The dialog closes first, then the detail screen reloads its comments, passing
				// null.
				dismiss();
				detail.refreshComments(null);
			} else {
				ToastUtil.show(detail, result.info);
			}
		} catch (JSONException e) {
			// An unreadable reply is only logged; the dialog stays open.
			e.printStackTrace();
		}
	}
}
