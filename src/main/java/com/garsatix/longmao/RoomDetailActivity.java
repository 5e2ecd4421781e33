/*
 * Shows one room taken from AppBase.appSettings: title, stats, a focus toggle, sharing and a grid
 * of related videos. Room status is fetched from getRoomCurStatus with either playHandler or
 * statusHandler, and parseRoomStatus writes the reply into roomInfo, refreshes the stats and, for
 * a play request, launches LivePlayerController. startToPlay disables liveButton, and
 * parseRoomStatus re-enables it on failure or when the anchor is offline. Together with
 * isPlayRequested, the disabled button also limits each play attempt to one launch.
 */
package com.garsatix.longmao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.model.VideoAdapter;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.CollectionManager;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.player.LivePlayerController;
import com.garsatix.longmao.views.InnerGridView;
import com.garsatix.longmao.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity {
	TextView focusNumText;
	ImageView focusIcon;
	ImageView liveButton;
	AppSettings roomInfo;
	Dialog loadingDialog;

	private TextView onlineText;
	private TextView goldText;
	private InnerGridView gridView;

	private final int resultRequestCode = 1;

	boolean isFocused;
	/**
	 * Boxed Boolean, reset to false in onResume and in startToPlay; parseRoomStatus sets it once a
	 * player launch starts.
	 */
	public Boolean isPlayRequested;

	private String roomId;
	private String userId;

	private CollectionManager focusHelper;

	VideoGridAdapter videoAdapter;
	
	private Handler playHandler = new PlayStatusHandler(this);
	Handler videoHandler = new RelatedVideosHandler(this);
	/**
	 * The same list instance is given to VideoGridAdapter, so the adapter sees whatever is added
	 * to it.
	 */
	List videoList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// roomId and userId stay null when AppBase, appSettings or userSession is missing.
		AppBase base = AppBase.getInstance();
		if (base != null) {
			this.roomInfo = base.appSettings;
			if (this.roomInfo != null) {
				this.roomId = this.roomInfo.roomId;
			}
			if (base.userSession != null) {
				this.userId = base.userSession.userId;
			}
		}

		this.focusHelper = new CollectionManager(this);
		this.focusHelper.setListener(new FocusChangeListener(this));

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.room_detail_layout);

		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.bobo_video);

		// The title is the nickname if it is non-empty, otherwise the anchor name, then "-" and
		// the room name; an empty nickname, name "A" and room "R" gives "A-R".
		if (this.roomInfo.anchorName != null) {
			((TextView) findViewById(R.id.top_layout_title))
					.setText(new StringBuilder(String.valueOf(this.roomInfo.anchorNickname.length() == 0 ? this.roomInfo.anchorName
							: this.roomInfo.anchorNickname)).append("-").append(this.roomInfo.roomName).toString());
		}
		
		((TextView) findViewById(R.id.room_detail_anchor_style))
		.setText(	this.roomInfo.anchorStyle);
		
		((TextView) findViewById(R.id.room_detail_game_name))
				.setText(this.roomInfo.gameName);
		((RemoteImageView) findViewById(R.id.room_detail_thumbnail))
				.setImageUrl(this.roomInfo.thumbnailUrl, false);

		this.onlineText = ((TextView) findViewById(R.id.room_detail_online));
		this.focusNumText = ((TextView) findViewById(R.id.room_detail_focus_num));
		this.goldText = ((TextView) findViewById(R.id.room_detail_gold));
		this.focusIcon = ((ImageView) findViewById(R.id.room_detail_focus));
		this.liveButton = ((ImageView) findViewById(R.id.live_to_play_button));

		this.gridView = ((InnerGridView) findViewById(R.id.inner_gridview));
		this.gridView.setOnItemClickListener(new VideoItemClickListener(this));

		this.videoAdapter = new VideoGridAdapter(this, this.videoList);
		this.gridView.setAdapter(this.videoAdapter);

		// The video and status requests start before the loading dialog is created.
		loadRelatedVideos();

		refreshStats();

		this.loadingDialog = DialogUtil.getInstance().createLoadingDialog(this, R.string.getroomstatus_text);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-enables the button and clears isPlayRequested on each return, and refreshes the
		// status without playing.
		this.liveButton.setEnabled(true);

		requestRoomStatus(false);

		this.isPlayRequested = Boolean.valueOf(false);
	}

	/**
	 * Formats the online, focus and gold counts from roomInfo into their string resources and
	 * chooses the focus icon from isFocused.
	 */
	private void refreshStats() {
		this.onlineText.setText(String.format(getResources().getString(
				R.string.online_number), Integer.valueOf(this.roomInfo.onlineCount)));
		this.focusNumText.setText(String.format(getResources().getString(
				R.string.focus_number), Integer.valueOf(this.roomInfo.focusCount)));
		this.goldText.setText(String.format(getResources().getString(
				R.string.gold_number), Integer.valueOf(this.roomInfo.goldCount)));
		this.focusIcon
				.setImageResource(this.isFocused ? R.drawable.favor_checked
						: R.drawable.favor_uncheck);
	}

	/**
	 * roomId and userId go through Integer.valueOf; a null or non-numeric value throws
	 * NumberFormatException, which is caught, and no request is sent. For ids 12 and 34 the path
	 * is "getRoomCurStatus/room_id/12/user_id/34".
	 */
	private synchronized void requestRoomStatus(boolean isPlay) {
		HttpRequestTask req = null;
		if (isPlay)
			req = new HttpRequestTask(this, this.playHandler, false);
		else {
			req = new HttpRequestTask(this, this.statusHandler, false);
		}
		try {
			req.setUrl(AppConfig.serverUrl
					+ String.format("getRoomCurStatus/room_id/%d/user_id/%d",
							new Object[] {
                      Integer.valueOf(this.roomId), Integer.valueOf(this.userId) }));

			req.start();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private Handler statusHandler = new RoomStatusHandler(this);

	/**
	 * A null reply only re-enables the button. On status "1", data fills roomInfo and refreshStats
	 * runs even if a key is missing, because the inner catch keeps any values already set. A
	 * failure status shows info and re-enables the button.
	 */
	protected void parseRoomStatus(String resp, boolean isPlay) {
		if (resp == null) {
			this.liveButton.setEnabled(true);
			return;
		}

		try {
			JSONObject json = new JSONObject(resp);
			if (json != null) {
				String status = json.getString("status");
				String info = json.getString("info");
				boolean bSuccess = (status != null) && (status.equals("1"));
				if (bSuccess) {
					JSONObject data = json.getJSONObject("data");
					if (data != null) {
						try {
							this.roomInfo.isLive = data.getString("is_live").equals(
									"1");
							this.roomInfo.rtmpAddress = data
									.getString("rtmpserver_addr");
							this.roomInfo.onlineCount = Integer.valueOf(data
									.getString("num"));
							this.roomInfo.focusCount = Integer.valueOf(data
									.getString("focus_num"));
							this.roomInfo.goldCount = Integer.valueOf(data
									.getString("anchor_money"));
							this.isFocused = data.getString("isColl").equals(
									"1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						refreshStats();
					}

					if (this.roomInfo.isLive) {
						// Launches only for a play reply when no launch has started and liveButton
						// is still disabled, as startToPlay leaves it. Setting the flag first
						// stops a second reply from launching again.
						if ((isPlay) && (!this.isPlayRequested.booleanValue())
								&& (!this.liveButton.isEnabled())) {
							this.isPlayRequested = true;
							ToastUtil.setCurrentRoom(this.roomInfo);

							Intent intent = new Intent(this,
									LivePlayerController.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

							startActivityForResult(intent, resultRequestCode);

							AppLog.log("PlayVideo", "进入直播视频");
						}
					} else {
						if (isPlay) {
							DialogUtil.getInstance().showMessageDialog(this,
									getString(R.string.anchor_not_online));
						}
						// The button is re-enabled whenever the room isn't live; a dialog appears
						// only for a play request.
						this.liveButton.setEnabled(true);
					}
				} else if (info != null) {
					ToastUtil.show(this, info);
					this.liveButton.setEnabled(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.liveButton.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Disables the button and clears the flag before the play request, then posts messages 1000
	 * and 100 to playHandler with delays of 1.5 s and 10 s.
	 */
	public void startToPlay(View view) {
		this.liveButton.setEnabled(false);
		this.isPlayRequested = false;
		requestRoomStatus(true);

		this.playHandler.sendEmptyMessageDelayed(1000, 1500L);

		playHandler.sendEmptyMessageDelayed(100, 10000L);
		
		AppLog.log("gkm", "startToPlay");
		
	}

	/**
	 * Needs login; otherwise a hint toast is shown. Adding or removing depends on isFocused, and
	 * the result is reported through FocusChangeListener.
	 */
	public void focusAction(View view) {
		if (AppConfig.isLoggedIn) {
			if (!this.isFocused)
				this.focusHelper.addFocus(this.userId, this.roomId);
			else
				this.focusHelper.removeFocus(this.userId, this.roomId);
		} else {
			ToastUtil.show(this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}

	public void shareAction(View view) {
		// roomDesc is passed twice, in the second and fourth positions, and the room id is given
		// as an Integer.
		ShareHelper.getInstance().shareAction(getString(R.string.app_name),
				this.roomInfo.roomDesc, this.roomInfo.roomName, this.roomInfo.roomDesc,
				this.roomInfo.thumbnailUrl, false, 0, Integer.valueOf(this.roomInfo.roomId));
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adds nothing to VideoAdapter; it only fixes the adapter type used by this screen.
	 */
	class VideoGridAdapter extends VideoAdapter {

		public VideoGridAdapter(Context context, List list) {
			super(context, list);
		}
	}

	/**
	 * anchorId is formatted with %s, so no number parsing happens here; the reply goes to
	 * videoHandler.
	 */
	public void loadRelatedVideos() {
		HttpRequestTask req = new HttpRequestTask(this, this.videoHandler,
				false);

		req.setUrl(AppConfig.serverUrl
				+ String.format("getVideosByConditions/p/1/pnum/2/anchor_id/%s",
						new Object[] { this.roomInfo.anchorId }));

		req.start();
	}
}
