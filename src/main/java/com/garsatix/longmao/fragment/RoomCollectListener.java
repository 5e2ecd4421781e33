/*
 * Receives CollectionManager results for CollectionFragment. When success is false and
 * clickedPosition holds a row, it removes that row from rooms, refreshes the adapter and resets
 * clickedPosition to -1.
 */
package com.garsatix.longmao.fragment;

import com.garsatix.longmao.util.CollectionManager;

class RoomCollectListener implements CollectionManager.CollectionListener {
    final CollectionFragment fragment;

    RoomCollectListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, int status) {
        if (!success && fragment.clickedPosition != -1) {
            fragment.rooms.remove(fragment.clickedPosition);
            fragment.adapter.notifyDataSetChanged();
            fragment.clickedPosition = -1;
        }
    }
}
