/*
 * Fills the about screen's version line from the package manager, and plays the slide-out
 * animation on each back exit, whether by the system key or the title bar's back view.
 */
package com.garsatix.longmao;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the app's name, what it is, and the installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		String version = "";
		try {
			// Flags 0 asks for no extra package info; a failed lookup leaves version at its
			// initial value, so the label is still set.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, so this screen leaves with right_out while the one below fades in.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
