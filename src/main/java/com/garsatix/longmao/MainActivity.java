/*
 * Runs the main screen: a sliding menu whose content view carries a tab footer and whose menu view
 * carries the account panel. onCreate starts background requests for keywords, message status and
 * updates, and records the MAC address, default avatar and version name in static AppConfig fields
 * that other screens read. onResume starts the notification service and refreshes both views.
 * onDestroy undoes that setup in turn. Server replies come back through Handler objects given to
 * each HttpRequestTask: loadUserInfo parses a register reply into the shared session, and
 * MessageStatusLoader.parseMessageStatus switches AppBase hasNewMessages, which controls the footer
 * tip.
 */
package com.garsatix.longmao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.garsatix.longmao.model.UserInfo;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.update.UpdateChecker;
import com.garsatix.longmao.util.AppCleaner;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.DisplayUtils;
import com.garsatix.longmao.util.ShareHelper;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.notification.NotificationService;
import com.garsatix.longmao.ui.AccountMenu;
import com.garsatix.longmao.ui.TabSwitcher;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;

public class MainActivity extends BaseActivity {
	/**
	 * Time in milliseconds when the exit toast was last shown. Starting at 0 makes the first press
	 * always differ by more than 2000 ms, so it always shows the toast.
	 */
	private long lastBackPressTime = 0L;

	private SlidingMenu     slidingMenu;
	private TabSwitcher     footerView;
	AccountMenu				menuController;

	private Intent serviceIntent;

	/**
	 * Receives the reply to the request sent in requestRegister; it is built with this activity.
	 */
	private Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// These requests run in the background and report later through their own handlers, so
		// onCreate does not wait for them.
		new KeywordLoader(this).loadKeywords();
		new MessageStatusLoader(this).requestMessageStatus();

		new UpdateChecker(this).checkUpdate(false);

		ShareHelper.getInstance().init(this);

		// Kept in a field so that startService in onResume and stopService in onDestroy use the
		// same intent.
		serviceIntent = new Intent(this, NotificationService.class);

		initSlidingMenu();

		// Either lookup may give null; AppConfig.deviceId is then left as it was.
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
		if (wi != null)
			AppConfig.deviceId = wi.getMacAddress();

		// Decoded once and stored statically so every screen can share the same default bitmap.
		AppConfig.defaultAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_avatar);

		PackageManager pm = getBaseContext().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(getBaseContext().getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppConfig.appVersion = packageInfo.versionName;
	
	}

	/**
	 * Must run before onResume, because refreshViews relies on menuController and footerView,
	 * which are created here.
	 */
	private void initSlidingMenu() {
		slidingMenu = (SlidingMenu) findViewById(R.id.main_slidingmenu);
		slidingMenu.setBackgroundImage(R.drawable.guide_bg);
		
	    slidingMenu.setBehindCanvasTransformer(new CanvasTransformer() {
			
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				int width = canvas.getWidth();
				// Scales the behind view from 0.75 when closed to 1.0 when fully open, pivoting at
				// the top centre; at percentOpen 0.5 the scale is 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, width / 2, 0);
			}
		});
        slidingMenu.setAboveCanvasTransformer(new CanvasTransformer() {
					
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					int width = canvas.getWidth();
					// Slides the content left by up to a fifth of its width; for a width of 1080
					// at percentOpen 0.5 it moves 108 px.
					canvas.translate(0 - (width * percentOpen * 0.2f), 0);
				}
			});
		// The footer binds to the menu's content view and AccountMenu binds to its menu view, so
		// each controller finds its widgets in the right half.
		footerView = new TabSwitcher(this);
		footerView.bindViews(slidingMenu.getContent());

		menuController = new AccountMenu(this);
		menuController.bindViews(slidingMenu.getMenu());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Called on every resume; Android creates the service only once and delivers each later
		// start to the running instance.
		startService(serviceIntent);

		refreshViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Public so that MessageStatusLoader can call it after turning hasNewMessages on; the footer tip is
	 * visible only while hasNewMessages is true.
	 */
	public void refreshViews() {
		menuController.refresh();

		footerView
				.setTipVisibility(AppBase.getInstance().hasNewMessages ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Called by the account menu after a logout; the screen then shows the logged-out state.
	 */
	public void onLogout() {
		refreshViews();
	}

	/**
	 * Takes a View so it can act as a click callback; it calls slidingMenu.toggle(true).
	 */
	public void menuAction(View view) {
		slidingMenu.toggle(true);
	}

	public void startSearch(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	public void menuSelected(View view) {
		// Only the clicked view's id is passed on; AccountMenu decides what each id does.
		menuController.menuSelected(view.getId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key: if the menu shows, toggle(true) closes it and the key is consumed.
		// Otherwise the first press shows a toast and records the time. A second press within 2000
		// ms falls through to super; for example, presses at 10000 and 11500 ms are 1500 ms apart,
		// so the second one goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle(true);
				return true;
			}
			if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
				Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
		}
	      
		// The menu key calls slidingMenu.showMenu() and is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {
	    	slidingMenu.showMenu();
	    }

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a started activity closes the open menu; the request code is not
		// checked.
		if ((resultCode == Activity.RESULT_OK) && slidingMenu.isMenuShowing())
			slidingMenu.toggle(true);
	}

	@SuppressWarnings("deprecation")
	public void showFastRegisterDialog(UserInfo user) {
		final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog_new);
		View contentView = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dialog_fast_register_new, null);
		contentView.setAnimation(AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.up_in_slow));
		contentView.setBackgroundColor(this.getResources().getColor(R.color.purple));
		Button btn = (Button) contentView.findViewById(R.id.dialog_login);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		btn = (Button) contentView.findViewById(R.id.dialog_fast_register);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AppConfig.isLoggedIn = true;

				dialog.dismiss();
			}
		});

		// Both flags are needed: the first blocks taps outside the dialog, the second blocks the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setContentView(contentView);

		Window win = dialog.getWindow();

		WindowManager.LayoutParams params = win.getAttributes();

		// Moves the window down by 50 dp and sets its height to 300 dp; the width is the full
		// display width in pixels from getSize.
		params.y += DisplayUtils.dip2px(MainActivity.this, 50.0F);

		params.height = DisplayUtils.dip2px(MainActivity.this, 300.0F);

		Display display = getWindowManager().getDefaultDisplay();
		
		Point point = new Point();
		   display.getSize(point);
		params.width = point.x;
		win.getAttributes();
		win.setAttributes(params);
		win.setGravity(Gravity.TOP | Gravity.LEFT);

		dialog.show();
	}

	/**
	 * A null reply is ignored. Only a status of "1" parses data into AppBase's userSession and
	 * shows the dialog. If the session fails to parse, the dialog is still shown because of the
	 * inner catch, while a missing status or data key ends in the outer catch with no dialog.
	 */
	final void loadUserInfo(String resp) {
		if (resp == null)
			return;

		try {
			JSONObject json = new JSONObject(resp);
			if (json != null) {
				String status = json.getString("status");
				if ((json != null) && (status != null)
						&& (status.equals("1"))) {
					JSONObject data = json.getJSONObject("data");
					try {
						AppBase.getInstance().userSession.parse(data);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					showFastRegisterDialog(AppBase.getInstance().userSession);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once when already logged in. Otherwise it posts the five keys, paired with the
	 * values by index and with register_type "1", to serverUrl + "register".
	 */
	public void requestRegister() {

		if (AppConfig.isLoggedIn)
			return;

		HttpRequestTask req = new HttpRequestTask(this, handler, false);

		String[] keys = { "user_id", "user_name", "user_pass", "user_nickname",
				"register_type" };

		String id = "", name = "", pass = "", nickname = "";
		
		String[] values = { id, name, pass, nickname,
				String.valueOf(1) };

		req.setUrl(AppConfig.serverUrl + "register");
		req.setKeys(keys);
		req.setValues(values);
		req.start();
	}
	@Override
	protected void onDestroy() {
		// Shared helpers and the cache are released before super.onDestroy. LibVLC is destroyed
		// only if an instance already exists, and stopService pairs with the startService in
		// onResume.
		AppCleaner.getInstance(this).clean();

		ShareHelper.getInstance().release();

		LibVLC vlc = LibVLC.getExistingInstance();
		if (vlc != null)
			vlc.destroy();

		stopService(serviceIntent);

		AppConfig.cache.clear();

		super.onDestroy();
	}

	/**
	 * An inner, non-static class, so parseMessageStatus can call refreshViews on the enclosing
	 * activity.
	 */
	public class MessageStatusLoader {
		private Context context;

		public MessageStatusLoader(Context context) {
			this.context = context;
		}

		/**
		 * Field initializers run before the constructor body, so the handler already exists by the
		 * time requestMessageStatus is called.
		 */
		private Handler handler = new MessageStatusHandler(this);

		public void requestMessageStatus() {
			// Stays empty when not logged in, so the request still goes out with an empty user_id.
			String userId = "";
			if (AppConfig.isLoggedIn)
				userId = AppBase.getInstance().userSession.userId;

			String[] keys = { "user_id" };

			String[] values = { userId };

			HttpRequestTask req = new HttpRequestTask(this.context, handler,
					false);

			req.setUrl(AppConfig.serverUrl + "getMessagesStatus");
			req.setKeys(keys);
			req.setValues(values);
			req.start();
		}

		/**
		 * A null reply leaves info null and nothing changes. With outer status "1", a data.status
		 * of 1 sets hasNewMessages and refreshes the views; any other value clears hasNewMessages without
		 * refreshing, so the tip changes only at the next refreshViews. A missing key shows a
		 * toast with a fixed text.
		 */
		final void parseMessageStatus(String resp) {
			try {
				JSONObject info = null;
				if (resp != null) {
					info = new JSONObject(resp);
				}

				if (info != null) {
					String status = info.getString("status");
					if ((status != null) && (status.equals("1"))) {
						JSONObject data = info.getJSONObject("data");
						if (data == null)
							return;
						if (data.getInt("status") == 1) {
							AppBase.getInstance().hasNewMessages = true;

							refreshViews();
						} else
							AppBase.getInstance().hasNewMessages = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(this.context, "jsonjson");
			}
		}
	}
}
