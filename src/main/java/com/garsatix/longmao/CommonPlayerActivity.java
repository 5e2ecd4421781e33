/*
 * Full-screen live room player that plays a room's video stream, overlays danmaku comments that
 * arrive over a ChatClient connection, and reports start and stop events to
 * StatisticIntentService. roomInfo and isGuest must be set through setRoomInfo before createPlayer
 * runs in onCreate. onResume creates a new session id, starts the danmaku and the video, and
 * connects the chat. The chat callbacks enter the room, and onPause stops the video and closes the
 * chat. An exit goes through exitPlayer, which leaves the room according to the chat state and
 * then runs LeaveRoomTask; dismissing that task's dialog finishes the activity. Subclasses plug in
 * through the empty onPlaying-style hooks and onRoomInfo/onRoomLive.
 */
package com.garsatix.longmao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatix.longmao.data.ChatClient;
import com.garsatix.longmao.data.RoomChatMessage;
import com.garsatix.longmao.data.DanmakuManager;
import com.garsatix.longmao.data.RoomInfo;
import com.garsatix.longmao.notification.StatisticIntentService;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.DialogUtil;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.views.CustomSurfaceView;
import com.garsatix.longmao.views.SettingsPopup;

import java.util.UUID;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlayerActivity extends BaseActivity implements
		ChatClient.ChatListener,
		CustomSurfaceView.PlayerStateListener {

	// is guest mode or not
	private Boolean isGuest;

	/**
	 * Static, so the value is shared by all player instances; createPlayer resets it to 0.
	 */
	protected static long playStartTime = 0;

	// selected rate type
	private static String[] rateNames = new String[] { "RATE_AUTO  ",
			"RATE_16K  ", "RATE_8K  " };
	private static String[] languageNames = new String[] { "普通话  ", "英语  ",
			"粤语  " };
	private static String[] languageCodes = new String[] { "chinese", "english",
			"cantonese" };
	private static String[] modelCodes = new String[] { "general", "poi",
			"song", "movietv", "medical" };
	private static String[] modelNames = new String[] { "通用识别  ", "地名识别  ",
			"歌名识别  ", "影视名识别  ", "医药领域识别  " };
	private static int[] sampleRates = new int[] { 100, 16000, 8000 };
	private static int modeIndex = 0;
	private static int languageIndex = 0;

	private static int typeIndex = 0;
	View topView;
	private View bottomView;
	private TextView noLiveToast;

	private ImageView sendButton;
	private ImageView danmakuSwitch;
	private ImageView lockButton;
	private ImageView muteButton;
	private ImageView settingButton;

	EditText danmakuInput;

	View danmakuInputLayout;

	private DanmakuSurfaceView danmakuView;
	private DanmakuManager danmakuManager;
	private AudioManager audioManager;
	private int currentVolume;

	private SettingsPopup settingsPopup;

	private Intent statisticIntent;
	
	/**
	 * Set by exitPlayer and never cleared here. It makes onPause skip its own teardown, and makes
	 * onEnterNotify and onConnectFailed run the leave cleanup instead of entering or reconnecting.
	 */
	private boolean exiting;

	/**
	 * True from the LeaveRoomTask constructor until its onPostExecute, so exitPlayer ignores
	 * repeated exit requests while cleanup is running.
	 */
	private boolean leaving;
	
	public ChatClient chatClient;

	public RoomInfo roomInfo;
	public CustomSurfaceView videoView;

	public ProgressBar loadingBar;

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long lastBackPressTime;

	/**
	 * Regenerated in every onResume and sent as message_id in each statistic event, so the start
	 * and stop events of one foreground period share an id.
	 */
	protected static String sessionId;

	/**
	 * Only message what=0 is posted: showControls schedules it, while hideControls and onDestroy
	 * remove it.
	 */
	protected Handler uiHandler = new PlayerMessageHandler(this);

	/**
	 * These stay empty for a guest session (userSession.id == -1) and are sent as-is when entering
	 * or leaving the room.
	 */
	public String userId = "";
	public String userName = "";

	public String userAvatarUrl = "";

	/**
	 * Null unless a subclass assigns it. It is hidden when playback starts and shown again on
	 * player state 265.
	 */
	public ImageView coverView = null;

	ImageView clearDanmuButton = null;

	Boolean hasDanmakuText = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createPlayer();
	}

	private void createPlayer() {
		this.playStartTime = 0;

		// initial user id
		if (AppBase.getInstance().userSession.id != -1) {
			userId = AppBase.getInstance().userSession.userId;
			if (AppBase.getInstance().userSession.nickname != null) {
				userName = AppBase.getInstance().userSession.nickname;
			} else {
				userName = AppBase.getInstance().userSession.userName;
			}
			if (AppBase.getInstance().userSession.avatarUrl != null) {
				userAvatarUrl = AppBase.getInstance().userSession.avatarUrl;
			}
		}
		hasDanmakuText = false;

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// Runs before anything below, because it calls setContentView and later lookups such as
		// clearDanmuButton depend on that layout.
		initViews();

		// initial chat client
		chatClient = new ChatClient(roomInfo.chatServer, roomInfo);
		chatClient.setChatListener(this);

		// initial danmaku
		danmakuManager = DanmakuManager.getInstance();

		settingsPopup = new SettingsPopup(CommonPlayerActivity.this);

		// clear danmu button
		clearDanmuButton = (ImageView) findViewById(R.id.danmu_clear);
		// initially hide the clear danmu button
		clearDanmuButton.setVisibility(View.GONE);
	}

	/**
	 * Call before createPlayer runs. isGuest is unboxed by every statistic event, so a null value
	 * would throw there.
	 */
	public void setRoomInfo(RoomInfo roomInfo, Boolean isGuest) {
		if (this.roomInfo != null) {
			this.roomInfo = null;
		}
		this.roomInfo = roomInfo;
		this.isGuest = isGuest;
	}

	// initial the views
	protected void initViews() {
		// Subclasses may override this, but the rest of the class assumes every view field
		// assigned here is non-null.
		this.setContentView(R.layout.common_player_activity);

		(videoView = (CustomSurfaceView) findViewById(R.id.player_surface_view))
				.setOnPlayerStateChangeListener(this);
		// top bar view
		this.topView = findViewById(R.id.player_video_top_view);
		// bottom bar view
		this.bottomView = findViewById(R.id.player_bottom_view);
		// no live hint
		noLiveToast = (TextView) this
				.findViewById(R.id.player_no_live_toast);
		// loading view
		loadingBar = (ProgressBar) this.findViewById(R.id.progress_bar);

		danmakuView = (DanmakuSurfaceView) this
				.findViewById(R.id.video_danmaku);
		// Touches on the danmaku view drive the show/hide toggle of the top and bottom bars.
		danmakuView.setOnTouchListener(touchListener);

		// the danmaku layout
		danmakuInputLayout = this.findViewById(R.id.danmaku_input_layout);

		sendButton = (ImageView) this.findViewById(R.id.video_send_button);
		danmakuSwitch = (ImageView) this
				.findViewById(R.id.danmaku_switcher);
		lockButton = (ImageView) this
				.findViewById(R.id.player_locker_button);
		muteButton = (ImageView) this.findViewById(R.id.player_mute_button);
		settingButton = (ImageView) this
				.findViewById(R.id.player_setting_button);

		danmakuInput = (EditText) this.findViewById(R.id.danmaku_input);
		// The key listener and text watcher receive this activity, so they can act on the player's
		// input state.
		danmakuInput.setOnKeyListener(new DanmakuKeyListener(this));
		danmakuInput
				.addTextChangedListener(new DanmakuInputWatcher(this));
	}

	/**
	 * Runs from every onResume, so each return to the foreground restarts the stream from
	 * roomInfo.videoUrl and sends a new start event.
	 */
	public void startToPlay() {
		// set title text
		TextView title = (TextView) findViewById(R.id.player_video_name);
		title.setText(roomInfo.title);
		// The loading bar stays visible until onPlaying hides it.
		loadingBar.setVisibility(View.VISIBLE);

		if (coverView != null) {
			coverView.setVisibility(View.GONE);
		}

		// start the videoView
		videoView.play(roomInfo.videoUrl);

		// add action
		String deviceId = "";
		if (AppConfig.deviceId != null)
			deviceId = AppConfig.deviceId;
		String OSVersion = Build.VERSION.RELEASE;
		String vendor = Build.MODEL;
		String appVersion = AppConfig.appVersion;

		String pushSessionId = CommonPlayerActivity.sessionId;

		String userId = "";
		if (AppConfig.isLoggedIn)
			userId = AppBase.getInstance().userSession.userId;
		// "0" for a guest, "1" otherwise; this unboxes isGuest.
		String eventType = isGuest ? "0" : "1";
		String ts = Long.toString(System.currentTimeMillis());
		String targetId = "";
		if (roomInfo.roomId != null)
			targetId = roomInfo.roomId;

		// statistic info
		String[] keys = { "device_id", "os_type", "os_version", "vendor",
				"app_version", "message_id", "user_id", "event_type",
				"action_type", "time", "target_id" };
		// Values line up index by index with keys. Index 8, action_type, is "0" here for a start;
		// onPause and onDestroy send "1".
		String[] values = { deviceId, "0", OSVersion, vendor, appVersion,
				pushSessionId, userId, eventType, "0", ts, targetId };
		// start the statistic service
		statisticIntent = new Intent(CommonPlayerActivity.this,
				StatisticIntentService.class);
		statisticIntent.putExtra("statistic_code", 1);
		statisticIntent.putExtra("keys", keys);
		statisticIntent.putExtra("values", values);
		startService(statisticIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// When exiting, LeaveRoomTask stops and releases the video and danmaku itself, and the
		// room has already been left, so this block is skipped.
		if (!exiting) {
			// pausing
			videoView.stop();

			String deviceId = "";
			if (AppConfig.deviceId != null)
				deviceId = AppConfig.deviceId;
			String OSVersion = Build.VERSION.RELEASE;
			String vendor = Build.MODEL;
			String appVersion = AppConfig.appVersion;

			String pushSessionId = CommonPlayerActivity.sessionId;

			String userId = "";
			if (AppConfig.isLoggedIn)
				userId = AppBase.getInstance().userSession.userId;
			String eventType = isGuest ? "0" : "1";
			String ts = Long.toString(System.currentTimeMillis());
			String targetId = "";
			if (roomInfo.roomId != null)
				targetId = roomInfo.roomId;

			// statistic info
			String[] keys = { "device_id", "os_type", "os_version", "vendor",
					"app_version", "message_id", "user_id", "event_type",
					"action_type", "time", "target_id" };
			String[] values = { deviceId, "0", OSVersion, vendor, appVersion,
					pushSessionId, userId, eventType, "1", ts, targetId };
			// start the statistic service
			statisticIntent = new Intent(CommonPlayerActivity.this,
					StatisticIntentService.class);
			statisticIntent.putExtra("statistic_code", 1);
			statisticIntent.putExtra("keys", keys);
			statisticIntent.putExtra("values", values);
			startService(statisticIntent);

			// leave the room
			if (chatClient != null) {
				// The chat is closed on every ordinary pause; onResume reconnects it and the room
				// is entered again through onEnterNotify.
				chatClient.close();
			}
			// destroy the danmaku
			danmakuManager.release();
		}
	}

	@Override
	protected void onResume() {
		// we will generate session id here
		CommonPlayerActivity.sessionId = UUID.randomUUID()
				.toString();
		
		super.onResume();
		
		// start the danmaku
		danmakuManager.start(danmakuView);

		startToPlay();

		// set the initial volume image
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Level 0 is the unmuted icon and level 1 the muted one. For example, a volume of 0 shows
		// level 1.
		muteButton.setImageLevel((currentVolume > 0) ? 0 : 1);

		// enter room
		chatClient.connect();
	}

	public void backAction(View view) {
		exitPlayer();
	}

	public void muteButtonAction(View view) {
		// The icon level doubles as the mute state. Muting sets the stream to 0 but keeps
		// currentVolume, so unmuting restores it. Example: currentVolume 5 at level 0 sets the
		// volume to 0 and the level to 1; a second press sets the volume back to 5 and the level
		// to 0. If currentVolume is 0, unmuting uses 1.
		int level = muteButton.getDrawable().getLevel();
		if (level == 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume == 0 ? 1 : currentVolume, 0);
		}
		muteButton.setImageLevel(1 - level);
	}

	public void openDanmuAction(View view) {
		// Guests only get a login hint; for logged-in users, the same button opens or closes the
		// input panel.
		if (!AppConfig.isLoggedIn) {
			ToastUtil
					.show(this, getBaseContext().getString(R.string.unlogin_hint));
		} else {
			if (danmakuInputLayout.isShown()) {
				cancelDanmakuAction(view);
			} else {
				Animation upin = AnimationUtils.loadAnimation(this,
						R.anim.up_in);
				danmakuInputLayout.setAnimation(upin);
				danmakuInputLayout.setVisibility(View.VISIBLE);
				this.danmakuInput.requestFocus();
				final InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
				// Focus is requested first so the forced soft keyboard attaches to the danmaku
				// input.
				imm.showSoftInput(danmakuInput, InputMethodManager.SHOW_FORCED);
			}
		}
	}

	public void cancelDanmakuAction(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(danmakuView.getApplicationWindowToken(),
					0);
		}
		Animation upout = AnimationUtils.loadAnimation(this, R.anim.up_out);
		danmakuInputLayout.setAnimation(upout);
		danmakuInputLayout.setVisibility(View.GONE);
	}

	public void sendDanmakuAction(View view) {

		// While the client is disconnected, the text is kept, a reconnect notice is shown and
		// connect() is called instead of sending.
		if (chatClient == null
				|| (chatClient != null && chatClient.isConnected())) {
			String comment = danmakuInput.getText().toString().trim();
			// Whitespace-only input is trimmed to empty and ignored; the field is cleared only
			// after a non-empty send.
			if (comment.length() > 0) {
				sendDanmaku(comment);
				danmakuInput.setText("");
			}
		} else {
			ToastUtil
					.show(this, "聊天服务器连接中断，正在努力重连中...");
			chatClient.connect();
		}
	}

	public void danmakuSwitchAction(View view) {
		// Switch icon level 1 means hidden, level 0 means shown.
		if (danmakuView.isShown()) {
			danmakuView.hide();
			danmakuSwitch.setImageLevel(1);
			ToastUtil.show(this, "弹幕已关闭");
		} else {
			danmakuView.show();
			danmakuSwitch.setImageLevel(0);
			ToastUtil.show(this, "弹幕已开启");
		}
	}

	public void lockAction(View view) {
		// Level 0 means unlocked, so a press hides the four control buttons. INVISIBLE keeps their
		// layout space. The lock button itself stays visible to undo the lock.
		int level = lockButton.getDrawable().getLevel();
		if (level == 0) {
			sendButton.setVisibility(View.INVISIBLE);
			danmakuSwitch.setVisibility(View.INVISIBLE);
			muteButton.setVisibility(View.INVISIBLE);
			settingButton.setVisibility(View.INVISIBLE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			danmakuSwitch.setVisibility(View.VISIBLE);
			muteButton.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
		}
		lockButton.setImageLevel(1 - level);
	}

	public void settingAction(View view) {
		if (AppConfig.isLoggedIn) {
			// The popup is given the logged-in user's danmakuSettings.
			this.settingsPopup.show(
					AppBase.getInstance().userSession.danmakuSettings, view);
		} else {
			ToastUtil
					.show(this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}

	public void sendDanmaku(String comment) {
		// Messages are dropped without notice when the client is not connected.
		if (chatClient.isConnected())
			chatClient.sendMessage(comment);
	}

	private void startCheckThread() {
		// A new OrientationThread is started on every call, and onPlaying calls this each time
		// playback reaches the playing state.
		Thread checkThread = new OrientationThread(this);
		checkThread.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the video surface for the new configuration.
		videoView.updateSize();
	}

	@Override
	public void onPlayerStateChanged(int state) {
		AppLog.log("playerstate", "state = " + state);
		// Player codes 262 and 265 both reach onPlayStopped, and 265 also shows the cover again.
		// Codes not listed are only logged.
		switch (state) {
		case 260:
			onPlaying();
			break;
		case 261:
			onBuffering();
			break;
		case 262:
			onPlayStopped();
			break;
		case 265:
			onPlayStopped();
			if (coverView != null) {
				coverView.setVisibility(View.VISIBLE);
			}
			break;
		case 266:
			onPlayPaused();
			break;
		case 268:
			onPlayFinished();
			break;
		case 274:
			onVideoOutput();
			break;
		default:
			break;
		}
	}

	// the real player callback
	protected void onPlaying() {
		// Hides the loading bar that startToPlay showed.
		loadingBar.setVisibility(View.GONE);
		startCheckThread();
		AppLog.log("PlayerState", "playing---------");
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onBuffering() {
	}

	protected void onPlayFinished() {
	}

	protected void onPlayStopped() {
	}

	protected void onPlayPaused() {
	}

	protected void onVideoOutput() {
		AppLog.log("PlayerState",
				"mediaPlayerVout---------");
	}

	@Override
	public void onMessageReceived(String message) {
		AppLog.log("-WebSocket", message);

		// If parsing fails before msgtype is read, tag stays "" and no branch runs. If msgtype is
		// read but data is missing, the branches get a null jobj.
		JSONObject jobj = null;
		String tag = "";
		try {
			JSONObject json = new JSONObject(message);
			if (json != null) {
				tag = json.getString("msgtype");
				jobj = json.getJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag.equals("sendmessage")) {
			// danmaku format, we can show it here
			RoomChatMessage aMessage = new RoomChatMessage();
			try {
				// A failed parse is only logged, and the message is still passed to the danmaku
				// manager.
				aMessage.parse(jobj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			danmakuManager.addDanmaku(aMessage);
		} else if (tag.equals("roominfo")) {
			// get the room info json Object
			onRoomInfo(jobj);
		} else if (tag.equals("roomlive")) {
			// get the room live json Object
			onRoomLive(jobj);
		}
	}

	/**
	 * Empty hooks for subclasses; they receive the "data" object of roomlive and roominfo
	 * messages.
	 */
	protected void onRoomLive(JSONObject jobj) {
	}

	protected void onRoomInfo(JSONObject jobj) {
	}

	@Override
	public void onEnterNotify() {
		// leaving this room
		if (exiting) {
			chatClient.leaveRoom(roomInfo.roomId, userId, userName,
					"");
			chatClient.close();
			// release resources
			new LeaveRoomTask().execute();
		}
		// join in this room
		else {
			// A guest enters with empty id and name strings.
			chatClient.enterRoom(roomInfo.roomId, userId, userName,
					userAvatarUrl);
			AppLog.log("player", "enterNotify++++++");
		}
	}

	@Override
	public void onSocketClosed(int code, String reason) {
		AppLog.log("player", "Socket Close callback code=" + code + reason);
	}

	@Override
	public void onConnectFailed() {
		AppLog.log("player", "onSocketConnectFailed=");
		// Outside an exit, the client reconnects immediately on every failure, with no delay or
		// retry limit; during an exit, the failure just triggers cleanup.
		if (exiting) {
			new LeaveRoomTask().execute();
		} else {
			chatClient.connect();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume keys re-read the stream volume and sync the mute icon, then fall through to
			// super.onKeyDown.
			if (muteButton.getDrawable().getLevel() == 1) {
				muteButton.setImageLevel(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume == 0
					&& muteButton.getDrawable().getLevel() == 0) {
				muteButton.setImageLevel(1);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. For example, presses at 0 and 1500 ms exit,
			// while presses at 0 and 2500 ms show the hint twice.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(getBaseContext(), "再按一次退出播放",
						Toast.LENGTH_SHORT).show();
			} else {
				exitPlayer();
			}
		} else {
			// Back returns true without calling super, so the default finish never runs and
			// exitPlayer stays the only exit path.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	protected void hideControls() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_out);
		topView.setAnimation(animation);
		topView.setVisibility(View.GONE);

		animation = AnimationUtils.loadAnimation(this, R.anim.bottom_gone);
		bottomView.setAnimation(animation);
		bottomView.setVisibility(View.GONE);

		// Cancels a pending delayed message so it cannot act after the bars are already hidden.
		uiHandler.removeMessages(0);
	}

	protected void showControls() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_in);
		topView.setAnimation(animation);
		topView.setVisibility(View.VISIBLE);

		animation = AnimationUtils.loadAnimation(this, R.anim.bottom_show);
		bottomView.setAnimation(animation);
		bottomView.setVisibility(View.VISIBLE);

		// hide the bars again after a delay
		uiHandler.sendEmptyMessageDelayed(0,
				7000);
	}

	protected void exitPlayer() {
		// Ignored while a LeaveRoomTask is running. The exiting flag is set even in states that
		// match no case below.
		if (!leaving) {
			exiting = true;
			
			// Without a chat client, there is no room to leave, so cleanup starts at once.
			if (chatClient == null)
				new LeaveRoomTask().execute();
	
			if (chatClient != null) {
				switch (chatClient.getState()) {
				case 0:
					// Still connecting: stop it, so that no later callback starts another cleanup.
					chatClient.close();
				// States -1 and 2 start cleanup directly, and state 0 falls through to here after
				// closing.
				case -1:
				case 2:
					new LeaveRoomTask().execute();
					break;
				case 1:
					// leave the room
					chatClient.leaveRoom(roomInfo.roomId, userId, userName, "");
					// close the connection
					chatClient.close();
					// at last, clean the resources and go back
					new LeaveRoomTask().execute();
					break;
				default:
					break;
				}
			}

		}

	}
    
	/**
	 * Runs the final teardown. The constructor sets leaving and builds the dialog; onPreExecute
	 * shows it; doInBackground stops and releases the video and danmaku off the UI thread;
	 * onPostExecute dismisses the dialog, whose listener finishes the activity. As a result, the
	 * activity finishes only after the release completes.
	 */
	public class LeaveRoomTask extends AsyncTask<Void, Void, Void> {
        private Dialog loadingDialog;
        final CommonPlayerActivity activity = CommonPlayerActivity.this;

        public LeaveRoomTask() {
            leaving = true;
            loadingDialog = DialogUtil.getInstance().createLoadingDialog(CommonPlayerActivity.this,
                    R.string.leaving_room);
            // Not cancelable, so the user cannot dismiss the dialog and finish the activity before
            // the release has run.
            loadingDialog.setCancelable(false);
            loadingDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            finish();
                            overridePendingTransition(android.R.anim.fade_in,
                                    R.anim.right_out);
                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }


		@Override
		protected Void doInBackground(Void... params) {
			// release the video sdk
			videoView.stop();
			// dismiss danmaku
			danmakuManager.release();
			// close the real video socket
			videoView.release();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// all resources have been cleaned up
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared after the dismiss call, which has already called finish() through the
			// dismiss listener.
			leaving = false;
		}

	}

    @Override
    protected void onDestroy() {
    	// Removed first so the delayed message cannot arrive after the views are destroyed.
    	uiHandler.removeMessages(0);
		super.onDestroy();

		String deviceId = "";
		if (AppConfig.deviceId != null)
			deviceId = AppConfig.deviceId;
		String OSVersion = Build.VERSION.RELEASE;
		String vendor = Build.MODEL;
		String appVersion = AppConfig.appVersion;
		

		String pushSessionId = "";
		
		// Reuses the id from the last onResume, so this stop event matches the same session as the
		// pause event already sent.
		pushSessionId = CommonPlayerActivity.sessionId;

		String userId = "";
		if (AppConfig.isLoggedIn)
			userId = AppBase.getInstance().userSession.userId;
		String eventType = isGuest ? "0" : "1";
		String ts = Long.toString(System.currentTimeMillis());
		String targetId = "";
		if (roomInfo.roomId != null)
			targetId = roomInfo.roomId;

		// statistic info
		String[] keys = { "device_id", "os_type", "os_version", "vendor",
				"app_version", "message_id", "user_id", "event_type",
				"action_type", "time", "target_id" };
		// action_type is "1", as in onPause, so a normal close reports a stop from both onPause
		// and onDestroy.
		String[] values = { deviceId, "0", OSVersion, vendor, appVersion,
				pushSessionId, userId, eventType, "1", ts, targetId };
		// start the statistic service
		statisticIntent = new Intent(CommonPlayerActivity.this,
				StatisticIntentService.class);
		statisticIntent.putExtra("statistic_code", 1);
		statisticIntent.putExtra("keys", keys);
		statisticIntent.putExtra("values", values);
		startService(statisticIntent);
	}
    
	/**
	 * Toggles the top and bottom bars on a quick down event. Returning true consumes that down
	 * event; all other events return false.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// for video region touch
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& (event.getEventTime() - event.getDownTime()) < 250) {
				// the first click will just be caught here, 250ms divide a
				// "click" and a "press"
				if (topView.isShown()) {
					hideControls();
					return true;
				} else {
					showControls();
					return true;
				}
			}
			return false;
		}
	};
}
