package com.garsatix.longmao.model;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsatix.longmao.R;
import com.garsatix.longmao.fragment.AnchorFragment;
import com.garsatix.longmao.fragment.BaseFragment;
import com.garsatix.longmao.views.InnerGridView;

import java.util.List;

/**
 * The views of a category row: its name over a grid of its rooms (AnchorFragment), games
 * (GameFragment) or videos (VideoFragment). A tap on the name goes to the fragment's
 * onCategoryClick; a tap on a room opens it, a tap on a game or video goes to onVideoClick.
 */
public class ClassifyViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Fragment fragment;
	private TextView nameView;
	private InnerGridView gridView;
	private Object category;
	private List items;

	public ClassifyViewHolder(Fragment fragment) {
		this.fragment = fragment;
	}

	public void initViews(View view) {
		nameView = (TextView) view.findViewById(R.id.section_name);
		nameView.setOnClickListener(this);
		gridView = (InnerGridView) view.findViewById(R.id.category_grid);
		gridView.setOnItemClickListener(this);
	}

	/** An anchor category shows its rooms, a game category its games. */
	public void bind(Classify classify) {
		category = classify;
		nameView.setText(classify.name);
		items = fragment instanceof AnchorFragment ? classify.rooms : classify.items;
		gridView.setAdapter(new CellAdapter());
	}

	public void bind(VideoCategory videoCategory) {
		category = videoCategory;
		nameView.setText(videoCategory.name);
		items = videoCategory.videos;
		gridView.setAdapter(new VideoAdapter(fragment.getActivity(), videoCategory.videos));
	}

	@Override
	public void onClick(View view) {
		if (fragment instanceof BaseFragment)
			((BaseFragment) fragment).onCategoryClick(category);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = items.get(position);
		if (fragment instanceof AnchorFragment)
			((AnchorFragment) fragment).openRoom((AppSettings) item);
		else
			((BaseFragment) fragment).onVideoClick(item);
	}

	/** Room cells (cell_item) or game cells (grid_type_item) over items. */
	class CellAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = items.get(position);
			if (item instanceof ClassifyItem) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_type_item, null);
					convertView.setTag(new GameViewHolder(convertView));
				}
				((GameViewHolder) convertView.getTag()).bind((ClassifyItem) item);
			} else {
				if (convertView == null)
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_item, null);
				LiveViewHolder.bindRoom(convertView, (AppSettings) item);
			}
			return convertView;
		}
	}
}
