/*
 * Attached to one row's collect button. On click it stores the row's index in the fragment's
 * clickedPosition, where RoomCollectListener reads it when the result arrives. It then asks the
 * fragment's CollectionManager, if one exists, to cancel the current user's collection of that
 * room's id.
 */
package com.garsatix.longmao.fragment;

import android.view.View;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.model.AppSettings;

class RoomCollectClickListener implements View.OnClickListener {
    private final CollectionFragment fragment;
    private final int position;
    private final AppSettings room;
    final CollectionFragment.RoomViewHolder holder;

    RoomCollectClickListener(CollectionFragment.RoomViewHolder holder, CollectionFragment fragment, int position, AppSettings room) {
        this.holder = holder;
        this.fragment = fragment;
        this.position = position;
        this.room = room;
    }
    @Override
    public void onClick(View view) {
        fragment.clickedPosition = position;
        if (fragment.collectionManager != null) {
            fragment.collectionManager.cancelCollect(AppBase.getInstance().userSession.userId, room.roomId);
        }
    }
}
