/*
 * Drives the app end to end under Robolectric with native graphics on a 360x640 dp xhdpi screen.
 * Stub servers start, and AppConfig.serverUrl is pointed at their API URL. The guide activity is
 * then built from a launcher intent. waitForStart polls the guide until it starts another
 * activity. If that activity is the intro pages, they are jumped to the end and their button
 * pressed, and the guide is handed a result so it moves on. The main screen then runs until a list
 * shows data rows or 20 s pass. Its texts and any showing dialog are printed, and its window is
 * drawn to a PNG.
 */
package com.garsatix.longmao.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.longmao.FeaturesActivity;
import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;
import com.garsatix.longmao.stubs.StubServers;
import com.garsatix.longmao.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric against the stub servers, from the launcher intent into
 * the main screen, prints the screen in front with its texts and writes its picture to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		StubServers servers = StubServers.start();
		// Set before the first activity is built, so any request a screen makes from here on
		// targets the stub API server.
		AppConfig.serverUrl = servers.apiUrl();
		System.out.println("API server " + servers.apiUrl() + ", chat server " + servers.chatUrl());

		// The explicit class name sends the launcher intent to GuideActivity, as a tap on the home
		// screen would.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.garsatix.longmao", GuideActivity.class.getName());
		// setup() runs create, start, post-create, resume and visible, so the guide is live and
		// its window exists on the next line.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		show(guide);

		// Throws an AssertionError naming the guide if it starts nothing within 20 s of real time.
		Intent next = waitForStart(guide);
		if (next.getComponent().getClassName().equals(FeaturesActivity.class.getName())) {
			// First run: page through the intro as a user does and press the last page's button.
			FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class, next).setup().get();
			show(features);
			ViewPager pager = (ViewPager) features.findViewById(R.id.ffa_vp_container);
			// Jumps straight to the last index with no smooth scroll, so no animation has to
			// finish first; with three pages getCount() - 1 is 2.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			idle();
			// Presses the first shown Button found depth-first in the whole window; the run relies
			// on that being the last page's button.
			visibleButton(features.getWindow().getDecorView()).performClick();
			// Robolectric delivers no activity result by itself, so the guide is given RESULT_OK
			// for the pages' intent by hand; FeaturesTest shows the guide waits for this before it
			// starts the next screen.
			shadowOf(guide).receiveResult(next, Activity.RESULT_OK, null);
			next = waitForStart(guide);
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Stops at the first shown ListView holding more rows than headers and footers, or after
		// 20 s; a timeout does not fail, and the picture is taken either way.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && !hasRows(main.getWindow().getDecorView())) {
			idle();
			Thread.sleep(20);
		}
		idle();
		show(main);
		// Only the latest dialog is inspected; an earlier dialog that is still showing goes
		// unreported.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog on top: " + texts(dialog.getWindow().getDecorView()));
		}
		// A relative path, so the file lands under whatever working directory the run starts in.
		File png = new File("target/main-screen.png");
		draw(main, png);
		System.out.println("Picture of the main screen: " + png.getAbsolutePath());
	}

	private static void idle() {
		// Main-thread tasks, posted or delayed, run only when this clock moves: each call advances
		// it 100 ms and runs everything due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the app until the activity starts another one. */
	private static Intent waitForStart(Activity activity) throws InterruptedException {
		// Real time bounds the loop while idle() moves the looper clock: an app delay of 1 s takes
		// ten rounds, which is about 200 ms of real sleep plus the work.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			// getNextStartedActivity removes the intent it returns, so a later call will not see
			// the same start again.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
	}

	private static void show(Activity activity) {
		System.out.println("Screen in front: " + activity.getClass().getSimpleName());
		System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
	}

	/**
	 * Collects texts depth-first in child order into a fresh list; Buttons and EditTexts are
	 * TextViews, so their labels count too.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// isShown() also checks every ancestor, so a hidden page or gone layout drops its whole
		// subtree; empty texts are skipped on the next line.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}

	private static View visibleButton(View view) {
		// Returns the first shown Button depth-first, or null; a hidden parent is still walked,
		// but its buttons fail isShown().
		if (view.isShown() && view instanceof android.widget.Button)
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = visibleButton(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static boolean hasRows(View view) {
		if (view instanceof ListView && view.isShown()) {
			ListView list = (ListView) view;
			// Headers and footers count in the adapter total: one header and no data gives 1,
			// which is not more than 1; one header plus one row gives 2 and counts as loaded.
			if (list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount())
				return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				if (hasRows(group.getChildAt(i)))
					return true;
		}
		return false;
	}

	private static void draw(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out the window at exactly the display size, so the picture has the
		// screen's size whatever size the window had; at xhdpi, 360x640 dp is 720x1280 px.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Creates target/ when it is missing; mkdirs returns false if it already exists, and that
		// result is ignored.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the encoder ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
