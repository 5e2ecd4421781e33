package com.garsatix.longmao.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsatix.longmao.R;

import java.util.List;

/**
 * Shows FeedbackItems as chat rows: admin replies on the left, the user's own messages on the
 * right, each under its time. It wraps the caller's list, so notifyDataSetChanged shows changes.
 */
public class FeedbackAdapter extends BaseAdapter {

	private Context context;
	private List items;

	public FeedbackAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((FeedbackItem) items.get(position)).isAdmin() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItem item = (FeedbackItem) items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					item.isAdmin() ? R.layout.feedback_item_admin : R.layout.feedback_item_user, null);
		}
		((TextView) convertView.findViewById(R.id.feedback_time)).setText(item.getBackTime());
		((TextView) convertView.findViewById(R.id.feedback_content)).setText(item.getContent());
		return convertView;
	}
}
