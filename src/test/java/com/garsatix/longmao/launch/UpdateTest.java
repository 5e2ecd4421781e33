/*
 * Covers the update prompt that appears when the main screen opens with no stored account.
 * Confirming it downloads the package behind a progress dialog and starts an install intent.
 * Cancelling it leads to a quick-register dialog, and cancelling a forced update finishes the
 * activity. The latestWith helper waits until the newest dialog contains a given view, because
 * dialogs only show after network replies.
 */
package com.garsatix.longmao.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.util.AppConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends LaunchCase {

	@Test
	public void newerVersionConfirmDownloadsAndInstalls() {
		MainActivity main = openMain(null, 3, 0);
		Dialog dialog = latestWith(R.id.update_confirm);
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString().contains("版本号"));
		dialog.findViewById(R.id.update_confirm).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The download runs off the main thread, so the test waits for the install activity to be
		// started before checking the intent, the cached file and the closed progress dialog.
		waitUntil("install", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(main.getCacheDir(), "longmao.apk").length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelOrNoNewerVersionRegistersAQuickAccount() {
		openMain(null, 3, 0);
		latestWith(R.id.update_cancel).findViewById(R.id.update_cancel).performClick();
		Dialog quick = latestWith(R.id.dialog_fast_register);
		// The quick account is already registered once its dialog shows, before the dialog's
		// button is pressed.
		assertEquals("1", servers.lastRequest("register").get("register_type"));
		quick.findViewById(R.id.dialog_fast_register).performClick();
		assertTrue(AppConfig.isLoggedIn);

		openMain(null, 2, 0);
		// Comparing with the earlier dialog makes the wait skip the stale one from the first
		// launch, and a register count of two shows that this second launch registered again.
		waitUntil("quick account dialog", () -> ShadowDialog.getLatestDialog() != quick
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fast_register) != null);
		assertEquals(2, servers.requestCount("register"));
	}

	@Test
	public void cancelOfAForcedUpdateCloses() {
		MainActivity main = openMain(null, 3, 2);
		Button cancel = (Button) latestWith(R.id.update_cancel).findViewById(R.id.update_cancel);
		assertEquals("退出程序", cancel.getText().toString());
		cancel.performClick();
		assertTrue(main.isFinishing());
		// No register request at all shows that leaving on a forced update skips the quick
		// account.
		assertEquals(0, servers.requestCount("register"));
	}

	/**
	 * Polls until a dialog exists and contains the view, then returns that newest dialog; an older
	 * dialog without the view never satisfies the wait.
	 */
	private static Dialog latestWith(int viewId) {
		waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}
}
