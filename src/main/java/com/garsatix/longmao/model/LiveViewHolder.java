package com.garsatix.longmao.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.longmao.R;
import com.garsatix.longmao.fragment.LiveFragment;
import com.garsatix.longmao.views.RemoteImageView;

/**
 * The views of a LiveFragment row. Only a row of two rooms (live_categroy_item_2_son) has room
 * cells; a tap on one opens that room.
 */
public class LiveViewHolder implements View.OnClickListener {

	private LiveFragment fragment;
	private View area1;
	private View area2;
	private AppSettings current;
	private AppSettings next;

	public LiveViewHolder(LiveFragment fragment) {
		this.fragment = fragment;
	}

	public void initViews(View view) {
		area1 = view.findViewById(R.id.category_area1);
		area2 = view.findViewById(R.id.category_area2);
		if (area1 != null) {
			area1.setOnClickListener(this);
			area2.setOnClickListener(this);
		}
	}

	public void bind(AppSettings current, AppSettings next) {
		this.current = current;
		this.next = next;
		bindRoom(area1, current);
		bindRoom(area2, next);
	}

	/** Shows a room in a cell_item: its picture, name and anchor. */
	static void bindRoom(View cell, AppSettings room) {
		if (room == null)
			return;
		((RemoteImageView) cell.findViewById(R.id.cell_image)).setImageUrl(room.thumbnailUrl, false);
		((TextView) cell.findViewById(R.id.cell_title)).setText(room.roomName);
		((TextView) cell.findViewById(R.id.cell_info)).setText(room.anchorNickname);
	}

	@Override
	public void onClick(View view) {
		fragment.openRoomDetail(view == area1 ? current : next);
	}
}
