/*
 * Depends on the grid's positions matching videoList's indexes, so the adapter must show that list
 * in the same order; the entry is stored before the new screen starts.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garsatix.longmao.model.RoomState;

/**
 * Opens the detail screen of the tapped related video, handed over through AppBase.roomState.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final RoomDetailActivity host;

	VideoItemClickListener(RoomDetailActivity activity) {
		host = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppBase.getInstance().roomState = (RoomState) host.videoList.get(position);
		host.startActivity(new Intent(host, DemandVideoDetail.class));
		// Slides the new screen in from the right while this one fades out.
		host.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
}
