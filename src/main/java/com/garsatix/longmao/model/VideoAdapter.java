/*
 * getCount and getView read the video list on each call, so what the owner has put in it decides
 * the cells. Each cell shows the video's picture URL, title and anchor name.
 */
package com.garsatix.longmao.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsatix.longmao.R;
import com.garsatix.longmao.views.RemoteImageView;

import java.util.List;

/**
 * Video cells (picture, title and anchor) over a list of videos that its owner fills.
 */
public class VideoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored as given, not copied, so items the caller adds later are seen by the next getCount
	 * and getView.
	 */
	private List<RoomState> videos;

	public VideoAdapter(Context context, List<RoomState> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows the slot, not the video, when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is. All three of its views are set again below, so
		// nothing from its earlier video stays shown.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_item, null);
		RoomState video = videos.get(position);
		((RemoteImageView) convertView.findViewById(R.id.cell_image)).setImageUrl(video.imageUrl, false);
		((TextView) convertView.findViewById(R.id.cell_title)).setText(video.title);
		((TextView) convertView.findViewById(R.id.cell_info)).setText(video.anchorName);
		return convertView;
	}
}
