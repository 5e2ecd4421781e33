/*
 * Shows one video category's videos through a nested fragment that loads them itself. The activity
 * only sets the title and adds VideoListFragment built with category_id. On resume with an empty
 * list, the fragment asks getVideosByConditions for page 1 of 20. It parses the reply on its
 * handler into items, and the adapter draws its rows from that same list. Removing queued replies
 * in onDestroy keeps parseVideos from running once the fragment is gone.
 */
package com.garsatix.longmao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;
import com.garsatix.longmao.util.ToastUtil;
import com.garsatix.longmao.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos of one video category (extras category_name and category_id), opened from a group of
 * the video tab. A row opens the video, its game link the game's videos.
 */
public class VideosByCateogryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_fragment_container_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(getIntent().getStringExtra("category_name"));
		// add, not replace, into the container; a missing category_id extra becomes 0.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_fragment_container, VideoListFragment.newInstance(getIntent().getIntExtra("category_id", 0)))
				.commit();
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	/**
	 * The list of the category's videos, loaded once from getVideosByConditions.
	 */
	public static class VideoListFragment extends Fragment {
		/**
		 * Shared with VideoAdapter, which reads it directly; only parseVideos changes it.
		 */
		List<RoomState> items = new ArrayList<RoomState>();
		private int categoryId;
		private ProgressBar progressBar;
		private VideoAdapter adapter;

		/**
		 * Created with the fragment on the main thread, so parseVideos runs there and may touch
		 * views.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					parseVideos(msg.getData().getString("webContent"));
			}
		};

		/**
		 * The category id goes through the arguments, so it survives the framework recreating the
		 * fragment.
		 */
		public static VideoListFragment newInstance(int categoryId) {
			VideoListFragment fragment = new VideoListFragment();
			Bundle args = new Bundle();
			args.putInt("category_id", categoryId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			categoryId = getArguments().getInt("category_id");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated with a null parent, so the container's layout params are not applied.
			View view = inflater.inflate(R.layout.category_videos_layout, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			ListView listView = (ListView) view.findViewById(R.id.category_video_list);
			listView.setOnItemClickListener(new CategoryItemClickListener(this));
			adapter = new VideoAdapter(this);
			listView.setAdapter(adapter);
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Loads only while nothing is shown, so returning to the screen keeps the list, while
			// a reply that brought no videos is asked for again on each resume.
			if (items.isEmpty())
				requestVideos();
		}

		public void requestVideos() {
			progressBar.setVisibility(View.VISIBLE);
			HttpRequestTask task = new HttpRequestTask(getActivity(), handler, false);
			// Always page 1 with 20 per page; for example, categoryId 7 ends the URL in
			// classify_id/7.
			task.setUrl(AppConfig.serverUrl + String.format("getVideosByConditions/p/1/pnum/20/classify_id/%d", categoryId));
			task.start();
		}

		public void parseVideos(String json) {
			if (json != null) {
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status.equals("1")) {
						// Cleared only on success, so an error status or a malformed reply keeps
						// what was shown.
						items.clear();
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							RoomState video = new RoomState();
							video.parse(data.getJSONObject(i));
							items.add(video);
						}
						// A status of 1 with no videos shows info as the message.
						if (items.isEmpty())
							ToastUtil.show(getActivity(), info);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(getActivity(), info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (isAdded()) {
				ToastUtil.show(AppBase.getInstance().getBaseContext(), getString(R.string.check_net));
			}
			// Reached after each outcome, including a caught parse error, so the spinner is
			// hidden.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onDestroy() {
			// Drops queued replies so parseVideos does not run on a fragment whose views are gone.
			handler.removeMessages(0);
			super.onDestroy();
		}

		/**
		 * Rows of the category's videos: picture, title, anchor and a link to the video's game.
		 */
		static class VideoAdapter extends BaseAdapter {
			final VideoListFragment fragment;

			VideoAdapter(VideoListFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public int getCount() {
				return fragment.items.size();
			}

			@Override
			public Object getItem(int position) {
				return fragment.items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					// Rows are inflated once and reused, and the holder saves the findViewById
					// lookups on each bind.
					convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.category_video_item, null);
					holder = new ViewHolder(this, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				RoomState video = fragment.items.get(position);
				holder.image.setImageUrl(video.imageUrl, false);
				holder.title.setText(video.title);
				holder.anchor.setText(video.anchorName);
				holder.game.setText(video.name);
				// A new listener on each bind, since a reused row must point at its current video.
				holder.game.setOnClickListener(new GameVideoClickListener(holder, video));
				return convertView;
			}

			static class ViewHolder {
				final VideoAdapter adapter;
				RemoteImageView image;
				TextView title;
				TextView anchor;
				TextView game;

				ViewHolder(VideoAdapter adapter, View view) {
					this.adapter = adapter;
					image = (RemoteImageView) view.findViewById(R.id.video_image);
					title = (TextView) view.findViewById(R.id.video_title);
					anchor = (TextView) view.findViewById(R.id.video_anchor);
					game = (TextView) view.findViewById(R.id.video_game);
				}
			}
		}
	}
}
