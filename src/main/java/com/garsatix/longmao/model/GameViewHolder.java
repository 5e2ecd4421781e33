package com.garsatix.longmao.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.R;
import com.garsatix.longmao.views.RemoteImageView;

/**
 * The views of a game cell (grid_type_item): picture, name and the counts of live rooms and videos.
 */
public class GameViewHolder {

	private RemoteImageView image;
	private TextView name;
	private TextView counts;

	public GameViewHolder(View view) {
		image = (RemoteImageView) view.findViewById(R.id.game_image);
		name = (TextView) view.findViewById(R.id.game_name);
		counts = (TextView) view.findViewById(R.id.game_counts);
	}

	public void bind(ClassifyItem item) {
		image.setImageUrl(item.imageUrl, false);
		name.setText(item.gameName);
		counts.setText(counts.getContext().getString(R.string.game_counts, item.liveCount, item.videoCount));
	}
}
