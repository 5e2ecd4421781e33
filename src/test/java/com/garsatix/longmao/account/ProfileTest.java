/*
 * Edits the logged-in seed user's profile and checks what reaches the update request. It covers
 * dialogs for nickname, sex and birthday, a save that gets no reply, a cropped avatar sent with a
 * crypted_string value, and the balance link into recharge. Every test logs in through logInSeed
 * first, because the profile screen shows the session's data. Dialogs are driven through
 * Robolectric shadows: the latest dialog or alert dialog is fetched and its view or list item
 * clicked.
 */
package com.garsatix.longmao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.garsatix.longmao.FragmentContainerActivity;
import com.garsatix.longmao.HmacSigner;
import com.garsatix.longmao.R;
import com.garsatix.longmao.pay.RechargeActivity;
import com.garsatix.longmao.util.AppConfig;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AccountTestCase {

	@Test
	public void editNicknameSexBirthdayThenPlainUpdate() {
		logInSeed();
		FragmentContainerActivity p = open(R.string.edit_profile);
		// Saving with no edits is refused locally with a toast.
		assertEquals("您还未做任何改动", toastAfter(() -> click(p, R.id.detail_save_changes)));

		click(p, R.id.detail_nickname);
		((EditText) dialogView(R.id.dialog_input_et)).setText("大猫");
		dialogView(R.id.dialog_save_btn).performClick();
		assertEquals("大猫", text(p, R.id.detail_nickname));
		click(p, R.id.detail_sexy);
		// List item 1 shows as 美女 on screen and is sent below as user_sex 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("美女", text(p, R.id.detail_sexy));
		click(p, R.id.detail_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March, and the label reads 1992-3-5
		// without zero padding.
		picker.updateDate(1992, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short looper step lets the picker's callback update the label before it is read.
		idleFor(10);
		assertEquals("1992-3-5", text(p, R.id.detail_birthday));

		// No reply: the network toast, then the dialog closes and the edits stay.
		servers.dropNext("update");
		click(p, R.id.detail_save_changes);
		// Captured right after the click, so that this progress dialog can be checked once the
		// failure has been handled.
		Dialog saving = ShadowDialog.getLatestDialog();
		waitUntil("network toast", () -> p.getString(R.string.check_net).equals(ShadowToast.getTextOfLatestToast()));
		idleFor(1500);
		assertFalse(saving.isShowing());
		assertFalse(p.isFinishing());

		click(p, R.id.detail_save_changes);
		// The session takes the new nickname only when the server accepts the update, so this
		// waits for the reply.
		waitUntil("update", () -> "大猫".equals(session.nickname));
		Map<String, String> sent = servers.lastRequest("update");
		assertEquals("0", sent.get("user_sex"));
		assertEquals("1992-3-5", sent.get("user_birthday"));
		// With no new avatar, no crypted_string is sent with the update.
		assertNull(sent.get("crypted_string"));
		idleFor(1500);
		assertTrue(p.isFinishing());
	}

	@Test
	public void croppedAvatarGoesAsSignedUpload() {
		logInSeed();
		FragmentContainerActivity p = open(R.string.edit_profile);
		// The camera and crop steps use tempPhoto files under AppConfig.rootDir, so the directory
		// is created first.
		new File(AppConfig.rootDir).mkdirs();
		click(p, R.id.detail_img);
		// Item 0 starts a camera capture for a result and item 1 a gallery pick; either result
		// leads to a crop request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity shadow = shadowOf(p);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(camera, FragmentContainerActivity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// After the camera, the crop works on tempPhoto.jpg; after a pick, it works on the picked
		// URI.
		assertEquals("tempPhoto.jpg", crop.getData().getLastPathSegment());

		click(p, R.id.detail_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, FragmentContainerActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("content://media/7", crop.getDataString());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop's result carries the bitmap in the data extra, and the app saves it as
		// tempPhoto.png.
		shadow.receiveResult(crop, FragmentContainerActivity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(new File(AppConfig.rootDir + "tempPhoto.png").exists());

		click(p, R.id.detail_save_changes);
		waitUntil("upload", () -> servers.lastRequest("update") != null);
		Map<String, String> sent = servers.lastRequest("update");
		// The expected value comes from the same HmacSigner over the seed profile's fields joined
		// with no separator, so changing any seed field changes it.
		assertEquals(HmacSigner.sign("1001龙猫1990-01-01北京1"), sent.get("crypted_string"));
	}

	@Test
	public void moneyOpensRechargeWhichStaysUnpaid() {
		logInSeed();
		FragmentContainerActivity p = open(R.string.edit_profile);
		click(p, R.id.detail_money);
		RechargeActivity pay = follow(p, RechargeActivity.class);
		// The balance is shown as String.valueOf of the session's money.
		assertEquals(String.valueOf(session.money), text(pay, R.id.recharge_balance));
		click(pay, R.id.recharge_50);
		click(pay, R.id.recharge_pay_btn);
		idleFor(10);
		// Pressing pay for the 50 option leaves the result line starting with 未支付.
		assertTrue(text(pay, R.id.recharge_result).startsWith("未支付"));
			}
}
