/*
 * Checks the intro pages. A first launch of the guide starts FeaturesActivity and holds back the
 * next screen until the pages return. The last page's button, or a drag on the last page, closes
 * them and stores the current version code under version_id/version. A later launch then goes
 * straight to the main screen.
 */
package com.garsatix.longmao.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garsatix.longmao.FeaturesActivity;
import com.garsatix.longmao.GuideActivity;
import com.garsatix.longmao.MainActivity;
import com.garsatix.longmao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeaturesTest extends LaunchCase {

	@Test
	public void firstRunShowsPagesUntilTheLastButtonThenNoMore() {
		GuideActivity guide = launch();
		waitUntil("intro pages", () -> shadowOf(guide).peekNextStartedActivity() != null);
		Intent pages = shadowOf(guide).getNextStartedActivity();
		assertEquals(FeaturesActivity.class.getName(), pages.getComponent().getClassName());
		idleFor(1000);
		// Even after 1 s of looper time, the guide starts nothing more while the pages are open.
		assertNull("the login delay waits for the pages", shadowOf(guide).getNextStartedActivity());

		FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class, pages).setup().get();
		ViewPager pager = (ViewPager) features.findViewById(R.id.ffa_vp_container);
		// The pager is stepped page by page, as a user would swipe; lastPageButton then looks for
		// the button among the pages built so far.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		waitUntil("last page", () -> lastPageButton(pager) != null);
		lastPageButton(pager).performClick();
		assertTrue(features.isFinishing());
		// The stored version equals the app's version code, which is what lets the next launch
		// skip the pages.
		assertEquals(FeaturesActivity.getVersionCode(app()), app().getSharedPreferences("version_id", 0).getInt("version", 0));

		// RESULT_CANCELED still leads on to the main screen, just as Launcher's RESULT_OK does.
		shadowOf(guide).receiveResult(pages, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		GuideActivity second = launch();
		idleFor(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		// The second launch starts exactly one screen, the main one, and no intro.
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void dragOnTheLastPageClosesThem() {
		FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class).setup().get();
		ViewPager pager = (ViewPager) features.findViewById(R.id.ffa_vp_container);
		pager.setCurrentItem(2);
		// Starting a drag on the last page finishes the activity at once, before any movement.
		pager.beginFakeDrag();
		assertTrue(features.isFinishing());
		assertEquals(FeaturesActivity.getVersionCode(app()), app().getSharedPreferences("version_id", 0).getInt("version", 0));
	}

	private static View lastPageButton(ViewPager pager) {
		// Searches only the pager's current children; returns null until a page holding a visible
		// button has been built.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.ff_Btn_clickin);
			if (button != null && button.getVisibility() == View.VISIBLE)
				return button;
		}
		return null;
	}
}
