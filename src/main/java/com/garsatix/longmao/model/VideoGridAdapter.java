package com.garsatix.longmao.model;

import android.content.Context;

import java.util.List;

/**
 * The video cells of a video grid.
 */
public class VideoGridAdapter extends VideoAdapter {

	public VideoGridAdapter(Context context, List<RoomState> videos) {
		super(context, videos);
	}
}
