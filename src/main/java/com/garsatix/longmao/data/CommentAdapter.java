/*
 * DemandVideoDetail builds it for the shown RoomState, calls refreshInfo to fill the header views,
 * and calls loadComments or loadMore to page through getComments. Each load tells the listener it
 * started and sends video_id, the page and PAGE_SIZE. On reply, onCommentsLoaded records the page
 * and checks whether it was the last. onDataLoaded refreshes the up and down counts from a result,
 * and onDataError toasts its info.
 */
package com.garsatix.longmao.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsatix.longmao.DemandVideoDetail;
import com.garsatix.longmao.R;
import com.garsatix.longmao.model.ApiResult;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one video, a page at a time, and the video's info on the detail screen. The
 * listener hears when a load starts and ends, with the number of comments it brought.
 */
public class CommentAdapter extends BaseAdapter {

	public interface Listener {
		void onLoadStarted();

		/**
		 * count is the number of comments that reply brought: 0 on failure, on an error status, or
		 * past the last page.
		 */
		void onLoadFinished(int count);
	}

	private static final int PAGE_SIZE = 10;

	private DemandVideoDetail detail;
	private RoomState video;
	private Listener listener;
	private List<JSONObject> comments = new ArrayList<JSONObject>();
	/** The last page loaded. */
	private int page = 1;
	/** Set when a page came back shorter than PAGE_SIZE. */
	private boolean lastPage;

	public CommentAdapter(DemandVideoDetail detail, RoomState video) {
		this.detail = detail;
		this.video = video;
	}

	/**
	 * Must be set before any load, since load and loadMore call the listener without a null check.
	 */
	public void setCommentListener(Listener listener) {
		this.listener = listener;
	}

	public void refreshInfo() {
		((TextView) detail.findViewById(R.id.video_detail_title)).setText(video.title);
		((TextView) detail.findViewById(R.id.video_detail_game)).setText(detail.getString(R.string.video_game, video.name));
		((TextView) detail.findViewById(R.id.video_detail_anchor)).setText(detail.getString(R.string.video_anchor, video.anchorName));
		((TextView) detail.findViewById(R.id.video_detail_play_count)).setText(detail.getString(R.string.video_play_count, video.playCount));
		((TextView) detail.findViewById(R.id.video_detail_up)).setText(detail.getString(R.string.video_up_count, video.upCount));
		((TextView) detail.findViewById(R.id.video_detail_down)).setText(detail.getString(R.string.video_down_count, video.downCount));
		((TextView) detail.findViewById(R.id.video_detail_comment_count)).setText(detail.getString(R.string.video_comment_count, video.commentCount));
		((RemoteImageView) detail.findViewById(R.id.video_detail_image)).setImageUrl(video.imageUrl, false);
	}

	public void loadComments() {
		load(1);
	}

	/**
	 * Same as loadComments: it goes back to page 1 and replaces the list.
	 */
	public void refresh() {
		loadComments();
	}

	public void loadMore() {
		if (lastPage) {
			// No request is made past the last page, and onLoadFinished(0) still lets the caller
			// end its loading state.
			ToastUtil.show(detail, detail.getString(R.string.no_more_comments));
			listener.onLoadFinished(0);
		} else {
			// page advances only when a reply arrives, so after page 2 has loaded this asks for
			// page 3.
			load(page + 1);
		}
	}

	/**
	 * p is final so the reply handler knows which page it answers; the handler is made on the
	 * calling thread's looper.
	 */
	private void load(final int p) {
		listener.onLoadStarted();
		HttpRequestTask task = new HttpRequestTask(detail, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				onCommentsLoaded(p, bundle.getString("webContent"));
			}
		}, false);
		task.setUrl(AppConfig.serverUrl + "getComments");
		task.setKeys(new String[] { "video_id", "p", "pnum" });
		task.setValues(new String[] { video.id, String.valueOf(p), String.valueOf(PAGE_SIZE) });
		task.start();
	}

	/** Page 1 replaces the list, a later page is added to it. */
	private void onCommentsLoaded(int p, String json) {
		int count = 0;
		if (json == null) {
			onLoadFailed();
		} else {
			try {
				JSONObject reply = new JSONObject(json);
				if ("1".equals(reply.getString("status"))) {
					JSONArray data = reply.optJSONArray("data");
					// A missing data array counts as zero comments, which also marks the last
					// page.
					if (data != null)
						count = data.length();
					if (p == 1)
						comments.clear();
					for (int i = 0; i < count; i++)
						comments.add(data.getJSONObject(i));
					// Set only on success, so a page that failed can be asked for again with
					// loadMore.
					page = p;
					// For example, 10 comments leave more to load, while 7 end the paging.
					lastPage = count < PAGE_SIZE;
					notifyDataSetChanged();
				} else {
					// An error status keeps the list and the paging as they were.
					ToastUtil.show(detail, reply.optString("info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called after every outcome, so the caller's loading state ends.
		listener.onLoadFinished(count);
	}

	/** A vote went through: data holds the new counts. */
	public void onDataLoaded(ApiResult result) {
		// A key missing from data keeps the current count.
		video.upCount = result.data.optInt("up_num", video.upCount);
		video.downCount = result.data.optInt("down_num", video.downCount);
		refreshInfo();
	}

	public void onDataError(ApiResult result) {
		ToastUtil.show(detail, result.info);
	}

	public void onLoadFailed() {
		ToastUtil.show(detail, detail.getString(R.string.check_net));
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, and every field is rewritten below, so no old content remains.
			convertView = LayoutInflater.from(detail).inflate(R.layout.video_comment_item, parent, false);
		}
		// optString does not throw on absent fields, so a partial comment still draws.
		JSONObject comment = comments.get(position);
		((RemoteImageView) convertView.findViewById(R.id.comment_avatar)).setAvatarUrl(comment.optString("user_img"), false);
		((TextView) convertView.findViewById(R.id.comment_nickname)).setText(comment.optString("user_nickname"));
		((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.optString("time"));
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.optString("content"));
		return convertView;
	}
}
