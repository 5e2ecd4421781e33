/*
 * Opens the full list of videos for the game of one category item.
 */
package com.garsatix.longmao;

import android.content.Intent;
import android.view.View;

import com.garsatix.longmao.model.RoomState;

class GameVideoClickListener implements android.view.View.OnClickListener {

    final VideosByCateogryActivity.VideoListFragment.VideoAdapter.ViewHolder holder;
    private final RoomState item;

    GameVideoClickListener(VideosByCateogryActivity.VideoListFragment.VideoAdapter.ViewHolder viewHolder, RoomState video) {
        holder = viewHolder;
        item = video;
    }

    public void onClick(View view) {
        Intent intent = new Intent(holder.adapter.fragment.getActivity(), AllGameVideosActivity.class);
        // The game name and id come from the RoomState captured when the holder was bound, not
        // from the clicked view.
        intent.putExtra("game_name", item.name);
        intent.putExtra("game_id", item.gameId);
        // filter is always 2 for lists opened from here.
        intent.putExtra("filter", 2);
        holder.adapter.fragment.startActivity(intent);
        holder.adapter.fragment.getActivity().overridePendingTransition(R.anim.right_in,
                android.R.anim.fade_out);
    }
}
