/*
 * Handles the enter button on the last feature page. It saves the installed version code under
 * "version" in the "version_id" preferences, then closes the activity.
 */
package com.garsatix.longmao;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FeatureClickListener implements android.view.View.OnClickListener {

    final FeatureFragment host;

    FeatureClickListener(FeatureFragment fragment) {
        host = fragment;
    }

    public void onClick(View view) {
        // getVersionCode() returns 0 when the package info can't be read, so 0 is stored in that
        // case.
        int versionCode = host.getVersionCode();
        SharedPreferences preferences = view.getContext().getSharedPreferences(
                "version_id", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version", versionCode);
        // commit() writes synchronously, before the activity is finished.
        editor.commit();
        int j = preferences.getInt("version", 0);
        host.getActivity().finish();
    }
}
