package com.garsatix.longmao;

import android.content.SharedPreferences;
import android.view.View;

class FeatureClickListener implements android.view.View.OnClickListener {

    final FeatureFragment host;

    FeatureClickListener(FeatureFragment featurefragment) {
        host = featurefragment;
    }

    /**
     * Saves the installed version code as "version" in the private "version_id" preferences, then
     * closes the activity. These names must match the ones FeaturesPageListener writes.
     */
    public void onClick(View view) {
        int i = host.getVersionCode();
        SharedPreferences sharedpreferences = view.getContext().getSharedPreferences(
                "version_id", 0);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("version", i);
        // commit() writes synchronously, so the value is stored before finish() runs.
        editor.commit();
        int j = sharedpreferences.getInt("version", 0);
        host.getActivity().finish();
    }
}
