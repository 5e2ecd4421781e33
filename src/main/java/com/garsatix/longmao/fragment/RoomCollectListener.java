/*
 * Receives CollectionManager results for CollectionFragment. When success is false and
 * clickedPosition holds a row, it removes that row from rooms, refreshes the adapter and resets
 * clickedPosition to -1.
 */
package com.garsatix.longmao.fragment;

import com.garsatix.longmao.util.CollectionManager;

class RoomCollectListener implements CollectionManager.CollectionListener {
    final CollectionFragment f;

    RoomCollectListener(CollectionFragment f) {
        this.f = f;
    }

    @Override
    public void onResult(boolean success, int status) {
        if (!success && f.clickedPosition != -1) {
            f.rooms.remove(f.clickedPosition);
            f.adapter.notifyDataSetChanged();
            f.clickedPosition = -1;
        }
    }
}
