package com.garsatix.longmao;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.garsatix.longmao.util.AppLog;

/**
 * Tracks the selected page and closes the features screen when the user starts dragging while on
 * page index 2.
 */
class FeaturesPageListener implements ViewPager.OnPageChangeListener {

	final FeaturesActivity host;

	FeaturesPageListener(FeaturesActivity featuresactivity) {
		host = featuresactivity;
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
		AppLog.log("viewpager", (new StringBuilder("onPageScrolled "))
				.append(i).append("positionOffsetPixels ").append(j).toString());
	}

	@Override
	public void onPageSelected(int i) {
		AppLog.log("viewpager", (new StringBuilder("onPageSelected "))
				.append(i).toString());
		// lastPage drives the check in onPageScrollStateChanged below.
		host.lastPage = i;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		AppLog.log("viewpager", (new StringBuilder(
				"onPageScrollStateChanged ")).append(i).toString());
		// State 1 is the start of a drag. On page 2 this records the current version code under
		// the same preference names as FeatureClickListener, then finishes the activity.
		if (host.lastPage == 2 && i == 1) {
			AppLog.log("viewpager", "\u6700\u53F3\u9762\u4E86");
			int j = FeaturesActivity.getVersionCode(host.getApplicationContext());
			SharedPreferences sharedpreferences = host.getBaseContext()
					.getSharedPreferences("version_id", 0);
			android.content.SharedPreferences.Editor editor = sharedpreferences
					.edit();
			editor.putInt("version", j);
			editor.commit();
			int k = sharedpreferences.getInt("version", 0);
			host.finish();
		} else if (host.lastPage == 0 && i == 1) {
			AppLog.log("viewpager", "\u6700\u5DE6\u9762\u4E86");
		}
	}
}
