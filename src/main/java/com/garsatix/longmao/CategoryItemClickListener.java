/*
 * Opens the detail screen for a tapped category item. It stores the item as the app-wide roomState
 * first, so the next screen can find it, and then starts DemandVideoDetail.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class CategoryItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final VideosByCateogryActivity.VideoListFragment host;

    CategoryItemClickListener(VideosByCateogryActivity.VideoListFragment fragment) {
        host = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // roomState is replaced before the check, so an item that is turned away still overwrites
        // the previous one.
        AppBase.getInstance().roomState = host.items.get(position);
        // An item with no info opens nothing.
        if (AppBase.getInstance().roomState == null
                || AppBase.getInstance().roomState.info == null) {
            return;
        } else {
            Intent intent = new Intent(host.getActivity(), DemandVideoDetail.class);
            host.startActivity(intent);
            // Called right after startActivity, so the new screen slides in from the right while
            // this one fades.
            host.getActivity().overridePendingTransition(R.anim.right_in,
                    android.R.anim.fade_out);
            return;
        }
    }
}
