/*
 * Tracks the feature pager's current page and closes the screen once the user drags past the last
 * page. onPageSelected stores the page in host.lastPage, and onPageScrollStateChanged reads it
 * when a drag starts.
 */
package com.garsatix.longmao;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.garsatix.longmao.util.AppLog;

class FeaturesPageListener implements ViewPager.OnPageChangeListener {

	final FeaturesActivity host;

	FeaturesPageListener(FeaturesActivity activity) {
		host = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		AppLog.log("viewpager", (new StringBuilder("onPageScrolled "))
				.append(position).append("positionOffsetPixels ").append(positionOffsetPixels).toString());
	}

	@Override
	public void onPageSelected(int position) {
		AppLog.log("viewpager", (new StringBuilder("onPageSelected "))
				.append(position).toString());
		// Every later drag check depends on this value.
		host.lastPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		AppLog.log("viewpager", (new StringBuilder(
				"onPageScrollStateChanged ")).append(state).toString());
		// A drag that starts while page 2 (the third page) is selected counts as leaving the
		// features. For example, after lastPage is set to 2, the next SCROLL_STATE_DRAGGING saves
		// the version and finishes the activity.
		if (host.lastPage == 2 && state == ViewPager.SCROLL_STATE_DRAGGING) {
			AppLog.log("viewpager", "\u6700\u53F3\u9762\u4E86");
			// Saving the installed version code marks these features as seen for this version.
			int versionCode = FeaturesActivity.getVersionCode(host.getApplicationContext());
			SharedPreferences preferences = host.getBaseContext()
					.getSharedPreferences("version_id", Context.MODE_PRIVATE);
			android.content.SharedPreferences.Editor editor = preferences
					.edit();
			editor.putInt("version", versionCode);
			editor.commit();
			int k = preferences.getInt("version", 0);
			host.finish();
		} else if (host.lastPage == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
			AppLog.log("viewpager", "\u6700\u5DE6\u9762\u4E86");
		}
	}
}
